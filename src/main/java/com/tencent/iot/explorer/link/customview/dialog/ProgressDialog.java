package com.tencent.iot.explorer.link.customview.dialog;

import android.app.Dialog;
import android.content.Context;

/** A dialog shown while work is in progress (ScanActivity keeps a field of this type). */
public class ProgressDialog extends Dialog {
    public ProgressDialog(Context context) {
        super(context);
    }
}
