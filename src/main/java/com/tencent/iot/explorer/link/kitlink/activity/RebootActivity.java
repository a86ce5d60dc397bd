/*
 * Lets the user restart a device. initView reads the product ID and device name from the launching
 * intent and wires two views: the back image closes the screen, and the save button opens a
 * cancel/confirm dialog. Confirming sends a "Reboot" action through HttpRequest for that device.
 * The failure callback shows an error message; the success callback shows a success message only
 * for one request code.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.mvp.view.LongItemView;

public class RebootActivity extends BaseActivity{

    protected final String TAG = this.getClass().getSimpleName();

    private ImageView leftImg;//左侧返回
    private RelativeLayout leftRl;//左侧返回键
    private Button btSaveSettings;//重启按钮
    private String ProductId;//产品ID
    private String DeviceName;//设备名称
    /**
     * Set in initView to ProductId and DeviceName joined with no separator, e.g. "P1" and "cam"
     * give "P1cam"; a missing extra appears as the text "null".
     */
    private String iotId;
    private LongItemView rebootSwitchTiming;//定时重启侧条
    private LongItemView settingRebootTime;//设置重启时间
    private LongItemView repeat;//重复
    private SwitchCompat yiDongZhuiZongSwitch;

    @Override
    public void initView() {
        // The views are looked up right after this, so the layout must be set first or
        // findViewById returns null.
        setContentView(R.layout.activity_reboot_layout);

        leftImg = findViewById(R.id.left_img);
        leftRl = findViewById(R.id.left_rl);
        rebootSwitchTiming = findViewById(R.id.reboot_switch_timing);
        settingRebootTime = findViewById(R.id.setting_reboot_time);
        repeat = findViewById(R.id.repeat);

        btSaveSettings = findViewById(R.id.bt_save_settings);

        //获取属性
        ProductId = getIntent().getStringExtra("ProductId");
        DeviceName = getIntent().getStringExtra("DeviceName");
        iotId = ProductId + DeviceName;

        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //按钮监听
        btSaveSettings.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                DialogUtil.showCancelConfirmDiaLog(RebootActivity.this, getResources().getString(R.string.restart_dev),
                        getResources().getString(R.string.sure_restart_camera),
                        getResources().getString(R.string.cancel),
                        getResources().getString(R.string.sure_restart),
                        new DialogUtil.OnCancelConfirmClickListener() {
                            @Override
                            public void ConfirmListener() {
                                // The action carries an empty parameter string and uses the
                                // ProductId and DeviceName read when the view was built.
                                HttpRequest.Companion.getInstance().sendActionId(ProductId, DeviceName, "Reboot","", new MyCallback() {
                                    @Override
                                    public void fail(@Nullable String msg, int reqCode) {
                                        show(getResources().getString(R.string.restart_dev_failed));
                                    }

                                    @Override
                                    public void success(@Nullable BaseResponse response, int reqCode) {
                                        // Only request code 13011 gives feedback; any other code
                                        // on the success path shows nothing.
                                        if(reqCode == 13011){
                                            // The no-argument Handler binds to the Looper of the
                                            // thread running this callback, so the message is
                                            // queued to run after the callback returns.
                                            new Handler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    show(getResources().getString(R.string.restart_dev_succeed));
                                                }
                                            });
                                        }
                                    }
                                });
                            }

                            // Cancelling sends no request.
                            @Override
                            public void CancelListener() {
                            }
                        });
            }
        });
    }

    /**
     * Left empty because initView already attaches every click listener.
     */
    @Override
    public void setListener() {

    }

    @Override
    public int getContentView() {
        // Same layout that initView passes to setContentView.
        return R.layout.activity_reboot_layout;
    }

}
