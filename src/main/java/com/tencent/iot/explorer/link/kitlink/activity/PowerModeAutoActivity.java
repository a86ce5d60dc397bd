/*
 * Lets the user pick a low-power mode and a three-way sleep option for one device, named by the
 * ProductId and DeviceName intent extras. initView builds the mode list from a stored bit mask,
 * wires two selector dialogs and then calls getData, which draws the stored power mode and sleep
 * setting from SharePreferenceManager. Choosing a mode sends a PowerMode property through
 * controlDevice, and a confirmed reply stores the mode and redraws through getData. Choosing a
 * sleep option sends a base64-encoded command as a "query" action, and autoSleepBean.type changes
 * only when the reply data contains "success".
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.entity.LpAovModeAttr;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.kitlink.util.StringUtil;
import com.tencent.iot.explorer.link.mvp.model.AutoSleepBean;
import com.tencent.iot.explorer.link.mvp.view.LongItemView;
import com.tencent.iot.explorer.link.mvp.view.SelectorDialogFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PowerModeAutoActivity extends BaseActivity {
    /**
     * Key for every SharePreferenceManager read and write in this screen: ProductId and DeviceName
     * joined with no separator.
     */
    private String iotId;
    private Handler uiHandler = new Handler();
    private ImageView leftImg;
    /**
     * Filled from stored JSON only while getData handles power mode 1; setLowPowerAOVMode4GSwitch
     * reads its SleepInterval.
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
    private SelectorDialogFragment lowPowerModeFragment;
    private SelectorDialogFragment lowPowerAOVModeAutoFragment; // 低功耗模式下AI 4GSleep开关
    /**
     * Display strings for the power-mode dialog; the click handler turns the chosen string back
     * into a mode number, so positions here carry no meaning of their own.
     */
    List<String> lowPowerModeList = new ArrayList<>();
    /**
     * Positions 0, 1 and 2 of this list are the AutoSleepBean type values, used both to label the
     * row and to commit a choice.
     */
    List<String> lowPowerAOVModeAutoList = new ArrayList<>();

    @Override
    public int getContentView() {
        return R.layout.activity_power_mode_settings;
    }

    @Override
    public void initView() {
        ProductId = getIntent().getStringExtra("ProductId");
        DeviceName = getIntent().getStringExtra("DeviceName");
        // Java string joining turns a missing extra into the text "null", so the key is still
        // built.
        iotId = ProductId + DeviceName;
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
        if (SharePreferenceManager.getInstance().getLowPowerWorkModeMask(iotId) == 0) {
            lowPowerModeList.add(getResources().getString(R.string.low_power_model_3));
            lowPowerModeList.add(getResources().getString(R.string.low_power_model_1));
        } else {
            // The low four bits as exactly four digits, highest first, so ii counted from the left
            // is bit 3 - ii: bit 0 offers mode 0 (model_3), bit 1 mode 1 (model_1), bit 2 mode 2
            // (model_2), bit 3 mode 3 (model_4). Example: 15 gives "1111" and all four, in order.
            String binaryStr = String.format("%4s", Integer.toBinaryString(SharePreferenceManager.getInstance().getLowPowerWorkModeMask(iotId) & 0xF)).replace(' ', '0');
            Log.e("LowPowerWorkModeMask", "" + binaryStr);
            // The loop starts at the rightmost digit, so entries are added in mode order. Example:
            // mask 5 gives "0101", and the list is model_3 then model_2. A mask above 15 keeps
            // only its low bits, so 16 gives "0000" and an empty list.
            for (int ii = binaryStr.length() - 1; ii >= 0; ii--) {
                // Subtracting 48, the character '0', gives the digit's value, 0 or 1.
                int bit = binaryStr.charAt(ii) - 48;
                Log.e("LowPowerWorkModeMask", ii + "=" + bit);
                if (bit == 1) {
                    if (ii == 3) {
                        lowPowerModeList.add(getResources().getString(R.string.low_power_model_3));
                    }
                    if (ii == 2) {
                        lowPowerModeList.add(getResources().getString(R.string.low_power_model_1));
                    }
                    if (ii == 1) {
                        lowPowerModeList.add(getResources().getString(R.string.low_power_model_2));
                    }
                    if (ii == 0) {
                        lowPowerModeList.add(getResources().getString(R.string.low_power_model_4));
                    }

                }
            }
        }
        lowPowerModeFragment = new SelectorDialogFragment(getString(R.string.low_power_switch_on), lowPowerModeList);
        lowPowerModeFragment.setOnItemClickListener(new SelectorDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // index is a position in lowPowerModeList; the string is compared with each mode
                // name, and a name matching none leaves mode at 0.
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

        lowPowerAOVModeAutoList.clear();
        lowPowerAOVModeAutoList.add(getResources().getString(R.string.sleep_switch_4g0));
        lowPowerAOVModeAutoList.add(getResources().getString(R.string.sleep_switch_4g));
        lowPowerAOVModeAutoList.add(getResources().getString(R.string.sleep_switch_4g1));
        // The dialog title reuses the text of the middle entry.
        lowPowerAOVModeAutoFragment = new SelectorDialogFragment(getString(R.string.sleep_switch_4g), lowPowerAOVModeAutoList);
        lowPowerAOVModeAutoFragment.setOnItemClickListener(new SelectorDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                // The chosen index is put into the bean only while it is serialized and is then
                // restored, so the row and the dialog keep the current value until the device
                // confirms.
                int oldType = autoSleepBean.type;
                autoSleepBean.type = index;

                Map map = new HashMap();
                // The payload is {"c":30009,"d":bean}, base64-encoded and sent as the "property"
                // field of the action data.
                map.put("c", 30009);
                map.put("d", autoSleepBean);
                String toBase64 = StringUtil.stringToBase64(JSON.toJSONString(map));
                autoSleepBean.type = oldType;
                JSONObject data = new JSONObject();
                try {
                    data.put("property", toBase64);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HttpRequest.Companion.getInstance().sendActionId(ProductId, DeviceName, "query", data.toString(), new MyCallback() {
                    @Override
                    public void fail(String msg, int reqCode) {
                        // A failed request only shows a retry message; the bean keeps its old
                        // type.
                        show(getResources().getString(R.string.play_failed_retry));
                    }

                    @Override
                    public void success(BaseResponse response, int reqCode) {
                        // Replies that do not carry reqCode 13011 with a success flag are dropped
                        // with no message.
                        if (reqCode == 13011 && response.isSuccess()) {
                            // A no-argument Handler binds to the Looper of the thread that runs
                            // this callback, and the UI update is posted there.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Success is decided by a substring search on the string form
                                    // of the response data.
                                    if (response.getData().toString().contains("success")) {
                                        show("修改成功");
                                        // index is captured from onItemClick. The new type is set
                                        // only in memory here, so getData still reads the stored
                                        // value.
                                        autoSleepBean.type = index;
                                        itemSleepSwitch.setRightText(lowPowerAOVModeAutoList.get(autoSleepBean.type));
                                    } else {
                                        Toast.makeText(PowerModeAutoActivity.this, R.string.mofify_failed, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        });

        itemSleepSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lowPowerAOVModeAutoFragment.showAllowingStateLoss(getSupportFragmentManager(), "", autoSleepBean.type);
            }
        });
        getData();
    }

    private void getData() {
        // Hidden by default: only mode 1 with a parsed IsSleep4G other than -1 shows the row
        // again.
        layoutSleepSwitch.setVisibility(View.GONE);

        int mode = SharePreferenceManager.getInstance().getPowerMode(iotId);
        // A stored mode outside 0 to 3 matches no case, so the label and tips keep their layout
        // text.
        switch (mode) {
            case 0://最强省电
                itLowPowerSwitch.setRightText(getResources().getString(R.string.low_power_model_3));
                tvLowPowerTips.setText(getResources().getString(R.string.low_power_tips_3));
                break;
            case 1://强省电
                itLowPowerSwitch.setRightText(getResources().getString(R.string.low_power_model_1));
                tvLowPowerTips.setText(getResources().getString(R.string.low_power_tips_1));
                String lpAovModeAttr = SharePreferenceManager.getInstance().getLpAovModeAttr(iotId);
                // aovModeAttr is assigned only here, so outside mode 1 it keeps whatever it
                // held before.
                aovModeAttr = JSON.parseObject(lpAovModeAttr, LpAovModeAttr.class);
                // With nothing stored the parse gives null, and the row stays hidden from the
                // first step.
                if (aovModeAttr != null) {
                    if (aovModeAttr.IsSleep4G!=-1) { // 属性支持才显示模组sleep开关
                        layoutSleepSwitch.setVisibility(View.VISIBLE);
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
        String sleepCode = SharePreferenceManager.getInstance().getAOV_Auto_Sleep(iotId);
        // type indexes the three-entry list, so the stored value must be 0, 1 or 2; with none
        // stored the bean's default (0) is used.
        autoSleepBean = new Gson().fromJson(sleepCode, AutoSleepBean.class);
        if (autoSleepBean == null) {
            autoSleepBean = new AutoSleepBean();
        }
        itemSleepSwitch.setRightText(lowPowerAOVModeAutoList.get(autoSleepBean.type));
    }

    @Override
    public void setListener() {

    }

    /**
     * Created in getData, which initView calls last, so it exists before either sleep handler can
     * run.
     */
    AutoSleepBean autoSleepBean;

    private void setLowPowerMode(int mode) {
        // Built by joining strings. For example, mode 2 gives {"PowerMode":2}.
        String param = "{\"PowerMode\":" + mode + "}";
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
                                    // The mode is stored locally only after the device confirmed
                                    // it, and getData then redraws from that stored value.
                                    SharePreferenceManager.getInstance().setPowerMode(iotId, mode);
                                    getData();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Sends IsSleep4G together with the current SleepInterval, which requires aovModeAttr to have
     * been parsed in mode 1. Both callbacks ignore the reply.
     */
    private void setLowPowerAOVMode4GSwitch(int isSleep4G) {
        String param = "{\n" +
                "    \"LpAovModeAttr\": {\n" +
                "            \"IsSleep4G\": " + isSleep4G + ",\n" +
                "            \"SleepInterval\": " + aovModeAttr.SleepInterval + "\n" +
                "    }\n" +
                "}";
        HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, param, new MyCallback() {
            @Override
            public void success(BaseResponse response, int reqCode) {
            }

            @Override
            public void fail(String msg, int reqCode) {
            }
        });
    }

}
