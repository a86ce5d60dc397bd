/*
 * Shows the cloud-storage events of one camera for one day as a list, filtered by three spinner
 * views for camera, event type and date. The device list is loaded from AppConfig.deviceEntities
 * when the view starts, and from sticky MsgDeviceList events on the main thread after that. Both
 * sources fill deviceInfoBeans and the camera spinner's names in the same order, so a spinner
 * position also indexes the device list. A swipe refresh, a change of filter or a camera returned
 * from ChooseCameraActivity all end in getRefresh. getRefresh fetches the day's events, then each
 * event's thumbnail URL, and rebuilds the adapter after a delay. Tapping an event opens
 * LocalPhotoDetailsActivity with every thumbnail and start time of the day and the selected
 * device's ids.
 */
package com.tencent.iot.explorer.link.kitlink.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.activity.ChooseCameraActivity;
import com.tencent.iot.explorer.link.kitlink.activity.LocalPhotoDetailsActivity;
import com.tencent.iot.explorer.link.kitlink.adapter.EventsAdapter;
import com.tencent.iot.explorer.link.kitlink.util.DateUtil;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.MsgDeviceList;
import com.tencent.iot.explorer.link.kitlink.util.PlaybackJumpHelper;
import com.tencent.iot.explorer.link.mvp.IPresenter;
import com.tencent.iot.explorer.link.mvp.model.EventsModel;
import com.tencent.iot.explorer.link.mvp.view.MySpinnerView;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MsgTabFragment extends BaseFragment {

    private LinearLayout llChose;
    private MySpinnerView spinnerCamera;
    private MySpinnerView spinnerType;
    private MySpinnerView spinnerDate;
    private View line2;
    private SwipeRefreshLayout srl;
    private com.yanzhenjie.recyclerview.SwipeRecyclerView recyclerview;
    private PopupWindow pw;
    /**
     * Devices in the same order as the camera spinner's names; getRefresh and the item click both
     * index this list with spinnerCamera's selected position.
     */
    private List<DeviceEntity> deviceInfoBeans = new ArrayList<>();
    /**
     * Labels for the type spinner; typeItemValue holds, at the same index, the event type sent
     * with the request, so one spinner position picks both.
     */
    private List<String> typeItems = new ArrayList<>();
    private List<Integer> typeItemValue = new ArrayList<>();

    /**
     * Selected day, set to today in startHere and replaced by the date picker; getRefresh turns
     * these three values into the first and last second of that day.
     */
    private int year;
    private int month;
    private int day;
    /**
     * Replaced on each delayed rebuild in getRefresh; thumbnail callbacks notify whichever adapter
     * is current, or none if no rebuild has run yet.
     */
    private EventsAdapter deviceEventsAdapter;

    @Override
    public int getContentView() {
        return R.layout.msgtab_fragment_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        // Views are bound before registering, because registering delivers any sticky
        // MsgDeviceList at once, and updateDeviceInfos writes to spinnerCamera.
        initViews(view);
        // EventBus rejects a second registration of the same subscriber, so the check keeps a
        // recreated view from failing here.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView, so no events reach this fragment after it
        // is destroyed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void initViews(View view) {
        llChose = (LinearLayout) view.findViewById(R.id.ll_chose);
        spinnerCamera = (MySpinnerView) view.findViewById(R.id.spinner_camera);
        spinnerType = (MySpinnerView) view.findViewById(R.id.spinner_type);
        spinnerDate = (MySpinnerView) view.findViewById(R.id.spinner_date);
        line2 = view.findViewById(R.id.line2);
        srl = (SwipeRefreshLayout) view.findViewById(R.id.srl);
        recyclerview = (com.yanzhenjie.recyclerview.SwipeRecyclerView) view.findViewById(R.id.recyclerview);
    }

    /**
     * Sticky delivery hands over the last posted device list even if it was posted before this
     * fragment registered; MAIN runs it on the UI thread, where the spinner may be touched. Until
     * initView fills typeItemValue, the getRefresh call at the end returns at its guard and only
     * the device list is filled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void updateDeviceInfos(MsgDeviceList msgDeviceList) {
        deviceInfoBeans.clear();
        List<String> names = new ArrayList<>();

        List<DeviceEntity> deviceList = msgDeviceList.getDeviceEntityList();
        for (DeviceEntity deviceInfoBean : deviceList) {
            // The ai_camera name is written into the entity object itself, not only into the
            // spinner's names.
            if (deviceInfoBean.getAliasName().equals("")) {
                deviceInfoBean.setAliasName(getString(R.string.ai_camera));
            }
            deviceInfoBeans.add(deviceInfoBean);
            names.add(deviceInfoBean.getAliasName());
            spinnerCamera.setData(names);
        }
        // If the new list is shorter than the selected camera position, getRefresh returns without
        // sending a request.
        getRefresh();
    }

    @Override
    public void startHere(View view) {
        // The date is set before initView and setListeners, because setListeners ends in
        // getRefresh, which reads year, month and day.
        year = DateUtil.getYear();
        month = DateUtil.getMonth();
        day = DateUtil.getDay();
        initView();
        setListeners();
    }

    private void initView() {
        spinnerDate.setText(DateUtil.getToday(DateUtil.sdf5));
        // Both lists are cleared before they are filled, so a repeat call leaves three entries
        // each; they must keep the same length and order. For example, type position 2 (the car
        // label) sends type 10005.
        typeItems.clear();
        typeItems.add(getResources().getString(R.string.all_dynamics));
        typeItems.add(getResources().getString(R.string.motion_detection));
        typeItems.add(getResources().getString(R.string.car));

        typeItemValue.clear();
        typeItemValue.add(0);
        typeItemValue.add(1);
        typeItemValue.add(10005);

        spinnerType.setData(typeItems);
        // Neither spinner opens its own list; their click listeners open the type popup or
        // ChooseCameraActivity instead.
        spinnerType.setCanPullList(false);
        spinnerCamera.setCanPullList(false);
    }

    private void setListeners() {

        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getRefresh();
            }
        });

        // Fills the list the same way updateDeviceInfos does, here from AppConfig.deviceEntities,
        // so the first request can run before any MsgDeviceList arrives.
        deviceInfoBeans.clear();
        List<String> names = new ArrayList<>();
        List<DeviceEntity> deviceList = AppConfig.deviceEntities;
        for (DeviceEntity deviceInfoBean : deviceList) {
            if (deviceInfoBean.getAliasName().equals("")) {
                deviceInfoBean.setAliasName(getString(R.string.ai_camera));
            }
            deviceInfoBeans.add(deviceInfoBean);
            names.add(deviceInfoBean.getAliasName());
            spinnerCamera.setData(names);
        }
        getRefresh();

        spinnerCamera.setOnClickListener(new MySpinnerView.onClickListener() {
            @Override
            public void onClick() {
                Intent intent = new Intent(getActivity(), ChooseCameraActivity.class);
                // Sends the current names and selected position; the chosen "pos" comes back in
                // onActivityResult under request code 0x1001.
                intent.putStringArrayListExtra("names", (ArrayList<String>) spinnerCamera.getData());
                intent.putExtra("pos", spinnerCamera.getSelectPos());
                startActivityForResult(intent, 0x1001);
            }
        });

        spinnerType.setOnClickListener(new MySpinnerView.onClickListener() {
            @Override
            public void onClick() {
                showPopupWindow();
            }
        });

        spinnerDate.setOnClickListener(new MySpinnerView.onClickListener() {
            @Override
            public void onClick() {
                showTimePicker();
            }
        });

    }

    int num = 0;
    /**
     * Loads the events of the selected camera, type and day. It returns early when the selected
     * camera position has no device, which includes an empty list, or when typeItemValue is still
     * empty.
     */
    void getRefresh() {
        int pos = spinnerCamera.getSelectPos();
        if (pos >= deviceInfoBeans.size() || typeItemValue.isEmpty()) {
            return;
        }
        // The swipe-refresh indicator is ended when the request is sent, not when the reply comes
        // back.
        if (srl != null && srl.isRefreshing()) {
            srl.setRefreshing(false);
        }

        int type = typeItemValue.get(spinnerType.getSelectPos());
        // The span runs from 00:00:00 to 23:59:59 of the selected day, and both ends are sent in
        // seconds, dividing the millisecond values by 1000 (e.g. 1,000,000 ms becomes 1,000 s).
        long s = DateUtil.getTimeMillins(year, month, day,0, 0, 0);
        long e = DateUtil.getTimeMillins(year, month, day,23, 59, 59);
        HttpRequest.Companion.getInstance().deviceCloudStorageEvents(deviceInfoBeans.get(pos).getProductId(), deviceInfoBeans.get(pos).getDeviceName(),
                s / 1000, e / 1000, 200, type, new MyCallback() {
                    @Override
                    public void fail(String msg, int reqCode) {
                        Log.e("云存事件图片", msg + "");
                    }

                    @Override
                    public void success(BaseResponse response, int reqCode) {
                        // Only a reply with isSuccess and code 0 is handled. A failure is just
                        // logged, and the list keeps what it showed before.
                        if (response.isSuccess() && response.getCode() == 0) {
                            String data = response.getData().toString();
                            JSONObject j = JSON.parseObject(data);
                            // The "Events" array is read back as a JSON string and then parsed
                            // into EventsModel objects.
                            String Events = j.getString("Events");
                            List<EventsModel> events = JSON.parseArray(Events, EventsModel.class);

                            if (events.size() == 0) {
                                // A day with no events hides the list. Otherwise the old adapter
                                // stays on screen until the first delayed rebuild replaces it.
                                recyclerview.setVisibility(View.GONE);
                            } else {
                                // For N events this sends N thumbnail requests and posts N delayed
                                // rebuilds, each 200 ms after its own request is sent.
                                for (int i = 0; i < events.size(); i++) {
                                    // The anonymous callback can only capture an effectively final
                                    // local, so the loop index is copied to tie each thumbnail
                                    // reply to its own event.
                                    int finalI = i;
                                    HttpRequest.Companion.getInstance().deviceCloudStorageEventsThumbnail(deviceInfoBeans.get(pos).getProductId(), deviceInfoBeans.get(pos).getDeviceName(),
                                            events.get(i).Thumbnail, new MyCallback() {
                                                @Override
                                                public void success(BaseResponse response, int reqCode) {
                                                    if (response.isSuccess() && response.getCode() == 0) {
                                                        String data = response.getData().toString();
                                                        Log.e("云存事件图片", data + "");

                                                        JSONObject j = JSON.parseObject(data);
                                                        String ThumbnailURL = j.getString("ThumbnailURL");
                                                        // The URL goes into the shared events list before
                                                        // the adapter is notified. If no rebuild has run
                                                        // yet, the next rebuild shows it, because it reads
                                                        // the same list.
                                                        events.get(finalI).ThumbnailURL = ThumbnailURL;
                                                        if (deviceEventsAdapter != null) {
                                                            deviceEventsAdapter.notifyDataSetChanged();
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void fail(String msg, int reqCode) {

                                                }
                                            });

                                    // Runs once per event. Each run builds a fresh adapter over
                                    // the same events list. Thumbnail URLs are written into
                                    // that list by their own callbacks, so only the URLs that have
                                    // arrived by then are shown.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
                                            deviceEventsAdapter = new EventsAdapter(getActivity(), events);
                                            recyclerview.setAdapter(deviceEventsAdapter);
                                            recyclerview.setVisibility(View.VISIBLE);

                                            recyclerview.setOnTouchListener(new View.OnTouchListener() {
                                                @Override
                                                public boolean onTouch(View view, MotionEvent motionEvent) {
                                                    //如果是刷新状态，就禁止滚动
                                                    if (srl.isRefreshing()) {
                                                        return true;
                                                    } else {
                                                        return false; //交给RecyclerView处理
                                                    }
                                                }
                                            });

                                            // The click listener is set on each new adapter,
                                            // because every rebuild creates a fresh adapter.
                                            deviceEventsAdapter.setOnItemClickListener(new EventsAdapter.OnItemClickListener() {
                                                @Override
                                                public void onItemClick(EventsModel model, int position) {
                                                    ArrayList<String> photos = new ArrayList<>();

                                                    // photos and startTimes are filled in events
                                                    // order, so the same index refers to the same event
                                                    // in both.
                                                    long[] startTimes = new long[events.size()];
                                                    for (int i=0;i< events.size();i++) {
                                                        EventsModel eventsModel = events.get(i);
                                                        photos.add(eventsModel.ThumbnailURL);
                                                        startTimes[i] = eventsModel.StartTime;
                                                    }

                                                    Intent intent = new Intent(getActivity(), LocalPhotoDetailsActivity.class);
                                                    intent.putExtra("photos", photos);
                                                    // The tapped position indexes photos and startTimes,
                                                    // so the detail screen opens on the tapped event and
                                                    // can page through the rest of the day.
                                                    intent.putExtra("pos", position);
                                                    intent.putExtra("isFromPicture", false);
                                                    intent.putExtra("isHttpUrl", true);
                                                    intent.putExtra("enablePlaybackView", true);
                                                    intent.putExtra("startTimes", startTimes);

                                                    // The device is looked up again at click time and
                                                    // range-checked. If the position is out of range,
                                                    // the ids are left out but the activity still
                                                    // starts.
                                                    int deviceIndex = spinnerCamera.getSelectPos();
                                                    if (deviceIndex >= 0 && deviceIndex < deviceInfoBeans.size()) {
                                                        DeviceEntity deviceEntity = deviceInfoBeans.get(deviceIndex);
                                                        intent.putExtra("ProductId", deviceEntity.getProductId());
                                                        intent.putExtra("DeviceName", deviceEntity.getDeviceName());
                                                        intent.putExtra("UserID", deviceEntity.getUserID());
                                                    }

                                                    startActivity(intent);
                                                }
                                            });
                                        }
                                    },200);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds the type popup on the first call and reuses it later; each call refreshes its items
     * and shows it under spinnerType. The popup width is taken from spinnerType's width when the
     * popup is first built.
     */
    private void showPopupWindow() {
        if (pw == null) {
            MySpinnerView mySpinnerView = new MySpinnerView(getActivity());
            pw = new PopupWindow(mySpinnerView, spinnerType.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable together with outside-touchable and focusable makes a touch
            // outside the popup dismiss it.
            pw.setBackgroundDrawable(new BitmapDrawable());
            pw.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            pw.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            pw.setOutsideTouchable(true);
            pw.setFocusable(true);
            pw.setAnimationStyle(0);

            mySpinnerView.setOnItemSelectedListener(new MySpinnerView.onItemSelectedListener() {
                @Override
                public void onItemSelected(String item, int position) {
                    // The choice is stored in spinnerType before getRefresh runs, because
                    // getRefresh reads the type from spinnerType's selected position.
                    spinnerType.setSelectPos(position);
                    getRefresh();
                    pw.dismiss();
                }
            });
        }
        // The content view is the MySpinnerView made when the popup was built, so the listener set
        // then stays in place.
        MySpinnerView mySpinnerView = (MySpinnerView) pw.getContentView();
        mySpinnerView.setLLRootShow(false);
        mySpinnerView.setData(typeItems);
        mySpinnerView.setPullListShow(true);
        pw.showAsDropDown(spinnerType);
    }

    /**
     * Opens a date picker with only the year, month and day columns, because the flags after the
     * first three are false. The six labels fill all columns, but only three are shown. Confirming
     * a date stores it and reloads the list.
     */
    private void showTimePicker() {
        //时间选择器
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so the month arguments of these range bounds count from
        // 0.
        startDate.set(2020, 0, 1, 0, 0);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2045, 10, 11, 23, 59);
        TimePickerView pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                spinnerDate.setText(DateUtil.getDateFormat(date, DateUtil.sdf5));
                // Indices 0 to 2 of the returned array are taken as year, month and day, the
                // values getRefresh later passes to getTimeMillins.
                int[] time = DateUtil.getCalendarDate(date);
                year = time[0];
                month = time[1];
                day = time[2];
                getRefresh();
            }
        })
                .setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
                    @Override
                    public void onTimeSelectChanged(Date date) {
                    }
                })
                .setRangDate(startDate, endDate)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setSubmitText(getResources().getString(R.string.confirm))
                .setCancelText(getResources().getString(R.string.cancel))
                .setLabel(getString(R.string.year), getString(R.string.month), getString(R.string.day), getString(R.string.hour), getString(R.string.minute), getString(R.string.second))//默认设置为年月日时分秒
                .setSubmitColor(getResources().getColor(R.color.colorAccent))
                .setCancelColor(getResources().getColor(R.color.colorAccent))
                .build();

        Dialog mDialog = pvTime.getDialog();
        // The bottom layout and the slide animation only apply when the picker is built with a
        // dialog; otherwise it keeps its default placement.
        if (mDialog != null) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);
            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(com.bigkoo.pickerview.R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }
        }

        // The spinner text, written with sdf5, has " 00:00" added so getCalendar can parse it, and
        // the picker opens on the day shown.
        pvTime.setDate(DateUtil.getCalendar(spinnerDate.getText() + " 00:00"));
        pvTime.show();
    }

    private void jumpToPlayback(long startTimeMs) {
        int deviceIndex = spinnerCamera.getSelectPos();
        if (deviceIndex >= 0 && deviceIndex < deviceInfoBeans.size()) {
            if (getActivity() != null) {
                DeviceEntity deviceEntity = deviceInfoBeans.get(deviceIndex);
                PlaybackJumpHelper.jumpToPlayback(getActivity(),
                        deviceEntity.getProductId(),
                        deviceEntity.getDeviceName(),
                        deviceEntity.getUserID(),
                        startTimeMs);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply to the camera-choice request is handled. If "pos" is missing,
        // camera 0 is selected, and the list is then reloaded for the chosen camera.
        if (requestCode == 0x1001 && resultCode == Activity.RESULT_OK) {
            int pos = data.getIntExtra("pos", 0);
            spinnerCamera.setSelectPos(pos);
            getRefresh();
        }
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }
}
