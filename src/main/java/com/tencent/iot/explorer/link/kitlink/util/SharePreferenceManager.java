/*
 * Keeps per-device and app-wide settings in the app's default SharedPreferences through one
 * process-wide instance, which init must prepare before any read or write takes effect. Most
 * values sit under a key built from a fixed prefix, an underscore and the device id, so the same
 * setting for two devices lands in two separate entries. Writes are committed at once, and many
 * setters then tell every registered OnCallSetListener which device and which prefix changed,
 * alongside the platform change listeners added through registerListener. Getters fall back to a
 * fixed default when the store is not ready, the id is null or the key is absent.
 */
package com.tencent.iot.explorer.link.kitlink.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

/**
 * All writes go through one shared editor. Every writing setter commits straight after its put, so
 * no change waits in the editor for a later call.
 */
public class SharePreferenceManager {
    /**
     * Stays null until init runs. Most getters test it and return their default instead of
     * reading.
     */
    private SharedPreferences settings;
    /**
     * Obtained once in init and reused by every setter. A commit flushes whatever puts the editor
     * holds at that moment, not only the caller's own put.
     */
    private SharedPreferences.Editor editor;
    /**
     * Read only in the guard checks of this class. It effectively marks whether init has run, next
     * to the settings and editor null checks.
     */
    private Context context;
    /**
     * Mirrors the platform listeners registered on settings so the same listener is not registered
     * twice. The list also holds strong references, whereas SharedPreferences keeps registered
     * change listeners only weakly.
     */
    private List<SharedPreferences.OnSharedPreferenceChangeListener> listenerList = new LinkedList<>();

    /**
     * Listeners called by notifyCalledSet. They are a separate channel from the platform change
     * listeners and fire only from setters that call notifyCalledSet.
     */
    List<OnCallSetListener> setListenerList = new LinkedList<>();
    /**
     * deviceId is the id the setter received, and key is the prefix of the stored key without its
     * trailing underscore. For example, setAlarmMode("d1", 2) calls onCallSet("d1", "AlarmMode").
     */
    public interface OnCallSetListener {
        void onCallSet(String deviceId, String key);
    }

    /**
     * Private, so the holder below creates the only instance.
     */
    private SharePreferenceManager() {
    }

    /**
     * The JVM initialises this holder class on the first getInstance call. The instance is
     * therefore created lazily, exactly once, and without explicit locking.
     */
    private static class SharePreferenceManagerHolder {
        private static final SharePreferenceManager manager = new SharePreferenceManager();
    }

    public static SharePreferenceManager getInstance() {
        return SharePreferenceManagerHolder.manager;
    }

    /**
     * Must run before registerListener, unRegisterListener and the setters or getters that lack
     * null guards, because they use settings or editor directly. Calling it again replaces
     * settings and editor with ones obtained from the new context.
     */
    public void init(Context context) {
        settings = PreferenceManager.getDefaultSharedPreferences(context);
        editor = settings.edit();
        this.context = context;
    }

