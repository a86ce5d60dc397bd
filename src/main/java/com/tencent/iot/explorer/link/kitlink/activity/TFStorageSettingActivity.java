/*
 * Shows the microSD card state of one device and lets the user set the recording stream quality or
 * format the card. initView wires the views and both selector dialogs, then initData asks the
 * device for its "sd_storage" property through sendActionID. The reply's OutputParams value is a
 * three-part "|" string, which InitInfo parses on a posted Runnable. InitInfo then picks the
 * screen state from a status code kept in SharePreferenceManager, and setProgress turns used and
 * total storage into a rounded-up percent for the ring and the animated number. Quality choices go
 * out as a RecordSettings control payload and are stored under a per-device key.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.mvp.view.CircleProgressView;
import com.tencent.iot.explorer.link.mvp.view.ItemView;
import com.tencent.iot.explorer.link.mvp.view.NumberDanceTextView;
import com.tencent.iot.explorer.link.mvp.view.SelectorDialogFragment;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TFStorageSettingActivity extends BaseActivity {

    static String TAG = "TFStorageSettingActivity";
    private ImageView leftImg;
    private CircleProgressView cpvTf;
    private NumberDanceTextView tvProgress;
    private TextView tvCapacity;
    private TextView tvTfState;
    private TextView tvRecordMode;
    private TextView tvFormat;
    private ItemView itemRecordVideoQuality;
    private ItemView itemRecordMode;
    private String ProductId;
    private String DeviceName;
    /**
     * Key for every SharePreferenceManager lookup here, built as ProductId directly followed by
     * DeviceName with no separator.
     */
    private String iotId;
    /**
     * Bound to the looper of the thread that creates the activity.
     */
    private Handler handler = new Handler(Looper.myLooper());
    /**
     * Duration in milliseconds shared by the ring animation and the number animation in
     * setProgress.
     */
    private long animTime = 2000;
    private int formatTime = 1000;
    /**
     * Replaced by InitInfo according to the parsed total size; stays 20000 until a reply is
     * parsed.
     */
    private int formatDelayTime = 20000;
    private ProgressBar progress_bar;
    List<String> recordQualityList = new ArrayList<>();
    List<String> recordModeList = new ArrayList<>();
    List<String> recordModeTipsList = new ArrayList<>();
    private boolean isCardFormat = false;
    private int isFailFormat = 1;
    private int time = 0;
    private Dialog dialog;
    private int storageStatusValues;
    /**
     * Parsed sizes are the raw parts divided by 1024, and all three stay 0 until InitInfo parses a
     * reply.
     */
    private float totalStorage;
    private float remainStorage;
    private float usedStorage;
    private int percent;

    /**
     * Each message with what 0 adds one to time and moves progress_bar to that value; any other
     * code is ignored but still reported as handled.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    time++;
                    progress_bar.setProgress(time);
                    break;
            }
            return true;
        }
    });
    /**
     * The row index is the stream_type sent to the device and stored, so 0 means high and 1 means
     * medium.
     */
    private String[] qualityMode;
    private SelectorDialogFragment qualityModeFragment;
    private SelectorDialogFragment selectorDialogFragment;

    @Override
    public int getContentView() {
        return R.layout.act_tf_storage_setting;
    }

    @Override
    public void initView() {
        setContentView(R.layout.act_tf_storage_setting);
        leftImg = findViewById(R.id.left_img);
        cpvTf = findViewById(R.id.cpv_tf);
        tvProgress = findViewById(R.id.tv_progress);
        tvCapacity = findViewById(R.id.tv_capacity);
        tvTfState = findViewById(R.id.tv_tf_state);
        tvRecordMode = findViewById(R.id.tv_record_mode);
        tvFormat = findViewById(R.id.tv_format);
        itemRecordVideoQuality = findViewById(R.id.item_record_video_quality);
        itemRecordMode = findViewById(R.id.item_record_mode);

        ProductId = getIntent().getStringExtra("ProductId");
        DeviceName = getIntent().getStringExtra("DeviceName");
        // Used as the preference key, for example "P1" plus "cam" gives "P1cam".
        iotId = ProductId + DeviceName;

        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TFStorageSettingActivity.this.finish();
            }
        });

        qualityMode = new String[]{
                getResources().getString(R.string.video_quality_high_str),
                getResources().getString(R.string.video_quality_medium_str)
        };
        // Runs after qualityMode is built because initData indexes qualityMode with the stored
        // stream type; calling it earlier would hit a null array.
        initData();
        qualityModeFragment = new SelectorDialogFragment(getString(R.string.record_video_quality),
                qualityMode);
        qualityModeFragment.setOnItemClickListener(new SelectorDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                // mode is fixed at 0 and only stream_type varies, so picking the medium row sends
                // "stream_type": 1.
                String jsonData = "{\n" +
                        "    \"RecordSettings\": {\n" +
                        "            \"mode\": 0,\n" +
                        "            \"stream_type\": " + position + "\n" +
                        "    }\n" +
                        "}";
                HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, jsonData, new MyCallback() {
                    @Override
                    public void fail(@org.jetbrains.annotations.Nullable String msg, int reqCode) {
                        show(getResources().getString(R.string.play_failed_retry));
                    }

                    @Override
                    public void success(@org.jetbrains.annotations.Nullable BaseResponse response, int reqCode) {
                        // The label and the stored stream type change only after a successful
                        // reply. A failure leaves the old quality shown and shows an error message.
                        if (reqCode == 3008 && response.isSuccess()) {
                            // The no-argument Handler posts the view and preference update to the
                            // looper of the thread running this callback.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    itemRecordVideoQuality.setRightText(qualityMode[position]);
                                    SharePreferenceManager.getInstance().setstream_type(iotId, position);
                                }
                            });
                        }
                    }
                });
            }
        });

        itemRecordVideoQuality.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Passes the saved stream type index along with the dialog.
                qualityModeFragment.showAllowingStateLoss(getSupportFragmentManager(), "",
                        SharePreferenceManager.getInstance().getstream_type(iotId));


            }
        });

        // This dialog has only the format row, and the click handler ignores position, so any row
        // sends the format action.
        selectorDialogFragment = new SelectorDialogFragment(getString(R.string.clean_micro_sd_card),
                new String[]{getString(R.string.format)});

        selectorDialogFragment.setOnItemClickListener(new SelectorDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The "sd_format" action is sent with no parameters, and a reply is accepted on
                // the same 13011 request code as the query.
                HttpRequest.Companion.getInstance().sendActionId(ProductId, DeviceName, "sd_format", new MyCallback() {
                    @Override
                    public void fail(@org.jetbrains.annotations.Nullable String msg, int reqCode) {
                        show(getResources().getString(R.string.play_failed_retry));
                    }

                    @Override
                    public void success(@org.jetbrains.annotations.Nullable BaseResponse response, int reqCode) {
                        if (reqCode == 13011 && response.isSuccess()) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    // The dialog only tells the user formatting is in progress;
                                    // its confirm listener does nothing.
                                    DialogUtil.showConfirmDiaLog(TFStorageSettingActivity.this, "" +
                                            getResources().getString(R.string.format_loading), getResources().getString(R.string.verify),
                                            new DialogUtil.OnConfirmClickListener() {
                                                @Override
                                                public void ConfirmListener() {

                                                }
                                            });
                                }
                            });
                        }
                    }
                });
            }
        });
        tvFormat.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Opens the format dialog with index 0.
                selectorDialogFragment.showAllowingStateLoss(getSupportFragmentManager(), "", 0);

            }
        });


    }

    /**
     * 分割存储数据字符串
     * @param storageData 原始存储数据字符串
     * @return 分割后的三段字符串数组，格式无效时返回null
     */
    public static String[] splitStorageData(String storageData) {
        // Null or empty input returns null without logging.
        if (storageData == null || storageData.isEmpty()) {
            return null;
        }

        // 使用"|"分割字符串
        // 注意："|"在正则表达式中需要转义为"\\|"
        String[] parts = storageData.split("\\|");

        // 检查分割结果是否有效
        if (parts.length != 3) {
            Log.e(TAG, "无效的存储数据格式: " + storageData);
            return null;
        }

        return parts;
    }

    private void initData() {
        // Only logged; the values shown on screen come from the query reply instead.
        String storageStatus = SharePreferenceManager.getInstance().getsd_storage(iotId);
        Log.e(TAG, "" + storageStatus);

        // The query is asynchronous, so the state views are filled later by InitInfo, not before
        // the next line runs.
        sendActionID();
        // The stored stream type must be 0 or 1 to index qualityMode.
        itemRecordVideoQuality.setRightText(qualityMode[SharePreferenceManager.getInstance().getstream_type(iotId)]);
    }

    private void InitInfo(String str) {
        // An empty string skips parsing, but the status switch below still runs with whatever
        // sizes were parsed before, which are 0 at first.
        if (!str.isEmpty()) {

            String[] values = splitStorageData(str);
            if (values != null) {
                // Both parts are parsed as int and divided by 1024 as float, so the fraction is
                // kept. For example, "8000|x|3000" gives total 7.81 and remain 2.93. Only parts 0
                // and 2 are read, and a non-numeric part throws
                // NumberFormatException.
                this.totalStorage = Integer.parseInt(values[0])/1024f;
                this.remainStorage = Integer.parseInt(values[2])/1024f;
                this.usedStorage = this.totalStorage - this.remainStorage;
                Log.e(TAG,"totalStorage=" + totalStorage);
                Log.e(TAG,"remainStorage=" + remainStorage);
                // A total of 100 gives 25000 and 200 gives 50000. A total of exactly 64 or 128, or
                // 256 and above, matches no branch and keeps the previous delay.
                if (totalStorage < 64){
                    formatDelayTime = 20000;
                } else if (totalStorage < 128 && totalStorage > 64) {
                    formatDelayTime = 25000;
                } else if (totalStorage < 256 && totalStorage > 128) {
                    formatDelayTime = 50000;
                }
            }
        }
        // The state comes from the stored status, not from the reply. -1 and 0 hide the format and
        // recording controls, 1 shows capacity and the ring, 4 shows only the ring, and any other
        // value leaves the scanning text.
        storageStatusValues = SharePreferenceManager.getInstance().getStorageStatus(iotId);
        switch(storageStatusValues) {
            case -1:
                tvTfState.setText(getString(R.string.sd_card_abnormal));
                tvTfState.setTextColor(getResources().getColor(R.color.red));
                tvFormat.setVisibility(View.GONE);
                tvRecordMode.setVisibility(View.GONE);
                itemRecordMode.setVisibility(View.GONE);
                itemRecordVideoQuality.setVisibility(View.GONE);
                break;
            case 0:
                //无内存卡
                tvTfState.setText(getString(R.string.no_sd_card));
                tvTfState.setTextColor(getResources().getColor(R.color.red));
                tvFormat.setVisibility(View.GONE);
                tvRecordMode.setVisibility(View.GONE);
                itemRecordMode.setVisibility(View.GONE);
                itemRecordVideoQuality.setVisibility(View.GONE);
                break;
            case 1:
                DecimalFormat df = new DecimalFormat("0.00");
                String s_total = df.format(this.totalStorage);
                String s_remain = df.format(this.remainStorage);
                // Recomputed the same way as usedStorage.
                float used = this.totalStorage - this.remainStorage;
                String s_used = df.format(used);
                Log.e(TAG, "totalStorage: " + totalStorage + "  remainStorage: " + s_remain + "---" + remainStorage);

                // For a total of 7.8125 and a remaining 2.9296875, the two-decimal pattern yields
                // used "4.88" of "7.81".
                tvCapacity.setText(getString(R.string.storage_use, "" + s_used, s_total));
                // The capacity text is hidden when AppConfig.isChina is set and shown otherwise.
                if (AppConfig.isChina) {
                    tvCapacity.setVisibility(View.GONE);
                } else {
                    tvCapacity.setVisibility(View.VISIBLE);
                }
                setProgress();
                break;
            case 4:
                // Status 4 draws the normal state and the ring without setting the capacity text.
                setProgress();
                break;
        }
    }

    private void setProgress() {
        tvTfState.setText(getString(R.string.normal));
        tvTfState.setTextColor(getResources().getColor(R.color.colorAccent));

        // 向上取整，最小为0
        percent = (int) Math.ceil(usedStorage * 100 / totalStorage);
        // Clamps the negative percent that results when remaining storage exceeds total.
        percent = percent < 0 ? 0 : percent;

        // Both animations run for animTime, 2000 ms.
        cpvTf.setProgress(percent, animTime);
        tvProgress.setNumberText(percent + "", animTime);
    }

    @Override
    public void setListener() {

    }

    /*
     * 获取内存卡信息
     */
    private void sendActionID() {
        // The scanning text stays until InitInfo replaces it with a recognised status.
        tvTfState.setText(getString(R.string.scan));
        JSONObject json = new JSONObject();
        try {
            json.put("property", "sd_storage");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Sends a "query" action whose parameter JSON is {"property":"sd_storage"}.
        HttpRequest.Companion.getInstance().sendActionId(ProductId, DeviceName, "query", json.toString(), new MyCallback() {
            @Override
            public void success(@org.jetbrains.annotations.Nullable BaseResponse response, int reqCode) {
                if (reqCode == 13011 && response.isSuccess()) {
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // A plain text check runs before parsing; data that lacks either word
                            // is dropped without any message.
                            if (response.getData().toString().contains("value") &&  response.getData().toString().contains("OutputParams")) {
                                // The parse has two levels: OutputParams is itself JSON text, and
                                // its "value" field holds the "|" string.
                                String outputParams = JSON.parseObject(response.getData().toString()).getString("OutputParams");
                                String value = JSON.parseObject(outputParams).getString("value");
                                InitInfo(value);
                            }
                        }
                    });
                }
            }

            @Override
            public void fail(@org.jetbrains.annotations.Nullable String msg, int reqCode) {
                // A failed query shows a retry message, and the scanning text stays on screen.
                show(getResources().getString(R.string.play_failed_retry));
            }

        });
    }
}
