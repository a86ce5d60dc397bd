package com.tencent.iot.explorer.link.mvp.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.Arrays;
import java.util.List;

/** A dialog that offers a list of choices and reports the position of the one picked. */
public class SelectorDialogFragment extends DialogFragment {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final String title;
    private final List<String> items;
    private int selected = -1;
    private OnItemClickListener onItemClickListener;

    public SelectorDialogFragment(String title, String[] items) {
        this(title, Arrays.asList(items));
    }

    public SelectorDialogFragment(String title, List<String> items) {
        this.title = title;
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Shows the dialog with the choice at position selected marked. */
    public void showAllowingStateLoss(FragmentManager manager, String tag, int selected) {
        this.selected = selected;
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        showAllowingStateLoss(manager, tag, -1);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setSingleChoiceItems(items.toArray(new String[0]), selected, (dialog, which) -> {
                    dismissAllowingStateLoss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(which);
                    }
                })
                .create();
    }
}
