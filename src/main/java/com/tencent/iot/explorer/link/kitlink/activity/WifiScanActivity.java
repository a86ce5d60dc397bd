/*
 * Shows a QR code that packs the phone's Wi-Fi SSID and password together with a bind token
 * fetched for the current family. Each onResume plays a voice prompt, may start a 60-second timer
 * that opens a hint dialog, and calls initCode. initCode fetches the token, builds a
 * length-prefixed payload, Base64-encodes it behind a "$", and renders it on a worker thread
 * through createQRcodeImage and deleteWhite, which post the bitmap back to the UI thread. The
 * fetched Token is kept in a field that bt_next later passes on to BandDeviceActivity. The tips
 * flag, set by showTips, makes sure the timer opens the hint dialog only if it has not already
 * been shown.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.tencent.iot.explorer.link.App;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.AudioPlayManager;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.kitlink.util.ScreenUtil;

import java.nio.charset.StandardCharsets;
import java.util.Hashtable;

/**
 * 扫码绑定
 */
public class WifiScanActivity extends BaseActivity implements View.OnClickListener {
    ImageView scanImg;
    TextView tv_tip;
    ImageView iv_tip;
    ScrollView layout_main;
    ImageView left_img;
    CountDownTimer countDownTimer;
    /**
     * Set by showTips whether the timer or the bt_next_ button opened it, so the timer's onFinish
     * does not open a second dialog.
     */
    boolean tips = false;
    Button bt_next;
    TextView bt_next_;
    /**
     * Replaced on each successful token fetch; bt_next forwards whatever is held, which is null
     * before the first successful fetch.
     */
    String Token;
    /**
     * Binds the views and click handlers and starts the instruction animation; the QR code itself
     * is drawn later from onResume.
     */
    @Override
    public void initView() {
        layout_main = findViewById(R.id.layout_main);
        scanImg = findViewById(R.id.img);
        tv_tip = findViewById(R.id.tv_tip);
        left_img = findViewById(R.id.left_img);
        iv_tip = findViewById(R.id.iv_tip);
        bt_next = findViewById(R.id.bt_next);
        bt_next_ = findViewById(R.id.bt_next_);
        bt_next.setOnClickListener(this);
        bt_next_.setOnClickListener(this);
        // The back arrow closes the screen and sends the same broadcast as the hint dialog's
        // buttons.
        left_img.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
                sendBroadcast(new android.content.Intent("com.aliyun.iot.ilop.demo.page.scan.ScanQrCodeTips"));
                // When a "json" extra was passed in, going back also opens InputWifiActivity in
                // "newType" mode and forwards the "pk" and "dn" extras.
                if (getIntent().getStringExtra("json")!=null){
                    Intent client = new Intent(WifiScanActivity.this, InputWifiActivity.class);
                    client.putExtra("type", "newType");
                    client.putExtra("pk", getIntent().getStringExtra("pk"));
                    client.putExtra("dn", getIntent().getStringExtra("dn"));
                    startActivity(client);
                    finish();
                }
            }
        });
        // The tip string contains HTML markup, which fromHtml renders as styled text.
        tv_tip.setText(Html.fromHtml(getString(R.string.scan_qr_tip)));

        Glide.with(this).load(R.drawable.instruction_new).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                //加载gif
                if (isFinishing()) {
                    return;
                }
                // Only an animated result is shown; if the resource loads as a static drawable,
                // iv_tip is left unchanged.
                if (resource instanceof GifDrawable) {
                    GifDrawable gifDrawable = (GifDrawable) resource;
                    gifDrawable.setLoopCount(GifDrawable.LOOP_FOREVER);  //设置循环次数
                    gifDrawable.start();  //开始播放动画
                    iv_tip.setImageDrawable(resource);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
                super.onLoadCleared(placeholder);
            }
        });

    }

    private void initCode() {
        // This runs on every onResume, so each return to the screen fetches a new token and
        // redraws the QR code. The token is kept only for request code 3012 with a successful
        // response. Otherwise the message is shown and no code is drawn, and fail() shows its message.
        HttpRequest.Companion.getInstance().getBindWifiToken(App.Companion.getData().getCurrentFamily().getFamilyId(), new MyCallback() {
            @Override
            public void success(BaseResponse response, int reqCode) {
                if (response.isSuccess() && reqCode == 3012) {
                    // The token is read from the "Token" key of the response data.
                    JSONObject object = JSON.parseObject(response.getData().toString());
                    Token = object.getString("Token");
                } else {
                    com.tencent.iot.explorer.link.T.show(response.getMsg());
                    return;
                }
                // Both extras must be present, because getBytes on a null value throws inside this
                // callback. The SSID and password prefixes count UTF-8 bytes, while the token
                // prefix counts characters; the two agree only when the token is ASCII.
                String wifiSsid = getIntent().getStringExtra("wifiSSid");
                String wifiPwd = getIntent().getStringExtra("wifiPwd");
                // Each field is prefixed by its length in UTF-8 bytes as at least two decimal
                // digits. Example: ssid "home", password "12345678" and token "abc" give
                // "04home081234567803abc". Lengths of 100 or more take three digits.
                String wifiQrcode = String.format("%02d%s%02d%s%02d%s", wifiSsid.getBytes(StandardCharsets.UTF_8).length, wifiSsid, wifiPwd.getBytes(StandardCharsets.UTF_8).length, wifiPwd , Token.length() , Token);

                String base64Encoded="";
                try {
                    // NO_WRAP keeps the Base64 text on a single line, so the QR payload has no
                    // line breaks.
                    base64Encoded = Base64.encodeToString(wifiQrcode.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The QR content is the Base64 text with a "$" in front.
                final String json = "$" + base64Encoded;
                // The code is a square the width of the screen less 20 dp on each side. For
                // example, if 20 dp is 60 px on a 1080 px wide screen, the side is 1080 − 120 =
                // 960 px.
                final int width = ScreenUtil.getDisplayMetrics(WifiScanActivity.this)[0] - ScreenUtil.dp2Px(WifiScanActivity.this, 20) * 2;

                // The QR encoding runs on a new thread, and createQRcodeImage posts the finished
                // bitmap back to the UI thread; the isFinishing check skips the work if the screen
                // is already closing.
                new Thread() {
                    @Override
                    public void run() {
                        if (isFinishing()){
                            return;
                        }
                        createQRcodeImage(json, scanImg, width, width);//生成二维码图片
                    }
                }.start();

            }

            @Override
            public void fail(String msg, int reqCode) {
                com.tencent.iot.explorer.link.T.show(msg);
            }
        });
    }

    /**
     * 生命周期
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The voice prompt plays on every resume, and onPause releases the player again.
        AudioPlayManager.newBuilder().
            load(this, R.raw.wifi_scan, AudioPlayManager.MediaPlayerBuilder.TYPE.RAW)
            .build()
            .play();

        try {//构建dialog
            // The hint timer exists only when the "type" extra equals "type". A missing extra
            // throws a NullPointerException that is caught here, so no timer starts. After 60 s
            // the hint dialog appears unless it has already been shown. The timer of an earlier
            // resume is stopped first, so the 60 s count from the latest resume.
            if (getIntent().getStringExtra("type").equals("type")) {
                if (countDownTimer != null) countDownTimer.cancel();
                countDownTimer = new CountDownTimer(60 * 1000, 1000) {
                    @Override

                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        if (tips) return;
                        showTips();
                    }
                };
                countDownTimer.start();
            }
        } catch (NullPointerException e) {

        }
        // The QR code is fetched again and redrawn on every resume, whether or not the hint timer
        // was started.
        initCode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing the player here pairs with the play() call in onResume.
        AudioPlayManager.with().release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops onFinish from opening the hint dialog on a destroyed screen.
        if (countDownTimer!=null){
            countDownTimer.cancel();
        }
    }

    /**
     * 界面跳转和加载内容
     */
    @Override
    public int getContentView() {
        return R.layout.activity_wifi_scan;
    }

    @Override
    public void setListener() {
    }


    /**
     * Builds and shows the hint dialog with a centered custom title. Its positive button sends the
     * broadcast, and the dialog then closes as an AlertDialog button click does by default. Its
     * negative button sends the broadcast, opens InputWifiActivity in "newType" mode with "pk" and
     * "dn", and closes this screen.
     */
    private void showTips() {
        tips = true;
        TextView textView = new TextView(this);
        textView.setText(R.string.wifi_text);
        textView.setTextSize(20f);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(0, 50, 0, 0);
        textView.setTextColor(getResources().getColor(R.color.color_black));
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setCustomTitle(textView)
                .setMessage(R.string.text_mei)
                .setPositiveButton(R.string.wifi_text1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        sendScanQrCodeTipsBroadcast();
                    }
                })
                .setNegativeButton(R.string.wifi_text2, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        sendBroadcast(new android.content.Intent("com.aliyun.iot.ilop.demo.page.scan.ScanQrCodeTips"));
                        Intent client = new Intent(WifiScanActivity.this, InputWifiActivity.class);
                        client.putExtra("type", "newType");
                        client.putExtra("pk", getIntent().getStringExtra("pk"));
                        client.putExtra("dn", getIntent().getStringExtra("dn"));
                        startActivity(client);
                        finish();
                    }
                })
                .create();
        // The dialog is not shown on a screen that is finishing.
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
        // getButton returns null until the dialog has been shown, so the button styling is applied
        // only when show() ran.
        if (dialog != null && dialog.getButton(AlertDialog.BUTTON_POSITIVE) != null) {
            if (dialog != null && dialog.getButton(AlertDialog.BUTTON_NEGATIVE) != null) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_2c99fd));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                Button positiveButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                negativeButton.setTextSize(18);
                positiveButton.setTextSize(18);
                // The same LayoutParams object is given to both buttons with weight 10, so they
                // share the button row equally.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) positiveButton.getLayoutParams();
                layoutParams.weight = 10;
                positiveButton.setLayoutParams(layoutParams);
                negativeButton.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * 发送扫码提示广播
     */
    private void sendScanQrCodeTipsBroadcast() {
        // Sends the broadcast with the same action used by the back arrow and the negative button.
        sendBroadcast(new android.content.Intent("com.aliyun.iot.ilop.demo.page.scan.ScanQrCodeTips"));
    }

    /**
     * 生成二维码图片并设置
     */
    public void createQRcodeImage(String url, ImageView iv, int Width, int Height) {
        // Runs on a worker thread. It encodes the text as a UTF-8 QR code with no margin and low
        // error correction, trims the white border, and paints one pixel per matrix cell. Any
        // exception is printed and leaves the ImageView unchanged.
        try {
            Hashtable hs = new Hashtable(); //设置二维码参数信息
            hs.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 设置编码
            hs.put(EncodeHintType.MARGIN, 0); // 设置空白边距的宽度
            hs.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.L); // 纠错等级(可以控制二维码的密度)

            // 创建比特矩阵(位矩阵)的QR码编码的字符串
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, Width, Height, hs);

            // 使用比特矩阵画图像
            // 去掉周围白点
            bitMatrix = deleteWhite(bitMatrix);
            // After trimming, the bitmap size is that of the trimmed matrix, so it can be smaller
            // than the requested width and height.
            int w = bitMatrix.getWidth();
            int h = bitMatrix.getHeight();
            // Pixels are stored row by row: cell (x, y) sits at y * w + x. For example, with w =
            // 900, cell (2, 1) is index 902.
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * w + x] = Color.BLACK;
                    } else {
                        pixels[y * w + x] = Color.WHITE;
                    }
                }
            }
            final Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
            // The bitmap is built off the UI thread, but the view may only be changed on the UI
            // thread, so the last step is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    iv.setImageBitmap(bitmap);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /*
     * 去除二维码周围的空白区域
     * */
    private static BitMatrix deleteWhite(BitMatrix matrix) {
        // The rectangle is {left, top, width, height} of the set cells. An all-white matrix gives
        // null here, and the exception that follows is caught in createQRcodeImage.
        int[] rec = matrix.getEnclosingRectangle();
        // The result keeps only the enclosing rectangle. For example, the rectangle {12, 12, 900,
        // 900} gives a 900 × 900 matrix whose cell (0, 0) is copied from source cell (12, 12).
        int resWidth = rec[2];
        int resHeight = rec[3];

        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = 0; i < resWidth; i++) {
            for (int j = 0; j < resHeight; j++) {
                if (matrix.get(i + rec[0], j + rec[1]))
                    resMatrix.set(i, j);
            }
        }
        return resMatrix;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed up and this screen closes.
        if (requestCode == 10000 && resultCode == RESULT_OK) {
            // RESULT_OK is passed back to the screen that opened this one.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * bt_next forwards the current Token to BandDeviceActivity and closes this screen. bt_next_
     * opens the hint dialog at once, which also sets tips so the timer will not open it again.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_next) {
            Intent intent = new Intent(this, BandDeviceActivity.class);
            intent.putExtra("Token", Token);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.bt_next_) {
            showTips();
        }
    }

}
