/*
 * Message screen that shows three pages in a pager which cannot be swiped and is switched by a
 * TabLayout. It registers with EventBus when its view is created and unregisters in onDestroy. It
 * passes share, delete and accept events to its two MessageFragment pages on the main thread. The
 * event handlers need page2 and page3, which initListener creates later in the same onCreateView
 * call, after the registration.
 */
package com.tencent.iot.explorer.link.kitlink.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.customview.FragmentViewPager;
import com.tencent.iot.explorer.link.customview.PageAdapter;
import com.tencent.iot.explorer.link.kitlink.util.RefreshBandDeviceList;
import com.tencent.iot.explorer.link.kitlink.util.RefreshShareDeviceList;
import com.tencent.iot.explorer.link.kitlink.util.ShareList;
import com.tencent.iot.explorer.link.mvp.IPresenter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MegFragment extends BaseFragment {

    private TextView tvTitle;
    private TabLayout tabMessage;
    private FragmentViewPager fragmentPager;

    private List<BaseFragment> mPageList = new ArrayList<>();
    private PageAdapter mAdapter;
    private MessageFragment page2;
    private MessageFragment page3;
    private MsgTabFragment page1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The guard stops a second registration when the view is recreated, because the
        // registration lasts until onDestroy.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);//订阅
        }
        View mContentView = inflater.inflate(R.layout.frag_message, container, false);
        // initViews must run first, because initListener uses fragmentPager and tabMessage.
        initViews(mContentView);
        initListener();
        return mContentView;
    }

    private void initViews(View view) {
        tvTitle = view.findViewById(R.id.tv_title);
        tabMessage = view.findViewById(R.id.tab_message);
        fragmentPager = view.findViewById(R.id.fragment_pager);
    }


    /**
     * 消息刷新监听
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void shareDeviceUpdate(RefreshShareDeviceList list) {
        Log.e("刷新","接受");
        page2.refreshMessageList();
        page3.refreshMessageList();
        // Clears the global AppConfig.shareList only after both pages have been told to refresh.
        AppConfig.shareList.clear();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshBandDeviceListUpdate(RefreshBandDeviceList list) {
        Log.e("刷新","删除消息");
        // Both message pages drop all their messages for this event.
        page2.DelectAllMesg();
        page3.DelectAllMesg();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void acceptShareUpdate(ShareList list){
        Log.e("刷新","接收事件");
        // Both pages receive the same accept flag taken from the event.
        page2.Share(list.getIsAcceptShare());
        page3.Share(list.getIsAcceptShare());
    }


    @Override
    public int getContentView() {
        // Returns the same layout that onCreateView inflates.
        return R.layout.frag_message;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here instead of in onDestroyView keeps events flowing while the view is
        // torn down and rebuilt.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
    }

    private void initListener() {
        // Clearing first stops a recreated view from adding a second set of pages; each call
        // builds new page instances.
        mPageList.clear();
        page1 = new MsgTabFragment();
        page2 = new MessageFragment(2);
        page3 = new MessageFragment(3);

        mPageList.add(page1);
        mPageList.add(page2);
        mPageList.add(page3);

        // The adapter uses the activity's fragment manager, not this fragment's child manager.
        mAdapter = new PageAdapter(getActivity().getSupportFragmentManager(), mPageList);
        fragmentPager.setAdapter(mAdapter);
        // With swiping off, pages change only through tab selection.
        fragmentPager.setPagingEnabled(false);
        // A limit of 3 keeps the views of all three pages loaded, whichever page is shown.
        fragmentPager.setOffscreenPageLimit(3);
        fragmentPager.setCurrentItem(0);

        tabMessage.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position is the page index: tab 0 shows page1, tab 1 shows page2 built
                // with 2, and tab 2 shows page3 built with 3.
                fragmentPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public IPresenter getPresenter() {
        // The fragment has no presenter.
        return null;
    }

    @Override
    public void startHere(View origin) {

    }

}
