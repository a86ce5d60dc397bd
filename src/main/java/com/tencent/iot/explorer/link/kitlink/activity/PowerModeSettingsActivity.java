/*
 * Lets the user pick a low-power mode and switch the IsSleep4G attribute on or off for one device,
 * named by the ProductId and DeviceName intent extras. initView builds the mode list from a stored
 * bit mask, wires the mode dialog and a SwitchCompat, and then calls getData to draw the stored
 * state. A confirmed mode change is stored through SharePreferenceManager and redrawn. A switch
 * click flips aovModeAttr.IsSleep4G at once and sends it to the device. The reply callbacks undo
 * the flip when the request fails or the device refuses it, so aovModeAttr is shared state between
 * the click handler, getData and those callbacks.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.alibaba.fastjson.JSON;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.entity.LpAovModeAttr;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.mvp.view.LongItemView;
import com.tencent.iot.explorer.link.mvp.view.SelectorDialogFragment;

import java.util.ArrayList;
import java.util.List;

public class PowerModeSettingsActivity extends BaseActivity {
    private String iotId;
    private Handler uiHandler = new Handler();
    private ImageView leftImg;
    /**
     * Changed by the switch click and by the control callbacks, and replaced on each getData pass
     * in mode 1, so it is the switch's in-memory source of truth.
     */
    LpAovModeAttr aovModeAttr;
    private LinearLayout layoutMain;
    private RelativeLayout leftRl;
    private String ProductId;
    private String DeviceName;
    private LongItemView itLowPowerSwitch;
    private TextView tvLowPowerTips;
    private LinearLayout layoutSleepSwitch;
    private LongItemView itemSleepSwitch;
    private SwitchCompat lowPowerAOVModeSwitch; //低功耗模式下AI 4GSleep开关
    private SelectorDialogFragment lowPowerModeFragment;
    List<String> lowPowerModeList = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_power_mode_settings;
    }

    @Override
    public void initView() {
        ProductId = getIntent().getStringExtra("ProductId");
        DeviceName = getIntent().getStringExtra("DeviceName");
        // Joined with no separator; a missing extra becomes the text "null".
        iotId = ProductId+DeviceName;
        setContentView(R.layout.activity_power_mode_settings);
        leftImg = findViewById(R.id.left_img);
        layoutMain = findViewById(R.id.layout_main);
        leftRl = findViewById(R.id.left_rl);
        itLowPowerSwitch = findViewById(R.id.it_low_power_switch);
        tvLowPowerTips = findViewById(R.id.tv_low_power_tips);
        layoutSleepSwitch = findViewById(R.id.layout_sleep_switch);
        itemSleepSwitch = findViewById(R.id.item_sleep_switch);

        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lowPowerModeList.clear();
        // A mask of 0 offers only modes 0 and 1.
        if (SharePreferenceManager.getInstance().getLowPowerWorkModeMask(iotId) ==0 ) {
            lowPowerModeList.add(getResources().getString(R.string.low_power_model_3));
            lowPowerModeList.add(getResources().getString(R.string.low_power_model_1));
        } else {
            // The low four bits as exactly four digits, highest first, so ii counted from the left
            // is bit 3 - ii: bit 0 offers mode 0 (model_3), bit 1 mode 1 (model_1), bit 2 mode 2
            // (model_2), bit 3 mode 3 (model_4). Example: 15 gives "1111" and all four, in order.
            String binaryStr = String.format("%4s", Integer.toBinaryString(SharePreferenceManager.getInstance().getLowPowerWorkModeMask(iotId) & 0xF)).replace(' ', '0');
            Log.e("LowPowerWorkModeMask", "" + binaryStr);
            // Reading from the right adds entries in mode order. Example: mask 6 gives "0110", and
            // the list is model_1 then model_2. Masks above 15 keep only their low bits.
            for (int ii = binaryStr.length() - 1; ii>=0; ii--) {
                // Subtracting 48, the character '0', turns the digit into 0 or 1.
                int bit = binaryStr.charAt(ii)-48;
                Log.e("LowPowerWorkModeMask", ii+"="+bit);
                if (bit == 1) {
                    if ( ii == 3) {
                        lowPowerModeList.add(getResources().getString(R.string.low_power_model_3));
                    }
                    if ( ii == 2) {
                        lowPowerModeList.add(getResources().getString(R.string.low_power_model_1));
                    }
                    if (  ii == 1) {
                        lowPowerModeList.add(getResources().getString(R.string.low_power_model_2));
                    }
                    if ( ii == 0) {
                        lowPowerModeList.add(getResources().getString(R.string.low_power_model_4));
                    }

                }
            }
        }
        lowPowerModeFragment = new SelectorDialogFragment(getString(R.string.low_power_switch_on), lowPowerModeList);
        lowPowerModeFragment.setOnItemClickListener(new SelectorDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The chosen string is matched back to its mode number; a string matching none
                // leaves 0.
                String modeName = lowPowerModeList.get(index);
                int mode = 0;
                if (modeName.equals(getResources().getString(R.string.low_power_model_3))) {
                    mode = 0;//最强省电
                }
                if (modeName.equals(getResources().getString(R.string.low_power_model_1))) {
                    mode = 1;//强省电
                }
                if (modeName.equals(getResources().getString(R.string.low_power_model_2))) {
                    mode = 2;//中等省电
                }
                if (modeName.equals(getResources().getString(R.string.low_power_model_4))) {
                    mode = 3;//轻度省电
                }
                setLowPowerMode(mode);
            }
        });
        itLowPowerSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lowPowerModeFragment.showAllowingStateLoss(getSupportFragmentManager(), "");
            }
        });

        // The switch is added as the item's right view and read back through getRightView; the
        // cast expects that view to be this switch.
        itemSleepSwitch.addRightView(new SwitchCompat(this));
        lowPowerAOVModeSwitch = (SwitchCompat)itemSleepSwitch.getRightView();
        lowPowerAOVModeSwitch.setTextOff("");
        lowPowerAOVModeSwitch.setTextOn("");
        lowPowerAOVModeSwitch.setText("");
        // With no thumb and no text, the sel_switch background alone draws both states.
        lowPowerAOVModeSwitch.setThumbDrawable(null);
        lowPowerAOVModeSwitch.setBackgroundResource(R.drawable.sel_switch);
        // A click listener is used, not a checked-change listener, because setChecked in getData
        // and in the callbacks does not fire onClick and so sends no further request.
        lowPowerAOVModeSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips 1 to 0 and any other value to 1. aovModeAttr is non-null here
                // because the switch's row is only made visible after getData parsed the
                // attribute.
                aovModeAttr.IsSleep4G = (aovModeAttr.IsSleep4G == 1) ? 0 : 1;
                setLowPowerAOVMode4GSwitch(aovModeAttr.IsSleep4G);
            }
        });
        getData();
    }

    private void getData() {
        // Hidden by default; only mode 1 with a parsed IsSleep4G other than -1 makes it visible.
        layoutSleepSwitch.setVisibility(View.GONE);

        int mode = SharePreferenceManager.getInstance().getPowerMode(iotId);
        switch (mode) {
            case 0://最强省电
                itLowPowerSwitch.setRightText(getResources().getString(R.string.low_power_model_3));
                tvLowPowerTips.setText(getResources().getString(R.string.low_power_tips_3));
                break;
            case 1://强省电
                itLowPowerSwitch.setRightText(getResources().getString(R.string.low_power_model_1));
                tvLowPowerTips.setText(getResources().getString(R.string.low_power_tips_1));
                String lpAovModeAttr = SharePreferenceManager.getInstance().getLpAovModeAttr(iotId);
                aovModeAttr = JSON.parseObject(lpAovModeAttr, LpAovModeAttr.class);
                if (aovModeAttr != null) {
                    if (aovModeAttr.IsSleep4G!=-1) { // 属性支持才显示模组sleep开关
                        layoutSleepSwitch.setVisibility(View.VISIBLE);
                        // Checked only for exactly 1. For example, 0 or 2 shows the switch off.
                        lowPowerAOVModeSwitch.setChecked(aovModeAttr.IsSleep4G != 1 ? false : true);
                    } else {
                        layoutSleepSwitch.setVisibility(View.GONE);
                    }
                }
                break;
            case 2://中等省电
                itLowPowerSwitch.setRightText(getResources().getString(R.string.low_power_model_2));
                tvLowPowerTips.setText(getResources().getString(R.string.low_power_tips_2));
                break;
            case 3://轻度省电
                itLowPowerSwitch.setRightText(getResources().getString(R.string.low_power_model_4));
                tvLowPowerTips.setText(getResources().getString(R.string.low_power_tips_4));
                break;
        }
    }

    @Override
    public void setListener() {

    }

    private void setLowPowerMode(int mode) {
        // Joined as text, so mode 3 gives {"PowerMode":3}.
        String param = "{\"PowerMode\":"+mode+"}";
        HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName,
                param, new MyCallback() {
                    @Override
                    public void fail(String msg, int reqCode) {

                    }

                    @Override
                    public void success(BaseResponse response, int reqCode) {
                        if (reqCode == 3008 && response.isSuccess()) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Stored only after the device confirmed the change; getData
                                    // then redraws from the stored value and parses the attribute
                                    // again.
                                    SharePreferenceManager.getInstance().setPowerMode(iotId, mode);
                                    getData();
                                }
                            });
                        }
                    }
                });
    }

    private void setLowPowerAOVMode4GSwitch(int isSleep4G) {
        // SleepInterval is copied from aovModeAttr so only IsSleep4G changes on the device.
        String param = "{\n" +
                "    \"LpAovModeAttr\": {\n" +
                "            \"IsSleep4G\": " + isSleep4G + ",\n" +
                "            \"SleepInterval\": " + aovModeAttr.SleepInterval + "\n" +
                "    }\n" +
                "}";
        HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, param, new MyCallback() {
            @Override
            public void success(BaseResponse response, int reqCode) {
                // A reply with reqCode 3008 sets the switch to the value that was sent, or back to
                // the previous value when the device refused it.
                if (reqCode == 3008) {
                    if (!response.isSuccess()) {
                        aovModeAttr.IsSleep4G = isSleep4G == 1 ? 0 : 1;
                    }
                    lowPowerAOVModeSwitch.setChecked(aovModeAttr.IsSleep4G == 1);
                }
            }

            @Override
            public void fail(String msg, int reqCode) {
                // A failure of any kind restores the inverse of the sent value. For example, an
                // original 2 is flipped to 1 by the click, then set to 0 here, so the switch ends
                // unchecked.
                aovModeAttr.IsSleep4G = isSleep4G == 1 ? 0 : 1;
                lowPowerAOVModeSwitch.setChecked(aovModeAttr.IsSleep4G == 1);
            }
        });
    }

}
