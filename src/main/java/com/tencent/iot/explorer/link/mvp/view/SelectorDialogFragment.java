package com.tencent.iot.explorer.link.mvp.view;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/** A dialog with a title and a list of choices, one of them marked; a tap closes it and reports the choice. */
public class SelectorDialogFragment extends DialogFragment {

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private final String title;
    private final String[] items;
    private int selected = -1;
    private OnItemClickListener onItemClickListener;

    /**
     * The fragment manager re-creates a showing dialog with this after a rotation or a restore.
     * Its choices and listener stay with the screen's own dialog, so this one closes.
     */
    public SelectorDialogFragment() {
        this(null, new String[0]);
    }

    public SelectorDialogFragment(String title, String[] items) {
        this.title = title;
        this.items = items;
    }

    public SelectorDialogFragment(String title, List<String> items) {
        this(title, items.toArray(new String[0]));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    /** Shows the choices with none marked. */
    public void showAllowingStateLoss(FragmentManager manager, String tag) {
        showAllowingStateLoss(manager, tag, -1);
    }

    /** Shows the choices with the one at selected marked. */
    public void showAllowingStateLoss(FragmentManager manager, String tag, int selected) {
        this.selected = selected;
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle(title)
                .setSingleChoiceItems(items, selected, (dialog, which) -> {
                    dismissAllowingStateLoss();
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(which);
                    }
                })
                .create();
    }
}
