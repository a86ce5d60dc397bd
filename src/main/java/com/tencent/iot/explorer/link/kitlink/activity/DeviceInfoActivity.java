/*
 * Shows one device's details and share code, reading the displayed values from
 * SharePreferenceManager under a key built from the ProductId and DeviceName intent extras.
 * initView does all the work in order: it fills the key fields, binds the views and fills the
 * labels, wires the copy, rename and save-code handlers, and finally draws the QR codes through
 * initQrCode. A rename goes through HttpRequest and, on success, updates the cache and the label
 * and posts a RefreshBandDeviceList event on EventBus. Saving renders a normally hidden panel into
 * a bitmap and stores it with FileUtil.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.BitmapUtil;
import com.tencent.iot.explorer.link.kitlink.util.DensityUtil;
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil;
import com.tencent.iot.explorer.link.kitlink.util.FileUtil;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.kitlink.util.RefreshBandDeviceList;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;

import org.greenrobot.eventbus.EventBus;

public class DeviceInfoActivity extends BaseActivity {
    protected final String TAG = this.getClass().getSimpleName();

    private ImageView leftImg;
    private TextView tvName;
    private TextView tvId;
    private TextView tvImei;
    private TextView tvIp;
    private TextView tvFirmwareVersion;
    private TextView tvIccid;
    private TextView tvWifiModel;
    private RelativeLayout layoutName;
    private LinearLayout layoutNet;

    private ImageView ivCopyIccid;
    private ImageView ivCopyImei;
    private Button btSaveCode;
    /**
     * Panel rendered into the saved image; it is made visible only around the capture.
     */
    private LinearLayout layoutSaveCode;

    /**
     * Both QR views receive the same bitmap from initQrCode.
     */
    private ImageView ivQcrCode;
    private ImageView ivQcrCode2;
    private TextView tvCodeInfo;
    private TextView tvCodeInfo1;
    private LinearLayout layoutCode;

    private String iotId;
    /**
     * Raw intent extras, kept for the rename request, the ID text and the QR payload.
     */
    private String DeviceName;
    private String ProductId;


    @Override
    public void initView() {
        setContentView(R.layout.activity_device_info);
        ProductId = getIntent().getStringExtra("ProductId");
        DeviceName = getIntent().getStringExtra("DeviceName");
        // Cache key for this device is ProductId followed directly by DeviceName, e.g. "P1" and
        // "d1" give "P1d1"; a missing extra contributes the text "null".
        iotId = ProductId + DeviceName;
        leftImg = (ImageView) findViewById(R.id.left_img);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvId = (TextView) findViewById(R.id.tv_id);
        tvImei = (TextView) findViewById(R.id.tv_imei);
        tvIp = (TextView) findViewById(R.id.tv_ip);
        tvFirmwareVersion = (TextView) findViewById(R.id.tv_firmware_version);
        tvIccid = (TextView) findViewById(R.id.tv_iccid);
        tvWifiModel = (TextView) findViewById(R.id.tv_wifi_model);
        layoutNet = (LinearLayout) findViewById(R.id.layout_net);

        ivCopyIccid = (ImageView) findViewById(R.id.iv_copy_iccid);
        ivCopyImei = (ImageView) findViewById(R.id.iv_copy_imei);
        layoutName = (RelativeLayout) findViewById(R.id.layout_name);
        btSaveCode = (Button) findViewById(R.id.bt_save_code);
        layoutSaveCode = (LinearLayout) findViewById(R.id.layout_save_code);

        ivQcrCode = (ImageView) findViewById(R.id.iv_qcr_code);
        ivQcrCode2 = (ImageView) findViewById(R.id.iv_qcr_code2);
        tvCodeInfo = (TextView) findViewById(R.id.tv_code_info);
        tvCodeInfo1 = (TextView) findViewById(R.id.tv_code_info1);
        layoutCode = (LinearLayout) findViewById(R.id.layout_code);

        leftImg.setOnClickListener(v -> finish());

        // The name comes from the cached alias; the next statement switches the ID label to the
        // serial-number text only when the cached RTSA flag is exactly 1, and any other value
        // keeps the device-info text.
        tvName.setText(SharePreferenceManager.getInstance().getAliasName(iotId));
        ((TextView) findViewById(R.id.tv_id_label)).setText( SharePreferenceManager.getInstance().getRTSA(iotId) == 1 ?
                R.string.device_info_sn : R.string.device_info);
        // Shown as ProductId/DeviceName, e.g. "P1/d1".
        tvId.setText(ProductId + "/" + DeviceName);
        tvImei.setText(SharePreferenceManager.getInstance().getIMEI(iotId));
        tvIp.setText(SharePreferenceManager.getInstance().getipaddr(iotId));
        tvFirmwareVersion.setText(SharePreferenceManager.getInstance().getipc_version(iotId));
        tvIccid.setText(SharePreferenceManager.getInstance().getICCID(iotId));
        tvWifiModel.setText(SharePreferenceManager.getInstance().getwifi_modules(iotId));

        // The network section is hidden only when both IMEI and ICCID are empty; if either has
        // text the section stays.
        if (SharePreferenceManager.getInstance().getIMEI(iotId).isEmpty() && SharePreferenceManager.getInstance().getICCID(iotId).isEmpty()) {
            layoutNet.setVisibility(View.GONE);
        }

        ivCopyIccid.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the text currently shown in the label, which is the cached ICCID set
                // earlier in initView.
                cm.setText(tvIccid.getText());
                Toast.makeText(DeviceInfoActivity.this, getResources().getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
            }
        });

        ivCopyImei.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Same copy flow, for the IMEI label.
                cm.setText(tvImei.getText());
                Toast.makeText(DeviceInfoActivity.this, getResources().getString(R.string.copy_success), Toast.LENGTH_SHORT).show();
            }
        });


        layoutName.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The dialog is prefilled from the cached alias, not from the label, so both must
                // stay in step; the success path below updates them together.
                DialogUtil.showEditDiaLog(DeviceInfoActivity.this, getResources().getString(R.string.change_name), SharePreferenceManager.getInstance().getAliasName(iotId),
                        new DialogUtil.OnEditClickListener() {
                            @Override
                            public void onEditClick(final String content) {
                                // Blank input never reaches the server; the user gets the input
                                // prompt instead.
                                if (!content.isEmpty()) {
                                    HttpRequest.Companion.getInstance().modifyDeviceAliasName(ProductId, DeviceName, content, new MyCallback() {
                                        @Override
                                        public void fail(@Nullable String msg, int reqCode) {
                                            // Any request failure shows the generic retry message
                                            // and leaves the cached alias and label untouched.
                                            show(getResources().getString(R.string.play_failed_retry));
                                        }

                                        @Override
                                        public void success(BaseResponse response, int reqCode) {
                                            // Only a response with reqCode 3003 that also reports
                                            // success changes anything; other codes or an
                                            // unsuccessful response are dropped without a message.
                                            if (reqCode == 3003) {
                                                if (response.isSuccess()) {

                                                    // new Handler() binds to the looper of the thread
                                                    // running this callback, so the update runs after
                                                    // this callback returns, on that same thread.
                                                    new Handler().post(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The cache is written before the event is posted,
                                                            // so a subscriber that rereads the alias sees the
                                                            // new name.
                                                            SharePreferenceManager.getInstance().setAliasName(iotId, content);
                                                            tvName.setText(content);
                                                            //替换设备列表的名称显示
                                                            EventBus.getDefault().post(new RefreshBandDeviceList());
                                                        }
                                                    });
                                                }

                                            }
                                        }
                                    });
                                } else {
                                    show(getResources().getString(R.string.input));
                                }
                            }
                        });
            }
        });

        btSaveCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Below Android 10 the gallery needs the storage permission: without it nothing is
                // saved on this tap, and the user taps again once it is granted.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && ContextCompat.checkSelfPermission(DeviceInfoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                    //没有该权限，就要请求用户打开
                    ActivityCompat.requestPermissions(DeviceInfoActivity.this,
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                    return;
                }
                // The panel must be visible because the capture draws that panel's views.
                layoutSaveCode.setVisibility(View.VISIBLE);
                // The 200 ms delay lets the now-visible panel be measured and laid out before
                // LoadBitmapFromView draws it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        boolean saved = FileUtil.saveBitmap(DeviceInfoActivity.this, BitmapUtil.LoadBitmapFromView(layoutSaveCode));
                        // Hidden again whatever the outcome; the message follows the boolean that
                        // saveBitmap returned.
                        layoutSaveCode.setVisibility(View.GONE);
                        show(getResources().getString(saved ? R.string.save_success : R.string.play_failed_retry));
                    }
                },200);

            }
        });

        initQrCode();
    }

    /**
     * Builds one 160dp-square black-on-white QR bitmap and sets it on both image views; the
     * payload and captions depend on the cached Support4G flag. With the flag at 1, e.g. ProductId
     * "P1", DeviceName "d1", ICCID "8986" encode "&pro=P1&d=d1&ic=8986" and both the ICCID and
     * device-name captions are set; with any other value the ic part is dropped, giving
     * "&pro=P1&d=d1", and only the device-name caption is set.
     */
    private void initQrCode(){
        if (SharePreferenceManager.getInstance().getSupport4G(iotId) == 1) {
            Bitmap qcrBp = BitmapUtil.createQRCodeBitmap("&pro="+ProductId+"&d="+DeviceName+"&ic="+SharePreferenceManager.getInstance().getICCID(iotId), DensityUtil.dip2px(this,160f),
                    DensityUtil.dip2px(this,160f), "UTF-8", "L", "2", Color.BLACK, Color.WHITE);
            ivQcrCode.setImageBitmap(qcrBp);
            ivQcrCode2.setImageBitmap(qcrBp);
            // The empty-string prefix turns the value into a String, so a null shows as "null".
            tvCodeInfo.setText(""+SharePreferenceManager.getInstance().getICCID(iotId));
            tvCodeInfo1.setText(""+DeviceName);
            // tvCodeInfo is made visible only in this branch; in the other branch its visibility
            // is whatever the layout defines.
            tvCodeInfo.setVisibility(View.VISIBLE);
            layoutCode.setVisibility(View.VISIBLE);
        } else {
            Bitmap qcrBp = BitmapUtil.createQRCodeBitmap("&pro="+ProductId+"&d="+DeviceName, DensityUtil.dip2px(this,160f),
                    DensityUtil.dip2px(this,160f), "UTF-8", "L", "2", Color.BLACK, Color.WHITE);
            ivQcrCode.setImageBitmap(qcrBp);
            ivQcrCode2.setImageBitmap(qcrBp);
            tvCodeInfo1.setText(""+DeviceName);
            layoutCode.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getContentView() {
        return R.layout.activity_device_info;
    }

    @Override
    public void setListener() {

    }
}
