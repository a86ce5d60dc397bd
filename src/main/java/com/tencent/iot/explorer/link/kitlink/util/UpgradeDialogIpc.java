/*
 * Drives an upgrade dialog in two phases: setProgress moves the bar and rewrites the percentage
 * tip during the upgrade, and a result method then replaces the tip and makes the close button
 * visible. The button's click closes the dialog and then tells the listener, if one is set.
 */
package com.tencent.iot.explorer.link.kitlink.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.iot.explorer.link.R;

/**
 * Progress of a camera's firmware upgrade. When it ends (setTextUpgradingSuccess or
 * setTextUpgradingFail) a button closes it and tells the OnViewClick.
 */
public class UpgradeDialogIpc extends Dialog {

    public interface OnViewClick {
        void onDismiss();
    }

    private final ProgressBar progressBar;
    private final TextView tipText;
    private final TextView closeButton;
    private OnViewClick onViewClick;

    public UpgradeDialogIpc(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.layout_upgrade_progress_ipc);
        progressBar = findViewById(R.id.pb_upgrade);
        tipText = findViewById(R.id.tv_upgrade_tip);
        closeButton = findViewById(R.id.tv_upgrade_now);
        // The dialog is dismissed before the listener runs, so the listener sees it already
        // closed; with no listener set, the click only closes it.
        closeButton.setOnClickListener(v -> {
            dismiss();
            if (onViewClick != null) {
                onViewClick.onDismiss();
            }
        });
        // The bar and tip start at 0% so the text is filled before the first update.
        setProgress(0);
    }

    public void setOnViewClick(OnViewClick onViewClick) {
        this.onViewClick = onViewClick;
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
        // For example, 42 gives the upgrading text, a space and "42%". The number is not clamped
        // here: ProgressBar limits the bar to its range, but the text shows the value as given.
        tipText.setText(getContext().getString(R.string.is_upgrading) + " " + progress + "%");
    }

    public void setTextUpgradingFail() {
        // The bar stays wherever the last progress left it.
        finished(R.string.upgrade_fail);
    }

    public void setTextUpgradingSuccess() {
        // The bar is forced to full, since the last reported progress may be below 100.
        progressBar.setProgress(100);
        finished(R.string.upgrade_success);
    }

    private void finished(int text) {
        tipText.setText(text);
        closeButton.setVisibility(View.VISIBLE);
    }
}
