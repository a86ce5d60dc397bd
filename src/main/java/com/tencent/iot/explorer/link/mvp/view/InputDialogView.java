/*
 * Builds an AlertDialog around one password-masked EditText. onCreateDialog reads title and hint,
 * so set them before the dialog is shown. OK sends the typed text to the single listener, with
 * extra always null. Cancel calls onNegativeClick.
 */
package com.tencent.iot.explorer.link.mvp.view;

import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.tencent.iot.explorer.link.R;

/** A dialog asking for one text (a password...): OK hands it to the listeners, Cancel tells them. */
public class InputDialogView extends DialogFragment {

    public interface OnClickListener {
        void onPositiveClick(String editText, Object extra);

        void onNegativeClick();
    }

    public static class Builder {
        public InputDialogView build() {
            return new InputDialogView();
        }
    }

    /**
     * Holds one listener. addOnClickListener replaces it rather than adding another.
     */
    private OnClickListener onClickListener;
    private String title;
    private String hint;

    public void addOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText editText = new EditText(requireContext());
        // Giving the field an id lets the framework save and restore the typed text along with the
        // view hierarchy.
        editText.setId(R.id.editText);
        editText.setHint(hint);
        // The password variation masks the characters as they are typed.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setView(editText)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    // With no listener set, either button just closes the dialog.
                    if (onClickListener != null) {
                        onClickListener.onPositiveClick(editText.getText().toString(), null);
                    }
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> {
                    if (onClickListener != null) {
                        onClickListener.onNegativeClick();
                    }
                })
                .create();
    }
}
