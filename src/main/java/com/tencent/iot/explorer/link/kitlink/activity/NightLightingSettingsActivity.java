/*
 * Lets the user pick a device's night vision mode and, when the device supports it, set the white
 * light and infrared light brightness. All setup happens in initView. Device identity comes from
 * the intent extras, and capability values and last known settings are read from
 * SharePreferenceManager under a key made from product id plus device name. Each change is sent
 * through HttpRequest.controlDevice as a JSON property update. Only a response with request code
 * 3008 that reports success writes the new value back to preferences, so the stored values follow
 * what the device accepted.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.mvp.view.ItemView;
import com.tencent.iot.explorer.link.mvp.view.SelectorDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class NightLightingSettingsActivity extends BaseActivity {
    protected final String TAG = this.getClass().getSimpleName();

    private ImageView leftImg;

    private ConstraintLayout layoutMain;

    private RelativeLayout leftRl;
    //夜视模式显示，对应数组取值控制显示上的模式。
    private String[] infrarredMode;

    private SelectorDialogFragment nightModeFragment;

    /**
     * Labels offered in the night mode selector, in display order. The selector reports positions
     * in this list, so a position has to be mapped back through its label to get a device value.
     */
    private List<String> nightModelList = new ArrayList<>();

    //夜视模式设置
    private ItemView itemNightMode;
    //白光灯设置
    private LinearLayout lightSettingPtz;
    //白光灯亮度调节
    private AppCompatSeekBar  lightProgressSettingPtz;
    //红外灯设置
    private LinearLayout infraredLightSettingPtz;
    //红外灯亮度调节
    private AppCompatSeekBar infraredLightProgressSettingPtz;

    /**
     * Preference key for this device: the product id followed by the device name, both taken from
     * the intent.
     */
    private String iotId;

    private String ProductId;

    private String DeviceName;

    @Override
    public int getContentView() {
        return R.layout.activity_night_setting;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_night_setting);
        leftImg = findViewById(R.id.left_img);
        layoutMain = findViewById(R.id.layout_main);
        leftRl   = findViewById(R.id.left_rl);

        //夜视模式
        itemNightMode = findViewById(R.id.item_night_mode);

        //白光设置
        lightSettingPtz = findViewById(R.id.light_setting_ptz);
        //红外灯设置
        infraredLightSettingPtz = findViewById(R.id.infrared_light_setting_ptz);
        //设置白光灯亮度的控制条
        lightProgressSettingPtz = findViewById(R.id.light_progress_setting_ptz);
        //红外灯亮度的调节
        infraredLightProgressSettingPtz = findViewById(R.id.infrared_light_progress_setting_ptz);

        ProductId = getIntent().getStringExtra("ProductId");
        DeviceName = getIntent().getStringExtra("DeviceName");
        iotId = ProductId + DeviceName;

        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        infrarredMode = getResources().getStringArray(R.array.InfrarredMode);
        nightModelList.clear();
        // A stored value of -1 means no capability mask is kept, so every label in the
        // InfrarredMode array is offered, in array order.
        if (SharePreferenceManager.getInstance().getNightVisionModeShowCtrl(iotId) == -1) {
            for (int i = 0; i < infrarredMode.length; i++) {
                nightModelList.add(infrarredMode[i]);
            }
        } else {
            // Otherwise the value is a bit mask, and reversing its binary string makes index i
            // equal to bit i. Bit 0 enables infrarredMode[2], bit 1 enables infrarredMode[0], bit
            // 2 enables infrarredMode[1] and bit 3 enables the black light label; higher bits are
            // not read. For example, 6 (binary 110) sets bits 1 and 2 and yields
            // [infrarredMode[0], infrarredMode[1]].
            String bInte = Integer.toBinaryString(SharePreferenceManager.getInstance().getNightVisionModeShowCtrl(iotId));
            StringBuilder stringBuilder = new StringBuilder(bInte).reverse();
            int secondBit = 0;
            int firstBit = 0;
            int thirdBit = 0;
            int fourthBit = 0;
            for (int i = 0; i < stringBuilder.length(); i++) {
                int k = stringBuilder.charAt(i) - '0';
                if (k == 1) {
                    if (i == 0) {
                        thirdBit = 1;
                    }
                    if (i == 1) {
                        firstBit = 1;
                    }
                    if (i == 2) {
                        secondBit = 1;
                    }
                    if (i == 3) {
                        fourthBit = 1;
                    }
                }
            }
            //黑光
            if (fourthBit != 0) {
                nightModelList.add(getResources().getString(R.string.black_light_night));
            }
            if (firstBit != 0) {
                nightModelList.add(infrarredMode[0]);
            }
            if (secondBit != 0) {
                nightModelList.add(infrarredMode[1]);
            }
            if (thirdBit != 0) {
                nightModelList.add(infrarredMode[2]);
            }
        }

        //夜视模式设置
        String nightMode ="";
        // Translates the stored device value to its label: 0 is infrarredMode[2], 1 is
        // infrarredMode[0], 2 is infrarredMode[1] and 3 is black light. Any other value leaves the
        // label empty, and an empty label matches no list entry.
        if (SharePreferenceManager.getInstance().getNightVisionMode(iotId) == 0) {
            nightMode = infrarredMode[2];
        }
        if (SharePreferenceManager.getInstance().getNightVisionMode(iotId) == 1) {
            nightMode = infrarredMode[0];
        }
        if (SharePreferenceManager.getInstance().getNightVisionMode(iotId) == 2) {
            nightMode = infrarredMode[1];
        }
        if (SharePreferenceManager.getInstance().getNightVisionMode(iotId) == 3) {
            nightMode = getResources().getString(R.string.black_light_night);
        }

        // Finds the list position of the current label, and a later duplicate wins. If the label
        // is absent, position 0 is shown and preselected instead.
        int selectValue = 0;
        for (int i = 0; i < nightModelList.size(); i++) {
            if (nightMode.equals(nightModelList.get(i))) {
                selectValue = i;
            }
        }
        // The list is empty when the mask sets none of the four low bits, and then no text is
        // shown.
        itemNightMode.setRightText(nightModelList.isEmpty() ? "" : nightModelList.get(selectValue));
        // A single-element array lets the click listener and the request callback share and update
        // the selected position from inside anonymous classes.
        int[] finalSelectValue = {selectValue};
        itemNightMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nightModeFragment is assigned further down in initView, but this code only runs
                // on a click, after initView has finished.
                nightModeFragment.showAllowingStateLoss(getSupportFragmentManager(),"",finalSelectValue[0]);
            }
        });

        nightModeFragment = new SelectorDialogFragment(
                getString(R.string.night_mode), nightModelList
        );
        nightModeFragment.setOnItemClickListener(new SelectorDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                int nightValue = 0;
                int sendValue = 0;
                // Maps the chosen label back to its device value, the reverse of the mapping
                // above: infrarredMode[0] gives 1, [1] gives 2, [2] gives 0, black light gives 3,
                // and any other label gives 0.
                nightValue = nightModelList.get(position).equals(infrarredMode[0]) ? 1 : 0;
                nightValue = nightModelList.get(position).equals(infrarredMode[1]) ? 2 : nightValue;
                sendValue = nightModelList.get(position).equals(infrarredMode[2]) ? 0 : nightValue;
                sendValue = nightModelList.get(position).equals(getResources().getString(R.string.black_light_night)) ? 3 : sendValue;

                String json = "{\"NightVisionMode\":[" + position + "]}";
                // The property holds one value per channel. With 2, 3 or 4 channels the same value
                // is repeated for each channel, and any other channel count sends a one-element
                // array. For example, 3 channels with black light selected produce [3,3,3].
                if (SharePreferenceManager.getInstance().getChannelNum(iotId) == 2) {
                    json = "{\"NightVisionMode\":[" + sendValue + "," + sendValue + "]}";
                } else if (SharePreferenceManager.getInstance().getChannelNum(iotId) == 3) {
                    json = "{\"NightVisionMode\":[" + sendValue + "," + sendValue + "," + sendValue + "]}";
                } else if (SharePreferenceManager.getInstance().getChannelNum(iotId) == 4) {
                    json = "{\"NightVisionMode\":[" + sendValue + "," + sendValue + "," + sendValue + "," + sendValue + "]}";
                } else {
                    json = "{\"NightVisionMode\":[" + sendValue + "]}";
                }
                int finalValue = sendValue;
                HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, json, new MyCallback() {
                    @Override
                    public void success(BaseResponse response, int reqCode) {
                        // The selection, the label and the stored mode change only after the
                        // device confirms. On failure nothing changes, so the screen keeps showing
                        // the previous mode.
                        if (reqCode == 3008) {
                            if (response.isSuccess()) {
                                new Handler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        finalSelectValue[0] = position;
                                        itemNightMode.setRightText(nightModelList.get(position));
                                        SharePreferenceManager.getInstance().setNightVisionMode(iotId,finalValue);
                                    }
                                });
                            }
                        }
                    }

                    @Override
                    public void fail(String msg, int reqCode) {

                    }
                });
            }
        });

        //白光灯设置
        if (SharePreferenceManager.getInstance().getPwmCtrl(iotId) == 0) {
            lightSettingPtz.setVisibility(View.GONE);
            infraredLightSettingPtz.setVisibility((View.GONE));
        } else {
            lightSettingPtz.setVisibility(View.VISIBLE);
            infraredLightSettingPtz.setVisibility((View.VISIBLE));
            lightProgressSettingPtz.setProgress(SharePreferenceManager.getInstance().getWhiteLightBrightness(iotId));
            infraredLightProgressSettingPtz.setProgress(SharePreferenceManager.getInstance().getIRLightBrightness(iotId));
        }
        lightProgressSettingPtz.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // A request is sent only when a drag ends, so one drag produces one update rather than
            // one per progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG,"onStopTrackingTouch: " + seekBar.getProgress());
                setWhiteLightBrightness(seekBar.getProgress());
            }
        });

        infraredLightProgressSettingPtz.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.d(TAG,"onStopTrackingTouch: " + seekBar.getProgress());
                setIRLightBrightness(seekBar.getProgress());
            }
        });
    }

    /**
     * Sends IRLightBrightness as the raw seek bar progress. After a confirmed success the value is
     * stored. On failure the bar is posted back to the stored value, so the display matches the
     * last brightness the device accepted.
     */
    private void setIRLightBrightness(int progress) {
        String json = "{\"IRLightBrightness\":" + progress + "}";
        HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, json, new MyCallback() {
            @Override
            public void success(BaseResponse response, int reqCode) {
                if (reqCode == 3008) {
                    if (response.isSuccess()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                SharePreferenceManager.getInstance().setIRLightBrightness(iotId,progress);
                            }
                        });
                    }
                }
            }
            @Override
            public void fail(String msg, int reqCode) {
                infraredLightProgressSettingPtz.post(new Runnable() {
                    @Override
                    public void run() {
                        infraredLightProgressSettingPtz.setProgress(SharePreferenceManager.getInstance().getIRLightBrightness(iotId));
                    }
                });
            }
        });
    }

    /**
     * Follows the same flow as setIRLightBrightness, but for the WhiteLightBrightness property
     * with its own bar and preference.
     */
    private void setWhiteLightBrightness(int progress) {
        String json = "{\"WhiteLightBrightness\":" + progress + "}";
        HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, json, new MyCallback() {
            @Override
            public void success(BaseResponse response, int reqCode) {
                if (reqCode == 3008) {
                    if (response.isSuccess()) {
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                SharePreferenceManager.getInstance().setWhiteLightBrightness(iotId,progress);
                            }
                        });
                    }
                }
            }

            @Override
            public void fail(String msg, int reqCode) {
                lightProgressSettingPtz.post(new Runnable() {
                    @Override
                    public void run() {
                        lightProgressSettingPtz.setProgress(SharePreferenceManager.getInstance().getWhiteLightBrightness(iotId));
                    }
                });
            }
        });
    }

    @Override
    public void setListener() {

    }
}
