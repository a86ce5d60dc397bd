/*
 * Displays a looping scan image loaded through Glide and offers two actions: the back arrow closes
 * the screen, and the button opens ScanActivity with the extra subType set to "4g".
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;

public class ConnectionFailedActivity extends BaseActivity {

    private View leftImg;

    /**
     * Target of the Glide load, which decodes the drawable resource into this view.
     */
    private ImageView ivGif;

    private View btNano;

    @Override
    public int getContentView() {
        return R.layout.activity_connection_failed;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_connection_failed);
        leftImg = findViewById(R.id.left_img);
        ivGif = (ImageView) findViewById(R.id.iv_gif);
        btNano = findViewById(R.id.bt_nano);

        leftImg.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                ConnectionFailedActivity.this.finish();
            }
        });
        //加载
        Glide.with(this).load(R.drawable.scan_image).into(ivGif);

        btNano.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // This screen is not finished before the scan screen starts, so pressing back
                // there returns here; the "subType" extra is the only data passed along.
                Intent intent = new Intent(ConnectionFailedActivity.this, ScanActivity.class);
                intent.putExtra("subType", "4g");
                startActivity(intent);
            }
        });
    }

    @Override
    public void setListener() {

    }

}
