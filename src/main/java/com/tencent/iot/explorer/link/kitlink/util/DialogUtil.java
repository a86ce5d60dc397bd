/*
 * Every dialog is built the same way: dialog() inflates a layout through the plain helper and sets
 * whether it can be cancelled, text() fills a TextView by id, and button() wires a button to close
 * the dialog before running its action. Each public show method picks a layout, fills it, shows it
 * and returns the Dialog so the caller can dismiss it later; editDialog adds the cancel and
 * confirm pair that the two input dialogs share. The listener interfaces tell callers which button
 * was pressed.
 */
package com.tencent.iot.explorer.link.kitlink.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.customview.dialog.DevModeSetDialogKt;

/** The app's small dialogs: consent, confirmations, text input and loading. */
public class DialogUtil {

    public interface OnStartListener {
        void onAgree();

        void onRefuse();

        void onUserAgreement();

        void onPrivacyPolicy();
    }

    public interface OnCancelConfirmClickListener {
        void CancelListener();

        void ConfirmListener();
    }

    public interface OnConfirmClickListener {
        void ConfirmListener();
    }

    public interface OnEditClickListener {
        void onEditClick(String content);
    }

    /**
     * When cancelable is false, neither back nor a tap outside closes the dialog, so only the
     * layout's own buttons can.
     */
    private static Dialog dialog(Context context, int layout, boolean cancelable) {
        Dialog dialog = new Dialog(context);
        DevModeSetDialogKt.plain(dialog, layout);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    /**
     * The view with this id must be a TextView in the layout, or the cast throws.
     */
    private static void text(Dialog dialog, int id, CharSequence text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    /** A button that closes the dialog and then runs the action. */
    private static void button(Dialog dialog, int id, CharSequence text, Runnable action) {
        TextView button = dialog.findViewById(id);
        // A null text keeps the label the layout already gives the button.
        if (text != null) {
            button.setText(text);
        }
        button.setOnClickListener(v -> {
            // Dismissing first means the dialog is already closed when the action runs, even if
            // the action throws or opens another dialog.
            dialog.dismiss();
            action.run();
        });
    }

    /**
     * The first-run consent: the two links open the documents and keep the dialog; refuse and
     * agree close it. It cannot be dismissed otherwise.
     */
    public static Dialog showStartDiaLog(Context context, OnStartListener listener) {
        Dialog dialog = dialog(context, R.layout.dialog_satart, false);
        text(dialog, R.id.tv_title, context.getString(R.string.dialog_tip));
        text(dialog, R.id.tv_content, context.getString(R.string.agree_text));
        dialog.findViewById(R.id.tv_title_user_agreement).setOnClickListener(v -> listener.onUserAgreement());
        dialog.findViewById(R.id.tv_title_privacy_policy).setOnClickListener(v -> listener.onPrivacyPolicy());
        // onRefuse and onAgree each run only after the dialog has closed.
        button(dialog, R.id.btn_cancel, context.getString(R.string.disagree_and_exit), listener::onRefuse);
        button(dialog, R.id.btn_confirm, context.getString(R.string.agree_and_continue), listener::onAgree);
        dialog.show();
        return dialog;
    }

    public static Dialog showCancelConfirmDiaLog(Context context, String title, String msg, String cancel,
                                                 String confirm, OnCancelConfirmClickListener listener) {
        // cancel and confirm may be null to keep the layout's labels; closing by back or an
        // outside tap calls neither listener method.
        Dialog dialog = dialog(context, R.layout.dialog_cancel_confirm, true);
        text(dialog, R.id.tv_title, title);
        text(dialog, R.id.tv_content, msg);
        button(dialog, R.id.btn_cancel, cancel, listener::CancelListener);
        button(dialog, R.id.btn_confirm, confirm, listener::ConfirmListener);
        dialog.show();
        return dialog;
    }

    public static Dialog showConfirmDiaLog(Context context, String msg, String confirm,
                                           OnConfirmClickListener listener) {
        // Closing by back or an outside tap does not call the listener.
        Dialog dialog = dialog(context, R.layout.dialog_confirm, true);
        text(dialog, R.id.tv_content, msg);
        button(dialog, R.id.btn_confirm, confirm, listener::ConfirmListener);
        dialog.show();
        return dialog;
    }

    /** Asks to save the customer service's WeChat QR code; confirm does it. */
    public static Dialog showWeChatDiaLog(Context context, OnConfirmClickListener listener) {
        Dialog dialog = dialog(context, R.layout.dialog_wechat, true);
        text(dialog, R.id.tv_title, context.getString(R.string.customer_service));
        text(dialog, R.id.tv_content, context.getString(R.string.customer_service_update_wechat));
        button(dialog, R.id.btn_confirm, context.getString(R.string.confirm), listener::ConfirmListener);
        dialog.show();
        return dialog;
    }

    /** A modal progress message; the caller's screen closes it (or finishing the screen does). */
    public static Dialog showLoadingDiaLog(Context context, String msg) {
        // Not cancellable, so back cannot close it; the returned Dialog must be dismissed by the
        // caller.
        Dialog dialog = dialog(context, R.layout.dialog_loading, false);
        text(dialog, R.id.tv_content, msg);
        dialog.show();
        return dialog;
    }

    /** Edits a text (e.g. a name), starting from the current one; confirm hands on the new text. */
    public static Dialog showEditDiaLog(Context context, String title, String content,
                                        OnEditClickListener listener) {
        Dialog dialog = editDialog(context, R.layout.dialog_edit, title, listener);
        EditText edit = dialog.findViewById(R.id.et_content);
        edit.setText(content);
        // Puts the cursor after the existing text so typing extends the text rather than its
        // start.
        edit.setSelection(edit.getText().length());
        dialog.show();
        return dialog;
    }

    /** Asks for whom to share with (a phone number or e-mail, as inputType says). */
    public static Dialog showShareDiaLog(Context context, String title, String hint, int inputType,
                                         OnEditClickListener listener) {
        Dialog dialog = editDialog(context, R.layout.dialog_share, title, listener);
        EditText edit = dialog.findViewById(R.id.et_content);
        edit.setHint(hint);
        // Replaces the layout's input type; the hint shows only while the field is empty.
        edit.setInputType(inputType);
        dialog.show();
        return dialog;
    }

    private static Dialog editDialog(Context context, int layout, String title, OnEditClickListener listener) {
        Dialog dialog = dialog(context, layout, true);
        text(dialog, R.id.tv_title, title);
        EditText edit = dialog.findViewById(R.id.et_content);
        // The action is empty: cancel only closes the dialog.
        button(dialog, R.id.btn_cancel, context.getString(R.string.cancel), () -> { });
        // The text is read when confirm is pressed and trimmed, so "  Den  " arrives as "Den"; an
        // empty field is passed on as "" without any check.
        button(dialog, R.id.btn_confirm, context.getString(R.string.confirm),
                () -> listener.onEditClick(edit.getText().toString().trim()));
        return dialog;
    }
}
