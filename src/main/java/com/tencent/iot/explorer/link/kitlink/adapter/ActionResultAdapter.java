/*
 * Lists action results with, on each row, a device name and the result text. It shows the device
 * alias when the item already has one. When the alias is empty, it asks the server for the
 * device's details and writes the returned alias back into the shared list. It then redraws the
 * list so the next bind shows the stored name. A row is requested again on each bind until an
 * alias or the unknown-device label has been stored.
 */
package com.tencent.iot.explorer.link.kitlink.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.iot.explorer.link.App;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.entity.ActionResult;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;

import java.util.List;

public class ActionResultAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied: the request callback writes aliases into these same
     * ActionResult objects, so the caller's list sees the change.
     */
    private List<ActionResult> allInfo;

    public ActionResultAdapter(Context context, List<ActionResult> allInfo) {
        this.context = context;
        this.allInfo = allInfo;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so no other method runs against it.
        return allInfo == null ? 0 : allInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return allInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Holder pattern: views are looked up once, when a row is inflated, and reused through the
        // view tag after that.
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_action_result, null);
            holder.name = convertView.findViewById(R.id.tv_name);
            holder.desc = convertView.findViewById(R.id.tv_desc);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        if (TextUtils.isEmpty(allInfo.get(position).getDeviceAliasName())) {
            // Cleared first so a recycled row does not show the previous item's alias while the
            // request is pending.
            holder.name.setText("");
            // The device id must split into exactly two parts, for example "P1/dev01" gives ["P1",
            // "dev01"], used as product id and device name. Any other shape skips the request and
            // leaves the name blank.
            String[] dev = allInfo.get(position).getDeviceId().split("/");
            if (dev.length == 2) {
                HttpRequest.Companion.getInstance().getDeviceInfo(dev[0], dev[1], App.Companion.getData().getCurrentFamily().getFamilyId(), new MyCallback() {
                    @Override
                    public void success(BaseResponse response, int id) {
                        if (response.isSuccess()) {
                            JSONObject jsonObject = JSON.parseObject(response.getData().toString());
                            if (jsonObject != null && jsonObject.containsKey("Data")) {
                                String data = jsonObject.getString("Data");
                                // An empty Data string returns without storing anything, so the
                                // row asks again on its next bind.
                                if (TextUtils.isEmpty(data)) return;

                                DeviceEntity deviceInfo = JSON.parseObject(data, DeviceEntity.class);
                                allInfo.get(position).setDeviceAliasName(deviceInfo.getAlias());
                                // An empty alias would bind this row again and ask again, endlessly.
                                if (!TextUtils.isEmpty(deviceInfo.getAlias())) {
                                    ActionResultAdapter.this.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A non-success reply stores the localized unknown-device text as the
                            // alias, which stops further requests for this row.
                            allInfo.get(position).setDeviceAliasName(context.getString(R.string.unknown_device));
                            ActionResultAdapter.this.notifyDataSetChanged();
                        }
                    }
                    // A transport failure stores nothing, so the row is requested again the next
                    // time it is bound.
                    @Override
                    public void fail(String msg, int reqCode) {}
                });

            }
        } else {
            holder.name.setText(allInfo.get(position).getDeviceAliasName());
        }
        holder.desc.setText(allInfo.get(position).getResult());

        return convertView;
    }

    class Holder {
        TextView name;
        TextView desc;
    }
}
