package com.tencent.iot.explorer.link.kitlink.util;

import android.app.Activity;
import android.view.View;

/** The status bar's text colour. */
public class SystemTitleColorManager {
    /** Dark status bar icons and text (for a light bar) when dark is true, else light ones. */
    public static void setStatusBarFontDark(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
