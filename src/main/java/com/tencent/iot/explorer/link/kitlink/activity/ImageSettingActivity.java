/*
 * Shows and changes three camera settings for one device: the on-screen (OSD) name, image flip and
 * speaker volume. The product id and device name come from the intent and are joined into a key
 * for the locally stored values. Each change is sent as a JSON payload through
 * HttpRequest.controlDevice. The name and flip state are written to SharePreferenceManager only
 * after a successful reply, so the stored values are what failure paths set the UI back to. The
 * volume slider moves first and is set back to its value from before the drag if the request
 * fails.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.mvp.model.SpeakerProperties;
import com.tencent.iot.explorer.link.mvp.view.ItemView;

/**
 * 图像设置
 */
public class ImageSettingActivity extends BaseActivity {

    protected final String TAG = this.getClass().getSimpleName();

    private ImageView leftImg;
    private RelativeLayout leftRl;
    private ConstraintLayout layoutMain;
    private ItemView imageFlipStatusTitle;
    private ItemView osdName;
    private ItemView powerSavingMode;
    private ItemView lowPowerMode;
    private AppCompatSeekBar soundSetting;//关于喇叭音量调节
    private View line;
    private View view1;
    private View view2;
    private View lowPowerView;
    private SwitchCompat imageFlipSwitch;
    private String ProductId;
    private String DeviceName;
    private String iotId;

    @Override
    public int getContentView() {
        return R.layout.activity_image_setting;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_image_setting);
        leftImg = (ImageView) findViewById(R.id.left_img);
        leftRl = (RelativeLayout) findViewById(R.id.left_rl);
        layoutMain = (ConstraintLayout) findViewById(R.id.layout_main);
        imageFlipStatusTitle = (ItemView) findViewById(R.id.image_flip_status_title);
        osdName = (ItemView) findViewById(R.id.osd_name);
        powerSavingMode = (ItemView) findViewById(R.id.power_saving_mode);
        lowPowerMode = (ItemView) findViewById(R.id.low_power_mode);
        soundSetting = (AppCompatSeekBar) findViewById(R.id.sound_setting);
        line = findViewById(R.id.line);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        lowPowerView = findViewById(R.id.low_power_view);

