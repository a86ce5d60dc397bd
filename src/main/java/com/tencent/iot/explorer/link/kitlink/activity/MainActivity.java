/*
 * Both fragments live in the layout the whole time, and a tap only switches which one is visible.
 * Each switch also marks the matching tab as selected.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.iot.explorer.link.R;

/**
 * The signed-in main screen: the home device list (HomeFragment) and the messages (MegFragment),
 * both declared in activity_main, one shown at a time by the bottom tabs.
 */
public class MainActivity extends BaseActivity {

    private Fragment homeFragment;
    private Fragment messageFragment;
    private TextView tabHome;
    private TextView tabMessage;

    @Override
    public int getContentView() {
        return R.layout.activity_main;
    }

    @Override
    public void initView() {
        FragmentManager manager = getSupportFragmentManager();
        homeFragment = manager.findFragmentById(R.id.home_fragment);
        messageFragment = manager.findFragmentById(R.id.message_fragment);
        tabHome = findViewById(R.id.main_tab_home);
        tabMessage = findViewById(R.id.main_tab_message);
        // The home tab is shown first.
        showTab(false);
    }

    @Override
    public void setListener() {
        tabHome.setOnClickListener(v -> showTab(false));
        tabMessage.setOnClickListener(v -> showTab(true));
    }

    private void showTab(boolean messages) {
        FragmentManager manager = getSupportFragmentManager();
        // Shows one fragment and hides the other in a single transaction. commitNow applies it at
        // once, so the tabs' selected state changes together with the fragments.
        manager.beginTransaction()
                .show(messages ? messageFragment : homeFragment)
                .hide(messages ? homeFragment : messageFragment)
                .commitNow();
        tabHome.setSelected(!messages);
        tabMessage.setSelected(messages);
    }
}
