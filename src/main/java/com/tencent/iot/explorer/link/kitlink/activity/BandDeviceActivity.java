/*
 * Polls the binding state of the token passed in the intent and shows progress until binding
 * succeeds or times out. A self-rescheduling Handler message fires every formatTime milliseconds.
 * Each tick advances the arc progress and counter, queries HttpRequest.getBindWifiTokenSate, and
 * schedules the next tick unless isBandSuccess is set. A State of 2 in the reply's first Data
 * element switches to the success layout, and reaching tick 100 shows the failure layout.
 * onDestroy removes pending messages so the loop stops with the screen.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.czp.library.ArcProgress;
import com.tencent.iot.explorer.link.App;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.T;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;

public class BandDeviceActivity extends BaseActivity {
    protected final String TAG = this.getClass().getSimpleName();
    private RelativeLayout scanLayout;
    private RelativeLayout progressLl;
    private RelativeLayout flProgress;
    private TextView tvTitle;
    private RelativeLayout connectStateSuccess;
    private LinearLayout stepImage;
    private LinearLayout ll1Result;
    private ImageView imageResult;
    private TextView textResult;
    private TextView failTip;
    private LinearLayout ll2Result;
    private ImageView imageCloud;
    private LinearLayout ll3Result;
    private EditText cameraName;
    private Button cancelBtn;
    private ImageView leftImg;


    private ArcProgress myProgress;  //绑定设备使用圆弧动画
    private LinearLayout llNums;
    private TextView tvNum;
    private TextView statusText;
    private TextView scanLayoutTips;
    private TextView tvClose;
    private String Token;
    private int time = 0;
    /**
     * Set both on success and on timeout; in either case it only serves to stop the tick loop.
     */
    private boolean isBandSuccess = false;
    /**
     * Delay between ticks in milliseconds, so the 100-tick timeout takes about 100 seconds plus
     * handling time.
     */
    private int formatTime=1000;

    /**
     * Only messages with what 0 are acted on. Every message is reported as handled because the
     * callback returns true.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (message.what == 0) {
                // time is both the arc's progress value and the number shown, so they advance
                // together by one per tick.
                time++;
                myProgress.setProgress(time);
                tvNum.setText(time + "");

                // With an empty or missing token no query is sent, and only the timeout can end
                // the loop.
                if (!TextUtils.isEmpty(Token)) {
                    HttpRequest.Companion.getInstance().getBindWifiTokenSate(Token, new MyCallback() {
                        @Override
                        public void success(BaseResponse response, int reqCode) {
                            Log.e("wifi_json",""+response.getData());
                            if (response.isSuccess() && reqCode == 3012) {
                                // The reply is read as {"Data":[{"State":...}]}, and only the
                                // first element is checked. fastjson's getIntValue yields 0 when
                                // State is absent, which counts as not yet bound.
                                JSONObject dataJson = JSON.parseObject(response.getData().toString());
                                JSONArray dataArray = dataJson.getJSONArray("Data"); // 获取 Data 数组

                                if (dataArray != null && dataArray.size() > 0) {
                                    // 提取数组中的第一个对象
                                    JSONObject firstDataObject = dataArray.getJSONObject(0);
                                    // 获取对象中的State字段值
                                    int state = firstDataObject.getIntValue("State");
                                    // Success stores refresh level 2 in the app data, stops
                                    // further ticks and swaps the progress view for the result
                                    // view.
                                    if (state == 2) {
                                        App.Companion.getData().setRefreshLevel(2);
                                        isBandSuccess = true;
                                        progressLl.setVisibility(View.GONE);
                                        connectStateSuccess.setVisibility(View.VISIBLE);

                                    }
                                } else {
                                    Log.d("DeviceBind", "Data 为空或不是数组");
                                }
                            }
                        }

                        @Override
                        public void fail(String msg, int reqCode) {

                        }
                    });
                }


                // The exact equality holds only once, because after this tick isBandSuccess is set
                // and no further tick is scheduled. The result view is switched to failure mode:
                // fail image, red text, a red reconnect button and an HTML-formatted tip.
                if (time == 100) { //连接失败
                    isBandSuccess = true;
                    T.show(getString(R.string.config_network_bind_fail));
                    progressLl.setVisibility(View.GONE);
                    connectStateSuccess.setVisibility(View.VISIBLE);
                    ll1Result.setVisibility(View.VISIBLE);
                    ll2Result.setVisibility(View.GONE);
                    ll3Result.setVisibility(View.GONE);
                    tvTitle.setText(getString(R.string.result));
                    imageResult.setImageDrawable(getResources().getDrawable(R.drawable.connect_fail_image));
                    textResult.setText(R.string.connection_failed);
                    textResult.setTextColor(getResources().getColor(R.color.color_ff0000));
                    cancelBtn.setText(R.string.reconnect);
                    cancelBtn.setBackgroundResource(R.drawable.bg_button_red_radius_20dp);

                    String sourceString = getResources().getString(R.string.fail_tip_text2);
                    failTip.setText(Html.fromHtml(sourceString));
                    failTip.setGravity(Gravity.LEFT);
                }
                // A tick is rescheduled only if neither success nor timeout has occurred. Success
                // is set inside the query callback, so it stops the loop only from the first tick
                // after the reply is handled.
                if (!isBandSuccess) {
                    HandlerSend();

                }
            }
            return true;
        }
    });

    @Override
    public int getContentView() {
        return R.layout.activity_band_device;
    }

    @Override
    public void initView() {

        setContentView(R.layout.activity_band_device);
        initViews();
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The token is read before the first tick is scheduled, so that tick, arriving one
        // formatTime later, already sees it.
        Token = getIntent().getStringExtra("Token");
        HandlerSend();

    }

    private void initViews() {
        scanLayout = findViewById(R.id.scan_layout_layout);
        leftImg = findViewById(R.id.left_img);
        tvTitle = findViewById(R.id.tv_title);
        stepImage = findViewById(R.id.step_image);
        connectStateSuccess = findViewById(R.id.connect_state_success);
        ll1Result = findViewById(R.id.ll1_result);
        imageResult = findViewById(R.id.image_result);
        textResult = findViewById(R.id.text_result);
        failTip = findViewById(R.id.fail_tip);
        ll2Result = findViewById(R.id.ll2_result);
        imageCloud = findViewById(R.id.image_cloud);
        ll3Result = findViewById(R.id.ll3_result);
        cameraName = findViewById(R.id.camera_name);
        cancelBtn = findViewById(R.id.cancel_btn);

        progressLl = findViewById(R.id.progress_ll);
        flProgress = findViewById(R.id.fl_progress);
        myProgress = findViewById(R.id.myProgress);
        llNums = findViewById(R.id.ll_nums);
        tvNum = findViewById(R.id.tv_num);
        statusText = findViewById(R.id.status_text);
        scanLayoutTips = findViewById(R.id.scan_layout_tips);
        tvClose = findViewById(R.id.tv_close);
    }

    private void HandlerSend() {
        // Message.obtain reuses a pooled message, and what 0 is the only value the handler
        // processes.
        Message message = Message.obtain();
        message.what = 0;
        mHandler.sendMessageDelayed(message, formatTime);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing all pending messages keeps any tick from running and touching views after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setListener() {
        // The button finishes the screen whether it shows its default text or the reconnect text
        // set on timeout.
        cancelBtn.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                finish();
            }
        });
    }

}
