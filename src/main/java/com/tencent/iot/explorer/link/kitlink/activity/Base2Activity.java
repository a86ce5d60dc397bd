/*
 * Base AppCompat activity that lets content draw into the notch area and keeps the screen on while
 * resumed. It also offers helpers for system bar colours, a reused toast and a Back handler that
 * finishes the activity. Subclasses return false from isSupportBarColorAndTitleColor to get a
 * fixed dark status bar instead of the requested colour.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.smarx.notchlib.NotchScreenManager;
import com.tencent.iot.explorer.link.kitlink.util.SystemTitleColorManager;

public class Base2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotchScreenManager.getInstance().setDisplayInNotch(this);//针对刘海屏

    }

    @Override
    protected void onResume() {
        super.onResume();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * The public void method with a single View parameter fits a layout XML android:onClick
     * attribute.
     */
    public void Back(View view) {
        finish();
    }

    /**
     * 是否需要支持导航栏透明以及字体颜色修改，默认支持
     */

    protected boolean isSupportBarColorAndTitleColor() {
        return true;
    }

    /**
     * 改变状态栏和导航栏颜色以及状态栏字体颜色
     *
     * @param isTrans 是否使用透明
     * @param bgColor 不使用透明时设置给状态栏和导航栏的颜色
     * @param isLight 状态栏是否启用深色字体，true为黑色字体，false为白色字体
     */
    protected void setSystemBarColorAndTitleColor(boolean isTrans, int bgColor, boolean isLight) {

        // There are three outcomes. Transparent mode gives a transparent status bar, a white
        // navigation bar and the requested font colour. Supported opaque mode paints both bars
        // with bgColor. Unsupported mode sets only a fixed dark status bar colour and ignores
        // bgColor and isLight.
        if (isTrans) {
            transparencyBar(this, isLight);

            SystemTitleColorManager.setStatusBarFontDark(this, isLight);
        } else {
            if (isSupportBarColorAndTitleColor()) {
                this.getWindow().setStatusBarColor(bgColor);
                this.getWindow().setNavigationBarColor(bgColor);
                SystemTitleColorManager.setStatusBarFontDark(this, isLight);
            } else {
                this.getWindow().setStatusBarColor(Color.parseColor("#1C1B1B"));
            }
        }

    }

    /**
     * A single Toast is reused, so rapid calls replace its text instead of queueing several
     * toasts. It is built on the application context.
     */
    private Toast mToast;

    public void showToast(String message) {
        if (mToast == null) {
            mToast = Toast.makeText(
                    getApplicationContext(),
                    message,
                    Toast.LENGTH_LONG
            );
        } else {
            mToast.setText(message);
        }
        mToast.show();
    }

    /**
     * 透明导航栏
     */
    private void transparencyBar(Activity activity, boolean isFontDark) {
        Window window = activity.getWindow();
        // The translucent flags are cleared first because they would override the bar colours set
        // below. The layout flags let content extend behind both system bars.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        // This flag is needed for setStatusBarColor and setNavigationBarColor to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.WHITE);
    }
}
