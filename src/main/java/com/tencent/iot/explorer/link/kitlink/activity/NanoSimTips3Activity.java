package com.tencent.iot.explorer.link.kitlink.activity;

import android.view.View;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;

/**
 * The nano SIM tip that follows NanoSimTips2Activity (which closes itself when it opens this one):
 * how to check the card once it is in. The back arrow and the button close it.
 */
public class NanoSimTips3Activity extends BaseActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_nano_sim_tips3;
    }

    @Override
    public void initView() {
        OnMultiClickListener close = new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        };
        findViewById(R.id.left_img).setOnClickListener(close);
        findViewById(R.id.bt_nano).setOnClickListener(close);
    }

    @Override
    public void setListener() {

    }
}
