/*
 * Shows a list of VigilanceBean rows and keeps one of them marked through selectedPos. The
 * activity fills the list and calls mSelectedPosInit to mark the checked row before notifying.
 * Binding then draws each row's header, name and mark from its bean and its position. A tap on a
 * voice sends the set-alarm action through HttpRequest, and the mark moves only when the answer
 * reports success. A tap on the last row hands over to the activity.
 */
package com.tencent.iot.explorer.link.kitlink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.activity.VigilanceActivity;
import com.tencent.iot.explorer.link.kitlink.entity.VigilanceBean;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.StringUtil;

import java.util.Collections;
import java.util.List;

/**
 * The alert voices of a device (VigilanceActivity's list): a section title above the system and the
 * custom voices, a mark on the voice the alarm plays, and a last "add" row that opens the add sheet.
 * Tapping a voice makes it the alarm voice: custom_voice_op cmd CMD_SET_ALARM with data = Base64 of
 * {"alarm_audio_list":[{"name","num"}]}, the form the device reports it in.
 */
public class VigilanceAdapter extends RecyclerView.Adapter<VigilanceAdapter.Holder> {
    private final Context context;
    private final List<VigilanceBean> list;
    private final String productId;
    private final String deviceName;
    /**
     * Index into list of the marked row; -1 means none, and then no check box is on.
     */
    private int selectedPos = -1;

    public VigilanceAdapter(Context context, List<VigilanceBean> list, String productId, String deviceName) {
        this.context = context;
        this.list = list;
        this.productId = productId;
        this.deviceName = deviceName;
    }

    /** Marks the checked voice of a freshly loaded list. */
    public void mSelectedPosInit() {
        // Each checked row overwrites the index, so with two checked rows the later one wins; with
        // none the index stays -1.
        selectedPos = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isCheck()) {
                selectedPos = i;
            }
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.vigilance_recyclerview_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        VigilanceBean bean = list.get(position);
        // The last row is always taken as the add row, whatever its type, so the list must end
        // with it.
        boolean addRow = position == list.size() - 1;
        // Both "title" and "title_1" start with "title", so both show the header; only an exact
        // "title" picks the system text, so "title_1" gets the custom one.
        holder.title.setVisibility(bean.getType().startsWith("title") ? View.VISIBLE : View.GONE);
        holder.title.setText("title".equals(bean.getType()) ? R.string.system_alert_sound : R.string.custom_alert_sound);
        holder.name.setText(bean.getContent());
        holder.check.setVisibility(addRow ? View.GONE : View.VISIBLE);
        holder.check.setChecked(position == selectedPos);
        holder.itemView.setOnClickListener(v -> {
            if (addRow) {
                ((VigilanceActivity) context).addT();
            } else {
                // The position is read at tap time rather than captured at bind time, so a row
                // that has moved since binding still sends its own voice.
                setAlarm(holder.getAdapterPosition());
            }
        });
    }

    private void setAlarm(int position) {
        VigilanceBean bean = list.get(position);
        JSONObject voice = new JSONObject().fluentPut("name", bean.getName()).fluentPut("num", bean.getNum());
        // For a bean with name "bell" and num 10, the list holds one object with name "bell" and
        // num 10, and that JSON text is then Base64-encoded.
        String alarmList = JSON.toJSONString(Collections.singletonMap("alarm_audio_list", Collections.singletonList(voice)));
        JSONObject cmd = new JSONObject().fluentPut("cmd", VigilanceActivity.CMD_SET_ALARM)
                .fluentPut("data", StringUtil.stringToBase64(alarmList));
        HttpRequest.Companion.getInstance().sendActionId(productId, deviceName, "custom_voice_op", cmd.toJSONString(), new MyCallback() {
            @Override
            public void fail(String msg, int reqCode) {
                // Redrawing sets every box from selectedPos again, and selectedPos still names the
                // previous voice.
                notifyDataSetChanged();
            }

            @Override
            public void success(BaseResponse response, int reqCode) {
                // An answer that arrives but reports failure keeps the old mark and still redraws.
                if (response.isSuccess()) {
                    selectedPos = position;
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView name;
        final CompoundButton check;

        Holder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.Vigilance_title);
            name = itemView.findViewById(R.id.vigilance_name_text);
            check = itemView.findViewById(R.id.check);
        }
    }
}
