/*
 * Engine entry point that connects the Java API to a native engine: native libraries load with the
 * class, and the constructor sets up the application context and hands itself to nativeInitialize.
 * Account, message and family requests go to instance native methods with callbacks wrapped in
 * IoTCallbacks adapters, while family wrappers are built on demand as IoTFamilyImpl. Engine events
 * are handled by the private on* methods, which nothing in the Java code calls, and fan out to
 * every registered listener. The listener set is guarded by its own lock, and notifications
 * iterate over a snapshot of it.
 */
package com.tencent.liteav.iot;

import android.content.Context;

import com.tencent.liteav.base.ContextUtils;
import com.tencent.liteav.base.annotations.JNINamespace;
import com.tencent.liteav.base.util.SoLoader;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@JNINamespace("liteav::iot")
public class IoTEngineImpl extends TXIoTEngine {
    static {
        // Runs once when the class is first loaded, so the libraries are in place before the
        // constructor calls any native method.
        SoLoader.loadAllLibraries();
    }

    /**
     * Lazily created instance returned by getSharedInstance; the constructor is public, so further
     * instances can still be made directly.
     */
    private static TXIoTEngine sInstance;
    private final Set<TXIoTEngineListener> mListenerSet = new HashSet<>();

    public static TXIoTEngine getSharedInstance(Context context) {
        // Locking on the class object makes the check and the creation one step, so concurrent
        // first calls produce a single instance; later calls return it and ignore their context
        // argument.
        synchronized (IoTEngineImpl.class) {
            if (sInstance == null) {
                sInstance = new IoTEngineImpl(context);
            }
            return sInstance;
        }
    }

    public IoTEngineImpl(Context context) {
        // The application context and data directory suffix are set up first, so they are in place
        // before the native engine is initialized.
        ContextUtils.initApplicationContext(context.getApplicationContext());
        ContextUtils.setDataDirectorySuffix("liteav");
        nativeInitialize(this);
    }

    protected void finalize() throws Throwable {
        // Unlike the device and family wrappers, there is no handle to check; native engine state
        // is torn down directly.
        nativeUninitialize();
        super.finalize();
    }

    @Override
    public void addListener(TXIoTEngineListener listener) {
        synchronized (mListenerSet) {
            // Null listeners are ignored, and adding a listener already present leaves the HashSet
            // unchanged.
            if (listener != null) {
                mListenerSet.add(listener);
            }
        }
    }

    @Override
    public void removeListener(TXIoTEngineListener listener) {
        synchronized (mListenerSet) {
            // Removing null or a listener that was never added changes nothing.
            mListenerSet.remove(listener);
        }
    }

    @Override
    public void login(String sdkAppId, String userId, TXIoTUserSignature signature) {
        // The signature is converted into its JNI structure before it crosses to native code;
        // nothing is returned here.
        nativeLogin(sdkAppId, userId, new IoTStructConvertor.UserSignatureJni(signature));
    }

    @Override
    public void logout() {
        nativeLogout();
    }

    @Override
    public TXIoTFamily.TXIoTUserInfo getLoginUserInfo() {
        IoTStructConvertor.UserInfoJni userInfoJni = nativeGetLoginUserInfo();
        // A null result from native code is passed on as null; otherwise the JNI structure is
        // converted to the public user info type.
        return userInfoJni == null ? null : userInfoJni.getUserInfo();
    }

    @Override
    public void getMessageList(TXIoTMessageCategory category, String pageToken, TXIoTEngineDef.TXIoTPageCallback<List<TXIoTMessage>> callback) {
        // The category enum is converted to an int for the native call, and paged results come
        // back through MessageListCallback.
        nativeGetMessage(IoTEnumConvertor.messageCategoryToInt(category), pageToken, new IoTCallbacks.MessageListCallback(callback));
    }

    @Override
    public void deleteMessage(String messageId, TXIoTEngineDef.TXIoTCallback<Void> callback) {
        nativeDeleteMessage(messageId, new IoTCallbacks.VoidCallback(callback));
    }

    @Override
    public void createFamily(String familyName, TXIoTEngineDef.TXIoTCallback<TXIoTFamily.TXIoTFamilyInfo> callback) {
        nativeCreateFamily(familyName, new IoTCallbacks.FamilyInfoCallback(callback));
    }

    @Override
    public void deleteFamily(String familyId, TXIoTEngineDef.TXIoTCallback<Void> callback) {
        nativeDeleteFamily(familyId, new IoTCallbacks.VoidCallback(callback));
    }

    @Override
    public void getFamilyList(TXIoTEngineDef.TXIoTCallback<List<TXIoTFamily.TXIoTFamilyInfo>> callback) {
        nativeGetFamilyList(new IoTCallbacks.FamilyInfoListCallback(callback));
    }

    @Override
    public TXIoTFamily getFamily(String familyId) {
        // Null or empty IDs yield null without touching native code; any other string yields a new
        // wrapper on every call, with no caching and no check that the family exists.
        if (familyId == null || familyId.isEmpty()) {
            return null;
        }
        return new IoTFamilyImpl(familyId);
    }


    private void onLoginSuccess() {
        // Iterating over a copy lets a listener add or remove listeners from inside its callback
        // without a ConcurrentModificationException, and the lock is not held while listener code
        // runs.
        for (TXIoTEngineListener listener : duplicateEngineListeners()) {
            listener.onLoginSuccess();
        }
    }

    private void onLoginFailure(int error, String extraInfo) {
        for (TXIoTEngineListener listener : duplicateEngineListeners()) {
            // The int error is converted to the public error code separately for each listener.
            listener.onLoginFailure(IoTEnumConvertor.createErrorCode(error), extraInfo);
        }
    }

    private void onLogout() {
        for (TXIoTEngineListener listener : duplicateEngineListeners()) {
            listener.onLogout();
        }
    }

    private void onUserSignatureExpired() {
        for (TXIoTEngineListener listener : duplicateEngineListeners()) {
            listener.onUserSignatureExpired();
        }
    }

    private void onReceivePushMessage(IoTStructConvertor.PushMessageJni message) {
        for (TXIoTEngineListener listener : duplicateEngineListeners()) {
            // getPushMessage is called once per listener, so each listener is handed the result of
            // its own conversion call.
            listener.onReceivePushMessage(message.getPushMessage());
        }
    }

    private Set<TXIoTEngineListener> duplicateEngineListeners() {
        synchronized (mListenerSet) {
            // Copying under the lock gives a consistent snapshot; iteration follows HashSet order,
            // not the order listeners were added.
            return new HashSet<>(mListenerSet);
        }
    }


    /**
     * These natives are instance methods with no handle argument, unlike the static ones in the
     * device and family wrappers.
     */
    public native void nativeInitialize(IoTEngineImpl engine);

    public native void nativeUninitialize();

    public native void nativeLogin(String sdkAppId, String userId, IoTStructConvertor.UserSignatureJni signature);

    public native void nativeLogout();

    public native IoTStructConvertor.UserInfoJni nativeGetLoginUserInfo();

    public native void nativeGetMessage(int messageCategory, String pageToken, IoTCallbacks.MessageListCallback callback);

    public native void nativeDeleteMessage(String messageId, IoTCallbacks.VoidCallback callback);

    public native void nativeCreateFamily(String familyName, IoTCallbacks.FamilyInfoCallback callback);

    public native void nativeDeleteFamily(String familyId, IoTCallbacks.VoidCallback callback);

    public native void nativeGetFamilyList(IoTCallbacks.FamilyInfoListCallback callback);
}
