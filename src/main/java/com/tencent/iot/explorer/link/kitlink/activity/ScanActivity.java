/*
 * Runs the device-adding scan screen. An HMS RemoteView scans QR and DataMatrix codes
 * continuously, or a picked gallery image is decoded, and the first decoded string goes through
 * qrcodeResult to setupNet. setupNet pauses scanning and routes on the substrings the text
 * contains: a direct bind through a server-made signature (ChanCeDevice), a product lookup that
 * may show a wired/Wi-Fi choice panel, or set4GDevice. set4GDevice either binds at once or fetches
 * product config for patchProductListener to route. A successful bind finishes the screen and then
 * binds any unbound gateway sub-devices, while many failures toast and resume scanning.
 * RemoteView's lifecycle is driven from the activity callbacks, and the torch state is mirrored in
 * isLightOpen.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ejlchina.okhttps.HttpResult;
import com.ejlchina.okhttps.OnCallback;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.huawei.hms.hmsscankit.OnResultCallback;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.tencent.iot.explorer.link.App;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.T;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.core.auth.util.JsonManager;
import com.tencent.iot.explorer.link.core.link.entity.DeviceInfo;
import com.tencent.iot.explorer.link.core.link.entity.TrtcDeviceInfo;
import com.tencent.iot.explorer.link.customview.dialog.ProgressDialog;
import com.tencent.iot.explorer.link.kitlink.entity.BindDevResponse;
import com.tencent.iot.explorer.link.kitlink.entity.GatewaySubDevsResp;
import com.tencent.iot.explorer.link.kitlink.entity.ProdConfigDetailEntity;
import com.tencent.iot.explorer.link.kitlink.entity.ProductGlobal;
import com.tencent.iot.explorer.link.kitlink.entity.ScanDeviceModel;
import com.tencent.iot.explorer.link.kitlink.entity.SubDevice;
import com.tencent.iot.explorer.link.kitlink.response.ProductsConfigResponse;
import com.tencent.iot.explorer.link.kitlink.util.AudioPlayManager;
import com.tencent.iot.explorer.link.kitlink.util.BaseDialog;
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.kitlink.util.RefreshBandDeviceList;
import com.tencent.iot.explorer.link.kitlink.util.refreshAccessToken;
import com.tencent.iot.explorer.link.mvp.view.PulsingLineView;
import com.tencent.iot.explorer.link.mvp.view.SelectorDialogFragment;
import com.tencent.iot.explorer.link.retrofit.request.HTTPHelper;

import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Every bind call reads the current family and room from App data, so both must be set before a
 * code is scanned.
 */
public class ScanActivity extends BaseActivity {

    /**
     * Request code for the manual Wi-Fi entry launch; a RESULT_OK reply from it finishes this
     * screen too.
     */
    public static final int REQUEST_CODE = 10002;
    /**
     * Used both as the storage permission request code and as the gallery-pick request code;
     * onActivityResult tests the literal 1 for the pick result, which equals this value.
     */
    private static final int IMAGE = 1;
    /**
     * Request code for the app-settings page opened when the storage permission can no longer be
     * requested from a dialog.
     */
    private static final int NOT_NOTICE = 2;

    private LinearLayout layoutMain;
    private RelativeLayout scanLayout;
    private RelativeLayout leftRl;
    private FrameLayout rim;
    private ImageView Flashlight;
    private LinearLayout layoutBand;
    private TextView tvDeviceName;
    private Button btBand;
    /**
     * Camera scanner built in onCreate and added into rim; the activity lifecycle callbacks below
     * forward to it.
     */
    private RemoteView remoteView;
    private PulsingLineView pulsingLineView;
    private Button oldConnect;
    private ImageView leftImg;
    private ImageView leftImgBand;
    private ImageView imgPictureScan;
    private TextView flashlightText;
    /**
     * Tracks the torch state because switchLight toggles rather than sets; both torch controls
     * flip this flag and onStop resets it.
     */
    boolean isLightOpen = false;
    private String dn;
    private String pk;
    /**
     * Dialog that leads to the app-settings page after a denial with no rationale.
     */
    private AlertDialog mDialog;
    private ProgressDialog mProgress;
    /**
     * No-QR-code dialog, built lazily by tipNoFoundQrCode and reused afterwards.
     */
    private BaseDialog dialog;
    private Handler uiHandler = new Handler();
    /**
     * Rationale dialog that asks for the storage permission again.
     */
    private AlertDialog alertDialog;
    /**
     * Wired/Wi-Fi selector built by setupNet each time the bind panel is shown. btBand opens it,
     * and btBand sits inside layoutBand, which becomes visible only in the branches that also
     * assign this field.
     */
    private SelectorDialogFragment nightModeFragment;
    /**
     * Selector labels: index 0 is the wired choice and index 1 the Wi-Fi one, matching the
     * position checks in the item listeners.
     */
    private String[] infrarredMode;


    @Override
    public int getContentView() {
        return R.layout.activity_scan;
    }

