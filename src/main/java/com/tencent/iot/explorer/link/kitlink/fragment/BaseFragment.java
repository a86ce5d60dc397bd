package com.tencent.iot.explorer.link.kitlink.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.iot.explorer.link.mvp.IPresenter;

/**
 * Base of the app's fragments: the view is getContentView() (unless a fragment inflates its own),
 * and once it exists startHere(view) sets the screen up.
 */
public abstract class BaseFragment extends Fragment {

    public abstract int getContentView();

    public abstract IPresenter getPresenter();

    public abstract void startHere(View view);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getContentView(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startHere(view);
    }
}
