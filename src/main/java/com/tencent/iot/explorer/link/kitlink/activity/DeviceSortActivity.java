/*
 * Lets the user reorder a family's devices and saves that order locally. The device list arrives
 * as a JSON string extra and is parsed into the list the adapter displays, and an ItemTouchHelper
 * built on SimpleItemTouchHelperCallback handles touch gestures on the RecyclerView. Saving
 * serializes the list to MMKV under the FamilyId extra, posts RefreshDeviceList on EventBus and
 * closes the screen.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity;
import com.tencent.iot.explorer.link.kitlink.util.DragRecyclerViewAdapter;
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.kitlink.util.RefreshDeviceList;
import com.tencent.iot.explorer.link.kitlink.util.SimpleItemTouchHelperCallback;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceSortActivity extends BaseActivity {
    protected final String TAG = this.getClass().getSimpleName();

    private RecyclerView rvSort;
    private TextView tvSave;
    private ImageView left_img;
    /**
     * This initial empty list is replaced in initView by the parsed extra.
     */
    private List<DeviceEntity> deviceList = new ArrayList<>();
    DragRecyclerViewAdapter dragRecyclerViewAdapter;

    @Override
    public void initView() {
        setContentView(R.layout.activity_device_sort);

        rvSort = (RecyclerView) findViewById(R.id.rv_sort);
        tvSave = (TextView) findViewById(R.id.tv_save);
        left_img = (ImageView) findViewById(R.id.left_img);

        //返回
        left_img.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        String data = getIntent().getStringExtra("deviceList");
        String FamilyId = getIntent().getStringExtra("FamilyId");
        deviceList = JSON.parseArray(data, DeviceEntity.class);
        // The adapter receives this same list instance, so Save writes whatever order the list
        // holds at that moment.
        dragRecyclerViewAdapter = new DragRecyclerViewAdapter(this, deviceList);
        rvSort.setLayoutManager(new LinearLayoutManager(this));
        rvSort.setAdapter(dragRecyclerViewAdapter);

        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(dragRecyclerViewAdapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(callback);
        itemTouchHelper.attachToRecyclerView(rvSort);


        tvSave.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Log.e("deviceList排序后", "" + JSON.toJSONString(deviceList));
                show(getResources().getString(R.string.save_success));

                // Stored per family: the FamilyId extra is the key, so each family keeps its own
                // order, and the value is the full device JSON, not just IDs.
                MMKVUtils.setDeviceSort(FamilyId, JSON.toJSONString(deviceList));
                // Posted after the write, so a subscriber that reloads sees the new order.
                EventBus.getDefault().post(new RefreshDeviceList());
                finish();
            }
        });
    }


    @Override
    public int getContentView() {
        return R.layout.activity_device_sort;
    }

    @Override
    public void setListener() {

    }
}
