/*
 * Feeds a list of fragments to a pager: position n returns the n-th entry, and the page count is
 * the size of the list.
 */
package com.tencent.iot.explorer.link.customview;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.tencent.iot.explorer.link.kitlink.fragment.BaseFragment;

import java.util.List;

/** The pages of a FragmentViewPager, in list order. */
public class PageAdapter extends FragmentPagerAdapter {
    private final List<BaseFragment> pages;

    public PageAdapter(FragmentManager manager, List<BaseFragment> pages) {
        // With this behaviour only the page on screen is resumed, and the pages off screen stay
        // merely started.
        super(manager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        // The list is kept by reference, not copied, so later changes to it change what getItem
        // and getCount return.
        this.pages = pages;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }
}
