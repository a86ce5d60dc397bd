/*
 * Shows and edits a camera device's motion-detection settings, using cached device properties from
 * SharePreferenceManager keyed by iotId. initView builds rows, switches and selector dialogs, and
 * each change goes to the device as a small JSON property string through
 * HttpRequest.controlDevice. The cross-line, region and alert switches change their bean first and
 * flip it back on failure. The sensitivity and alert-mode selectors touch the cache and UI only
 * after a successful reply with request code 3008. Region features need VipRightsHelper rights and
 * otherwise open the membership subscription, and alert mode 2 also queries the device's schedule
 * and caches it as alarm-plan JSON.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.kitlink.util.StringUtil;
import com.tencent.iot.explorer.link.kitlink.util.VipRightsHelper;
import com.tencent.iot.explorer.link.mvp.model.AlarmPlanBean;
import com.tencent.iot.explorer.link.mvp.model.AreaPointBean;
import com.tencent.iot.explorer.link.mvp.model.CrossLineDetectBean;
import com.tencent.iot.explorer.link.mvp.model.SpeakerProperties;
import com.tencent.iot.explorer.link.mvp.view.ItemView;
import com.tencent.iot.explorer.link.mvp.view.LongItemView;
import com.tencent.iot.explorer.link.mvp.view.SelectorDialogFragment;

import java.util.HashMap;
import java.util.Map;

/***
 *  运动检测
 */
public class MotionDetectActivity extends BaseActivity {

    protected final String TAG = this.getClass().getSimpleName();
    /**
     * Read once from the launching intent's extras and passed unchanged to every device request
     * and to each child screen this one opens.
     */
    private String ProductId;
    private String DeviceName;
    private ImageView leftImg;
    private RelativeLayout leftRl;
    private LinearLayout layoutMain;
    private ItemView itemHumanoidDetection;                 // 人型检测
    private LongItemView yiDongZhuiZong;    // 移动追踪
    private LongItemView itemAlert;         //        告警

    /**
     * quYu rows belong to region detection (their switch sends RegionDetect, the Set row opens
     * AreaDetectActivity), and kuaXian rows belong to cross-line detection (CrossLineDetect,
     * SetTheBoundaryActivity).
     */
    private LongItemView quYu;
    private LongItemView quYuSet;
    private LongItemView kuaXian;
    private LongItemView kuaXianSet;
    /**
     * Made visible only when the cached regional cross-line flag equals 1.
     */
    private LinearLayout layoutQuYu;
    private LinearLayout layoutKuaXian;
    /**
     * Created at runtime as the right view of their rows; crossLineSwitch and areaDetectSwitch
     * stay null unless the flag is 1 and the matching bean parsed.
     */
    private SwitchCompat crossLineSwitch;
    private SwitchCompat areaDetectSwitch;
    private SwitchCompat yiDongZhuiZongSwitch;

    /**
     * Sensitivity labels; an index into this array is the FaceDetectSensitivity value that is sent
     * and cached.
     */
    private String[] motionDetectList;

    private SelectorDialogFragment motionDetectFragment;    // 运动检测
    private SwitchCompat alertSwitch;
    /**
     * Three labels whose positions 0, 1 and 2 are the AlarmMode values sent to the device and
     * tested in updateAlarmTime.
     */
    private String[] jingjieModel;
    private SelectorDialogFragment jingjieModelFragment;
    private ItemView item_alarm_mode;
    private ItemView item_alarm_time;
    private TextView alarm_text;
    /**
     * Cache key for every per-device value, formed by joining ProductId and DeviceName; for
     * example "P1" and "cam" give "P1cam".
     */
    private String iotId;

