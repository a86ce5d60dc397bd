/*
 * Shows two settings rows: a switch that reads the ad-enabled flag from AdHelper and writes every
 * toggle back to it, and a row that asks TokenRefreshHelper to restore the session and reports the
 * result in a toast. The back image finishes the screen. isOpenAD mirrors the switch after each
 * toggle.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.util.AdHelper;
import com.tencent.iot.explorer.link.kitlink.util.TokenRefreshHelper;
import com.tencent.iot.explorer.link.mvp.view.ItemView;

public class ADActivity extends BaseActivity {

    private ItemView item_ad;
    private ItemView item_refresh_token;
    private ImageView left_img;
    private boolean isOpenAD = false;

    @Override
    public int getContentView() {
        return R.layout.activity_ad;
    }

    private SwitchCompat swAD;

    @Override
    public void initView() {
        item_ad = findViewById(R.id.item_ad);
        item_refresh_token = findViewById(R.id.item_refresh_token);
        left_img = findViewById(R.id.left_img);
        // The switch is placed in the row's right slot and then read back through getRightView, so
        // swAD is the instance the row actually shows.
        item_ad.addRightView(new SwitchCompat(this));
        swAD = (SwitchCompat) item_ad.getRightView();
        // Texts and thumb are cleared so the switch's look comes only from the sel_switch
        // background.
        swAD.setTextOff("");
        swAD.setTextOn("");
        swAD.setText("");
        swAD.setThumbDrawable(null);
        swAD.setBackgroundResource(R.drawable.sel_switch);
        isOpenAD = AdHelper.isAdEnabledLocally();
        // The stored state is applied before the listener is attached, so this setChecked does not
        // write the same value back to AdHelper.
        swAD.setChecked(isOpenAD);
        swAD.setOnCheckedChangeListener((compoundButton, b) -> {
            isOpenAD = b;
            AdHelper.setAdsEnabledForCurrentInstall(b);
        });
        item_refresh_token.setOnClickListener(view -> refreshToken());
        left_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void refreshToken() {
        // The row stays disabled while a restore is running, so repeated taps cannot start
        // overlapping refreshes; the callback re-enables it on success and on failure.
        item_refresh_token.setEnabled(false);
        Toast.makeText(this, "正在刷新 Token", Toast.LENGTH_SHORT).show();
        TokenRefreshHelper.restoreSession(true, "debug_manual", error -> {
            item_refresh_token.setEnabled(true);
            // A null error counts as success; otherwise the error's message is appended to the
            // failure text.
            String message = error == null ? "Token 刷新成功" : "Token 刷新失败：" + error.getMessage();
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        });
    }


    @Override
    public void setListener() {

    }
}
