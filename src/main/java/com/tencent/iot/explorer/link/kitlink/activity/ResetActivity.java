/*
 * Shows a device-preparation screen with two actions. Its forward button passes the type, subType
 * and pk extras it received on to InputWifiActivity and closes this screen; the back arrow just
 * closes it.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;

/**
 * Intermediate screen that forwards the "type", "subType" and "pk" extras to InputWifiActivity. It
 * is the device-preparation step of every network-config kind (smart config, soft AP, BLE).
 */
public class ResetActivity extends BaseActivity {
    protected final String TAG = getClass().getSimpleName();
    private RelativeLayout leftRl;
    private ImageView leftImg;
    private Button btQrCode;
    private LinearLayout layoutMain, permissionll;

    @Override
    public void initView() {
        setContentView(R.layout.activity_reset);
        leftImg = findViewById(R.id.left_img);
        layoutMain = findViewById(R.id.layout_main);
        permissionll = findViewById(R.id.permission_ll);
        leftRl = findViewById(R.id.left_rl);
        btQrCode = findViewById(R.id.bt_qr_code);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btQrCode.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // Extras are copied from this screen's own intent, so any that are absent arrive
                // as null. finish takes this step off the back stack.
                Intent intent = new Intent(ResetActivity.this, InputWifiActivity.class);
                intent.putExtra("type", getIntent().getStringExtra("type"));
                intent.putExtra("subType",  getIntent().getStringExtra("subType"));
                intent.putExtra("pk", getIntent().getStringExtra("pk"));
                startActivity(intent);
                finish();
            }
        });
    }

    /** Opens this step for the product, whose id goes on as "pk". */
    public static void startActivityWithExtra(Activity activity, String productId) {
        // Only pk is set here, so when this screen is opened this way, type and subType reach
        // InputWifiActivity as null.
        activity.startActivity(new Intent(activity, ResetActivity.class).putExtra("pk", productId));
    }

    @Override
    public int getContentView() {
        return R.layout.activity_reset;
    }

    @Override
    public void setListener() {

    }
}
