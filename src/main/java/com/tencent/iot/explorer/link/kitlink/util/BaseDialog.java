/*
 * A DialogFragment whose layout and texts the Builder writes straight into fields before it is
 * shown. Because those fields are not fragment arguments, onSaveInstanceState stores them in the
 * Bundle and onCreateView reads them back, so a dialog recreated after rotation inflates the same
 * layout with the same texts. The confirm button only dismisses; no callback reaches the caller.
 */
package com.tencent.iot.explorer.link.kitlink.util;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tencent.iot.explorer.link.R;

/**
 * A message dialog from a layout with tv_title, tv_content and btn_confirm (the right button,
 * which closes it). Built with BaseDialog.Builder.
 */
public class BaseDialog extends DialogFragment {
    private int layout;
    private String title;
    private String content;
    private String rightBtnText;

    /** Whether it is shown (added to a FragmentManager and not dismissed yet). */
    public boolean isShowing() {
        return isAdded();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read in onCreateView.
        outState.putInt("layout", layout);
        outState.putString("title", title);
        outState.putString("content", content);
        outState.putString("rightBtnText", rightBtnText);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Each read defaults to the field's current value, so a missing key keeps what the
            // Builder set.
            layout = savedInstanceState.getInt("layout", layout);
            title = savedInstanceState.getString("title", title);
            content = savedInstanceState.getString("content", content);
            rightBtnText = savedInstanceState.getString("rightBtnText", rightBtnText);
        }
        View view = inflater.inflate(layout, container, false);
        ((TextView) view.findViewById(R.id.tv_title)).setText(title);
        ((TextView) view.findViewById(R.id.tv_content)).setText(content);
        TextView right = view.findViewById(R.id.btn_confirm);
        right.setText(rightBtnText);
        right.setOnClickListener(v -> dismiss());
        return view;
    }

    public static class Builder {
        /**
         * One Builder makes exactly one dialog: create hands back that same instance every time,
         * and setters called after create still change it.
         */
        private final BaseDialog dialog = new BaseDialog();

        public Builder view(int layout) {
            dialog.layout = layout;
            return this;
        }

        public Builder title(String title) {
            dialog.title = title;
            return this;
        }

        public Builder content(String content) {
            dialog.content = content;
            return this;
        }

        public Builder rightBtnText(String text) {
            dialog.rightBtnText = text;
            return this;
        }

        public Builder canCancel(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public BaseDialog create() {
            return dialog;
        }
    }
}
