/*
 * Lists the users a camera is shared with and lets one be removed. initView builds a plain adapter
 * over the users JSON array and loads the list. loadUsers replaces that array with the answer's
 * Users and toggles the empty notice. A delete tap asks for confirmation, sends the removal and
 * reloads the whole list on success. Both requests go through action, which fills in the action
 * name and device, and post, which passes on only successful data.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;

import java.util.HashMap;

/**
 * The users a camera (extras ProductId, DeviceName) is shared with, from the IoT cloud
 * (AppListShareDeviceUsers); the owner can end a user's share (AppRemoveShareDeviceUser).
 */
public class ShareUserListActivity extends BaseActivity {
    private String ProductId;
    private String DeviceName;
    /**
     * Starts empty so the adapter can count rows before the first answer arrives; loadUsers
     * replaces the reference rather than editing the array.
     */
    private JSONArray users = new JSONArray();
    private TextView tvEmpty;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    public int getContentView() {
        return R.layout.activity_share_user_list;
    }

    @Override
    public void initView() {
        ProductId = getIntent().getStringExtra("ProductId");
        DeviceName = getIntent().getStringExtra("DeviceName");
        tvEmpty = findViewById(R.id.tv_content);
        findViewById(R.id.left_img).setOnClickListener(v -> finish());
        RecyclerView list = findViewById(R.id.crv_share_user_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_share_user, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Rows read straight from the current array, so a refresh must replace users and
                // notify the adapter together, as loadUsers does.
                JSONObject user = users.getJSONObject(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(user.getString("NickName"));
                // The click captures the JSON object bound to this row, and the removal takes its
                // UserID from that object.
                holder.itemView.findViewById(R.id.img_delete).setOnClickListener(v -> confirmRemove(user));
            }

            @Override
            public int getItemCount() {
                return users.size();
            }
        };
        list.setAdapter(adapter);
        loadUsers();
    }

    private void loadUsers() {
        HashMap<String, Object> param = action("AppListShareDeviceUsers");
        // Only the first 100 users are requested; no further pages are fetched.
        param.put("Offset", 0);
        param.put("Limit", 100);
        post(param, 6001, data -> {
            JSONArray found = data.getJSONArray("Users");
            // A missing Users field counts as an empty list, which shows the empty notice.
            users = found == null ? new JSONArray() : found;
            tvEmpty.setVisibility(users.isEmpty() ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        });
    }

    private void confirmRemove(JSONObject user) {
        DialogUtil.showCancelConfirmDiaLog(this, getString(R.string.cancel_share), getString(R.string.cancel_share_sure),
                getString(R.string.cancel), getString(R.string.confirm), new DialogUtil.OnCancelConfirmClickListener() {
                    @Override
                    public void ConfirmListener() {
                        HashMap<String, Object> param = action("AppRemoveShareDeviceUser");
                        param.put("RemoveUserID", user.getString("UserID"));
                        // After a removal the list is fetched again rather than edited locally, so
                        // it shows what the cloud now returns.
                        post(param, 6003, data -> loadUsers());
                    }

                    @Override
                    public void CancelListener() {
                    }
                });
    }

    /**
     * Every request carries the action name together with this screen's product ID and device
     * name.
     */
    private HashMap<String, Object> action(String name) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("Action", name);
        param.put("ProductId", ProductId);
        param.put("DeviceName", DeviceName);
        return param;
    }

    private interface OnData {
        void onData(JSONObject data);
    }

    /**
     * reqCode only labels the request, 6001 for the list and 6003 for a removal; the callback does
     * not read it.
     */
    private void post(HashMap<String, Object> param, int reqCode, OnData onData) {
        HttpRequest.Companion.getInstance().tokenPost(param, new MyCallback() {
            @Override
            public void success(BaseResponse response, int code) {
                if (response.isSuccess()) {
                    // Only a successful answer reaches onData, with its data parsed as a JSON
                    // object. Any failure shows a message and leaves the list as it is.
                    onData.onData(JSON.parseObject(response.getData().toString()));
                } else {
                    show(response.getMsg());
                }
            }

            @Override
            public void fail(String msg, int code) {
                show(msg);
            }
        }, reqCode, true, AppConfig.iotCloudURL, HttpRequest.TOKEN_API);
    }

    @Override
    public void setListener() {
    }
}