    /**
     * The contains check keeps one entry per listener, so a second call with the same object
     * changes nothing. settings must already be set by init, or the platform registration throws
     * NullPointerException.
     */
    public void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
            settings.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * Removes the listener from both the mirror list and settings, but only if this class
     * registered it. Unknown listeners are ignored.
     */
    public void unRegisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        if (listenerList.contains(listener)) {
            listenerList.remove(listener);
            settings.unregisterOnSharedPreferenceChangeListener(listener);
        }
    }

    /**
     * Duplicate registrations are skipped by equals, so a listener is called at most once per
     * change.
     */
    public void registerOnCallSetListener(OnCallSetListener listener) {
        if (!setListenerList.contains(listener)) {
            setListenerList.add(listener);
        }
    }

    /**
     * Does nothing when the listener was never added.
     */
    public void unRegisterOnCallSetListener(OnCallSetListener listener) {
        if (setListenerList.contains(listener)) {
            setListenerList.remove(listener);
        }
    }

    /**
     * Runs on the setter's thread, in registration order, after the commit has returned. A
     * listener that reads the same key back therefore sees the new value.
     */
    private void notifyCalledSet(String deviceId, String key) {
        // The size check skips the loop when no listener is registered.
        if (setListenerList != null && setListenerList.size() > 0) {
            for (OnCallSetListener listener :setListenerList) {
                listener.onCallSet(deviceId, key);
            }
        }
    }

    /** 异地报警 start */
    public int getAlarmMode(String DeviceID) {
        // A null id, or a store not yet prepared by init, yields the default 0 without touching
        // storage. An empty id passes this guard and reads key "AlarmMode_", which the setter
        // never writes because it rejects empty ids, so the result is the default 0.
        if (settings == null || context == null || DeviceID == null) {return 0;}
        // Integer settings like this one are stored as decimal strings and parsed back here. A
        // stored "3" yields 3. A stored string that is not a number makes Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(settings.getString("AlarmMode_" + DeviceID, "0"));
    }
    public void setAlarmMode(String DeviceID, int AlarmMode) {
        // Setters reject a null or empty id and an uninitialised store by returning silently. No
        // write happens and no listener is told.
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // "" + AlarmMode turns the int into its decimal text. For example, 2 is stored as "2"
        // under "AlarmMode_" plus the id. commit writes synchronously, and its boolean result is
        // ignored.
        editor.putString("AlarmMode_" + DeviceID, "" + AlarmMode).commit();
        // Listeners are told only after the commit, so they observe the stored value.
        notifyCalledSet(DeviceID, "AlarmMode");
    }
    /** 异地报警 end */



    /** 环绕跟踪 start */
    public int getIntelligentTracking(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("IntelligentTracking_" + DeviceID, "0"));
    }
    public void setIntelligentTracking(String DeviceID, int IntelligentTracking) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("IntelligentTracking_" + DeviceID, "" + IntelligentTracking).commit();
        notifyCalledSet(DeviceID, "IntelligentTracking");
    }
    /** 环绕跟踪 end */

    /** 通道数量 start */
    public int getChannelNum(String DeviceID) {
        // Unlike most integer settings, this one defaults to 1 both when nothing is stored and
        // when the guard trips.
        if (settings == null || context == null || DeviceID == null) {return 1;}
        return Integer.valueOf(settings.getString("ChannelNum_" + DeviceID, "1"));
    }
    public void setChannelNum(String DeviceID, int ChannelNum) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("ChannelNum_" + DeviceID, "" + ChannelNum).commit();
        notifyCalledSet(DeviceID, "ChannelNum");
    }
    /** 通道数量 end */

    /** IMEI start */
    public String getIMEI(String DeviceID) {
        // String settings default to the empty string in both the guard case and the absent-key
        // case, so callers cannot tell an unset value from a stored "".
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("IMEI_" + DeviceID, "");
    }
    public void setIMEI(String DeviceID, String IMEI) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Stores IMEI as given, with no notification. On Android, putting a null string removes
        // the key, after which getIMEI returns "".
        editor.putString("IMEI_" + DeviceID, IMEI).commit();
    }
    /** IMEI end */

    /** AliasName start */
    public String getAliasName(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("AliasName_" + DeviceID, "");
    }
    public void setAliasName(String DeviceID, String AliasName) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Stores AliasName unchanged and notifies nobody. A later getAliasName for the same id
        // returns it.
        editor.putString("AliasName_" + DeviceID, AliasName).commit();
    }
    /** AliasName end */

    /** FromUserID start */
    public String getFromUserID(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("FromUserID_" + DeviceID, "");
    }
    public void setFromUserID(String DeviceID, String FromUserID) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Writes FromUserID verbatim under "FromUserID_" plus the id, and does not notify.
        editor.putString("FromUserID_" + DeviceID, FromUserID).commit();
    }
    /** FromUserID end */



    /** ICCID start */
    public String getICCID(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("ICCID_" + DeviceID, "");
    }
    public void setICCID(String DeviceID, String ICCID) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Stored unchanged under "ICCID_" plus the id. Like the other plain string setters here,
        // it does not call notifyCalledSet.
        editor.putString("ICCID_" + DeviceID, ICCID).commit();
    }
    /** ICCID end */

    /** cellular_modules start */
    public String getcellular_modules(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("cellular_modules_" + DeviceID, "");
    }
    public void setcellular_modules(String DeviceID, String cellular_modules) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("cellular_modules_" + DeviceID, cellular_modules).commit();
    }
    /** cellular_modules end */

    /** cur_nic start */
    public String getcur_nic(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("cur_nic_" + DeviceID, "");
    }
    public void setcur_nic(String DeviceID, String cur_nic) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("cur_nic_" + DeviceID, cur_nic).commit();
    }
    /** cur_nic end */

    /** ipc_version start */
    public String getipc_version(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("ipc_version_" + DeviceID, "");
    }
    public void setipc_version(String DeviceID, String ipc_version) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("ipc_version_" + DeviceID, ipc_version).commit();
    }
    /** ipc_version end */

    /** wifi_modules start */
    public String getwifi_modules(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("wifi_modules_" + DeviceID, "");
    }
    public void setwifi_modules(String DeviceID, String wifi_modules) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Stores the text as is. The key prefix keeps its underscore spelling, giving
        // "wifi_modules_" plus the id.
        editor.putString("wifi_modules_" + DeviceID, wifi_modules).commit();
    }
    /** wifi_modules end */

    /** ipaddr start */
    public String getipaddr(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("ipaddr_" + DeviceID, "");
    }
    public void setipaddr(String DeviceID, String ipaddr) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("ipaddr_" + DeviceID, ipaddr).commit();
    }
    /** ipaddr end */

    /** Language_Region start */
    public String getLanguage_Region(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("Language_Region_" + DeviceID, "");
    }
    public void setLanguage_Region(String DeviceID, String Language_Region) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("Language_Region_" + DeviceID, Language_Region).commit();
    }
    /** Language_Region end */

    /** sd_storage start */
    public String getsd_storage(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("sd_storage_" + DeviceID, "");
    }
    public void setsd_storage(String DeviceID, String sd_storage) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("sd_storage_" + DeviceID, sd_storage).commit();
    }
    /** sd_storage end */

    /** SpeakerProperties start */
    public String getSpeakerProperties(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("SpeakerProperties_" + DeviceID, "");
    }
    public void setSpeakerProperties(String DeviceID, String SpeakerProperties) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("SpeakerProperties_" + DeviceID, SpeakerProperties).commit();
    }
    /** SpeakerProperties end */

    /** _sys_xp2p_info start */
    public String get_sys_xp2p_info(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("_sys_xp2p_info_" + DeviceID, "");
    }
    public void set_sys_xp2p_info(String DeviceID, String _sys_xp2p_info) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // The prefix starts with an underscore, so the key reads "_sys_xp2p_info_" followed by the
        // id.
        editor.putString("_sys_xp2p_info_" + DeviceID, _sys_xp2p_info).commit();
    }
    /** _sys_xp2p_info end */

    /** TWeCall_BasicInfo start */
    public String getTWeCall_BasicInfo(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("TWeCall_BasicInfo_" + DeviceID, "");
    }
    public void setTWeCall_BasicInfo(String DeviceID, String TWeCall_BasicInfo) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("TWeCall_BasicInfo_" + DeviceID, TWeCall_BasicInfo).commit();
    }
    /** TWeCall_BasicInfo end */

    /** 图像翻转 start */
    public int getImageFlipState(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        // This setting is stored with putInt and read with getInt, unlike the string-encoded
        // integers above. A value stored under the key in the other type would make the typed
        // getter throw ClassCastException, so the storage type of an existing key must stay the
        // same.
        return settings.getInt("ImageFlipState_" + DeviceID, 0);
    }
    public void setImageFlipState(String DeviceID, int ImageFlipState) {
        // The log line runs before the guard, so even calls that are then rejected for a null or
        // empty id are logged.
        Log.e("写入请求", DeviceID + "   " +ImageFlipState);
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putInt("ImageFlipState_" + DeviceID, ImageFlipState).commit();
    }
    /** 图像翻转 end */

    /** MTU start */
    public int getMTU(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        // Read from a string and parsed, like AlarmMode. A missing key parses "0" to 0.
        return Integer.valueOf(settings.getString("MTU_" + DeviceID, "0"));
    }
    public void setMTU(String DeviceID, int MTU) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("MTU_" + DeviceID, "" + MTU).commit();
        notifyCalledSet(DeviceID, "MTU");
    }
    /** MTU end */

    /** NightVisionMode start */
    public int getNightVisionMode(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        // Returns 0 both when nothing is stored and when the guard trips, so 0 also means not yet
        // known.
        return Integer.valueOf(settings.getString("NightVisionMode_" + DeviceID, "0"));
    }
    public void setNightVisionMode(String DeviceID, int NightVisionMode) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("NightVisionMode_" + DeviceID, "" + NightVisionMode).commit();
        notifyCalledSet(DeviceID, "NightVisionMode");
    }
    /** NightVisionMode end */

    /** FaceDetectSensitivity start */
    public int getFaceDetectSensitivity(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("FaceDetectSensitivity_" + DeviceID, "0"));
    }
    public void setFaceDetectSensitivity(String DeviceID, int FaceDetectSensitivity) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("FaceDetectSensitivity_" + DeviceID, "" + FaceDetectSensitivity).commit();
        notifyCalledSet(DeviceID, "FaceDetectSensitivity");
    }
    /** FaceDetectSensitivity end */

    /** PageAbility start */
    public int getPageAbility(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("PageAbility_" + DeviceID, "0"));
    }
    public void setPageAbility(String DeviceID, int PageAbility) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("PageAbility_" + DeviceID, "" + PageAbility).commit();
        notifyCalledSet(DeviceID, "PageAbility");
    }
    /** PageAbility end */

    /** PageAbilityStr start */
    public String getPageAbilityStr(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        // The stored key uses the upper-case suffix "PageAbilitySTR_", not the method name.
        return settings.getString("PageAbilitySTR_" + DeviceID, "");
    }
    public void setPageAbilityStr(String DeviceID, String PageAbilityStr) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // The "" + prefix turns a null argument into the four-character text "null", so a later
        // getter returns "null" rather than "".
        editor.putString("PageAbilitySTR_" + DeviceID, "" + PageAbilityStr).commit();
        // The notification key is "PageAbilitySTR", matching the stored prefix rather than the
        // method name.
        notifyCalledSet(DeviceID, "PageAbilitySTR");
    }
    /** PageAbilityStr end */

    /** StorageStatus start */
    public int getStorageStatus(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("StorageStatus_" + DeviceID, "0"));
    }
    public void setStorageStatus(String DeviceID, int storageStatus) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("StorageStatus_" + DeviceID, "" + storageStatus).commit();
        notifyCalledSet(DeviceID, "StorageStatus");
    }
    /** StorageStatus end */

    /** Quality start */
    public int getQuality(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("Quality_" + DeviceID, "0"));
    }
    public void setQuality(String DeviceID, int quality) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("Quality_" + DeviceID, "" + quality).commit();
        notifyCalledSet(DeviceID, "Quality");
    }
    /** Quality end */

    /** ShareDevice start */
    public int getShareDevice(String DeviceID) {
        // Defaults to 1, so a device with no stored value reads as 1 here.
        if (settings == null || context == null || DeviceID == null) {return 1;}
        return Integer.valueOf(settings.getString("ShareDevice_" + DeviceID, "1"));
    }
    public void setShareDevice(String DeviceID, int shareDevice) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("ShareDevice_" + DeviceID, "" + shareDevice).commit();
        notifyCalledSet(DeviceID, "ShareDevice");
    }
    /** ShareDevice end */

    /** stream_type start */
    public int getstream_type(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("stream_type_" + DeviceID, "0"));
    }
    public void setstream_type(String DeviceID, int shareDevice) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // The parameter is stored under "stream_type_" plus the id and announced with key
        // "stream_type".
        editor.putString("stream_type_" + DeviceID, "" + shareDevice).commit();
        notifyCalledSet(DeviceID, "stream_type");
    }
    /** stream_type end */

    /** RegionDetect start */
    public void setRegionDetect(String DeviceID, String regionDetect) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Stores "" + regionDetect, so a null argument becomes the text "null". No listener is
        // notified for this key.
        editor.putString("RegionDetect_" + DeviceID, "" + regionDetect).commit();
    }
    public String getRegionDetect(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("RegionDetect_" + DeviceID, "");
    }
    /** RegionDetect end */

    /** CrossLineDetect start */
    public void setCrossLineDetect(String DeviceID, String regionDetect) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // The value goes under "CrossLineDetect_" plus the id, with null becoming "null" through
        // the string concatenation, and nothing is notified.
        editor.putString("CrossLineDetect_" + DeviceID, "" + regionDetect).commit();
    }
    public String getCrossLineDetect(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("CrossLineDetect_" + DeviceID, "");
    }
    /** CrossLineDetect end */

    /** regionalCrossLineShow start */
    public void setRegionalCrossLineShow(String DeviceID, int shareDevice) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Written under "RegionalCrossLineShow_" as decimal text and announced with that prefix.
        editor.putString("RegionalCrossLineShow_" + DeviceID, "" + shareDevice).commit();
        notifyCalledSet(DeviceID, "RegionalCrossLineShow");
    }
    public int getRegionalCrossLineShow(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("RegionalCrossLineShow_" + DeviceID, "0"));
    }
    /** regionalCrossLineShow end */

    /** CustomIPCOSDName start */
    public void setCustomIPCOSDName(String DeviceID, String shareDevice) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // The "" + conversion means a null name is stored as "null", and getCustomIPCOSDName would
        // then return that text.
        editor.putString("CustomIPCOSDName_" + DeviceID, "" + shareDevice).commit();
    }
    public String getCustomIPCOSDName(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("CustomIPCOSDName_" + DeviceID, "");
    }
    /** CustomIPCOSDName end */

    /** ZoomSupport start */
    public void setZoomSupport(String DeviceID, int ZoomSupport) {
        // The setter for "ZoomSupport_" sits here, while its getter, getZoomSupport, appears
        // further down. Both use the same key.
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("ZoomSupport_" + DeviceID, "" + ZoomSupport).commit();
        notifyCalledSet(DeviceID, "ZoomSupport");
    }
    public int getEZoomSupport(String DeviceID) {
        // Reads its own key "EZoomSupport_", separate from "ZoomSupport_", so the two flags are
        // stored and notified independently.
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("EZoomSupport_" + DeviceID, "0"));
    }
    public void setEZoomSupport(String DeviceID, int ZoomSupport) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("EZoomSupport_" + DeviceID, "" + ZoomSupport).commit();
        notifyCalledSet(DeviceID, "EZoomSupport");
    }
    /** ZoomSupport end */

    /** ZoomSupport start */
    public int getZoomSupport(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        // Reads the key written by setZoomSupport above and parses it, with 0 when absent.
        return Integer.valueOf(settings.getString("ZoomSupport_" + DeviceID, "0"));
    }
    /** ZoomSupport end */

    /** FocusSupport start */
    public void setFocusSupport(String DeviceID, int FocusSupport) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Pairs with getFocusSupport below through the key "FocusSupport_" plus the id.
        editor.putString("FocusSupport_" + DeviceID, "" + FocusSupport).commit();
        notifyCalledSet(DeviceID, "FocusSupport");
    }
    /** FocusSupport end */

    /** FocusSupport start */
    public int getFocusSupport(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        // Returns 0 when setFocusSupport has not stored a value for this id.
        return Integer.valueOf(settings.getString("FocusSupport_" + DeviceID, "0"));
    }
    /** FocusSupport end */

    /** LoginHistory start */
    public String getLoginHistory() {
        // App-wide value with no device id in the key, so the guard only checks that init has run.
        if (settings == null || context == null) {return "";}
        return settings.getString("LoginHistory", "");
    }
    public void setLoginHistory(String loginHistory) {
        if (context == null || editor == null) { return; }
        // The put and the commit are separate statements but have the same effect as the chained
        // form. The commit also flushes any other puts pending on the shared editor.
        editor.putString("LoginHistory", loginHistory);
        editor.commit();
    }
    /** LoginHistory end */

    /** shareHistory start */
    public String getShareHistory() {
        if (settings == null || context == null) {return "";}
        return settings.getString("ShareHistory", "");
    }
    public void setShareHistory(String shareHistory) {
        if (context == null || editor == null) { return; }
        // Same two-step write as setLoginHistory, under the single key "ShareHistory", with no
        // notification.
        editor.putString("ShareHistory", shareHistory);
        editor.commit();
    }
    /** shareHistory end */

    /** Set_time start */
    public int getTimeFormat(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        // Parses the decimal text stored by setTimeFormat, with 0 when absent.
        return Integer.valueOf(settings.getString("TimeFormat_" + DeviceID, "0"));
    }
    public void setTimeFormat(String DeviceID, int format) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("TimeFormat_" + DeviceID, "" + format).commit();
        notifyCalledSet(DeviceID, "TimeFormat");
    }
    /** Set_time end */

    /** Set_24 start */
    public int getHourFormat(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("HourFormat_" + DeviceID, "0"));
    }
    public void setHourFormat(String DeviceID, int format) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Stored and notified under "HourFormat", independent of the "TimeFormat" key above.
        editor.putString("HourFormat_" + DeviceID, "" + format).commit();
        notifyCalledSet(DeviceID, "HourFormat");
    }
    /** Set_24 end */

    /** Support4G start */
    public int getSupport4G(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("Support4G_" + DeviceID, "0"));
    }
    public void setSupport4G(String DeviceID, int status) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("Support4G_" + DeviceID, "" + status).commit();
        notifyCalledSet(DeviceID, "Support4G");
    }
    /** Support4G end */

    /** SupportWifi start */
    public int getSupportWifi(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("SupportWifi_" + DeviceID, "0"));
    }
    public void setSupportWifi(String DeviceID, int status) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("SupportWifi_" + DeviceID, "" + status).commit();
        notifyCalledSet(DeviceID, "SupportWifi");
    }
    /** SupportWifi end */

    /** pwm_ctrl start */
    public void setPwmCtrl(String DeviceID, int pwm_ctrl) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Stored with putInt and read with getInt below, so this key must not be written as a
        // string.
        editor.putInt("pwm_ctrl_" + DeviceID, pwm_ctrl).commit();
    }
    public int getPwmCtrl(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return settings.getInt("pwm_ctrl_" + DeviceID, 0);
    }
    /** pwm_ctrl end */

    /** AlarmLightSupport start */
    public void setAlarmLightSupport(String DeviceID, int AlarmLightSupport) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // putInt again, matching getInt in getAlarmLightSupport. No listener is notified.
        editor.putInt("AlarmLightSupport_" + DeviceID, AlarmLightSupport).commit();
    }
    public int getAlarmLightSupport(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return settings.getInt("AlarmLightSupport_" + DeviceID, 0);
    }
    /** AlarmLightSupport end */

    /** WhiteLightBrightness start */
    public void setWhiteLightBrightness(String DeviceID, int value) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putInt("WhiteLightBrightness_" + DeviceID, value).commit();
    }
    public int getWhiteLightBrightness(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 1;}
        // Brightness defaults to 1, not 0, when absent or when the guard trips.
        return settings.getInt("WhiteLightBrightness_" + DeviceID, 1);
    }
    /** WhiteLightBrightness end */

    /** IRLightBrightness start */
    public void setIRLightBrightness(String DeviceID, int value) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putInt("IRLightBrightness_" + DeviceID, value).commit();
    }
    public int getIRLightBrightness(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 1;}
        // Same fallback of 1 as the white-light brightness.
        return settings.getInt("IRLightBrightness_" + DeviceID, 1);
    }
    /** IRLightBrightness end */

    /** FunctionAbility start */
    public void setFunctionAbility(String DeviceID, int value) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putInt("FunctionAbility_" + DeviceID, value).commit();
    }
    public int getFunctionAbility(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return -1;}
        // Defaults to -1, which lets callers tell a never-stored value apart from a stored 0.
        return settings.getInt("FunctionAbility_" + DeviceID, -1);
    }
    /** FunctionAbility end */

    /** NightVisionModeShowCtrl start */
    public void setNightVisionModeShowCtrl(String DeviceID, int value) {
        // This setter has no guard. It needs init to have run, and a null id is concatenated as
        // the text "null", giving the key "NightVisionModeShowCtrl_null".
        editor.putInt("NightVisionModeShowCtrl_" + DeviceID, value).commit();
        notifyCalledSet(DeviceID, "NightVisionModeShowCtrl");
    }
    public int getNightVisionModeShowCtrl(String DeviceID) {
        // Reads settings directly, so it also depends on init. The default of -1 marks a value
        // that was never stored.
        return settings.getInt("NightVisionModeShowCtrl_" + DeviceID, -1);
    }
    /** NightVisionModeShowCtrl end */

    /** LowPowerWorkModeMask start */
    public void setLowPowerWorkModeMask(String DeviceID, int value) {
        // Logs each call, then writes without any guard, so init must have run first.
        Log.e("功耗模式显示", DeviceID + "   " + value);
        editor.putInt("LowPowerWorkModeMask_" + DeviceID, value).commit();
        notifyCalledSet(DeviceID, "LowPowerWorkModeMask");
    }
    public int getLowPowerWorkModeMask(String DeviceID) {
        // Unguarded int read, defaulting to 0.
        return settings.getInt("LowPowerWorkModeMask_" + DeviceID, 0);
    }
    /** LowPowerWorkModeMask end */

    /** BlackModeFillLightMask start */
    public void setBlackModeFillLightMask(String DeviceID, int value) {
        // Like the two settings above, it writes with putInt without checks and then notifies with
        // the key "BlackModeFillLightMask".
        editor.putInt("BlackModeFillLightMask_" + DeviceID, value).commit();
        notifyCalledSet(DeviceID, "BlackModeFillLightMask");
    }
    public int getBlackModeFillLightMask(String DeviceID) {
        // Needs settings from init. Returns 0 when absent.
        return settings.getInt("BlackModeFillLightMask_" + DeviceID, 0);
    }
    /** BlackModeFillLightMask end */

    /** AlarmLightSwitch start */
    public void setAlarmLightSwitch(String DeviceID, int AlarmLightSwitch) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Stored as text even though the value is an int, so its getter parses it with
        // Integer.valueOf.
        editor.putString("AlarmLightSwitch_" + DeviceID, "" + AlarmLightSwitch).commit();
        notifyCalledSet(DeviceID, "AlarmLightSwitch");
    }
    public int getAlarmLightSwitch(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("AlarmLightSwitch_" + DeviceID, "0"));
    }
    /** AlarmLightSwitch end */

    /** PowerModeSupport start */
    public void setPowerModeSupport(String DeviceID, int PowerModeSupport) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Stored as decimal text under "PowerModeSupport_" plus the id, and then announced.
        editor.putString("PowerModeSupport_" + DeviceID, "" + PowerModeSupport).commit();
        notifyCalledSet(DeviceID, "PowerModeSupport");
    }
    public int getPowerModeSupport(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("PowerModeSupport_" + DeviceID, "0"));
    }
    /** PowerModeSupport end */

    /** LowPowerSupport start */
    public void setLowPowerSupport(String DeviceID, int LowPowerSupport) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("LowPowerSupport_" + DeviceID, "" + LowPowerSupport).commit();
        notifyCalledSet(DeviceID, "LowPowerSupport");
    }
    /**
     * This getter and setter for "RTSA_" sit inside the LowPowerSupport block but use their own
     * key.
     */
    public int getRTSA(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("RTSA_" + DeviceID, "0"));
    }
    public void setRTSA(String DeviceID, int LowPowerSupport) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // The parameter named LowPowerSupport is written under "RTSA_" plus the id, and the
        // notification uses key "RTSA".
        editor.putString("RTSA_" + DeviceID, "" + LowPowerSupport).commit();
        notifyCalledSet(DeviceID, "RTSA");
    }
    public int getLowPowerSupport(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        // Reads "LowPowerSupport_", the key written by setLowPowerSupport above, not the RTSA key.
        return Integer.valueOf(settings.getString("LowPowerSupport_" + DeviceID, "0"));
    }
    /** LowPowerSupport end */

    /** SupportCustomVoice start */
    public void setSupportCustomVoice(String DeviceID, int SupportCustomVoice) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("SupportCustomVoice_" + DeviceID, "" + SupportCustomVoice).commit();
        notifyCalledSet(DeviceID, "SupportCustomVoice");
    }
    public int getSupportCustomVoice(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("SupportCustomVoice_" + DeviceID, "0"));
    }
    /** SupportCustomVoice end */

    /** PowerMode start */
    public void setPowerMode(String DeviceID, int PowerMode) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Written as decimal text and announced with key "PowerMode", separate from
        // "PowerModeSupport".
        editor.putString("PowerMode_" + DeviceID, "" + PowerMode).commit();
        notifyCalledSet(DeviceID, "PowerMode");
    }
    public int getPowerMode(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("PowerMode_" + DeviceID, "0"));
    }
    /** PowerMode end */

    /** Support4GSwitch start */
    public void setSupport4GSwitch(String DeviceID, int Support4GSwitch) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("Support4GSwitch_" + DeviceID, "" + Support4GSwitch).commit();
        notifyCalledSet(DeviceID, "Support4GSwitch");
    }
    public int getSupport4GSwitch(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("Support4GSwitch_" + DeviceID, "0"));
    }
    /** Support4GSwitch end */

    /** SimSlot start */
    public void setSimSlot(String DeviceID, int SimSlot) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Stored as decimal text. For example, 1 is stored as "1" and parsed back to 1 by
        // getSimSlot.
        editor.putString("SimSlot_" + DeviceID, "" + SimSlot).commit();
        notifyCalledSet(DeviceID, "SimSlot");
    }
    public int getSimSlot(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("SimSlot_" + DeviceID, "0"));
    }
    /** SimSlot end */

    /** SimInfo start */
    public String getSimInfo(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("SimInfo_" + DeviceID, "");
    }
    public void setSimInfo(String DeviceID, String SimInfo) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Stores the SIM text verbatim, with no notification.
        editor.putString("SimInfo_" + DeviceID, SimInfo).commit();
    }
    /** SimInfo end */

    /** SimsPlanInfo start */
    public String getSimsPlanInfo(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("SimsPlanInfo_" + DeviceID, "");
    }
    public void setSimsPlanInfo(String DeviceID, String SimsPlanInfo) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("SimsPlanInfo_" + DeviceID, SimsPlanInfo).commit();
    }
    /** SimsPlanInfo end */

    /** URL start */
    public String getURL(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("URL_" + DeviceID, "");
    }
    public void setURL(String DeviceID, String url) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Stores the given text under "URL_" plus the id. A null url on Android removes the entry,
        // so getURL then returns "".
        editor.putString("URL_" + DeviceID, url).commit();
    }
    /** URL end */

    /** cellularInfo start */
    public String getCellularInfo(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("CellularInfo_" + DeviceID, "");
    }
    public void setCellularInfo(String DeviceID, String info) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("CellularInfo_" + DeviceID, info).commit();
    }
    /** cellularInfo end */

    /** GPS_Info start */
    public String getGPS_Info(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("GPS_Info_" + DeviceID, "");
    }
    public void setGPS_Info(String DeviceID, String gpsInfo) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Stored as given under "GPS_Info_" plus the id, with no listener call.
        editor.putString("GPS_Info_" + DeviceID, gpsInfo).commit();
    }
    /** GPS_Info end */


    /** LBSSupport start */
    public void setLBSSupport(String DeviceID, int LBSSupport) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("LBSSupport_" + DeviceID, "" + LBSSupport).commit();
        // Announced as "LBSSupport" after a decimal-text write.
        notifyCalledSet(DeviceID, "LBSSupport");
    }
    public int getLBSSupport(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("LBSSupport_" + DeviceID, "0"));
    }
    /** LBSSupport end */

    /** GPSSupport start */
    public void setGPSSupport(String DeviceID, int GPSSupport) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("GPSSupport_" + DeviceID, "" + GPSSupport).commit();
        notifyCalledSet(DeviceID, "GPSSupport");
    }
    public int getGPSSupport(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("GPSSupport_" + DeviceID, "0"));
    }
    /** GPSSupport end */

    /** DeviceBatteryStatus start */
    public String getDeviceBatteryStatus(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("DeviceBatteryStatus_" + DeviceID, "");
    }
    public void setDeviceBatteryStatus(String DeviceID, String status) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Stored verbatim under "DeviceBatteryStatus_" plus the id, and read back with "" as the
        // default.
        editor.putString("DeviceBatteryStatus_" + DeviceID, status).commit();
    }
    /** DeviceBatteryStatus end */

    /** LpAovModeAttr start */
    public String getLpAovModeAttr(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("LpAovModeAttr_" + DeviceID, "");
    }
    public void setLpAovModeAttr(String DeviceID, String attr) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        editor.putString("LpAovModeAttr_" + DeviceID, attr).commit();
    }
    /** LpAovModeAttr end */


    /** state start */
    public int getstate(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("state_" + DeviceID, "0"));
    }
    public void setstate(String DeviceID, int shareDevice) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Key prefix "state_" in lower case. The parameter is written as decimal text and then
        // announced with key "state".
        editor.putString("state_" + DeviceID, "" + shareDevice).commit();
        notifyCalledSet(DeviceID, "state");
    }
    /** state end */

    /** AlarmPlan start */
    public String getAlarmPlanJson(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        // The stored key prefix is "AlarmSchedule_", not the method name, so other code reading
        // this setting must use that prefix.
        return settings.getString("AlarmSchedule_" + DeviceID, "");
    }
    public void setAlarmPlanJson(String DeviceID, String json) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // A two-step put and commit with no notification. The JSON text is stored as given.
        editor.putString("AlarmSchedule_" + DeviceID, json);
        editor.commit();
    }
    /** AlarmPlan end */

    /** SupportAOV_Auto_Sleep start */
    public void setSupportAOV_Auto_Sleep(String DeviceID, int SupportAOV_Auto_Sleep) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // A support flag kept as decimal text under "SupportAOV_Auto_Sleep_", separate from the
        // JSON value under "AOV_Auto_Sleep_".
        editor.putString("SupportAOV_Auto_Sleep_" + DeviceID, "" + SupportAOV_Auto_Sleep).commit();
        notifyCalledSet(DeviceID, "SupportAOV_Auto_Sleep");
    }
    public int getSupportAOV_Auto_Sleep(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return 0;}
        return Integer.valueOf(settings.getString("SupportAOV_Auto_Sleep_" + DeviceID, "0"));
    }
    /** SupportAOV_Auto_Sleep end */

    /** AOV_Auto_Sleep start */
    public String getAOV_Auto_Sleep(String DeviceID) {
        if (settings == null || context == null || DeviceID == null) {return "";}
        return settings.getString("AOV_Auto_Sleep_" + DeviceID, "");
    }
    public void setAOV_Auto_Sleep(String DeviceID, String json) {
        if (context == null || DeviceID == null || "".equals(DeviceID) || editor == null) { return; }
        // Plain string write of the JSON with no notification.
        editor.putString("AOV_Auto_Sleep_" + DeviceID, json);
        editor.commit();
    }
    /** AOV_Auto_Sleep end */

    /** ADSwitch start */
    public int getADSwitch() {
        if (settings == null || context == null) {return 0;}
        // App-wide int read with getInt, with 0 when absent or before init.
        return settings.getInt("ADSwitch", 0);
    }
    public void setADSwitch(int ADSwitch) {
        if (context == null || editor == null) { return; }
        // putInt matches the getInt in getADSwitch. No device id is involved.
        editor.putInt("ADSwitch", ADSwitch).commit();
    }
    /** ADSwitch end */

    /**
     * 用户本地强制开关 AD：有记录时返回 0=强制关闭、1=强制开启（由 ADLocalForceOff 这一个 bool 编码两态）；无记录返回 -1。
     */
    public int getLocalAdOverride() {
        // contains separates "never stored" (-1) from a stored false, which getBoolean's default
        // alone could not show.
        if (settings == null || context == null || !settings.contains("ADLocalForceOff")) { return -1; }
        // The stored flag is inverted. A stored true gives 0 and a stored false gives 1.
        return !settings.getBoolean("ADLocalForceOff", false) ? 1 : 0;
    }
    /** 用户本地强制开关 AD：是否处于强制关闭态（无记录时为 false） */
    public boolean isAdLocallyForcedOff() {
        if (settings == null || context == null) { return false; }
        // Reads the same "ADLocalForceOff" key as getLocalAdOverride, but an absent key and a
        // stored false both give false here.
        return settings.getBoolean("ADLocalForceOff", false);
    }
    public void setAdLocallyForcedOff(boolean off) {
        if (context == null || editor == null) { return; }
        // Once written, getLocalAdOverride returns 0 for true or 1 for false, and no longer
        // returns -1.
        editor.putBoolean("ADLocalForceOff", off).commit();
    }

    /** vip等级 start */
    public int getVIPLevel() {
        if (settings == null || context == null) {return 0;}
        // App-wide int under "VIPLevel", with 0 when absent or before init.
        return settings.getInt("VIPLevel", 0);
    }
    public void setVIPLevel(int ADSwitch) {
        if (context == null || editor == null) { return; }
        // Stores the argument, whatever its name, under the key "VIPLevel" with putInt.
        editor.putInt("VIPLevel", ADSwitch).commit();
    }
    /** vip等级 end */

    /** 手动撤销 start */
    public int getManualEviction() {
        // App-wide int read from "ManualEviction", with 0 when absent or before init.
        if (settings == null || context == null) {return 0;}
        return settings.getInt("ManualEviction",0);
    }
    public int  setManualEviction() {
        if (settings == null || context == null) {return 0;}
        return settings.getInt("ManualEviction",0);
    }
    /** 手动撤销 end */


    public void clear() {
    }
}
