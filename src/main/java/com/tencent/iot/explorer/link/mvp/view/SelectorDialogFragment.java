package com.tencent.iot.explorer.link.mvp.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * A titled list of choices with the current one marked; a tap closes it and reports the
 * position to the OnItemClickListener.
 */
public class SelectorDialogFragment extends DialogFragment {
    private final String title;
    private final String[] items;
    private int selected = -1;
    private OnItemClickListener listener;

    public SelectorDialogFragment(String title, String[] items) {
        this.title = title;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /** Shows the list with the item at position selected marked, even after the state was saved. */
    public void showAllowingStateLoss(FragmentManager manager, String tag, int selected) {
        this.selected = selected;
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setSingleChoiceItems(items, selected, (dialog, which) -> {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(which);
                    }
                })
                .create();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
