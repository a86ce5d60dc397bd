/*
 * Lets the user pick a time zone for a device. initView lists the platform's zone IDs under eight
 * continent and ocean prefixes, sorted by name, each shown with its current offset from UTC. A tap
 * merges the chosen ID into the locally stored Language_Region object and sends it as the
 * property. On success it stores the merged object and closes; on failure the screen stays open
 * with a message.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;

import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's time zone (TimeSettingActivity's row; extras ProductId, DeviceName): the zones by
 * name with their UTC offset; a tap sets the "region" of the device's Language_Region property and,
 * once the device has it, closes the screen.
 */
public class TimeZoneActivity extends BaseActivity {

    @Override
    public int getContentView() {
        return R.layout.activity_time_zone;
    }

    @Override
    public void initView() {
        String productId = getIntent().getStringExtra("ProductId");
        String deviceName = getIntent().getStringExtra("DeviceName");
        String iotId = productId + deviceName;
        findViewById(R.id.left_img).setOnClickListener(v -> finish());

        List<String> zones = new ArrayList<>();
        for (String id : ZoneId.getAvailableZoneIds()) {
            // Only region-style IDs such as Europe/Paris are kept; IDs like UTC or Etc/GMT+8 and
            // any other prefix are dropped.
            if (id.matches("(Africa|America|Asia|Atlantic|Australia|Europe|Indian|Pacific)/.*")) {
                zones.add(id);
            }
        }
        // A null comparator sorts by natural string order, so every America/ ID comes before any
        // Asia/ ID.
        zones.sort(null);
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_time_zone, zones) {
            @Override
            protected void convert(BaseViewHolder holder, String zone) {
                holder.setText(R.id.tv_title, zone);
                // The offset is taken for this moment, so a zone with daylight saving shows its
                // current offset; for example, +08:00 reads UTC+08:00.
                holder.setText(R.id.tv_content, "UTC" + ZoneId.of(zone).getRules().getOffset(Instant.now()));
            }
        };
        adapter.setOnItemClickListener((a, view, position) -> {
            // The stored object keeps its other keys and only region is replaced; an empty stored
            // value starts a new object.
            String region = SharePreferenceManager.getInstance().getLanguage_Region(iotId);
            JSONObject value = region.isEmpty() ? new JSONObject() : JSON.parseObject(region);
            // zones is the same list the adapter shows, so the position maps straight to the
            // tapped ID.
            value.put("region", zones.get(position));
            JSONObject data = new JSONObject();
            data.put("Language_Region", value);
            HttpRequest.Companion.getInstance().controlDevice(productId, deviceName, data.toJSONString(), new MyCallback() {
                @Override
                public void fail(String msg, int reqCode) {
                    show(getString(R.string.play_failed_retry));
                }

                @Override
                public void success(BaseResponse response, int reqCode) {
                    if (response.isSuccess()) {
                        // The local copy is written only after the device accepts the change, so
                        // it tracks the last value sent successfully.
                        SharePreferenceManager.getInstance().setLanguage_Region(iotId, value.toJSONString());
                        finish();
                    } else {
                        show(response.getMsg());
                    }
                }
            });
        });
        RecyclerView list = findViewById(R.id.crv_time_zone);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }

    @Override
    public void setListener() {

    }
}
