/*
 * A RecyclerView adapter over the caller's device list: it keeps the list reference itself, so
 * onItemMove reorders the caller's list and the caller sees the new order. Each row shows the
 * device's alias name, or the ai_camera string when the alias is null or empty.
 */
package com.tencent.iot.explorer.link.kitlink.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity;

import java.util.Collections;
import java.util.List;

/** The devices by name, in the list's order; a drag (onItemMove) moves one in the list itself. */
public class DragRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<DeviceEntity> list;

    public DragRecyclerViewAdapter(Context context, List<DeviceEntity> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_drag_recyclerview, parent, false);
        // An anonymous subclass is needed because ViewHolder is abstract; it holds no fields,
        // since binding looks up the TextView each time.
        return new RecyclerView.ViewHolder(view) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        DeviceEntity device = list.get(position);
        String name = device.getAliasName();
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(
                name == null || name.isEmpty() ? context.getString(R.string.ai_camera) : name);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void onItemMove(int from, int to) {
        // Swapping matches the move announced by notifyItemMoved when from and to are neighbours,
        // such as 2 and 3.
        Collections.swap(list, from, to);
        notifyItemMoved(from, to);
    }
}