        ProductId = getIntent().getStringExtra("ProductId");
        DeviceName = getIntent().getStringExtra("DeviceName");
        // Key for every SharePreferenceManager lookup on this screen. It is plain concatenation,
        // so product "AB" with device "C" and product "A" with device "BC" both give "ABC". A
        // missing extra becomes the text "null" in the key.
        iotId = ProductId + DeviceName;

        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Shows the locally stored name; the device is not queried when the screen opens.
        osdName.setRightText(SharePreferenceManager.getInstance().getCustomIPCOSDName(iotId));
        osdName.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                DialogUtil.showEditDiaLog(ImageSettingActivity.this, getResources().getString(R.string.name),
                        SharePreferenceManager.getInstance().getCustomIPCOSDName(iotId), new DialogUtil.OnEditClickListener() {
                            @Override
                            public void onEditClick(final String content) {
                                // An empty entry only shows a prompt and sends nothing.
                                // Whitespace-only text is not empty, so it is sent as typed.
                                if (content.isEmpty()) {
                                    show(getResources().getString(R.string.input));
                                    return;
                                }

                                // JSON.toJSONString quotes and escapes the name, so quotes or
                                // backslashes still give valid JSON. For example, My"Cam becomes
                                // {"CustomIPCOSDName": "My\"Cam"}.
                                final String payload = "{\"CustomIPCOSDName\": " + JSON.toJSONString(content) + "}";

                                HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, payload, new MyCallback() {
                                    @Override
                                    public void success(BaseResponse response, int reqCode) {
                                        // Only replies carrying request code 3008 are acted on;
                                        // any other reply is ignored.
                                        if (reqCode != 3008) return;
                                        if (response.isSuccess()) {  //控制成功
                                            // Saving and updating the label run as a task posted
                                            // to the current thread's looper, after this callback
                                            // returns.
                                            Handler handler = new Handler();
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    SharePreferenceManager.getInstance().setCustomIPCOSDName(iotId, content);
                                                    osdName.setRightText(content);
                                                    show(getString(R.string.success_update));
                                                }
                                            });
                                        }
                                    }

                                    // On failure the label and stored name keep their old value
                                    // and no message is shown.
                                    @Override
                                    public void fail(String msg, int reqCode) {
                                    }
                                });
                            }
                        });
            }
        });

        // Raw JSON for the speaker settings; it is parsed further down, once the flip switch is
        // set up.
        String speakerPropertiesJson = SharePreferenceManager.getInstance().getSpeakerProperties(iotId);

        // The switch is built in code and handed to the ItemView. The cast below relies on
        // getRightView returning that same switch.
        imageFlipStatusTitle.addRightView(new SwitchCompat(ImageSettingActivity.this));
        imageFlipSwitch = (SwitchCompat) imageFlipStatusTitle.getRightView();
        imageFlipSwitch.setTextOff("");
        imageFlipSwitch.setTextOn("");
        imageFlipSwitch.setText("");
        // The thumb is removed, so the sel_switch background alone draws both the on and off
        // looks.
        imageFlipSwitch.setThumbDrawable(null);
        imageFlipSwitch.setBackgroundResource(R.drawable.sel_switch);
        // A stored state of 2 shows the switch as on; any other value shows it as off.
        imageFlipSwitch.setChecked(SharePreferenceManager.getInstance().getImageFlipState(iotId) == 2);
        imageFlipSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The switch has already toggled itself when onClick runs, so isChecked is the new
                // value: checked sends 2, unchecked sends 0.
                setImageFlip(imageFlipSwitch.isChecked() ? 2 : 0);
            }
        });

        // If parsing yields null, the slider keeps its layout default and the Volume updates below
        // are skipped.
        final SpeakerProperties speakerProperties = JSON.parseObject(speakerPropertiesJson, SpeakerProperties.class);
        if (speakerProperties != null) {
            soundSetting.setProgress(speakerProperties.Volume);
        }
        soundSetting.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // The slider position when the drag began; it is the value restored if the request
            // fails.
            private int startProgress;

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                startProgress = seekBar.getProgress();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Only the in-memory object is updated here; nothing in this handler writes it
                // back to SharePreferenceManager.
                if (speakerProperties != null) {
                    speakerProperties.Volume = seekBar.getProgress();
                }
                // AlarmSwitch is always sent as 1 with the new volume. For example, releasing at
                // 40 sends {"SpeakerProperties":{"AlarmSwitch":1,"Volume":40}}.
                String payloadStr = "{\n" +
                        "    \"SpeakerProperties\": {\n" +
                        "            \"AlarmSwitch\": 1,\n" +
                        "            \"Volume\": " + seekBar.getProgress() + "\n" +
                        "    }\n" +
                        "}";
                // A final local copy, so each reply reverts to the start of its own drag even if a
                // new drag has begun by then.
                final int previous = startProgress;
                HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, payloadStr, new MyCallback() {
                    @Override
                    public void success(BaseResponse response, int reqCode) {
                        if (!response.isSuccess()) revertVolume(previous, getString(R.string.play_failed_retry));
                    }

                    @Override
                    public void fail(String msg, int reqCode) {
                        revertVolume(previous, msg);
                    }
                });
            }

            private void revertVolume(final int volume, final String msg) {
                // View.post runs the revert on the UI thread, whatever thread delivers the
                // callback.
                soundSetting.post(new Runnable() {
                    @Override
                    public void run() {
                        soundSetting.setProgress(volume);
                        if (speakerProperties != null) speakerProperties.Volume = volume;
                        // A null message reverts the slider without showing anything.
                        if (msg != null) show(msg);
                    }
                });
            }
        });
    }

    @Override
    public void setListener() {

    }

    /**
     * Sends one flip value per camera channel. A stored channel count of 2, 3 or 4 repeats the
     * value that many times, and any other count sends a single entry. For example, flip 2 with 3
     * channels gives {"ImageFlipState":[2,2,2]}.
     */
    private void setImageFlip(final int flip) {
        String payload_str = "{\"ImageFlipState\":[" + flip + "]}";
        if (SharePreferenceManager.getInstance().getChannelNum(iotId) == 2) {
            payload_str = "{\"ImageFlipState\":[" + flip + "," + flip + "]}";
        } else if (SharePreferenceManager.getInstance().getChannelNum(iotId) == 3) {
            payload_str = "{\"ImageFlipState\":[" + flip + "," + flip + "," + flip + "]}";
        } else if (SharePreferenceManager.getInstance().getChannelNum(iotId) == 4) {
            payload_str = "{\"ImageFlipState\":[" + flip + "," + flip + "," + flip + "," + flip + "]}";
        }
        HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, payload_str, new MyCallback() {
            @Override
            public void success(BaseResponse response, int reqCode) {
                // Replies with another request code leave the switch where the user toggled it,
                // and nothing is saved or reverted.
                if (reqCode != 3008) return;
                if (response.isSuccess()) {  //控制成功
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The stored state changes only here, after a confirmed success, so
                            // revertImageFlip can trust it as the last accepted value.
                            SharePreferenceManager.getInstance().setImageFlipState(iotId, flip);
                            imageFlipSwitch.setChecked(flip == 2);
                        }
                    });
                } else {
                    // The device refused the change, so the switch goes back with a generic retry
                    // message.
                    revertImageFlip(getString(R.string.play_failed_retry));
                }
            }

            @Override
            public void fail(String msg, int reqCode) {
                revertImageFlip(msg);
            }
        });
    }

    /**
     * Sets the switch back to the stored flip state, which a failed request never changed. It runs
     * through View.post so it works from any callback thread.
     */
    private void revertImageFlip(final String msg) {
        imageFlipSwitch.post(new Runnable() {
            @Override
            public void run() {
                imageFlipSwitch.setChecked(SharePreferenceManager.getInstance().getImageFlipState(iotId) == 2);
                if (msg != null) show(msg);
            }
        });
    }

}
