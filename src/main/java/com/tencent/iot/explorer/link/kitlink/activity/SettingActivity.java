/*
 * Shows and edits the settings of one camera device, identified by the ProductId and DeviceName
 * extras of the starting intent. initView binds every row and wires it either to a sub-screen,
 * which gets the same two extras, or to a remote action behind a confirm dialog. getDevice runs
 * from initView and again on each onResume; it asks SettingsCtrl for the device properties, then
 * fills row texts and visibility from values cached in SharePreferenceManager under the iotId key.
 * A firmware upgrade goes check, confirm, publish, and then a status poll driven by mHandler and
 * HandlerSend. That poll repeats every second until the isCardFormat flag is set by a final status
 * or by onDestroy.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.iot.explorer.link.App;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.DeleteDevice;
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.kitlink.util.StringUtil;
import com.tencent.iot.explorer.link.kitlink.util.UpgradeDialogIpc;
import com.tencent.iot.explorer.link.mvp.presenter.SettingsCtrl;
import com.tencent.iot.explorer.link.mvp.view.LongItemView;
import com.tencent.iot.explorer.link.mvp.view.SettingTitleView;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {
    /**
     * Taken from the runtime class, so a subclass logs under its own simple name.
     */
    protected final String TAG = getClass().getSimpleName();
    private UpgradeDialogIpc upgradeDialogIpc; //固件升级进度对话框
    private String DeviceName;
    private String ProductId;
    private String UserID;
    /**
     * Key for every SharePreferenceManager lookup in this screen, built in initView by joining
     * ProductId and DeviceName. For example, "P1" and "cam" give "P1cam".
     */
    private String iotId;
    /**
     * Night-vision labels from a resource array; getDevice reads positions 0, 1 and 2 as the auto,
     * static and day-colour labels, so the array needs at least three entries.
     */
    private String[] infrarredMode;
    /**
     * Motion-detection sensitivity labels, indexed directly by the stored sensitivity value in
     * getDevice.
     */
    private String[] motionDetectList;
    /**
     * Night-mode labels the device allows; cleared and rebuilt on every getDevice completion.
     */
    private List<String> nightModelList = new ArrayList<>();
    /**
     * Stop flag for the firmware status poll: HandlerSend schedules the next poll only while it is
     * false. It is set back to false before an upgrade starts and to true on a final status or in
     * onDestroy.
     */
    private boolean isCardFormat = false;

    private ImageView leftImg;
    private RelativeLayout leftRl, itemCameraTime;
    private Button btRemoveCamera;
    private TextView tvCameraTime;
    private LongItemView itemCameraInfo, itemImageSetting, itemNightMode, itemMotionDetectionSetting, itemMyCardStorage, itemMyCardDeviceShare, itemAlarmWay, item4gSwitch, itemWifiSwitch, itemRestartDev, itemResetSetting, itemPowerModel, itemFirmwareVersion;
    private SettingTitleView Safety, storage, network;
    private LinearLayout layoutMain, layoutDetection, layoutSystem;

    @Override
    public int getContentView() {
        return R.layout.activity_setting;
    }

    /**
     * Reads the device identity from the intent, starts the property refresh and wires every row.
     * Each click either opens a sub-screen carrying the ProductId and DeviceName extras, or asks
     * for confirmation before a remote action.
     */
    @Override
    public void initView() {
        // The layout must be in place before the findViewById calls below, because every lookup
        // depends on it.
        setContentView(R.layout.activity_setting);
        ProductId = getIntent().getStringExtra("ProductId");
        DeviceName = getIntent().getStringExtra("DeviceName");
        UserID = getIntent().getStringExtra("UserID");
        // Must be set before getDevice, because the getDevice callback reads every cached value
        // through this key.
        iotId = ProductId + DeviceName;
        // The callback of this refresh writes into the row views looked up below, so those lookups
        // must be done by the time it completes.
        getDevice(ProductId, DeviceName);
        leftImg = (ImageView) findViewById(R.id.left_img);
        layoutMain = findViewById(R.id.layout_main);
        layoutDetection = findViewById(R.id.layout_detection);
        layoutSystem = findViewById(R.id.layout_system);
        leftRl = (RelativeLayout) findViewById(R.id.left_rl);
        itemCameraTime = findViewById(R.id.item_camera_time);
        btRemoveCamera = findViewById(R.id.bt_remove_camera);
        tvCameraTime = (TextView) findViewById(R.id.tv_camera_time);
        itemCameraInfo = findViewById(R.id.item_camera_info);
        itemImageSetting = findViewById(R.id.item_image_setting);
        itemPowerModel = findViewById(R.id.item_power_model);
        itemNightMode = findViewById(R.id.item_night_mode);
        itemMotionDetectionSetting = findViewById(R.id.item_motion_detection_setting);
        itemMyCardStorage = findViewById(R.id.item_my_card_storage);
        itemMyCardDeviceShare = findViewById(R.id.item_my_card_device_share);
        itemAlarmWay = findViewById(R.id.item_alarm_way);
        item4gSwitch = findViewById(R.id.item_4g_switch);
        itemWifiSwitch = findViewById(R.id.item_wifi_switch);
        itemRestartDev = findViewById(R.id.item_restart_dev);
        itemResetSetting = findViewById(R.id.item_reset_setting);
        itemFirmwareVersion = findViewById(R.id.item_firmware_version);
        Safety = findViewById(R.id.Safety);
        storage = findViewById(R.id.storage);
        network = findViewById(R.id.network);

        // The back arrow only closes this screen.
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This row and the other sub-screen rows all pass the same two extras, so each target
        // screen works on the same device.
        itemCameraInfo.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(SettingActivity.this, DeviceInfoActivity.class);
                intent.putExtra("ProductId", ProductId);
                intent.putExtra("DeviceName", DeviceName);
                startActivity(intent);
            }
        });

        itemImageSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ImageSettingActivity.class);
                intent.putExtra("ProductId", ProductId);
                intent.putExtra("DeviceName", DeviceName);
                startActivity(intent);
            }
        });

        // The target screen depends on the cached auto-sleep capability: exactly 1 opens
        // PowerModeAutoActivity, and any other value, including unset, opens
        // PowerModeSettingsActivity.
        itemPowerModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(SharePreferenceManager.getInstance().getSupportAOV_Auto_Sleep(iotId) == 1){
                    Intent intent = new Intent(SettingActivity.this, PowerModeAutoActivity.class);
                    intent.putExtra("ProductId", ProductId);
                    intent.putExtra("DeviceName", DeviceName);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(SettingActivity.this, PowerModeSettingsActivity.class);
                    intent.putExtra("ProductId", ProductId);
                    intent.putExtra("DeviceName", DeviceName);
                    startActivity(intent);
                }
            }
        });

        // Loaded once here for the first render; getDevice reloads infrarredMode each time it
        // completes.
        infrarredMode = getResources().getStringArray(R.array.InfrarredMode);
        motionDetectList = getResources().getStringArray(R.array.MotionDetectSensitivity);

        // Opens the night-lighting screen; the label shown on this row comes from getDevice.
        itemNightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, NightLightingSettingsActivity.class);
                intent.putExtra("ProductId", ProductId);
                intent.putExtra("DeviceName", DeviceName);
                startActivity(intent);
            }
        });

        // Opens the motion-detection screen, whose current sensitivity getDevice shows as the
        // right-hand text.
        itemMotionDetectionSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, MotionDetectActivity.class);
                intent.putExtra("ProductId", ProductId);
                intent.putExtra("DeviceName", DeviceName);
                startActivity(intent);
            }
        });

        // Opens the memory card screen; the inserted or missing status text is set in getDevice.
        itemMyCardStorage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, TFStorageSettingActivity.class);
                intent.putExtra("ProductId", ProductId);
                intent.putExtra("DeviceName", DeviceName);
                startActivity(intent);
            }
        });

        // The time row opens the time screen; the clock text shown on it is a snapshot taken in
        // getDevice.
        itemCameraTime.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(SettingActivity.this, TimeSettingActivity.class);
                intent.putExtra("ProductId", ProductId);
                intent.putExtra("DeviceName", DeviceName);
                startActivity(intent);
            }
        });

        // Opens the share list for this device; getDevice hides this row when the device is itself
        // a shared one.
        itemMyCardDeviceShare.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(SettingActivity.this, ShareUserListActivity.class);
                intent.putExtra("ProductId", ProductId);
                intent.putExtra("DeviceName", DeviceName);
                startActivity(intent);
            }
        });

        itemAlarmWay.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(SettingActivity.this, AlarmModeActivity.class);
                intent.putExtra("ProductId", ProductId);
                intent.putExtra("DeviceName", DeviceName);
                startActivity(intent);
            }
        });

        // The cached 4G-switch flag decides the action. A value of 1 opens Net4GSwitchActivity;
        // otherwise a WebActivity opens a traffic purchase page, and the row title set in
        // getDevice follows the same flag.
        item4gSwitch.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {

                if(SharePreferenceManager.getInstance().getSupport4GSwitch(iotId)==1){
                    Intent intent = new Intent(SettingActivity.this, Net4GSwitchActivity.class);
                    intent.putExtra("ProductId", ProductId);
                    intent.putExtra("DeviceName", DeviceName);
                    startActivity(intent);
                }else {
                    // An empty cached URL falls back to the app-wide traffic address plus the
                    // cached ICCID. For example, ICCID 123 gives AppConfig.trafficURL +
                    // "/?iccid=123". A non-empty cached URL is used as it stands.
                    if (SharePreferenceManager.getInstance().getURL(iotId).equals("")){
                        Intent intent = new Intent(SettingActivity.this, WebActivity.class);
                        intent.putExtra("title",getString(R.string.traffic_purchase));
                        intent.putExtra("text",AppConfig.trafficURL+"/?iccid="+SharePreferenceManager.getInstance().getICCID(iotId));

                        startActivity(intent);
                    }else {

                        Intent intent = new Intent(SettingActivity.this, WebActivity.class);
                        intent.putExtra("title",getString(R.string.traffic_purchase));
                        intent.putExtra("text",SharePreferenceManager.getInstance().getURL(iotId)+"");

                        startActivity(intent);
                    }

                }
            }
        });

        itemWifiSwitch.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(SettingActivity.this, WiFiListActivity.class);
                intent.putExtra("ProductId", ProductId);
                intent.putExtra("DeviceName", DeviceName);
                startActivity(intent);
            }
        });

        // Opens the reboot screen for this device.
        itemRestartDev.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(SettingActivity.this, RebootActivity.class);
                intent.putExtra("ProductId", ProductId);
                intent.putExtra("DeviceName", DeviceName);
                startActivity(intent);
            }
        });

        // Reset asks for confirmation first and sends the device action "Reset" with an empty
        // parameter string only on confirm; cancelling does nothing.
        itemResetSetting.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                DialogUtil.showCancelConfirmDiaLog(SettingActivity.this, getResources().getString(R.string.reset_setting), getResources().getString(R.string.sure_reset_camera),
                        getResources().getString(R.string.cancel), getResources().getString(R.string.restart_default), new DialogUtil.OnCancelConfirmClickListener() {
                            @Override
                            public void ConfirmListener() {
                                HttpRequest.Companion.getInstance().sendActionId(ProductId, DeviceName, "Reset",  "", new MyCallback() {
                                    @Override
                                    public void success(BaseResponse response, int reqCode) {
                                        // A toast appears only when the request code is 13011 and
                                        // the response reports success; any other code or a failed
                                        // response passes silently.
                                        if (reqCode==13011 && response.isSuccess()){
                                            // A Handler made with no arguments uses the calling
                                            // thread's looper, so the toast runs on that thread
                                            // after this callback returns.
                                            new Handler().post(new Runnable() {
                                                public void run() {
                                                    show(getResources().getString(R.string.reset_setting_succeed));
                                                }
                                            });

                                        }
                                    }

                                    @Override
                                    public void fail(String reqMsg, int errorCode) {
                                        // A request failure shows the restart-failed string, since
                                        // this branch shares that text with the reboot path.
                                        show(getResources().getString(R.string.restart_dev_failed));
                                    }
                                });
                            }

                            @Override
                            public void CancelListener() {

                            }
                        });
            }
        });

        // Removal asks for confirmation and then picks the request by the cached share flag: 1
        // means the device is shared with this user, so the share link is deleted. Any other value
        // deletes the device from the current family.
        btRemoveCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showCancelConfirmDiaLog(SettingActivity.this, getResources().getString(R.string.remove_camera), getResources().getString(R.string.confirm_delete_camera),
                        getResources().getString(R.string.cancel), getResources().getString(R.string.delete), new DialogUtil.OnCancelConfirmClickListener() {
                            @Override
                            public void ConfirmListener() {
                                if(SharePreferenceManager.getInstance().getShareDevice(iotId)==1){
                                    HttpRequest.Companion.getInstance().deleteShareDevice(ProductId, DeviceName, new MyCallback() {
                                        @Override
                                        public void success(BaseResponse response, int reqCode) {
                                            // Only request code 6002 is handled here; responses
                                            // with other codes are ignored.
                                            if(reqCode == 6002) {
                                                if (response.isSuccess()) {
                                                    show(getResources().getString(R.string.delete_success));
                                                    // The DeleteDevice event goes out before finish, so
                                                    // subscribers hear of the removal even though this
                                                    // screen is closing.
                                                    EventBus.getDefault().post(new DeleteDevice());
                                                    finish();
                                                } else {
                                                    // Error bodies are parsed in two stages. The data is
                                                    // JSON whose "Error" field is itself a JSON string
                                                    // holding "Message". For example,
                                                    // {"Error":"{\"Message\":\"x\"}"} shows x. An empty
                                                    // Error or Message returns without showing anything.
                                                    // The same shape is read in the delete, upgrade and
                                                    // poll handlers below.
                                                    JSONObject object = JSON.parseObject(response.getData().toString());
                                                    if (object != null) {
                                                        if(object.containsKey("Error")) {
                                                            String errorMsg = object.getString("Error");
                                                            if (TextUtils.isEmpty(errorMsg))
                                                                return;

                                                            JSONObject errorMsgObject = JSON.parseObject(errorMsg);
                                                            String message = errorMsgObject.getString("Message");
                                                            if (TextUtils.isEmpty(message))
                                                                return;
                                                            show(message + "");
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // A transport failure on this path shows nothing and
                                        // leaves the screen open.
                                        @Override
                                        public void fail(String reqMsg, int errorCode) {

                                        }
                                    });
                                }else {
                                    // An owned device is removed from the family currently
                                    // selected in the app-wide data, so that family must be set
                                    // when this runs.
                                    HttpRequest.Companion.getInstance().deleteDevice(App.Companion.getData().getCurrentFamily().getFamilyId(), ProductId, DeviceName, new MyCallback() {
                                        @Override
                                        public void success(BaseResponse response, int reqCode) {
                                            // Only request code 3005 is handled; the success and
                                            // error branches match the shared-device path above.
                                            if(reqCode == 3005) {
                                                if (response.isSuccess()) {
                                                    show(getResources().getString(R.string.delete_success));
                                                    EventBus.getDefault().post(new DeleteDevice());
                                                    finish();
                                                } else {
                                                    JSONObject object = JSON.parseObject(response.getData().toString());
                                                    if (object != null) {
                                                        if(object.containsKey("Error")) {
                                                            String errorMsg = object.getString("Error");
                                                            if (TextUtils.isEmpty(errorMsg))
                                                                return;

                                                            JSONObject errorMsgObject = JSON.parseObject(errorMsg);
                                                            String message = errorMsgObject.getString("Message");
                                                            if (TextUtils.isEmpty(message))
                                                                return;
                                                            show(message + "");
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        @Override
                                        public void fail(String reqMsg, int errorCode) {

                                        }
                                    });
                                }

                            }

                            @Override
                            public void CancelListener() {

                            }
                        });
            }
        });

        // Firmware check. If the response has no DstVersion, or DstVersion is empty or equal to
        // CurrentVersion, an already-latest toast appears. Otherwise a confirm dialog names the
        // new version.
        itemFirmwareVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpRequest.Companion.getInstance().deviceCheckFirmwareUpdate(ProductId, DeviceName, new MyCallback() {
                    @Override
                    public void success(BaseResponse response, int reqCode) {
                        Log.e("固件" + response.isSuccess(), "" + response.getData());
                        if (response.isSuccess()) {
                            JSONObject object = JSON.parseObject(response.getData().toString());
                            if (object != null && object.containsKey("DstVersion")) {
                                String newVersion = object.getString("DstVersion");
                                String currentVersion = object.getString("CurrentVersion");
                                // For example, DstVersion "1.2" with CurrentVersion "1.1" reaches
                                // the dialog, and "1.2" is formatted into the prompt string.
                                if (newVersion.equals(currentVersion) || newVersion.isEmpty()) {
                                    show(getResources().getString(R.string.new_version));
                                } else {
                                    DialogUtil.showCancelConfirmDiaLog(SettingActivity.this, getResources().getString(R.string.device_update),
                                            getResources().getString(R.string.found_device_upgrade_or_not, newVersion), getResources().getString(R.string.cancel),
                                            getResources().getString(R.string.confirm_upgrade),
                                            new DialogUtil.OnCancelConfirmClickListener() {
                                                @Override
                                                public void ConfirmListener() {
                                                    // Confirming publishes the upgrade to the device.
                                                    // Only a successful publish creates the progress
                                                    // dialog and starts polling; a failed one shows the
                                                    // server message, or the upgrade-failed toast on
                                                    // transport failure.
                                                    HttpRequest.Companion.getInstance().devicePublishFirmwareUpdateMessage(ProductId, DeviceName, new MyCallback() {
                                                        @Override
                                                        public void success(BaseResponse response, int reqCode) {
                                                            Log.e("确认固件升级任务" + response.isSuccess(), "" + response.getData());
                                                            if (response.isSuccess()) {
                                                                JSON.parseObject(response.getData().toString());
                                                                //升级进度条
                                                                upgradeDialogIpc = new UpgradeDialogIpc(SettingActivity.this, R.style.progress_dialog);

                                                                upgradeDialogIpc.setOnViewClick(new UpgradeDialogIpc.OnViewClick() {
                                                                    @Override
                                                                    public void onDismiss() {
                                                                        upgradeDialogIpc.getProgress();
                                                                    }
                                                                });

                                                                // With cancel, outside touch and the back key
                                                                // (below) all blocked, the user cannot dismiss the
                                                                // dialog while polling still writes to it.
                                                                upgradeDialogIpc.setCancelable(false);
                                                                upgradeDialogIpc.setCanceledOnTouchOutside(false);
                                                                upgradeDialogIpc.show();
                                                                // Returning true for KEYCODE_BACK consumes the back
                                                                // press; every other key returns false and is
                                                                // handled normally.
                                                                upgradeDialogIpc.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                                    @Override
                                                                    public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                                                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                                            Log.i(TAG, "KEYCODE_BACK");
                                                                            return true;
                                                                        }
                                                                        return false;
                                                                    }
                                                                });
                                                                // Cleared here so that a flag left true by an
                                                                // earlier finished upgrade does not stop the new
                                                                // poll from being scheduled.
                                                                isCardFormat = false;
                                                                // Schedules the first status poll one second from
                                                                // now; each later poll is scheduled from the
                                                                // previous poll's success.
                                                                HandlerSend();
                                                            } else {
                                                                JSONObject object = JSON.parseObject(response.getData().toString());
                                                                if (object != null) {
                                                                    if(object.containsKey("Error")) {
                                                                        String errorMsg = object.getString("Error");
                                                                        if (TextUtils.isEmpty(errorMsg))
                                                                            return;

                                                                        JSONObject errorMsgObject = JSON.parseObject(errorMsg);
                                                                        String message = errorMsgObject.getString("Message");
                                                                        if (TextUtils.isEmpty(message))
                                                                            return;
                                                                        show(message + "");
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        @Override
                                                        public void fail(String reqMsg, int errorCode) {
                                                            Log.e("确认固件升级任务失败", "" + reqMsg);
                                                            // A publish failure is logged and shown as a toast;
                                                            // no dialog is created and no poll starts.
                                                            show("" + getString(R.string.upgrade_opt_fail));
                                                        }
                                                    });

                                                }

                                                @Override
                                                public void CancelListener() {

                                                }
                                            });

                                }
                            } else {
                                // A successful check response with no DstVersion key is treated as
                                // already up to date.
                                show(getResources().getString(R.string.new_version));
                            }
                        } else {
                            JSONObject object = JSON.parseObject(response.getData().toString());
                            if (object != null) {
                                if(object.containsKey("Error")) {
                                    String errorMsg = object.getString("Error");
                                    if (TextUtils.isEmpty(errorMsg))
                                        return;

                                    JSONObject errorMsgObject = JSON.parseObject(errorMsg);
                                    String message = errorMsgObject.getString("Message");
                                    if (TextUtils.isEmpty(message))
                                        return;
                                    show(message + "");
                                }
                            }
                        }
                    }

                    @Override
                    public void fail(String reqMsg, int errorCode) {
                        show(getResources().getString(R.string.upgrade_opt_fail));
                    }
                });
            }
        });
    }

    /**
     * Nothing to do here, because initView attaches all the listeners.
     */
    @Override
    public void setListener() {

    }

    /**
     * Asks SettingsCtrl to fetch the device properties and, on completion, success or not, renders
     * the rows from SharePreferenceManager values under iotId. Because onResume calls it again,
     * every step rebuilds its state instead of appending to it.
     */
    private void getDevice(String productId, String deviceName) {
        SettingsCtrl.getInstance().getProperties(productId, deviceName, new SettingsCtrl.Callback() {
            @Override
            public void onComplete(boolean success) {
                // Reloaded so that the indexes used below always refer to the current resource
                // array.
                infrarredMode = getResources().getStringArray(R.array.InfrarredMode);
                // Without this clear, every onResume would append a second copy of the labels.
                nightModelList.clear();
                // A value of -1 means no show-control is cached, and every label of the array is
                // offered.
                if(SharePreferenceManager.getInstance().getNightVisionModeShowCtrl(iotId) != -1){
                    // Bit flags, lowest bit first: auto, static, day color, black light
                    String nightModeShowCtrl = Integer.toBinaryString(SharePreferenceManager.getInstance().getNightVisionModeShowCtrl(iotId));
                    StringBuilder tempStr = new StringBuilder(nightModeShowCtrl);
                    String stringReverse = tempStr.reverse().toString();
                    boolean hasAuto, hasStaticr, hasDayColor, hasBlack;
                    hasAuto = hasStaticr = hasDayColor = hasBlack = false;
                    // Only positions 0 to 3 set a flag; higher bits are read but ignored.
                    for (int i = 0; i < stringReverse.length(); i++) {
                        // Subtracting 48, the character code of '0', turns the characters '0' and
                        // '1' into the ints 0 and 1.
                        int bit = stringReverse.charAt(i) - 48;
                        if (bit == 1) {
                            if (i == 0) {
                                hasAuto = true;
                            }
                            if (i == 1) {
                                hasStaticr = true;
                            }
                            if (i == 2) {
                                hasDayColor = true;
                            }
                            if (i == 3) {
                                hasBlack = true;
                            }
                        }
                    }
                    // The list order is fixed as black light, auto, static, day colour, whatever
                    // the bit order; selectIndex below is a position in this order.
                    if (hasBlack)
                        nightModelList.add(getResources().getString(R.string.black_light_night));
                    if (hasAuto)
                        nightModelList.add(infrarredMode[0]);
                    if (hasStaticr)
                        nightModelList.add(infrarredMode[1]);
                    if (hasDayColor)
                        nightModelList.add(infrarredMode[2]);
                }else {
                    // The fallback copies the resource array in its own order; the separate
                    // black-light string is added only through the bit path above.
                    for (int i = 0; i < infrarredMode.length; i++) {
                        nightModelList.add(infrarredMode[i]);
                    }
                }

                // Stored mode to label: 0 gives infrarredMode[2], 1 gives [0], 2 gives [1], and 3
                // gives the black-light string. Any other value leaves the label empty, so nothing
                // matches.
                String sENightMode = "";
                if (SharePreferenceManager.getInstance().getNightVisionMode(iotId) == 0)
                    sENightMode = infrarredMode[2];
                if (SharePreferenceManager.getInstance().getNightVisionMode(iotId) == 1)
                    sENightMode = infrarredMode[0];
                if (SharePreferenceManager.getInstance().getNightVisionMode(iotId) == 2)
                    sENightMode = infrarredMode[1];
                if (SharePreferenceManager.getInstance().getNightVisionMode(iotId) == 3)
                    sENightMode = getResources().getString(R.string.black_light_night);
                // If the current mode is not in the filtered list, the first entry is shown. A
                // show-control value with none of its low four bits set, such as 16, leaves the
                // list empty, and the row text is then left blank.
                int selectIndex = 0;
                // If several entries are equal to the label, the last one found wins.
                for(int i=0; i<nightModelList.size(); i++) {
                    if (sENightMode.equals(nightModelList.get(i))) {
                        selectIndex = i;
                    }
                }
                // The stored sensitivity is used as an array index, so it must lie between 0 and
                // motionDetectList.length - 1.
                itemMotionDetectionSetting.setRightText(motionDetectList[SharePreferenceManager.getInstance().getFaceDetectSensitivity(iotId)]);
                itemNightMode.setRightText(nightModelList.isEmpty() ? "" : nightModelList.get(selectIndex));
                itemFirmwareVersion.setRightText(SharePreferenceManager.getInstance().getipc_version(iotId));
                // Storage status 0 shows no card and 1 shows card inserted; any other value leaves
                // the previous text unchanged.
                if(SharePreferenceManager.getInstance().getStorageStatus(iotId)==0)
                    itemMyCardStorage.setRightText(getResources().getString(R.string.no_sd_card));
                if(SharePreferenceManager.getInstance().getStorageStatus(iotId)==1)
                    itemMyCardStorage.setRightText( getResources().getString(R.string.card_inserted));

                //获取时区信息   当前时区
                String sLanguageTz = SharePreferenceManager.getInstance().getLanguage_Region(iotId);

                // The cached value is JSON with a "region" field holding a zone id such as
                // "Europe/Berlin"; the current time in that zone is written once as yyyy-MM-dd
                // HH:mm:ss. A bad JSON or unknown zone id is caught and logged, and the old text
                // stays.
                if(sLanguageTz != null && !sLanguageTz.isEmpty()) {
                    try {
                        JSONObject sLanguage = JSON.parseObject(sLanguageTz);
                        String sRegion = sLanguage.getString("region");
                        if (sRegion != null && !sRegion.isEmpty()) {
                            ZonedDateTime jnow = ZonedDateTime.now(ZoneId.of(sRegion));
                            DateTimeFormatter jformatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                            String sTime = jnow.format(jformatter);
                            tvCameraTime.setText(sTime);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Failed to parse timezone: " + e.getMessage());
                    }
                }

                // Only for devices flagged for auto-sleep. The query payload is
                // {"c":30010,"d":""}, Base64-encoded and wrapped as {"property": <base64>}, then
                // sent as the device action "query".
                if(SharePreferenceManager.getInstance().getSupportAOV_Auto_Sleep(iotId)==1) {
                    Map<String, Object> postInfo = new HashMap<>();
                    postInfo.put("c", 30010);
                    postInfo.put("d", "");
                    String postInfoBase64 = StringUtil.stringToBase64(JSON.toJSONString(postInfo));
                    JSONObject cordovaParams = new JSONObject();
                    try {
                        cordovaParams.put("property", postInfoBase64);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    HttpRequest.Companion.getInstance().sendActionId(ProductId, DeviceName, "query", cordovaParams.toString(), new MyCallback() {
                        @Override
                        public void success(BaseResponse response, int reqCode) {
                            // The reply is handled only for request code 13011 with a successful
                            // response; the parsing is posted to this thread's looper.
                            if (reqCode==13011&&response.isSuccess()){
                                new Handler().post(new Runnable() {
                                    public void run() {
                                        // Decoding reverses the request wrapping. OutputParams is
                                        // a JSON string whose "value" is Base64; once decoded it
                                        // is JSON again, and its "d" field is what gets stored as
                                        // the auto-sleep data for this device.
                                        if (response.getData().toString().contains("value")&&response.getData().toString().contains("OutputParams")){
                                            JSONObject dataJson = JSON.parseObject(response.getData().toString());
                                            String outputParams =  dataJson.getString("OutputParams");
                                            JSONObject outputParamsJson = JSON.parseObject(outputParams);
                                            String value = outputParamsJson.getString("value");
                                            value = StringUtil.decodeBase64(value);
                                            Log.e("定时信息", "" + value);

                                            JSONObject valueJson = JSON.parseObject(value);
                                            // The guard tests for the character d anywhere in the
                                            // decoded text, not for the key itself, and runs after
                                            // the text has already been parsed.
                                            if (!value.contains("d"))
                                                return;

                                            value = valueJson.getString("d");
                                            SharePreferenceManager.getInstance().setAOV_Auto_Sleep(iotId, value);
                                        }

                                    }
                                });
                            }
                        }

                        @Override
                        public void fail(String msg, int reqCode) {
                            // Any failure of the auto-sleep query shows the play-failed toast,
                            // even though the rest of the screen has already rendered.
                            show(getResources().getString(R.string.play_failed_retry));
                        }
                    });
                }

                // Each capability flag shows its row only when it equals exactly 1; the 4G flag
                // also controls the network section header.
                network.setVisibility(SharePreferenceManager.getInstance().getSupport4G(iotId) == 1 ? View.VISIBLE : View.GONE);
                item4gSwitch.setVisibility(SharePreferenceManager.getInstance().getSupport4G(iotId) == 1 ? View.VISIBLE : View.GONE);
                itemWifiSwitch.setVisibility(SharePreferenceManager.getInstance().getSupportWifi(iotId) == 1 ? View.VISIBLE : View.GONE);
                itemPowerModel.setVisibility(SharePreferenceManager.getInstance().getPowerModeSupport(iotId) ==1 ? View.VISIBLE : View.GONE);
                // The title follows the same 4G-switch flag as the click branch in initView, so
                // the label always matches what a tap opens.
                item4gSwitch.setTitleText(SharePreferenceManager.getInstance().getSupport4GSwitch(iotId)==1? getString(R.string.net_4G_text):getString(R.string.traffic_purchase));

                // This block runs after the capability lines above so that, for a shared device,
                // it overrides them and hides every section except the basic ones.
                if(SharePreferenceManager.getInstance().getShareDevice(iotId)==1){
                    itemCameraInfo.setLineShow(false);

                    itemCameraTime.setVisibility(View.GONE);
                    itemImageSetting.setVisibility(View.GONE);
                    itemPowerModel.setVisibility(View.GONE);
                    itemMyCardStorage.setVisibility(View.GONE);
                    itemMyCardDeviceShare.setVisibility(View.GONE);
                    Safety.setVisibility(View.GONE);
                    storage.setVisibility(View.GONE);
                    network.setVisibility(View.GONE);
                    item4gSwitch.setVisibility(View.GONE);
                    itemWifiSwitch.setVisibility(View.GONE);
                    layoutDetection.setVisibility(View.GONE);
                    layoutSystem.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs getDevice again each time the screen returns to the foreground, such as after a
     * sub-screen opened from a row closes, so the row texts are re-read from the cache.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getDevice(ProductId, DeviceName);
    }

    @Override
    protected void onDestroy() {
        // The flag is set before pending messages are removed, so a status reply still in flight
        // cannot schedule a new poll through HandlerSend.
        isCardFormat = true;
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // Polls the firmware upgrade status once per second until it finishes
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only what 0 is handled, and each message sends exactly one status request. The next
            // poll is scheduled only from a successful reply, so a transport failure or an error
            // response ends the poll.
            switch (msg.what) {
                case 0:
                    HttpRequest.Companion.getInstance().deviceDescribeFirmwareUpdateStatus(ProductId, DeviceName, new MyCallback() {
                        @Override
                        public void fail(String reqMsg, int errorCode) {
                            Log.e("固件升级状态失败", "" + reqMsg);
                            show("" + getString(R.string.upgrade_opt_fail));
                            // The dialog field is non-null here because polling starts only after
                            // the publish success handler has created it.
                            upgradeDialogIpc.setTextUpgradingFail();
                        }

                        @Override
                        public void success(BaseResponse response, int reqCode) {
                            Log.e("固件升级状态" + response.isSuccess(), "" + response.getData());
                            if (response.isSuccess()) {
                                JSONObject object = JSON.parseObject(response.getData().toString());
                                // Progress goes to the dialog only while it is showing.
                                if (object.containsKey("Percent")) {
                                    int progress = object.getInteger("Percent");
                                    if (upgradeDialogIpc.isShowing()) {
                                        upgradeDialogIpc.setProgress(progress);
                                    }
                                }
                                if (object.containsKey("Status")) {
                                    int status = object.getInteger("Status");
                                    // Status 0 or 5 sets the stop flag and the fail text, and 6
                                    // sets the stop flag and the success text. Any other status
                                    // leaves the flag false, so the HandlerSend below schedules
                                    // another poll one second later.
                                    if (status == 0||status==5) {
                                        isCardFormat = true;
                                        upgradeDialogIpc.setTextUpgradingFail();
                                    }
                                    if (status == 6) {
                                        isCardFormat = true;
                                        upgradeDialogIpc.setTextUpgradingSuccess();
                                    }
                                }
                                // For example, status 6 sets the flag to true first, so this call
                                // schedules nothing and polling stops.
                                HandlerSend();
                            } else {
                                // An unsuccessful reply shows the server message but calls
                                // HandlerSend nowhere, so the poll ends here.
                                JSONObject object = JSON.parseObject(response.getData().toString());
                                if (object != null)  {
                                    if(object.containsKey("Error")) {
                                        String errorMsg = object.getString("Error");
                                        if (TextUtils.isEmpty(errorMsg))
                                            return;

                                        JSONObject errorMsgObject = JSON.parseObject(errorMsg);
                                        String message = errorMsgObject.getString("Message");
                                        if (TextUtils.isEmpty(message))
                                            return;
                                        show(message + "");
                                    }
                                }
                            }
                        }
                    });
                default:
                    break;
            }
            // Returning true tells the Handler the message was fully handled by this callback.
            return true;
        }
    });

    /**
     * Queues the next status poll 1000 ms later, unless the stop flag is set; Message.obtain takes
     * a message from the shared pool instead of allocating one.
     */
    private void HandlerSend() {
        if (!isCardFormat) {
            Message msg = Message.obtain();
            msg.what = 0;
            mHandler.sendMessageDelayed(msg, 1000);
        }
    }
}