    @Override
    public void initView() {
        // Every row's starting state below comes from cached values, not from a fresh read of the
        // device.
        setContentView(R.layout.activity_motion_detect);
        leftImg = findViewById(R.id.left_img);
        layoutMain = findViewById(R.id.layout_main);
        leftRl = findViewById(R.id.left_rl);

        itemHumanoidDetection = findViewById(R.id.item_humanoid_detection);      // 人型检测
        yiDongZhuiZong = findViewById(R.id.yi_dong_zhui_zong);
        itemAlert = findViewById(R.id.item_alert);

        quYu = findViewById(R.id.qu_yu);
        quYuSet = findViewById(R.id.qu_yu_set);
        kuaXian = findViewById(R.id.kua_xian);
        kuaXianSet = findViewById(R.id.kua_xian_set);
        layoutQuYu = findViewById(R.id.layout_qu_yu);
        layoutKuaXian = findViewById(R.id.layout_kua_xian);

        item_alarm_mode = findViewById(R.id.item_alarm_mode);
        item_alarm_time = findViewById(R.id.item_alarm_time);
        alarm_text = findViewById(R.id.alarm_text);

        ProductId = getIntent().getStringExtra("ProductId");
        DeviceName = getIntent().getStringExtra("DeviceName");
        iotId = ProductId + DeviceName;

        // The back arrow only closes this screen.
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Must be loaded before the human-detection row indexes it a few lines below.
        motionDetectList = getResources().getStringArray(R.array.MotionDetectSensitivity);

        // 区域入侵
        int regionalCrossLineShow = SharePreferenceManager.getInstance().getRegionalCrossLineShow(iotId);
        if (regionalCrossLineShow == 1) {
            layoutQuYu.setVisibility(View.VISIBLE);
            layoutKuaXian.setVisibility(View.VISIBLE);
            // Both beans come from cached JSON; when a cache entry is missing or does not parse,
            // the bean is null and its switch is never added.
            crossLineBean = JSON.parseObject(SharePreferenceManager.getInstance().getCrossLineDetect(iotId), CrossLineDetectBean.class);
            areaPointBean = JSON.parseObject(SharePreferenceManager.getInstance().getRegionDetect(iotId), AreaPointBean.class);

            if (crossLineBean != null) {
                // The text is cleared and the thumb removed so that the sel_switch background
                // alone draws the control.
                kuaXian.addRightView(new SwitchCompat(this));
                crossLineSwitch = (SwitchCompat) kuaXian.getRightView();
                crossLineSwitch.setTextOff("");
                crossLineSwitch.setTextOn("");
                crossLineSwitch.setText("");
                crossLineSwitch.setThumbDrawable(null);
                crossLineSwitch.setBackgroundResource(R.drawable.sel_switch);
                // An enable value of 1 means checked; any other value leaves it unchecked.
                crossLineSwitch.setChecked(crossLineBean.getEnable() == 1);
                crossLineSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // At click time isChecked already holds the new state, so only turning the
                        // switch on needs the right; turning it off is always sent.
                        if (crossLineSwitch.isChecked() && !VipRightsHelper.hasRegionEntranceDetectionRight()){
                            crossLineSwitch.setChecked(false);
                            openMembershipSubscription();
                            return;
                        }
                        // The bean changes before the request goes out, so the fail callback can
                        // undo it.
                        crossLineBean.setEnable(crossLineSwitch.isChecked() ? 1 : 0);
                        // The whole serialized bean is sent under the CrossLineDetect key, not
                        // just the enable flag.
                        String json = "{\"CrossLineDetect\": " + JSON.toJSONString(crossLineBean) + "}";
                        HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, json, new MyCallback() {
                            @Override
                            public void success(BaseResponse response, int reqCode) {

                            }

                            @Override
                            public void fail(String msg, int reqCode) {
                                // Inverting restores the value from before the click: the user
                                // turns it on, enable becomes 1, the request fails, enable goes
                                // back to 0 and the switch unchecks.
                                crossLineBean.setEnable(crossLineBean.getEnable() == 1 ? 0 : 1);
                                crossLineSwitch.setChecked(crossLineBean.getEnable() == 1);
                            }
                        });
                    }
                });
            }

            // Same optimistic toggle, right check and rollback as the cross-line switch, sent
            // under the RegionDetect key.
            if (areaPointBean != null) {
                quYu.addRightView(new SwitchCompat(this));
                areaDetectSwitch = (SwitchCompat) quYu.getRightView();
                areaDetectSwitch.setTextOff("");
                areaDetectSwitch.setTextOn("");
                areaDetectSwitch.setText("");
                areaDetectSwitch.setThumbDrawable(null);
                areaDetectSwitch.setBackgroundResource(R.drawable.sel_switch);
                areaDetectSwitch.setChecked(areaPointBean.getEnable() == 1);
                areaDetectSwitch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (areaDetectSwitch.isChecked() && !VipRightsHelper.hasRegionEntranceDetectionRight()){
                            areaDetectSwitch.setChecked(false);
                            openMembershipSubscription();
                            return;
                        }
                        areaPointBean.setEnable(areaDetectSwitch.isChecked() ? 1 : 0);
                        String json = "{\"RegionDetect\": " + JSON.toJSONString(areaPointBean) + "}";
                        HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, json, new MyCallback() {
                            @Override
                            public void success(BaseResponse response, int reqCode) {

                            }

                            @Override
                            public void fail(String msg, int reqCode) {
                                areaPointBean.setEnable(areaPointBean.getEnable() == 1 ? 0 : 1);
                                areaDetectSwitch.setChecked(areaPointBean.getEnable() == 1);
                            }
                        });
                    }
                });
            }
        }

        // Registered whatever the flag is; opening the boundary editor needs the same right as the
        // switches.
        kuaXianSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!VipRightsHelper.hasRegionEntranceDetectionRight()){
                    openMembershipSubscription();
                    return;
                }
                Intent intent = new Intent(MotionDetectActivity.this, SetTheBoundaryActivity.class);
                intent.putExtra("ProductId", ProductId);
                intent.putExtra("DeviceName", DeviceName);
                startActivity(intent);

            }
        });

        // Opens the region editor under the same right check, passing the device identifiers
        // along.
        quYuSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!VipRightsHelper.hasRegionEntranceDetectionRight()){
                    openMembershipSubscription();
                    return;
                }
                Intent intent = new Intent(MotionDetectActivity.this, AreaDetectActivity.class);
                intent.putExtra("ProductId", ProductId);
                intent.putExtra("DeviceName", DeviceName);
                startActivity(intent);
            }
        });

        // 人体检测
        yiDongZhuiZong.setVisibility(SharePreferenceManager.getInstance().getFaceDetectSensitivity(iotId) == 0 ? View.GONE : View.VISIBLE);
        // When the cached sensitivity is 0 the tracking row is hidden and the divider line is
        // turned off.
        itemHumanoidDetection.setLineShow(SharePreferenceManager.getInstance().getFaceDetectSensitivity(iotId) == 0 ? false : true);
        // The cached sensitivity is used directly as an index, so it must lie within the label
        // array.
        itemHumanoidDetection.setRightText(motionDetectList[SharePreferenceManager.getInstance().getFaceDetectSensitivity(iotId)]);
        itemHumanoidDetection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens with the cached value preselected; the field is assigned just
                // below, which works because no click can arrive until initView returns.
                motionDetectFragment.showAllowingStateLoss(getSupportFragmentManager(), "", SharePreferenceManager.getInstance().getFaceDetectSensitivity(iotId));
            }
        });
        motionDetectFragment = new SelectorDialogFragment(getString(R.string.human_detection), motionDetectList);
        motionDetectFragment.setOnItemClickListener(new SelectorDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The array has one entry per channel: a cached channel count of 2, 3 or 4 repeats
                // the same position, and any other count sends one entry, so position 2 with 3
                // channels gives [2,2,2].
                String json = "{\"FaceDetectSensitivity\":[" + position + "]}";
                if (SharePreferenceManager.getInstance().getChannelNum(iotId) == 2) {
                    json = "{\"FaceDetectSensitivity\":[" + position + "," + position + "]}";
                } else if (SharePreferenceManager.getInstance().getChannelNum(iotId) == 3) {
                    json = "{\"FaceDetectSensitivity\":[" + position + "," + position + "," + position + "]}";
                } else if (SharePreferenceManager.getInstance().getChannelNum(iotId) == 4) {
                    json = "{\"FaceDetectSensitivity\":[" + position + "," + position + "," + position + "," + position + "]}";
                }

                // Choosing 0 also turns tracking off, clearing the switch and sending
                // IntelligentTracking 0 before the sensitivity request; the switch already exists
                // by the time any item is chosen.
                if (position == 0){
                    yiDongZhuiZongSwitch.setChecked(false);
                    setMobileTracking(yiDongZhuiZongSwitch.isChecked() ? 1 : 0);
                }

                HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, json, new MyCallback() {
                    @Override
                    public void success(BaseResponse response, int reqCode) {
                        // Only request code 3008 with a successful response updates anything; the
                        // label, cache, row visibility and divider then change together in a
                        // posted Runnable.
                        if (reqCode == 3008 && response.isSuccess()) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    itemHumanoidDetection.setRightText(motionDetectList[position]);
                                    SharePreferenceManager.getInstance().setFaceDetectSensitivity(iotId, position);
                                    yiDongZhuiZong.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
                                    itemHumanoidDetection.setLineShow(position == 0 ? false : true);
                                }
                            });
                        }
                    }

                    // On failure nothing changes, so the label and cache keep the old sensitivity.
                    @Override
                    public void fail(String msg, int reqCode) {

                    }
                });
            }
        });

        // 移动追踪
        yiDongZhuiZong.addRightView(new SwitchCompat(this));
        yiDongZhuiZongSwitch = (SwitchCompat) yiDongZhuiZong.getRightView();
        yiDongZhuiZongSwitch.setTextOff("");
        yiDongZhuiZongSwitch.setTextOn("");
        yiDongZhuiZongSwitch.setText("");
        yiDongZhuiZongSwitch.setThumbDrawable(null);
        yiDongZhuiZongSwitch.setBackgroundResource(R.drawable.sel_switch);
        // Checked only when the cached tracking value is 1.
        yiDongZhuiZongSwitch.setChecked(SharePreferenceManager.getInstance().getIntelligentTracking(iotId) == 1);
        yiDongZhuiZongSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the state the user just chose; the switch is re-set and the cache written
                // only when setMobileTracking gets a successful reply.
                setMobileTracking(yiDongZhuiZongSwitch.isChecked() ? 1 : 0);
            }
        });

        // 告警
        itemAlert.addRightView(new SwitchCompat(this));
        alertSwitch = (SwitchCompat) itemAlert.getRightView();
        alertSwitch.setTextOff("");
        alertSwitch.setTextOn("");
        alertSwitch.setText("");
        alertSwitch.setThumbDrawable(null);
        alertSwitch.setBackgroundResource(R.drawable.sel_switch);

        String speakerPropertiesJson = SharePreferenceManager.getInstance().getSpeakerProperties(iotId);
        // When no speaker properties parse, the alert switch keeps its default state and the click
        // handler returns without sending anything.
        SpeakerProperties speakerProperties = JSON.parseObject(speakerPropertiesJson, SpeakerProperties.class);
        if (speakerProperties != null) {
            alertSwitch.setChecked(speakerProperties.AlarmSwitch == 1 ? true : false);
        }
        alertSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (speakerProperties == null) {
                    return;
                }
                // The cached Volume is sent back unchanged with the new flag; for example
                // AlarmSwitch 1 and Volume 5 give
                // {"SpeakerProperties":{"AlarmSwitch":1,"Volume":5}}.
                speakerProperties.AlarmSwitch = alertSwitch.isChecked() ? 1 : 0;
                String json = "{\n" +
                        "    \"SpeakerProperties\": {\n" +
                        "            \"AlarmSwitch\": " + speakerProperties.AlarmSwitch + ",\n" +
                        "            \"Volume\": " + speakerProperties.Volume + "\n" +
                        "    }\n" +
                        "}";
                HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, json, new MyCallback() {
                    @Override
                    public void success(BaseResponse response, int reqCode) {

                    }

                    @Override
                    public void fail(String msg, int reqCode) {
                        // Undoes the optimistic change and resyncs the switch, as the other
                        // toggles do.
                        speakerProperties.AlarmSwitch = speakerProperties.AlarmSwitch == 1 ? 0 : 1;
                        alertSwitch.setChecked(speakerProperties.AlarmSwitch == 1);
                    }
                });
            }
        });

        // The order is fixed because the chosen position is sent as AlarmMode and read back by
        // updateAlarmTime.
        jingjieModel = new String[]{getResources().getString(R.string.smart_alert), getResources().getString(R.string.all_day_alert), getResources().getString(R.string.timing_alert)};
        jingjieModelFragment = new SelectorDialogFragment(getString(R.string.alert_mode), jingjieModel);
        jingjieModelFragment.setOnItemClickListener(new SelectorDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position goes straight into the payload; choosing the timing entry sends
                // {"AlarmMode": 2}.
                String json = "{\"AlarmMode\": " + position + "}";
                HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, json, new MyCallback() {
                    @Override
                    public void success(BaseResponse response, int reqCode) {
                        if (reqCode == 3008 && response.isSuccess()) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The cache is written before the refresh because
                                    // updateAlarmTime reads the mode back from it; mode 2 also
                                    // triggers the schedule query.
                                    SharePreferenceManager.getInstance().setAlarmMode(iotId, position);
                                    updateAlarmTime();
                                }
                            });
                        }
                    }

                    @Override
                    public void fail(String msg, int reqCode) {

                    }
                });
            }
        });

        item_alarm_mode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The mode dialog opens with the cached mode preselected.
                jingjieModelFragment.showAllowingStateLoss(getSupportFragmentManager(), "", SharePreferenceManager.getInstance().getAlarmMode(iotId));
            }
        });

        item_alarm_time.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Opens the schedule editor; this row is shown only while the cached mode is 2.
                Intent intent = new Intent(MotionDetectActivity.this, AlarmPlanActivity.class);
                intent.putExtra("ProductId", ProductId);
                intent.putExtra("DeviceName", DeviceName);
                startActivity(intent);
            }
        });

        // Fills the mode row from the cache at startup, which also queries the schedule when the
        // cached mode is 2.
        updateAlarmTime();
    }

    /**
     * Assigned only inside the regional-flag branch of initView and then shared with the switch
     * handlers, which change them in place.
     */
    CrossLineDetectBean crossLineBean;
    AreaPointBean areaPointBean;

    // 根据警戒模式更新显示
    public void updateAlarmTime() {
        item_alarm_mode.setRightText(jingjieModel[SharePreferenceManager.getInstance().getAlarmMode(iotId)]);
        if (SharePreferenceManager.getInstance().getAlarmMode(iotId) == 2) {
            item_alarm_time.setVisibility(View.VISIBLE);
            alarm_text.setText(getResources().getString(R.string.timing_alert_tip));
            getAlarmTime();
        } else if (SharePreferenceManager.getInstance().getAlarmMode(iotId) == 0) {
            item_alarm_time.setVisibility(View.GONE);
            alarm_text.setText(getResources().getString(R.string.smart_alert_tip));
        } else {
            item_alarm_time.setVisibility(View.GONE);
            alarm_text.setText(getResources().getString(R.string.all_day_alert_tip));
        }
        // A hidden mode row also hides the time row, overriding the mode 2 branch.
        if (item_alarm_mode.getVisibility() == View.GONE)
            item_alarm_time.setVisibility(View.GONE);
    }

    // 获取定时时间
    private void getAlarmTime() {
        // The query payload is a map with c set to 30002 and d empty, turned into JSON,
        // Base64-encoded and placed under "property", then sent as the "query" action.
        Map<String, Object> map = new HashMap<>();
        map.put("c", 30002);
        map.put("d", "");
        String mapBase64 = StringUtil.stringToBase64(JSON.toJSONString(map));
        JSONObject inputJson = new JSONObject();
        try {
            inputJson.put("property", mapBase64);
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpRequest.Companion.getInstance().sendActionId(ProductId, DeviceName, "query", inputJson.toString(),
                new MyCallback() {
                    @Override
                    public void success(BaseResponse response, int reqCode) {
                        // Only request code 13011 with a successful response is processed; other
                        // replies are ignored.
                        if (reqCode == 13011 && response.isSuccess()) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The substring test guards the parsing chain: OutputParams is
                                    // itself a JSON string whose "value" is Base64, which decodes
                                    // to JSON whose "d" is a JSON string holding the "sch" array.
                                    if (response.getData().toString().contains("value") && response.getData().toString().contains("OutputParams")) {
                                        String data = JSON.parseObject(response.getData().toString()).getString("OutputParams");
                                        String value = JSON.parseObject(data).getString("value");
                                        String decodeBase64 = StringUtil.decodeBase64(value);
                                        Log.e("定时信息", "" + decodeBase64);
                                        JSONObject myJsonObject = JSON.parseObject(decodeBase64);
                                        // This tests the parsed reply for a d value.
                                        if (myJsonObject == null || myJsonObject.getString("d") == null)
                                            return;
                                        String d = myJsonObject.getString("d");
                                        JSONArray sch = JSON.parseObject(d).getJSONArray("sch");
                                        Gson gson = new Gson();
                                        AlarmPlanBean plan = new AlarmPlanBean();
                                        // Each sch element goes through Gson, serialized and
                                        // parsed again, into an AlarmPlanBean.bean, and a fresh
                                        // plan built from them replaces the cached plan JSON as a
                                        // whole.
                                        for (int i = 0; i < sch.size(); i++) {
                                            AlarmPlanBean.bean bean = gson.fromJson(gson.toJson(sch.get(i)), AlarmPlanBean.bean.class);
                                            plan.getSch().add(bean);
                                        }
                                        SharePreferenceManager.getInstance().setAlarmPlanJson(iotId, gson.toJson(plan));

                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void fail(String msg, int reqCode) {
                        // A query failure is reported through the base class's show with the retry
                        // message string.
                        show(getResources().getString(R.string.play_failed_retry));
                    }
                });
    }

    @Override
    public int getContentView() {
        // The same layout that initView sets.
        return R.layout.activity_motion_detect;
    }

    /**
     * Left empty because initView registers every listener.
     */
    @Override
    public void setListener() {

    }

    // 设置移动追踪
    private void setMobileTracking(int open) {
        String json = "{\"IntelligentTracking\":" + open + "}";
        HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, json, new MyCallback() {
            @Override
            public void success(BaseResponse response, int reqCode) {
                if (reqCode == 3008 && response.isSuccess()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Preset moves happen only when the cached focus-support flag is 1:
                            // preset 99 and then 100 when turning tracking on, and 103 when
                            // turning it off.
                            if (SharePreferenceManager.getInstance().getFocusSupport(iotId) == 1) {
                                if (open == 1) {
                                    // Both preset requests go out back to back without waiting for
                                    // the first reply.
                                    setPreset(0, "99");
                                    setPreset(0, "100");
                                } else {
                                    setPreset(0, "103");
                                }
                            }
                            // Syncs the switch with the confirmed value, which matters when the
                            // call came from choosing sensitivity 0.
                            yiDongZhuiZongSwitch.setChecked(open == 1 ? true : false);
                            SharePreferenceManager.getInstance().setIntelligentTracking(iotId, open);
                        }
                    });
                }
            }

            @Override
            public void fail(String msg, int reqCode) {

            }
        });
    }

    // 云台定位
    private void setPreset(int action, String position) {
        Map<String, Object> map = new HashMap<>();
        map.put("action", action);
        // Integer.valueOf throws NumberFormatException for a non-numeric string, so the position
        // must be digits.
        map.put("position", Integer.valueOf(position));
        map.put("name", "call");
        HttpRequest.Companion.getInstance().sendActionId(ProductId, DeviceName, "PresetPosition", JSON.toJSONString(map), new MyCallback() {
            @Override
            public void success(BaseResponse response, int reqCode) {

            }

            @Override
            public void fail(String msg, int reqCode) {

            }
        });
    }
}
