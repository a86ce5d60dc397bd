/*
 * Fetches a device's property data over HTTP and mirrors each known property into per-device
 * entries of SharePreferenceManager, then reports success or failure through a one-boolean
 * callback. getProperties sends the request through HttpRequest. Its success handler pulls the
 * "Data" string out of the response and passes it to setDataInfo. setDataInfo walks a fixed list
 * of property names and writes each changed value under a key built from product id plus device
 * name. One shared instance serves all callers, and the PageAbility branch also unpacks a bit mask
 * into separate per-feature flags.
 */
package com.tencent.iot.explorer.link.mvp.presenter;

import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;

/**
 * Lazily created singleton; the private constructor and the holder class below mean callers can
 * only obtain it through getInstance.
 */
public class SettingsCtrl {
    private static final String TAG = "SettingsCtrl";
    private boolean isInitSucceed;

    private SettingsCtrl() {

    }

    /**
     * Returns the one shared instance. The first call loads the holder class, and the JVM's
     * class-initialisation rules make that creation happen once even when several threads make the
     * first call at the same time.
     */
    public static SettingsCtrl getInstance() {
        return SettingsCtrlHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built only when this nested class is first touched, which happens
     * inside getInstance, not when SettingsCtrl itself is loaded.
     */
    private static class SettingsCtrlHolder {
        public static final SettingsCtrl INSTANCE = new SettingsCtrl();
    }

    /**
     * 获取设备的物模型属性, 并缓存到本地
     */
    public synchronized void getProperties(final String myProductId, final String myDeviceName, final Callback callback) {
        // The method is synchronized on the shared instance, so two threads cannot enter it at
        // once. Every branch of both handlers below calls callback.onComplete exactly once, so a
        // caller gets a single completion per request.
        HttpRequest.Companion.getInstance().deviceData(myProductId, myDeviceName, new MyCallback () {
            @Override
            public void fail(String msg, int reqCode) {
                // A transport-level failure carries no data, so the cache is left untouched and
                // false is reported; msg and reqCode are not passed on to the caller.
                callback.onComplete(false);
            }

            @Override
            public void success(BaseResponse response, int reqCode) {
                // Logs, at error level, the milliseconds elapsed since the timestamp held in
                // AppConfig.time, as a timing trace only.
                Log.e("打开耗时","获取设备的物模型属性成功"+(System.currentTimeMillis() - AppConfig.time));
                // Only responses tagged with request code 3006 are processed. Any other code
                // reports false without touching the cache, even when the response itself is
                // marked successful.
                if (reqCode != 3006) {
                    callback.onComplete(false);

                    return;
                }

                // A response with code 3006 that is not marked successful also reports false and
                // leaves the cache unchanged.
                if (response.isSuccess()) {
                    String data = response.getData().toString();
                    try {
                        // The payload is parsed again from its string form. A missing "Data" key
                        // is not treated as an error: the call still ends in onComplete(true) with
                        // nothing cached.
                        JSONObject jsonObject = JSONObject.parseObject(data + "");
                        if (jsonObject.containsKey("Data")) {
                            // "Data" holds another JSON document as a string, which setDataInfo
                            // parses a second time.
                            String string = jsonObject.getString("Data");
                            setDataInfo(myProductId, myDeviceName, string);
                        }
                    } catch (Exception e) {
                        // Any exception from either parse or from setDataInfo lands here.
                        // Properties written before the throw stay in the cache, but the caller is
                        // told false, and the return keeps the true report below from also firing.
                        e.printStackTrace();
                        callback.onComplete(false);
                        return;
                    }
                    // Reached only when parsing and caching finished without throwing.
                    callback.onComplete(true);
                } else {
                    callback.onComplete(false);
                }
            }
        });
    }

    //    比较并缓存属性
    public void setDataInfo(String myProductId, String myDeviceName, String string) {
        // The cache key is plain concatenation with no separator; for example, product "P1" and
        // device "cam" give "P1cam".
        String deviceKey = myProductId + myDeviceName;
        // A parse failure throws out of this method, and getProperties turns that into a false
        // result.
        JSONObject jsonObject = JSONObject.parseObject(string);
        // Every block below follows the same pattern. If the property name is present and its
        // object has a "Value" entry, that value is read and written only when it differs from
        // what is cached for this device. Properties that are absent keep whatever was cached
        // before. Blocks run in order, so an exception in one (for example, a Value that cannot be
        // read as the requested type) skips all later blocks but keeps the earlier writes.
        if (jsonObject.containsKey("ChannelNum"))
        {
            JSONObject property = jsonObject.getJSONObject("ChannelNum");
            if (property.containsKey("Value")) {
                int Value = property.getInteger("Value");
                // Comparing against the cached value first skips the setter call when nothing
                // changed; with ChannelNum 2 cached and 2 received, setChannelNum is not called.
                if (Value != SharePreferenceManager.getInstance().getChannelNum(deviceKey)) {
                    SharePreferenceManager.getInstance().setChannelNum(deviceKey, Value);
                }
            }
        }
        // Integer property, handled with the same compare-then-write rule.
        if (jsonObject.containsKey("state"))
        {
            JSONObject property = jsonObject.getJSONObject("state");
            if (property.containsKey("Value")) {
                int Value = property.getInteger("Value");
                if (Value != SharePreferenceManager.getInstance().getstate(deviceKey)) {
                    SharePreferenceManager.getInstance().setstate(deviceKey, Value);
                }
            }
        }
        if (jsonObject.containsKey("AlarmMode"))
        {
            JSONObject property = jsonObject.getJSONObject("AlarmMode");
            if (property.containsKey("Value")) {
                int Value = property.getInteger("Value");
                if (Value != SharePreferenceManager.getInstance().getAlarmMode(deviceKey)) {
                    SharePreferenceManager.getInstance().setAlarmMode(deviceKey, Value);
                }
            }
        }
        if (jsonObject.containsKey("IntelligentTracking"))
        {
            JSONObject property = jsonObject.getJSONObject("IntelligentTracking");
            if (property.containsKey("Value")) {
                int Value = property.getInteger("Value");
                if (Value != SharePreferenceManager.getInstance().getIntelligentTracking(deviceKey)) {
                    SharePreferenceManager.getInstance().setIntelligentTracking(deviceKey, Value);
                }
            }
        }
        // HWInfo's Value is a nested object rather than a scalar. Each of its four sub-fields is
        // compared and cached on its own, and a sub-field missing from the object leaves its
        // cached entry alone.
        if (jsonObject.containsKey("HWInfo"))
        {
            JSONObject property = jsonObject.getJSONObject("HWInfo");
            if (property.containsKey("Value")) {
                JSONObject values = property.getJSONObject("Value");
                if(values.containsKey("IMEI"))
                {
                    String value = values.getString("IMEI");
                    // The received string is the receiver of equals, and String.equals returns
                    // false for a null argument, so a value seen for the first time is written.
                    if (!value.equals(SharePreferenceManager.getInstance().getIMEI(deviceKey))) {
                        SharePreferenceManager.getInstance().setIMEI(deviceKey, value);
                    }
                }
                if(values.containsKey("cellular_modules"))
                {
                    String value = values.getString("cellular_modules");
                    if (!value.equals(SharePreferenceManager.getInstance().getcellular_modules(deviceKey))) {
                        SharePreferenceManager.getInstance().setcellular_modules(deviceKey, value);
                    }
                }
                if(values.containsKey("ipc_version"))
                {
                    String value = values.getString("ipc_version");
                    if (!value.equals(SharePreferenceManager.getInstance().getipc_version(deviceKey))) {
                        SharePreferenceManager.getInstance().setipc_version(deviceKey, value);
                    }
                }
                if(values.containsKey("wifi_modules"))
                {
                    String value = values.getString("wifi_modules");
                    if (!value.equals(SharePreferenceManager.getInstance().getwifi_modules(deviceKey))) {
                        SharePreferenceManager.getInstance().setwifi_modules(deviceKey, value);
                    }
                }
            }
        }
        
        // MTU is a plain integer property with the usual compare-then-write rule.
        if (jsonObject.containsKey("MTU"))
        {
            JSONObject property = jsonObject.getJSONObject("MTU");
            if (property.containsKey("Value")) {
                int Value = property.getInteger("Value");
                if (Value != SharePreferenceManager.getInstance().getMTU(deviceKey)) {
                    SharePreferenceManager.getInstance().setMTU(deviceKey, Value);
                }
            }
        }
        // NetInfo works like HWInfo: a nested object whose ICCID and cur_nic fields are cached
        // separately.
        if (jsonObject.containsKey("NetInfo"))
        {
            JSONObject property = jsonObject.getJSONObject("NetInfo");
            if (property.containsKey("Value")) {
                JSONObject values = property.getJSONObject("Value");
                if(values.containsKey("ICCID"))
                {
                    String value = values.getString("ICCID");
                    if (!value.equals(SharePreferenceManager.getInstance().getICCID(deviceKey))) {
                        SharePreferenceManager.getInstance().setICCID(deviceKey, value);
                    }
                }
                if(values.containsKey("cur_nic"))
                {
                    String value = values.getString("cur_nic");
                    if (!value.equals(SharePreferenceManager.getInstance().getcur_nic(deviceKey))) {
                        SharePreferenceManager.getInstance().setcur_nic(deviceKey, value);
                    }
                }
            }
        }
        // For NightVisionMode the Value is an array, and only its first element is cached; for
        // example, [2, 0] stores 2. ImageFlipState and FaceDetectSensitivity below follow the same
        // first-element rule. An empty array makes getInteger(0) throw, which ends setDataInfo at
        // that point.
        if (jsonObject.containsKey("NightVisionMode"))
        {
            JSONObject property = jsonObject.getJSONObject("NightVisionMode");
            if (property.containsKey("Value")) {
                JSONArray values = property.getJSONArray("Value");
                int Value = values.getInteger(0);
                if (Value != SharePreferenceManager.getInstance().getNightVisionMode(deviceKey)) {
                    SharePreferenceManager.getInstance().setNightVisionMode(deviceKey, Value);
                }
            }
        }

        if (jsonObject.containsKey("ImageFlipState"))
        {
            JSONObject property = jsonObject.getJSONObject("ImageFlipState");
            if (property.containsKey("Value")) {
                JSONArray values = property.getJSONArray("Value");
                int Value = values.getInteger(0);
                if (Value != SharePreferenceManager.getInstance().getImageFlipState(deviceKey)) {
                    SharePreferenceManager.getInstance().setImageFlipState(deviceKey, Value);
                }
            }
        }

        if (jsonObject.containsKey("FaceDetectSensitivity"))
        {
            JSONObject property = jsonObject.getJSONObject("FaceDetectSensitivity");
            if (property.containsKey("Value")) {
                JSONArray values = property.getJSONArray("Value");
                int Value = values.getInteger(0);
                if (Value != SharePreferenceManager.getInstance().getFaceDetectSensitivity(deviceKey)) {
                    SharePreferenceManager.getInstance().setFaceDetectSensitivity(deviceKey, Value);
                }
            }
        }

        // StorageStatus is an integer property; sd_storage below is read as text.
        if (jsonObject.containsKey("StorageStatus"))
        {
            JSONObject property = jsonObject.getJSONObject("StorageStatus");
            if (property.containsKey("Value")) {
                int Value = property.getInteger("Value");
                if (Value != SharePreferenceManager.getInstance().getStorageStatus(deviceKey)) {
                    SharePreferenceManager.getInstance().setStorageStatus(deviceKey, Value);
                }
            }
        }
        // String-valued properties are cached as the text form of whatever Value holds. fastjson's
        // getString turns a nested object or array into its JSON text, so the comparison is done
        // on text.
        if (jsonObject.containsKey("sd_storage"))
        {
            JSONObject property = jsonObject.getJSONObject("sd_storage");
            if (property.containsKey("Value")) {
                String Value = property.getString("Value");
                if (!Value.equals(SharePreferenceManager.getInstance().getsd_storage(deviceKey))) {
                    SharePreferenceManager.getInstance().setsd_storage(deviceKey, Value);
                }
            }
        }
        if (jsonObject.containsKey("ipaddr"))
        {
            JSONObject property = jsonObject.getJSONObject("ipaddr");
            if (property.containsKey("Value")) {
                String Value = property.getString("Value");
                if (!Value.equals(SharePreferenceManager.getInstance().getipaddr(deviceKey))) {
                    SharePreferenceManager.getInstance().setipaddr(deviceKey, Value);
                }
            }
        }
        if (jsonObject.containsKey("Language_Region"))
        {
            JSONObject property = jsonObject.getJSONObject("Language_Region");
            if (property.containsKey("Value")) {
                String Value = property.getString("Value");
                if (!Value.equals(SharePreferenceManager.getInstance().getLanguage_Region(deviceKey))) {
                    SharePreferenceManager.getInstance().setLanguage_Region(deviceKey, Value);
                }
            }
        }
        if (jsonObject.containsKey("SpeakerProperties"))
        {
            JSONObject property = jsonObject.getJSONObject("SpeakerProperties");
            if (property.containsKey("Value")) {
                String Value = property.getString("Value");
                if (!Value.equals(SharePreferenceManager.getInstance().getSpeakerProperties(deviceKey))) {
                    SharePreferenceManager.getInstance().setSpeakerProperties(deviceKey, Value);
                }
            }
        }
        // Cached as text like the other string properties; the underscore-prefixed name is used
        // exactly as it appears in the payload.
        if (jsonObject.containsKey("_sys_xp2p_info"))
        {
            JSONObject property = jsonObject.getJSONObject("_sys_xp2p_info");
            if (property.containsKey("Value")) {
                String Value = property.getString("Value");
                if (!Value.equals(SharePreferenceManager.getInstance().get_sys_xp2p_info(deviceKey))) {
                    SharePreferenceManager.getInstance().set_sys_xp2p_info(deviceKey, Value);
                }
            }
        }
        if (jsonObject.containsKey("RegionDetect"))
        {
            JSONObject property = jsonObject.getJSONObject("RegionDetect");
            if (property.containsKey("Value")) {
                String Value = property.getString("Value");
                if (!Value.equals(SharePreferenceManager.getInstance().getRegionDetect(deviceKey))) {
                    SharePreferenceManager.getInstance().setRegionDetect(deviceKey, Value);
                }
            }
        }
        if (jsonObject.containsKey("CrossLineDetect"))
        {
            JSONObject property = jsonObject.getJSONObject("CrossLineDetect");
            if (property.containsKey("Value")) {
                String Value = property.getString("Value");
                if (!Value.equals(SharePreferenceManager.getInstance().getCrossLineDetect(deviceKey))) {
                    SharePreferenceManager.getInstance().setCrossLineDetect(deviceKey, Value);
                }
            }
        }
        if (jsonObject.containsKey("CustomIPCOSDName"))
        {
            JSONObject property = jsonObject.getJSONObject("CustomIPCOSDName");
            if (property.containsKey("Value")) {
                String Value = property.getString("Value");
                if (!Value.equals(SharePreferenceManager.getInstance().getCustomIPCOSDName(deviceKey))) {
                    SharePreferenceManager.getInstance().setCustomIPCOSDName(deviceKey, Value);
                }
            }
        }

        // Integer brightness property, cached with the same compare-then-write pattern.
        if (jsonObject.containsKey("WhiteLightBrightness"))
        {
            JSONObject property = jsonObject.getJSONObject("WhiteLightBrightness");
            if (property.containsKey("Value")) {
                int Value = property.getInteger("Value");
                if (Value != SharePreferenceManager.getInstance().getWhiteLightBrightness(deviceKey)) {
                    SharePreferenceManager.getInstance().setWhiteLightBrightness(deviceKey, Value);
                }
            }
        }
        if (jsonObject.containsKey("IRLightBrightness"))
        {
            JSONObject property = jsonObject.getJSONObject("IRLightBrightness");
            if (property.containsKey("Value")) {
                int Value = property.getInteger("Value");
                if (Value != SharePreferenceManager.getInstance().getIRLightBrightness(deviceKey)) {
                    SharePreferenceManager.getInstance().setIRLightBrightness(deviceKey, Value);
                }
            }
        }
        if (jsonObject.containsKey("IRLightBrightness"))
        {
            JSONObject property = jsonObject.getJSONObject("IRLightBrightness");
            if (property.containsKey("Value")) {
                int Value = property.getInteger("Value");
                if (Value != SharePreferenceManager.getInstance().getIRLightBrightness(deviceKey)) {
                    SharePreferenceManager.getInstance().setIRLightBrightness(deviceKey, Value);
                }
            }
        }
        // Integer switch and mode properties follow the scalar pattern.
        if (jsonObject.containsKey("AlarmLightSwitch"))
        {
            JSONObject property = jsonObject.getJSONObject("AlarmLightSwitch");
            if (property.containsKey("Value")) {
                int Value = property.getInteger("Value");
                if (Value != SharePreferenceManager.getInstance().getAlarmLightSwitch(deviceKey)) {
                    SharePreferenceManager.getInstance().setAlarmLightSwitch(deviceKey, Value);
                }
            }
        }
        if (jsonObject.containsKey("PowerMode"))
        {
            JSONObject property = jsonObject.getJSONObject("PowerMode");
            if (property.containsKey("Value")) {
                int Value = property.getInteger("Value");
                if (Value != SharePreferenceManager.getInstance().getPowerMode(deviceKey)) {
                    SharePreferenceManager.getInstance().setPowerMode(deviceKey, Value);
                }
            }
        }

        // FunctionAbility's Value is an array of integers. Only positions 1, 5 and 6 are read,
        // each into its own cached entry.
        if (jsonObject.containsKey("FunctionAbility"))
        {
            JSONObject property = jsonObject.getJSONObject("FunctionAbility");
            if (property.containsKey("Value")) {
                JSONArray values = property.getJSONArray("Value");
                // Bounding the loop by the array size means a short array simply skips the
                // positions it lacks instead of throwing. For example, an array of length 3 caches
                // only position 1, and a length-6 array caches positions 1 and 5.
                for(int i = 0;i < values.size();i++)
                {
                    if(i == 1)
                    {
                        int Value = values.getInteger(1);
                        if (Value != SharePreferenceManager.getInstance().getNightVisionModeShowCtrl(deviceKey)) {
                            SharePreferenceManager.getInstance().setNightVisionModeShowCtrl(deviceKey, Value);
                        }
                    }
                    if(i == 5)
                    {
                        int Value = values.getInteger(5);
                        if (Value != SharePreferenceManager.getInstance().getLowPowerWorkModeMask(deviceKey)) {
                            SharePreferenceManager.getInstance().setLowPowerWorkModeMask(deviceKey, Value);
                        }
                    }
                    if(i == 6)
                    {
                        int Value = values.getInteger(6);
                        if (Value != SharePreferenceManager.getInstance().getBlackModeFillLightMask(deviceKey)) {
                            SharePreferenceManager.getInstance().setBlackModeFillLightMask(deviceKey, Value);
                        }
                    }
                }
            }
        }

        // PageAbility's Value is an array of integers. Its whole text form is cached, the first
        // element is cached as a number, and single bits of that first element are split out into
        // separate flags.
        if (jsonObject.containsKey("PageAbility"))
        {
            JSONObject property = jsonObject.getJSONObject("PageAbility");
            if (property.containsKey("Value")) {
                String Value = property.getString("Value");
                if (!Value.equals(SharePreferenceManager.getInstance().getPageAbilityStr(deviceKey))) {
                    SharePreferenceManager.getInstance().setPageAbilityStr(deviceKey, Value);
                }
                // The same Value is read a second time, this time as an array; an empty array
                // makes getInteger(0) throw and stops the remaining blocks.
                JSONArray values = property.getJSONArray("Value");
                Integer value1 = values.getInteger(0);
                Integer value2 = null;
                int rtsaValue = 0;

                // The second element is optional. When it is absent, value2 stays null and the
                // RTSA flag below comes out as 0.
                if (values.size() > 1) {
                    value2 = values.getInteger(1);
                }

                // RTSA needs both bit 26 of the first element (0x4000000 is 2 to the 26th) and bit
                // 0 of the second element. For example, [0x4000000, 3] gives 1, while [0x4000000,
                // 2] or a one-element array gives 0. The && short-circuits on the null check, so
                // value2 is never unboxed when it is missing.
                if (((value1 & 0x4000000) != 0) && (value2 != null) && ((value2 & 0x01) != 0)) {
                    rtsaValue = 1;
                } else {
                    rtsaValue = 0;
                }


                // Every feature flag is reset to 0 before it is derived again, so a flag whose bit
                // cannot be read below ends up 0 instead of keeping a value from an earlier
                // response. RTSA is set here from rtsaValue and is not touched by the bit parsing
                // that follows.
                SharePreferenceManager.getInstance().setAlarmLightSupport(deviceKey, 0);
                SharePreferenceManager.getInstance().setLBSSupport(deviceKey, 0);
                SharePreferenceManager.getInstance().setGPSSupport(deviceKey, 0);
                SharePreferenceManager.getInstance().setRegionalCrossLineShow(deviceKey, 0);
                SharePreferenceManager.getInstance().setZoomSupport(deviceKey, 0);
                SharePreferenceManager.getInstance().setEZoomSupport(deviceKey, 0);
                SharePreferenceManager.getInstance().setFocusSupport(deviceKey, 0);
                SharePreferenceManager.getInstance().setSupport4GSwitch(deviceKey, 0);
                SharePreferenceManager.getInstance().setSupport4G(deviceKey, 0);
                SharePreferenceManager.getInstance().setSupportWifi(deviceKey, 0);
                SharePreferenceManager.getInstance().setPowerModeSupport(deviceKey, 0);
                SharePreferenceManager.getInstance().setPwmCtrl(deviceKey, 0);
                SharePreferenceManager.getInstance().setLowPowerSupport(deviceKey, 0);
                SharePreferenceManager.getInstance().setRTSA(deviceKey, rtsaValue);
                SharePreferenceManager.getInstance().setSupportCustomVoice(deviceKey, 0);
                SharePreferenceManager.getInstance().setSupportAOV_Auto_Sleep(deviceKey, 0);

                // 将int转换为二进制字符串,并反转
                String binaryString = new StringBuilder(Integer.toBinaryString(value1)).reverse().toString();
                try {
                    // A charAt past the end of the string throws, which jumps straight to the
                    // empty catch and leaves this flag and every later one at the 0 set above.
                    // Example: value1 = 4 gives the reversed string "001", so index 2 sets
                    // AlarmLightSupport to 1, index 7 throws, and the other flags stay 0. Because
                    // the indices are read in ascending order, every flag whose bit is at or below
                    // the highest set bit is written.
                    SharePreferenceManager.getInstance().setAlarmLightSupport(deviceKey, Integer.parseInt(String.valueOf(binaryString.charAt(0x02))));
                    SharePreferenceManager.getInstance().setLBSSupport(deviceKey, Integer.parseInt(String.valueOf(binaryString.charAt(0x07))));
                    SharePreferenceManager.getInstance().setGPSSupport(deviceKey, Integer.parseInt(String.valueOf(binaryString.charAt(0x08))));
                    SharePreferenceManager.getInstance().setRegionalCrossLineShow(deviceKey, Integer.parseInt(String.valueOf(binaryString.charAt(0x0A))));
                    SharePreferenceManager.getInstance().setZoomSupport(deviceKey, Integer.parseInt(String.valueOf(binaryString.charAt(0x0D))));
                    SharePreferenceManager.getInstance().setEZoomSupport(deviceKey, Integer.parseInt(String.valueOf(binaryString.charAt(0x0E))));
                    SharePreferenceManager.getInstance().setFocusSupport(deviceKey, Integer.parseInt(String.valueOf(binaryString.charAt(0x10))));
                    SharePreferenceManager.getInstance().setSupport4GSwitch(deviceKey, Integer.parseInt(String.valueOf(binaryString.charAt(0x12))));
                    SharePreferenceManager.getInstance().setSupport4G(deviceKey, Integer.parseInt(String.valueOf(binaryString.charAt(0x13))));
                    SharePreferenceManager.getInstance().setSupportWifi(deviceKey, Integer.parseInt(String.valueOf(binaryString.charAt(0x14))));
                    SharePreferenceManager.getInstance().setPowerModeSupport(deviceKey, Integer.parseInt(String.valueOf(binaryString.charAt(0x15))));
                    SharePreferenceManager.getInstance().setPwmCtrl(deviceKey, Integer.parseInt(String.valueOf(binaryString.charAt(0x16))));
                    SharePreferenceManager.getInstance().setLowPowerSupport(deviceKey, Integer.parseInt(String.valueOf(binaryString.charAt(0x18))));
                    SharePreferenceManager.getInstance().setSupportCustomVoice(deviceKey, Integer.parseInt(String.valueOf(binaryString.charAt(0x1C))));
                    // Index 0x1E is bit 30, the highest bit read here. The string reaches it only
                    // when value1 has bit 30 or bit 31 set.
                    SharePreferenceManager.getInstance().setSupportAOV_Auto_Sleep(deviceKey, Integer.parseInt(String.valueOf(binaryString.charAt(0x1E))));
                } catch (Exception e) {

                }

                // The numeric first element is cached after the flags, using the same
                // compare-then-write rule as the other properties.
                if (value1 != SharePreferenceManager.getInstance().getPageAbility(deviceKey)) {
                    SharePreferenceManager.getInstance().setPageAbility(deviceKey, value1);
                }

            }
        }

        // TimeFormat and HourFormat are plain integer properties.
        if (jsonObject.containsKey("TimeFormat"))
        {
            JSONObject property = jsonObject.getJSONObject("TimeFormat");
            if (property.containsKey("Value")) {
                int Value = property.getInteger("Value");
                if (Value != SharePreferenceManager.getInstance().getTimeFormat(deviceKey)) {
                    SharePreferenceManager.getInstance().setTimeFormat(deviceKey, Value);
                }
            }
        }
        if (jsonObject.containsKey("HourFormat"))
        {
            JSONObject property = jsonObject.getJSONObject("HourFormat");
            if (property.containsKey("Value")) {
                int Value = property.getInteger("Value");
                if (Value != SharePreferenceManager.getInstance().getHourFormat(deviceKey)) {
                    SharePreferenceManager.getInstance().setHourFormat(deviceKey, Value);
                }
            }
        }
        if (jsonObject.containsKey("SimInfo"))
        {
            JSONObject property = jsonObject.getJSONObject("SimInfo");
            if (property.containsKey("Value")) {
                String Value = property.getString("Value");
                if (!Value.equals(SharePreferenceManager.getInstance().getSimInfo(deviceKey))) {
                    SharePreferenceManager.getInstance().setSimInfo(deviceKey, Value);
                }
            }
        }
        // SimSlot is an integer property; the SIM-related blocks around it are read as text.
        if (jsonObject.containsKey("SimSlot"))
        {
            JSONObject property = jsonObject.getJSONObject("SimSlot");
            if (property.containsKey("Value")) {
                int Value = property.getInteger("Value");
                if (Value != SharePreferenceManager.getInstance().getSimSlot(deviceKey)) {
                    SharePreferenceManager.getInstance().setSimSlot(deviceKey, Value);
                }
            }
        }
        // SimsPlanInfo is cached twice: its text form as one entry and, when Value is an object,
        // its URL field as a separate entry.
        if (jsonObject.containsKey("SimsPlanInfo"))
        {
            JSONObject property = jsonObject.getJSONObject("SimsPlanInfo");
            if (property.containsKey("Value")) {
                String Value = property.getString("Value");
                if (!Value.equals(SharePreferenceManager.getInstance().getSimsPlanInfo(deviceKey))) {
                    SharePreferenceManager.getInstance().setSimsPlanInfo(deviceKey, Value);
                }

                // Value is read again, this time as an object. A URL key holding JSON null fails
                // the second check, so getString is never called for it and the cached URL keeps
                // its earlier value.
                JSONObject values = property.getJSONObject("Value");
                if(values.containsKey("URL") && values.get("URL") != null)
                {
                    String value = values.getString("URL");
                    if (!value.equals(SharePreferenceManager.getInstance().getURL(deviceKey))) {
                        SharePreferenceManager.getInstance().setURL(deviceKey, value);
                    }
                }
            }

        }
        // The remaining blocks are string-valued and use the same text compare-then-write pattern.
        if (jsonObject.containsKey("CellularInfo"))
        {
            JSONObject property = jsonObject.getJSONObject("CellularInfo");
            if (property.containsKey("Value")) {
                String Value = property.getString("Value");
                if (!Value.equals(SharePreferenceManager.getInstance().getCellularInfo(deviceKey))) {
                    SharePreferenceManager.getInstance().setCellularInfo(deviceKey, Value);
                }
            }
        }
        if (jsonObject.containsKey("GPS_Info"))
        {
            JSONObject property = jsonObject.getJSONObject("GPS_Info");
            if (property.containsKey("Value")) {
                String Value = property.getString("Value");
                if (!Value.equals(SharePreferenceManager.getInstance().getGPS_Info(deviceKey))) {
                    SharePreferenceManager.getInstance().setGPS_Info(deviceKey, Value);
                }
            }
        }
        if (jsonObject.containsKey("DeviceBatteryStatus"))
        {
            JSONObject property = jsonObject.getJSONObject("DeviceBatteryStatus");
            if (property.containsKey("Value")) {
                String Value = property.getString("Value");
                if (!Value.equals(SharePreferenceManager.getInstance().getDeviceBatteryStatus(deviceKey))) {
                    SharePreferenceManager.getInstance().setDeviceBatteryStatus(deviceKey, Value);
                }
            }
        }
        if (jsonObject.containsKey("LpAovModeAttr"))
        {
            JSONObject property = jsonObject.getJSONObject("LpAovModeAttr");
            if (property.containsKey("Value")) {
                String Value = property.getString("Value");
                if (!Value.equals(SharePreferenceManager.getInstance().getLpAovModeAttr(deviceKey))) {
                    SharePreferenceManager.getInstance().setLpAovModeAttr(deviceKey, Value);
                }
            }
        }

    }

    /**
     * 是否在主线程
     *
     * @return true: 是, false: 否
     */
    public boolean isMainThread() {
        // Compares the main thread's Looper with the current thread's Looper. On a thread without
        // a Looper, myLooper() returns null, so the result there is false.
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Completion hook for getProperties. success is true only when a successful response tagged
     * 3006 was parsed and cached without an exception.
     */
    public interface Callback {
        void onComplete(boolean success);
    }
}
