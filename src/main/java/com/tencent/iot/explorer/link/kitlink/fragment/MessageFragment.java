/*
 * Lists the messages of the category stored in the fragment's arguments. startHere hooks the
 * adapter to the list and starts refreshMessageList. Its answer replaces messages and shows the
 * empty text when none came back, and the inner adapter draws each message from that same list.
 * DelectAllMesg and Share both end in the same reload.
 */
package com.tencent.iot.explorer.link.kitlink.fragment;

import android.os.Bundle;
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
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.DateUtil;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.mvp.IPresenter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * A message page: the user's messages of one category (2 family and shares, 3 notifications),
 * newest first, loaded from the IoT cloud.
 */
public class MessageFragment extends BaseFragment {
    /**
     * Shared by the request's answer, which refills it, and the adapter, which reads it on each
     * bind.
     */
    private final List<JSONObject> messages = new ArrayList<>();
    private final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new MessageAdapter();
    private TextView tvEmpty;

    /**
     * The system recreates fragments through this constructor; the category then comes back from
     * the saved arguments.
     */
    public MessageFragment() {
    }

    public MessageFragment(int category) {
        Bundle arguments = new Bundle();
        // Kept in the arguments rather than a field so that it survives recreation.
        arguments.putInt("category", category);
        setArguments(arguments);
    }

    @Override
    public int getContentView() {
        return R.layout.fragment_message;
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    @Override
    public void startHere(View view) {
        tvEmpty = view.findViewById(R.id.tv_empty);
        RecyclerView list = view.findViewById(R.id.crv_message_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(adapter);
        refreshMessageList();
    }

    public void refreshMessageList() {
        // requireArguments throws when the fragment was made with no arguments.
        HttpRequest.Companion.getInstance().messageList(requireArguments().getInt("category"), new MyCallback() {
            // A failed request leaves the list and the empty text as they were.
            @Override
            public void fail(String msg, int reqCode) {
            }

            @Override
            public void success(BaseResponse response, int reqCode) {
                // An answer that comes before startHere has found tvEmpty is dropped, leaving
                // messages unchanged.
                if (!response.isSuccess() || tvEmpty == null) {
                    return;
                }
                JSONArray msgs = JSON.parseObject(response.getData().toString()).getJSONArray("Msgs");
                messages.clear();
                // A missing Msgs counts as none: the list ends up empty and the empty text shows.
                if (msgs != null) {
                    messages.addAll(msgs.toJavaList(JSONObject.class));
                }
                adapter.notifyDataSetChanged();
                tvEmpty.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** Drops the messages shown (they may name devices that changed) and loads them again. */
    public void DelectAllMesg() {
        messages.clear();
        // Notified at once so the old rows go away before the new answer comes.
        adapter.notifyDataSetChanged();
        refreshMessageList();
    }

    /** A share was answered (accepted or not): its message changed. */
    public void Share(boolean accepted) {
        // accepted is not used; either way the list is loaded again.
        refreshMessageList();
    }

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_message_notify, parent, false);
            // An anonymous holder is enough, since each bind looks its views up by id.
            return new RecyclerView.ViewHolder(view) { };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // A missing MsgTimestamp reads as 0, and a new formatter is made for each row.
            JSONObject message = messages.get(position);
            ((TextView) holder.itemView.findViewById(R.id.tv_title)).setText(message.getString("MsgTitle"));
            ((TextView) holder.itemView.findViewById(R.id.tv_content)).setText(message.getString("MsgContent"));
            ((TextView) holder.itemView.findViewById(R.id.tv_time)).setText(DateUtil.getTimeDes(
                    message.getLongValue("MsgTimestamp"), new SimpleDateFormat("yyyy-MM-dd HH:mm")));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
