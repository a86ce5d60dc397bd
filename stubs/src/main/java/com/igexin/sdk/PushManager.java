// Stand-in for Getui push's PushManager: a push service run in-process. initialize gives the
// device a client id (kept across runs) and reports it, and the online state, to the app's
// GTIntentService subclass declared in the manifest. Aliases are bound to and unbound from that
// client id and each request's result (with its serial number) goes back to the same service; the
// privacy switches and the push on/off switch are stored. Callbacks run on the main thread.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;

import com.igexin.sdk.message.BindAliasCmdMessage;
import com.igexin.sdk.message.UnBindAliasCmdMessage;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "getui_standin";
    private static final String KEY_CID = "cid", KEY_ALIASES = "aliases", KEY_PUSH = "push";
    private static final String RESULT_OK = "0";

    /** The application context the service runs for; null until initialize. */
    private Context app;
    private GTIntentService receiver;
    private IUserLoggerInterface logger;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** Finds the app's GTIntentService subclass; nothing is collected or connected yet. */
    public void preInit(Context context) {
        receiver = findReceiver(context);
    }

    /** Starts the service: the client id (made on first start) and online state are reported. */
    public void initialize(Context context) {
        app = context.getApplicationContext();
        if (receiver == null) receiver = findReceiver(app);
        SharedPreferences prefs = prefs(app);
        String cid = prefs.getString(KEY_CID, null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CID, cid).apply();
        }
        log("initialize cid=" + cid);
        String clientId = cid;
        deliver(r -> r.onReceiveServicePid(app, Process.myPid()));
        deliver(r -> r.onReceiveClientId(app, clientId));
        deliver(r -> r.onReceiveOnlineState(app, true));
    }

    public void setDebugLogger(Context context, IUserLoggerInterface logger) {
        this.logger = logger;
    }

    /** The client id, or null while the service is not initialized for this app. */
    public String getClientid(Context context) {
        return started(context) ? prefs(app).getString(KEY_CID, null) : null;
    }

    public boolean setImeiEnable(Context context, boolean enable) { return saveSwitch(context, "imei", enable); }

    public boolean setImsiEnable(Context context, boolean enable) { return saveSwitch(context, "imsi", enable); }

    public boolean setMacEnable(Context context, boolean enable) { return saveSwitch(context, "mac", enable); }

    public boolean setIccIdEnable(Context context, boolean enable) { return saveSwitch(context, "iccid", enable); }

    public boolean setSerialNumberEnable(Context context, boolean enable) { return saveSwitch(context, "serial", enable); }

    public boolean setAdvertisingIdEnable(Context context, boolean enable) { return saveSwitch(context, "advertisingId", enable); }

    public boolean setCellInfoEnable(Context context, boolean enable) { return saveSwitch(context, "cellInfo", enable); }

    public boolean setIpEnable(Context context, boolean enable) { return saveSwitch(context, "ip", enable); }

    public boolean setScenePush(Context context, boolean enable) { return saveSwitch(context, "scene", enable); }

    public boolean setIndividuationPush(Context context, boolean enable) { return saveSwitch(context, "individuation", enable); }

    public boolean setEmergencyPush(Context context, boolean enable) { return saveSwitch(context, "emergency", enable); }

    public boolean setLinkMerge(Context context, boolean enable) { return saveSwitch(context, "linkMerge", enable); }

    public void turnOnPush(Context context) {
        saveSwitch(context, KEY_PUSH, true);
    }

    public void turnOffPush(Context context) {
        saveSwitch(context, KEY_PUSH, false);
    }

    /** Binds {@code alias} to this client id; false (and no result) when not started or the alias is empty. */
    public boolean bindAlias(Context context, String alias, String sn) {
        if (!started(context) || alias == null || alias.isEmpty()) return false;
        Set<String> aliases = getBoundAliases(context);
        aliases.add(alias);
        saveAliases(aliases);
        log("bindAlias " + alias + " sn=" + sn);
        deliver(r -> r.onReceiveCommandResult(app, new BindAliasCmdMessage(sn, RESULT_OK)));
        return true;
    }

    public boolean unBindAlias(Context context, String alias, boolean isSelf) {
        return unBindAlias(context, alias, isSelf, UUID.randomUUID().toString());
    }

    /**
     * Unbinds {@code alias} (this service has one client id, so {@code isSelf}, "only from this
     * client", makes no difference); unbinding an alias that is not bound also succeeds.
     */
    public boolean unBindAlias(Context context, String alias, boolean isSelf, String sn) {
        if (!started(context) || alias == null || alias.isEmpty()) return false;
        Set<String> aliases = getBoundAliases(context);
        aliases.remove(alias);
        saveAliases(aliases);
        log("unBindAlias " + alias + " sn=" + sn);
        deliver(r -> r.onReceiveCommandResult(app, new UnBindAliasCmdMessage(sn, RESULT_OK)));
        return true;
    }

    /** Test side: the aliases bound to this client id (a copy). */
    public Set<String> getBoundAliases(Context context) {
        return new HashSet<>(prefs(context).getStringSet(KEY_ALIASES, Collections.emptySet()));
    }

    private boolean started(Context context) {
        return app != null && app == context.getApplicationContext();
    }

    private boolean saveSwitch(Context context, String name, boolean enable) {
        return prefs(context).edit().putBoolean(name, enable).commit();
    }

    private void saveAliases(Set<String> aliases) {
        prefs(app).edit().putStringSet(KEY_ALIASES, aliases).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private void deliver(Consumer<GTIntentService> event) {
        GTIntentService target = receiver;
        if (target == null) {
            log("no GTIntentService declared in the manifest; event dropped");
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> event.accept(target));
    }

    private void log(String message) {
        Log.i("GTSDK", message);
        if (logger != null) logger.log(message);
    }

    private static GTIntentService findReceiver(Context context) {
        PackageInfo info;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (info.services == null) return null;
        for (ServiceInfo service : info.services) {
            try {
                Class<?> type = Class.forName(service.name, true, context.getClassLoader());
                if (GTIntentService.class.isAssignableFrom(type)) {
                    return (GTIntentService) type.getDeclaredConstructor().newInstance();
                }
            } catch (ReflectiveOperationException e) {
                Log.w("GTSDK", "cannot load service " + service.name, e);
            }
        }
        return null;
    }
}
