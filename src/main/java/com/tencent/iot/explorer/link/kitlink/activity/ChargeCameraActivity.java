/*
 * Shows an animated charging picture loaded with Glide. The back image and the bt_nano button both
 * simply finish the screen, through a multi-click-guarded listener.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;

public class ChargeCameraActivity extends BaseActivity {

    private View leftImg;
    private ImageView ivGif;
    private View btNano;

    @Override
    public int getContentView() {
        return R.layout.activity_charge_camera;
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_charge_camera);
        leftImg = findViewById(R.id.left_img);
        ivGif = findViewById(R.id.iv_gif);
        btNano = findViewById(R.id.bt_nano);

        leftImg.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });

        // Glide plays the drawable if it is an animated GIF and ties the load to this activity's
        // lifecycle.
        Glide.with(this).load(R.drawable.gif_power).into(ivGif);

        btNano.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
    }
}
