/*
 * Guides the user through a nano-SIM install step: it shows a card-install image loaded with
 * Glide, closes itself from the back control, and moves on to NanoSimTips3Activity from the
 * button. All lookups and click handlers are set up in initView.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;

public class NanoSimTips2Activity extends BaseActivity {
    private RelativeLayout flTitlebar;
    private RelativeLayout layoutMain;
    private ImageView ivGif;
    private Button btNano;
    private ImageView leftImg;

    @Override
    public int getContentView() {
        return R.layout.activity_nano_sim_tips2;
    }

    @Override
    public void initView() {
        // The layout must be inflated before the findViewById calls below, or those lookups return
        // null.
        setContentView(R.layout.activity_nano_sim_tips2);

        leftImg = (ImageView) findViewById(R.id.left_img);
        ivGif = (ImageView) findViewById(R.id.iv_gif);
        layoutMain = (RelativeLayout) findViewById(R.id.layout_main);
        flTitlebar = (RelativeLayout) findViewById(R.id.fl_titlebar);
        btNano = (Button) findViewById(R.id.bt_nano);

        leftImg.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        Glide.with(this).load(R.drawable.icon_install_card).into(ivGif);
        btNano.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // This activity is finished right after the next one starts, so pressing back
                // there skips this screen.
                startActivity(new Intent(NanoSimTips2Activity.this, NanoSimTips3Activity.class));
                finish();
            }
        });
    }

    /**
     * Left empty because every click handler is attached in initView.
     */
    @Override
    public void setListener() {

    }
}