    /**
     * Views and listeners are bound directly in onCreate, so this hook and setListener stay empty.
     */
    @Override
    public void initView() {

    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set here as well as being returned from getContentView.
        setContentView(R.layout.activity_scan);
        this.layoutMain = findViewById(R.id.layout_main);
        this.scanLayout = findViewById(R.id.scan_layout);
        this.leftRl = findViewById(R.id.left_rl);
        this.rim = findViewById(R.id.rim);
        this.pulsingLineView = findViewById(R.id.pulsingLineView);
        this.leftImg = findViewById(R.id.left_img);
        this.imgPictureScan = findViewById(R.id.img_picture_scan);
        this.flashlightText = findViewById(R.id.flashlight_text);
        this.Flashlight = findViewById(R.id.Flashlight);
        this.oldConnect = findViewById(R.id.old_connect);
        this.layoutBand = findViewById(R.id.layout_band);
        this.leftImgBand = findViewById(R.id.left_img_band);
        this.tvDeviceName = findViewById(R.id.tv_device_name);
        this.btBand = findViewById(R.id.bt_band);

        infrarredMode = new String[]{getResources().getString(R.string.wired_link), getResources().getString(R.string.wifi_link)};

        leftImg.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                onBackPressed();
            }
        });

        // Picking from the gallery first asks the user to confirm. After that, myRequetPermission
        // either requests storage access or opens the picker directly.
        imgPictureScan.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                DialogUtil.showCancelConfirmDiaLog(ScanActivity.this, getString(R.string.no_permission), getString(R.string.album_service_des), getString(R.string.cancel), getString(R.string.confirm), new DialogUtil.OnCancelConfirmClickListener() {
                    @Override
                    public void ConfirmListener() {
                        myRequetPermission();
                    }

                    @Override
                    public void CancelListener() {

                    }
                });
            }
        });

        // Manual Wi-Fi entry is started for a result so that a RESULT_OK reply closes this screen
        // as well.
        oldConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ScanActivity.this, InputWifiActivity.class);
                intent.putExtra("type", "add");
                startActivityForResult(intent, REQUEST_CODE);
            }
        });


        // 获取实际的像素值，单位是像素值（px）
        int viewfinderWidth = (int) (300 * getResources().getDisplayMetrics().density);
        int viewfinderHeight = (int) (300 * getResources().getDisplayMetrics().density);
        // 获取屏幕宽度和高度，单位是像素值（px）
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // 计算预览框四边到屏幕的距离，单位是像素值（px）
        Rect rect = new Rect();
        // The 300 dp box is centred on the screen. For example, density 3 gives 900 px, and on a
        // 1080x2340 screen that makes left 90, right 990, top 720 and bottom 1620.
        rect.left = screenWidth / 2 - viewfinderWidth / 2;
        rect.right = screenWidth / 2 + viewfinderWidth / 2;
        rect.top = screenHeight / 2 - viewfinderHeight / 2;
        rect.bottom = screenHeight / 2 + viewfinderHeight / 2;

        // Continuous scanning keeps decoding after each hit. setupNet pauses it, and failure paths
        // call resumeContinuouslyScan to start it again. Only QR and DataMatrix formats are
        // recognised.
        remoteView = new RemoteView.Builder()
                .setContext(this)
                .setBoundingBox(rect).setContinuouslyScan(true)
                .setFormat(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
                .build();
        // 加载RemoteView.
        remoteView.onCreate(savedInstanceState);
        // 参数为FrameLayout的布局参数。
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rim.addView(remoteView, params);

        remoteView.setOnResultCallback(new OnResultCallback() {
            // 识别结果回调
            @Override
            public void onResult(HmsScan[] result) {
                // 判断是否识别到结果。
                if (result != null) {
                    // When several codes are in frame, only the first decoded one is used.
                    qrcodeResult(result[0].originalValue);
                }
            }
        });


        // The label and the icon toggle the torch with identical logic. Keep the two listeners in
        // step so that isLightOpen matches the hardware.
        flashlightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLightOpen) {
                    isLightOpen = true;
                    flashlightText.setText(R.string.close_flashlight);
                    Flashlight.setImageResource(R.drawable.scan_flash_on);
                    remoteView.switchLight();
                } else {
                    isLightOpen = false;
                    flashlightText.setText(R.string.open_flashlight);
                    Flashlight.setImageResource(R.drawable.scan_flash_off);
                    remoteView.switchLight();
                }
            }
        });

        Flashlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLightOpen) {
                    isLightOpen = true;
                    flashlightText.setText(R.string.close_flashlight);
                    Flashlight.setImageResource(R.drawable.scan_flash_on);
                    remoteView.switchLight();
                } else {
                    isLightOpen = false;
                    flashlightText.setText(R.string.open_flashlight);
                    Flashlight.setImageResource(R.drawable.scan_flash_off);
                    remoteView.switchLight();
                }
            }
        });

        // Back arrow on the bind panel: it returns to the camera view and restarts the scanning
        // that setupNet paused.
        leftImgBand.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                scanLayout.setVisibility(View.VISIBLE);
                layoutBand.setVisibility(View.GONE);
                remoteView.resumeContinuouslyScan();
            }
        });

        btBand.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // nightModeFragment is set here because the panel holding this button is shown
                // only where the fragment is assigned.
                nightModeFragment.showAllowingStateLoss(getSupportFragmentManager(), "", 0);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The camera permission is checked on every resume, since it can be revoked while the
        // screen is in the background. Without it, the preview and the scan-line animation are not
        // resumed, and a denial leaves them stopped.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            DialogUtil.showCancelConfirmDiaLog(this, getString(R.string.no_permission), getString(R.string.camera_service_des), getString(R.string.cancel), getString(R.string.confirm), new DialogUtil.OnCancelConfirmClickListener() {
                @Override
                public void ConfirmListener() {
                    // READ_PHONE_STATE is requested together with the camera, and the preview
                    // starts only in onGranted.
                    XXPermissions.with(ScanActivity.this)
                            .permission(Manifest.permission.CAMERA)
                            .permission(Manifest.permission.READ_PHONE_STATE)
                            .request(new OnPermissionCallback() {
                                @Override
                                public void onGranted(List<String> permissions, boolean all) {
                                    remoteView.onResume();
                                    pulsingLineView.resumeAnimation();
                                }

                                @Override
                                public void onDenied(List<String> permissions, boolean never) {

                                }
                            });
                }

                @Override
                public void CancelListener() {

                }
            });
        } else {
            remoteView.onResume();
            pulsingLineView.resumeAnimation();
        }

        // Plays the scan prompt sound on each resume. onPause releases the shared player, so it is
        // rebuilt the next time.
        AudioPlayManager.newBuilder()
                .load(this, R.raw.scan_qr, AudioPlayManager.MediaPlayerBuilder.TYPE.RAW)
                .build()
                .play();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // RemoteView needs start, resume, pause, stop and destroy forwarded in the same order as
        // the activity's own lifecycle.
        remoteView.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        remoteView.onStop();
        // Stopping the camera turns its light off.
        isLightOpen = false;
        flashlightText.setText(R.string.open_flashlight);
        Flashlight.setImageResource(R.drawable.scan_flash_off);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AudioPlayManager.with().release();
        remoteView.onPause();
        pulsingLineView.pauseAnimation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the scanner when the activity is destroyed.
        remoteView.onDestroy();
    }

    /**
     * Its only caller is set4GDevice when it receives null text. The dialog is created once and
     * reused, and the isShowing check keeps repeated calls from adding the fragment twice.
     * Scanning restarts in either case.
     */
    public void tipNoFoundQrCode() {
        if (dialog == null) {
            dialog = new BaseDialog.Builder()
                    .view(R.layout.dialog_scan)
                    .content(getString(R.string.no_found_qr_code))
                    .title(getString(R.string.qr_code_error_title))
                    .rightBtnText(getString(R.string.i_know))
                    .canCancel(false).create();
        }

        if (!dialog.isShowing()) {
            dialog.show(getSupportFragmentManager(), "");
        }
        remoteView.resumeContinuouslyScan();
    }

    /**
     * Handles getProductsConfig replies, which use reqCode 7002. Only the first config entry is
     * read. Routing order: a legal Global value opens ProductIntroduceActivity. Otherwise an empty
     * or "{}" type list opens the smart config step. Otherwise the first type in a JSON array
     * picks the flow, and anything else falls back to smart config. Every network-config step
     * (smart config, soft AP, BLE) is ResetActivity: the app sets up Wi-Fi by QR code only.
     */
    private MyCallback patchProductListener = new MyCallback() {
        @Override
        public void fail(String msg, int reqCode) {
        }

        @Override
        public void success(BaseResponse response, int reqCode) {
            // Unsuccessful responses and replies with any other request code are ignored. fail()
            // does nothing either, so a failed config lookup leaves the screen as it is.
            if (response.isSuccess()) {
                switch (reqCode) {
                    case 7002:
                        ProductsConfigResponse productsConfigResponse = response.parse(ProductsConfigResponse.class);
                        // A null response, an empty data list or a blank config string does
                        // nothing.
                        if (productsConfigResponse != null && productsConfigResponse.getData() != null &&
                                productsConfigResponse.getData().size() > 0 && !TextUtils.isEmpty(productsConfigResponse.getData().get(0).getConfig())) {
                            try {
                                ProdConfigDetailEntity entity = JsonManager.parseJson(productsConfigResponse.getData().get(0).getConfig(), ProdConfigDetailEntity.class);
                                if (entity != null) {
                                    String wifiConfTypeListString = entity.getWifiConfTypeList();

                                    // ProductId comes from the profile JSON embedded in the
                                    // config. When it is absent or cannot be parsed, it stays the
                                    // empty string, and that is what gets passed on.
                                    String productId = "";
                                    if (!TextUtils.isEmpty(entity.getProfile())) {
                                        try {
                                            JSONObject jsonProfile = JSON.parseObject(entity.getProfile());
                                            if (jsonProfile != null && jsonProfile.containsKey("ProductId") && !TextUtils.isEmpty(jsonProfile.getString("ProductId"))) {
                                                productId = jsonProfile.getString("ProductId");
                                            }
                                        } catch (Exception e) {
                                            Log.e("ScanActivity", "Error parsing profile", e);
                                        }
                                    }

                                    // The Global check runs first, so such products go to the
                                    // introduction screen whatever their Wi-Fi config types are.
                                    if (!TextUtils.isEmpty(entity.getGlobal()) && ProductGlobal.Companion.isProductGlobalLegal(entity.getGlobal())) {
                                        Intent intent = new Intent(ScanActivity.this, ProductIntroduceActivity.class);
                                        intent.putExtra("ProductID", productId);
                                        startActivity(intent);

                                        return;
                                    }

                                    if (TextUtils.isEmpty(wifiConfTypeListString) || "{}".equals(wifiConfTypeListString)) {
                                        ResetActivity.startActivityWithExtra(ScanActivity.this, productId);
                                        return;
                                    }

                                    // 配网类型列表以及配网图片信息为非空，正常返回这两个信息的情况
                                    if (wifiConfTypeListString.contains("[")) {
                                        // Any string containing '[' is treated as a JSON array. A
                                        // parse that yields an empty list falls back to the same
                                        // step.
                                        List<String> wifiConfTypeList = JsonManager.parseArray(wifiConfTypeListString);
                                        if (wifiConfTypeList != null && !wifiConfTypeList.isEmpty()) {
                                            // Only the first listed type decides. For example,
                                            // ["softap","smartconfig"] opens the soft AP step.
                                            String type = wifiConfTypeList.get(0);
                                            if ("softap".equals(type)) {
                                                ResetActivity.startActivityWithExtra(ScanActivity.this, productId);
                                            } else if ("llsyncble".equals(type)) {
                                                ResetActivity.startActivityWithExtra(ScanActivity.this, productId);
                                            } else {
                                                ResetActivity.startActivityWithExtra(ScanActivity.this, productId);
                                            }

                                        } else {
                                            ResetActivity.startActivityWithExtra(ScanActivity.this, productId);
                                        }

                                    } else {
                                        ResetActivity.startActivityWithExtra(ScanActivity.this, productId);
                                    }
                                }

                            } catch (Exception e) {
                                // Any exception while parsing the config or starting an activity
                                // is logged, and the screen stays as it is.
                                Log.e("ScanActivity", "Error parsing config", e);
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * Shared entry point for camera and gallery results; it only forwards to setupNet.
     */
    public void qrcodeResult(String result) {
        setupNet(result);
    }

    /**
     * Splits the text after the first '?' on '&' and then '=', without URL-decoding. Pairs that do
     * not split into exactly two parts (no '=', an empty value, or a value containing '=') are
     * skipped, and a repeated key keeps its last value. Example: 'x?page=softap&productId=P1'
     * gives P1 for productId. A missing key or a missing '?' gives null.
     */
    public static String getUrlParamValue(String url, String paramName) {
        int queryStartIndex = url.indexOf("?");
        if (queryStartIndex == -1) {
            return null; // 没有查询参数，直接返回null
        }

        String queryString = url.substring(queryStartIndex + 1);
        Map<String, String> paramMap = new HashMap<>();

        String[] pairs = queryString.split("&");
        for (String pair : pairs) {
            String[] keyValue = pair.split("=");
            if (keyValue.length == 2) {
                String key = keyValue[0];
                String value = keyValue[1];
                paramMap.put(key, value);
            }
        }

        return paramMap.get(paramName);
    }


    /**
     * The order of the checks matters. The three pro/d branches carrying im=, ic2= or ic= must
     * come before the plain pro/d branch, which would otherwise catch them and show the choice
     * panel instead of binding directly.
     */
    void setupNet(final String info) {

        // Codes carrying pk= and dn= are rejected before scanning is paused, so the camera keeps
        // scanning.
        if (info.contains("pk=") && info.contains("dn=")) {
            show(getResources().getString(R.string.secueye_device));
            return;
        }
        // Scanning is paused before any network call so that the continuous scanner does not fire
        // again for the same code. A successful bind finishes the screen, and several failure
        // paths resume scanning.
        remoteView.pauseContinuouslyScan();
        if (info.contains("pro=") && info.contains("d=") && info.contains("im=")) {

            String productId = null;
            String deviceName = null;

            // The name must follow '?' or '&', so a name such as 'xpro=' does not match. The value
            // runs up to the next '&' and is not URL-decoded. For example,
            // '...?pro=ABC&d=dev1&im=1' gives productId ABC and deviceName dev1, and a miss leaves
            // null.
            Pattern proPattern = Pattern.compile("[?&]pro=([^&]*)");
            Matcher proMatcher = proPattern.matcher(info);
            if (proMatcher.find()) {
                productId = proMatcher.group(1);
            }

            Pattern dPattern = Pattern.compile("[?&]d=([^&]*)");
            Matcher dMatcher = dPattern.matcher(info);
            if (dMatcher.find()) {
                deviceName = dMatcher.group(1);
            }

            ChanCeDevice(productId, deviceName);
        } else if (info.contains("pro=") && info.contains("d=") && info.contains("ic2=")) {

            String productId = null;
            String deviceName = null;

            Pattern proPattern = Pattern.compile("[?&]pro=([^&]*)");
            Matcher proMatcher = proPattern.matcher(info);
            if (proMatcher.find()) {
                productId = proMatcher.group(1);
            }

            Pattern dPattern = Pattern.compile("[?&]d=([^&]*)");
            Matcher dMatcher = dPattern.matcher(info);
            if (dMatcher.find()) {
                deviceName = dMatcher.group(1);
            }

            // Same extraction and direct bind as the im= branch.
            ChanCeDevice(productId, deviceName);
        } else if (info.contains("pro=") && info.contains("d=") && info.contains("ic=")) {

            String productId = null;
            String deviceName = null;

            Pattern proPattern = Pattern.compile("[?&]pro=([^&]*)");
            Matcher proMatcher = proPattern.matcher(info);
            if (proMatcher.find()) {
                productId = proMatcher.group(1);
            }

            Pattern dPattern = Pattern.compile("[?&]d=([^&]*)");
            Matcher dMatcher = dPattern.matcher(info);
            if (dMatcher.find()) {
                deviceName = dMatcher.group(1);
            }

            // Same extraction and direct bind as the im= branch.
            ChanCeDevice(productId, deviceName);
        } else if (info.contains("iot.acme.example") && info.contains("productId")) {

            // Handles links on the recognised host that carry productId. The parameters are
            // URL-decoded by extractParameters, and text that is not a valid URI yields an empty
            // map, which ends in the no-device message.
            Map<String, String> params = extractParameters(info);
            String productId = params.get("productId");
            String signature = params.get("signature");

            if (TextUtils.isEmpty(productId)) {
                show(getResources().getString(R.string.no_secueye_pro_device));
                return;
            }

            ArrayList arrayList = new ArrayList<>();
            arrayList.add(productId);
            // Looks up the product's network type. A lookup failure, a non-success reply or a
            // product without Wi-Fi all fall back to set4GDevice with the full scanned text.
            HttpRequest.Companion.getInstance().deviceProducts(arrayList, new MyCallback() {
                @Override
                public void fail(@Nullable String msg, int reqCode) {
                    set4GDevice(info);
                }

                @Override
                public void success(@org.jetbrains.annotations.Nullable BaseResponse response, int reqCode) {
                    // Only a successful reply tagged with request code 3010 is read. The products
                    // sit under Products in the data object, and only the first entry is
                    // considered.
                    if (response.isSuccess() && reqCode == 3010) {
                        String str = JSON.parseObject(response.getData().toString()).getString("Products");
                        List<ScanDeviceModel> ScanDeviceDtoList = JSON.parseArray(str, ScanDeviceModel.class);
                        if (ScanDeviceDtoList.size() != 0) {
                            // Wi-Fi-capable products get the bind panel: the camera view is
                            // hidden, the product name is shown and the selector is prepared for
                            // btBand. Position 0 (wired) binds from the scanned text, and position
                            // 1 opens device category selection.
                            if (ScanDeviceDtoList.get(0).NetType.contains("wifi")) {
                                scanLayout.setVisibility(View.GONE);
                                tvDeviceName.setText(ScanDeviceDtoList.get(0).Name);
                                layoutBand.setVisibility(View.VISIBLE);

                                nightModeFragment = new SelectorDialogFragment(getString(R.string.bind_dev), infrarredMode);
                                nightModeFragment.setOnItemClickListener(new SelectorDialogFragment.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        if (position == 0) {
                                            set4GDevice(info);
                                        } else {
                                            startActivity(new Intent(ScanActivity.this, DeviceCategoryActivity.class));
                                        }
                                    }
                                });
                            } else {
                                set4GDevice(info);
                            }
                        }
                    } else {
                        //查询失败执行其他绑定流程
                        set4GDevice(info);
                    }
                }
            });

        } else if (info.contains("ProductId")) {

            String str = null;
            try {
                // Here the scanned text is expected to be a JSON object. A parse failure is logged
                // and leaves productId null, which ends in the no-device message.
                str = JSON.parseObject(info).getString("ProductId");
            } catch (Exception e) {
                Log.e("ScanActivity", "Error parsing scan result", e);
            }
            String productId = str;
            if (TextUtils.isEmpty(productId)) {
                show(getResources().getString(R.string.no_secueye_pro_device));
                return;
            }

            ArrayList arrayList = new ArrayList<>();
            arrayList.add(productId);
            // Same lookup and routing as the host-link branch above.
            HttpRequest.Companion.getInstance().deviceProducts(arrayList, new MyCallback() {
                @Override
                public void fail(@Nullable String msg, int reqCode) {
                    set4GDevice(info);
                }

                @Override
                public void success(@org.jetbrains.annotations.Nullable BaseResponse response, int reqCode) {
                    if (response.isSuccess() && reqCode == 3010) {
                        String str = JSON.parseObject(response.getData().toString()).getString("Products");
                        List<ScanDeviceModel> ScanDeviceDtoList = JSON.parseArray(str, ScanDeviceModel.class);
                        if (ScanDeviceDtoList.size() != 0) {
                            if (ScanDeviceDtoList.get(0).NetType.contains("wifi")) {
                                scanLayout.setVisibility(View.GONE);
                                tvDeviceName.setText(ScanDeviceDtoList.get(0).Name);
                                layoutBand.setVisibility(View.VISIBLE);

                                nightModeFragment = new SelectorDialogFragment(getString(R.string.bind_dev), infrarredMode);
                                nightModeFragment.setOnItemClickListener(new SelectorDialogFragment.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        if (position == 0) {
                                            set4GDevice(info);
                                        } else {
                                            startActivity(new Intent(ScanActivity.this, DeviceCategoryActivity.class));
                                        }
                                    }
                                });
                            } else {
                                set4GDevice(info);
                            }
                        }
                    } else {
                        //查询失败执行其他绑定流程
                        set4GDevice(info);
                    }
                }
            });

        } else if (info.contains("pro=") && info.contains("d=")) {

            // Generic pro/d codes skip the product lookup and always show the bind panel.
            String productId = null;
            String deviceName = null;

            Pattern proPattern = Pattern.compile("[?&]pro=([^&]*)");
            Matcher proMatcher = proPattern.matcher(info);
            if (proMatcher.find()) {
                productId = proMatcher.group(1);
            }

            Pattern dPattern = Pattern.compile("[?&]d=([^&]*)");
            Matcher dMatcher = dPattern.matcher(info);
            if (dMatcher.find()) {
                deviceName = dMatcher.group(1);
            }

            scanLayout.setVisibility(View.GONE);
            layoutBand.setVisibility(View.VISIBLE);

            // Copied into effectively final locals so that the listener can capture them.
            String finalProductId = productId;
            String finalDeviceName = deviceName;
            nightModeFragment = new SelectorDialogFragment(getString(R.string.bind_dev), infrarredMode);
            nightModeFragment.setOnItemClickListener(new SelectorDialogFragment.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (position == 0) {
                        // The wired choice binds through a server-generated signature.
                        ChanCeDevice(finalProductId, finalDeviceName);
                    } else {
                        // The Wi-Fi choice forwards this screen's own type and subType extras to
                        // manual Wi-Fi entry and closes the scanner.
                        Intent intent = new Intent(ScanActivity.this, InputWifiActivity.class);
                        intent.putExtra("type", getIntent().getStringExtra("type"));
                        intent.putExtra("subType", getIntent().getStringExtra("subType"));
                        startActivity(intent);
                        finish();
                    }
                }
            });

        } else {
            show(getResources().getString(R.string.no_secueye_pro_device));
        }
    }

    /**
     * Asks the backend to generate a bind signature for productId and deviceName, posted as a JSON
     * body through the token-carrying HTTP helper, then binds with it. A null result, a missing
     * body or empty text shows a retry toast. An HTTP 401 posts refreshAccessToken on the EventBus
     * and stops. A body code other than 200 shows the toast after 500 ms and restarts scanning.
     */
    private void ChanCeDevice(String productId, String deviceName) {
        DeviceInfo deviceInfo = new DeviceInfo(productId, deviceName);
        Map<String, String> paramMap = new HashMap<>();
        paramMap.put("productId", productId);
        paramMap.put("deviceName", deviceName);

        HTTPHelper.getHttpApiToken()
                .async("/acmecam/v1/api/device/generate/signature")
                .setBodyPara(JSON.toJSONString(paramMap)).setOnResponse(new OnCallback<HttpResult>() {

                    @Override
                    public void on(HttpResult result) {

                        if (result == null) {
                            T.show(getResources().getString(R.string.play_failed_retry));
                            return;
                        }

                        // Non-successful statuses other than 401 return without any message.
                        if (!result.isSuccessful()) {
                            if (result.getStatus() == 401) {
                                EventBus.getDefault().post(new refreshAccessToken());
                            }
                            return;
                        }

                        if (result.getBody() == null) {
                            T.show(getResources().getString(R.string.play_failed_retry));
                            return;
                        }

                        String response = result.getBody().toString();

                        if (response == null || response.isEmpty()) {
                            T.show(getResources().getString(R.string.play_failed_retry));
                            return;
                        }

                        JSONObject jsonObject = JSON.parseObject(response);
                        // code is read as an integer field of the JSON body, and only 200 counts
                        // as success.
                        if ((int) jsonObject.get("code") == 200) {

                            String data = jsonObject.getString("data");

                            // An empty data string leaves the DeviceInfo signature as constructed,
                            // and that value is what bindDevice receives.
                            if (!data.isEmpty()) {
                                deviceInfo.setSignature(data);
                            }

                            // The bind runs only when a productId was parsed from the scan.
                            if (!TextUtils.isEmpty(deviceInfo.getProductId())) {
                                bindDevice(deviceInfo.getSignature());
                            }

                        } else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    T.show(getResources().getString(R.string.play_failed_retry));
                                    remoteView.resumeContinuouslyScan();
                                }
                            }, 500);
                        }
                    }
                }).setOnException(new OnCallback<IOException>() {
            @Override
            public void on(IOException e) {
                T.show(getResources().getString(R.string.play_failed_retry));
            }
        }).post();
    }

    // 解析 URL 中的参数
    public static Map<String, String> extractParameters(String url) {
        // Unlike getUrlParamValue, this goes through java.net.URI, so text that is not a valid URI
        // is caught and yields an empty map. Each key and value is passed through URLDecoder as
        // UTF-8, where '+' becomes a space. Pairs that do not split into exactly two parts are
        // skipped, and the last duplicate wins.
        Map<String, String> params = new HashMap<>();
        try {
            URI uri = new URI(url);
            String query = uri.getQuery();
            if (query != null) {
                String[] pairs = query.split("&");
                for (String pair : pairs) {
                    String[] keyValue = pair.split("=");
                    if (keyValue.length == 2) {
                        String key = URLDecoder.decode(keyValue[0], StandardCharsets.UTF_8.name());
                        String value = URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8.name());
                        params.put(key, value);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }


    /**
     * Chooses a bind path from markers in the scanned text, tested in this order: a signature=
     * parameter, a JSON object with DeviceName and Signature keys, softap or smartconfig page
     * links, an adddevice page link with productId, an hmacsha signature with ';' separators, and
     * finally the whole text used as a signature.
     */
    private void set4GDevice(String info) {
        if (info != null) {
            if (info.contains("signature=")) {
                // 10 is the length of 'signature='. Everything after its last occurrence is taken,
                // including any later parameters: '...&signature=abc' gives abc.
                int index = info.lastIndexOf("signature=") + 10;
                String signature = info.substring(index);
                bindDevice(signature);
            } else if (info.contains("\"DeviceName\"") &&
                    info.contains("\"Signature\"")) {
                // DeviceInfo parses the JSON itself, and the bind needs a non-empty productId.
                DeviceInfo deviceInfo = new DeviceInfo(info);
                if (!TextUtils.isEmpty(deviceInfo.getProductId())) {
                    bindDevice(deviceInfo.getSignature());
                }
            } else if (info.contains("page=softap")) {
                // Both page links look up the product config and let patchProductListener choose
                // the next screen. A missing productId is sent as an empty string.
                String productId = getUrlParamValue(info, "productId");
                ArrayList<String> productIds = new ArrayList<>();
                productIds.add(productId == null ? "" : productId);
                HttpRequest.Companion.getInstance().getProductsConfig(productIds, patchProductListener);

            } else if (info.contains("page=smartconfig")) {
                String productId = getUrlParamValue(info, "productId");
                ArrayList<String> productIds = new ArrayList<>();
                productIds.add(productId == null ? "" : productId);
                HttpRequest.Companion.getInstance().getProductsConfig(productIds, patchProductListener);

            } else if (info.contains("page=adddevice") && info.contains("productId")) {
                // Unlike the softap and smartconfig links, a missing productId is added to the
                // list as null here.
                String productId = getUrlParamValue(info, "productId");
                ArrayList<String> productIds = new ArrayList<>();
                productIds.add(productId);

                // preview=1 opens the product introduction straight away instead of fetching the
                // config.
                if (info.contains("preview=1")) {
                    Intent intent = new Intent(ScanActivity.this, ProductIntroduceActivity.class);
                    intent.putExtra("ProductID", productId);
                    startActivity(intent);
                } else {
                    HttpRequest.Companion.getInstance().getProductsConfig(productIds, patchProductListener);
                }

            } else if (info.contains("hmacsha") && info.contains(";")) {
                // Signature-style codes bind through sigBindDevice with the sign type other_sign.
                TrtcDeviceInfo trtcDeviceInfo = new TrtcDeviceInfo(info);
                bleSigBindDevice(trtcDeviceInfo, "other_sign");
            } else {
                // Any other text is sent unchanged as the bind signature, and the server reply
                // decides the outcome.
                bindDevice(info);
            }

        } else {
            // Null text is the only case that shows the no-QR-code dialog.
            tipNoFoundQrCode();
        }
    }


    /**
     * Binds into the currently selected family and room. On success it toasts, sets refresh level
     * 2, posts RefreshBandDeviceList and finishes, then parses the bind reply to bind any gateway
     * sub-devices. On a rejected bind, the server message is shown after 500 ms and scanning
     * restarts.
     */
    private void bindDevice(String signature) {
        HttpRequest.Companion.getInstance().scanBindDevice(App.Companion.getData().getCurrentFamily().getFamilyId(), App.Companion.getData().getCurrentRoom().getRoomId(), signature, new MyCallback() {
            @Override
            public void fail(@Nullable String msg, int reqCode) {

            }

            @Override
            public void success(@org.jetbrains.annotations.Nullable BaseResponse response, int reqCode) {
                if (response.isSuccess()) {
                    T.show(getString(R.string.add_sucess));
                    App.Companion.getData().setRefreshLevel(2);
                    EventBus.getDefault().post(new RefreshBandDeviceList());
                    // finish is called before bindSubDev, so the sub-device requests run on after
                    // the screen has closed.
                    finish();
                    BindDevResponse info = JSON.parseObject(response.getData().toString(), BindDevResponse.class);
                    bindSubDev(info);
                } else {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            T.show(response.getMsg());
                            remoteView.resumeContinuouslyScan();
                        }
                    }, 500);

                }
            }
        });
    }


    /**
     * 蓝牙信令绑定
     */
    private void bleSigBindDevice(TrtcDeviceInfo info, String signType) {
        // Same success path as bindDevice, but the bind carries a parsed TrtcDeviceInfo and a sign
        // type. A rejected bind shows the message at once and, unlike bindDevice, does not restart
        // scanning.
        HttpRequest.Companion.getInstance().sigBindDevice(App.Companion.getData().getCurrentFamily().getFamilyId(), App.Companion.getData().getCurrentRoom().getRoomId(), info, signType, new MyCallback() {
            @Override
            public void fail(@Nullable String msg, int reqCode) {

            }

            @Override
            public void success(@org.jetbrains.annotations.Nullable BaseResponse response, int reqCode) {
                if (response.isSuccess()) {
                    T.show(getString(R.string.add_sucess));
                    App.Companion.getData().setRefreshLevel(2);
                    EventBus.getDefault().post(new RefreshBandDeviceList());
                    finish();
                    BindDevResponse bindDevInfo = JSON.parseObject(response.getData().toString(), BindDevResponse.class);
                    bindSubDev(bindDevInfo);
                } else {
                    T.show(response.getMsg());
                }
            }
        });
    }

    /**
     * 绑定网关子设备
     */
    private void bindSubDev(@Nullable BindDevResponse data) {
        // Returns without action when the bind reply lacks device info.
        if (data == null || data.getData() == null || data.getData().getAppDeviceInfo() == null)
            return;

        DeviceEntity gatway = data.getData().getAppDeviceInfo();
        if (gatway == null) return;

        // Only device type "1" is treated as a gateway; other types get no follow-up.
        if ("1".equals(gatway.getDeviceType())) {
            // 查询网关子设备列表
            // 绑定所有未绑定的子设备
            HttpRequest.Companion.getInstance().gatwaySubDevList(gatway.getProductId(), gatway.getDeviceName(), new MyCallback() {
                @Override
                public void fail(@Nullable String msg, int reqCode) {

                }

                @Override
                public void success(@org.jetbrains.annotations.Nullable BaseResponse response, int reqCode) {
                    if (response.isSuccess()) {
                        GatewaySubDevsResp devsResp = JSON.parseObject(response.getData().toString(), GatewaySubDevsResp.class);
                        if (devsResp != null && devsResp.getDeviceList() != null && devsResp.getDeviceList().size() > 0) {
                            for (SubDevice dev : devsResp.getDeviceList()) {
                                // Each sub-device with bind status 0 gets its own bind request.
                                // The requests have no set order, and each success sends its own
                                // refresh broadcast.
                                if (dev.getBindStatus() == 0) {
                                    HttpRequest.Companion.getInstance().bindGatwaySubDev(gatway.getProductId(), gatway.getDeviceName(), dev.getProductId(), dev.getDeviceName(), new MyCallback() {
                                        @Override
                                        public void fail(@Nullable String msg, int reqCode) {

                                        }

                                        @Override
                                        public void success(@org.jetbrains.annotations.Nullable BaseResponse response, int reqCode) {
                                            if (response.isSuccess()) {
                                                App.Companion.getData().setRefreshLevel(2);
                                                // The same intent, with refreshTag 1, is sent both
                                                // through LocalBroadcastManager and as a system
                                                // broadcast, so receivers registered either way are
                                                // notified.
                                                Intent intent = new Intent("android.intent.action.CART_BROADCAST");
                                                intent.putExtra("refreshTag", 1);
                                                LocalBroadcastManager.getInstance(ScanActivity.this).sendBroadcast(intent);
                                                sendBroadcast(intent);
                                            } else {
                                                T.show(response.getMsg());
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    } else {
                        T.show(response.getMsg());
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results for codes 100 and 111 are accepted and ignored.
        if ((requestCode == 100 && resultCode == RESULT_OK) || (requestCode == 111 && resultCode == RESULT_OK)) {

        } else if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Manual Wi-Fi entry ended with RESULT_OK, so this screen closes too.
            this.finish();
        } else if (requestCode == 1 && resultCode == RESULT_OK && data != null) {

            // Code 1 is the gallery pick (IMAGE). The content URI is resolved to a file path
            // through the MediaStore DATA column because compressBitmap takes a path.
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            ContentResolver resolver = getContentResolver();
            Cursor imgCursor = resolver.query(uri, proj, null, null, null);
            if (imgCursor == null) {
                return;
            }
            try {
                imgCursor.moveToFirst();
                int idx = imgCursor.getColumnIndex(proj[0]);
                String imgPath = imgCursor.getString(idx);

                // The image is downscaled and decoded with scan type 0 and photo mode off. Only a
                // non-empty first result is routed through qrcodeResult, like a camera hit, and an
                // image with no code does nothing.
                Bitmap bitmap = ScanUtil.compressBitmap(this, imgPath);
                HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                        .setHmsScanTypes(0)
                        .setPhotoMode(false)
                        .create();

                HmsScan[] res = ScanUtil.decodeWithBitmap(ScanActivity.this, bitmap, options);

                if (res != null && res.length != 0 && !TextUtils.isEmpty(res[0].getOriginalValue())) {
                    qrcodeResult(res[0].getOriginalValue());
                }
            } finally {
                // The cursor is closed even if decoding throws.
                imgCursor.close();
            }
        }
    }

    /**
     * WRITE_EXTERNAL_STORAGE gates the picker. When it is missing, READ_PHONE_STATE and storage
     * are requested together under IMAGE, and onRequestPermissionsResult opens the picker once one
     * is granted.
     */
    private void myRequetPermission() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, IMAGE);
            } else {
                Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Entries are checked in request order, and the first granted one dismisses both dialogs
        // and opens the picker even if another entry was denied. For example, granting
        // READ_PHONE_STATE while denying storage still opens the picker.
        if (requestCode == IMAGE) {
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    if (mDialog != null) {
                        if (mDialog.isShowing()) {
                            mDialog.dismiss();
                        }
                    }
                    if (alertDialog != null) {
                        alertDialog.dismiss();
                        alertDialog = null;
                    }
                    Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, IMAGE);
                    return;
                }
                // For a denied entry, a false rationale flag leads to a dialog that opens this
                // app's settings page, and a true flag leads to a dialog that asks for storage
                // again. The loop continues, so several denied entries can each build a dialog,
                // and mDialog or alertDialog keeps only the newest one.
                boolean flag = ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i]);
                if (!flag) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.share_permission))
                            .setMessage(getResources().getString(R.string.location_service_des))
                            .setPositiveButton(getString(R.string.allow), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (mDialog != null) {
                                        mDialog.dismiss();
                                    }
                                    Intent localIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    // The package scheme with this app's package name targets its
                                    // own details page in system settings.
                                    localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                                    startActivityForResult(localIntent, NOT_NOTICE);
                                }
                            });
                    mDialog = builder.create();
                    mDialog.setCanceledOnTouchOutside(true);
                    mDialog.show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(getString(R.string.share_permission))
                            .setMessage(getResources().getString(R.string.permission_read_storage_rationale))
                            .setPositiveButton(getString(R.string.allow), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (alertDialog != null) {
                                        alertDialog.dismiss();
                                    }
                                    ActivityCompat.requestPermissions(ScanActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, IMAGE);
                                }
                            });
                    alertDialog = builder.create();
                    alertDialog.setCanceledOnTouchOutside(false);
                    alertDialog.show();
                }
            }
        }
    }


}
