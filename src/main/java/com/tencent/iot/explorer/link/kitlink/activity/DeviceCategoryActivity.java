/*
 * Builds a fixed list of two camera kinds and shows it in a vertical RecyclerView through
 * AddDeviceAdapter. Every row leads to the same next screen.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.content.Intent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.adapter.AddDeviceAdapter;
import com.tencent.iot.explorer.link.mvp.model.AddDeviceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds of camera that join through Wi-Fi; a tap opens the device-preparation step of the
 * Wi-Fi setup (ResetActivity).
 */
public class DeviceCategoryActivity extends BaseActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_device_category;
    }

    @Override
    public void initView() {
        List<AddDeviceModel> categories = new ArrayList<>();
        // Two rows in fixed order, indoor and then outdoor. They differ only in name and share the
        // same tips text and image.
        for (int name : new int[]{R.string.indoor_camera, R.string.outdoor_camera}) {
            AddDeviceModel model = new AddDeviceModel();
            model.name = getString(name);
            model.tips = getString(R.string.qr_code_connection);
            model.imgSrc = R.drawable.add_ipc;
            categories.add(model);
        }
        AddDeviceAdapter adapter = new AddDeviceAdapter(this, categories);
        // Every row opens ResetActivity, and neither the tapped model nor its position is passed
        // along.
        adapter.setOnItemClickListener((model, position) ->
                startActivity(new Intent(this, ResetActivity.class)));
        RecyclerView list = findViewById(R.id.crv_device_category);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void setListener() {
        findViewById(R.id.left_img).setOnClickListener(v -> finish());
    }
}
