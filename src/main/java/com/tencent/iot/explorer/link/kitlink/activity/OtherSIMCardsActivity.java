/*
 * Shows the activity_other_sim screen and looks up its views. The only behavior it sets is closing
 * the activity when the back image in the title bar is clicked.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;

public class OtherSIMCardsActivity extends BaseActivity {

    private ImageView leftImg;

    private RelativeLayout layoutMain;

    private RelativeLayout flTitlebar;

    private Button btFeedback;

    @Override
    public int getContentView() {
        return R.layout.activity_other_sim;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_other_sim);
        leftImg = findViewById(R.id.left_img);
        layoutMain = findViewById(R.id.layout_main);
        flTitlebar = findViewById(R.id.fl_titlebar);
        btFeedback = findViewById(R.id.bt_feedback);

        // The back image gets an OnMultiClickListener rather than a plain View.OnClickListener,
        // and its onMultiClick ends the activity with finish.
        leftImg.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void setListener() {

    }

}
