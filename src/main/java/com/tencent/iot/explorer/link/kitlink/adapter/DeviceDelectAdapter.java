/*
 * Shows devices in a RecyclerView, each row with its alias name and a delete icon. A tap on the
 * icon reports the device and its position to an optional listener. The adapter never removes an
 * item itself, so the caller must update the list and notify the adapter.
 */
package com.tencent.iot.explorer.link.kitlink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.entity.DeviceEntity;

import java.util.List;

public class DeviceDelectAdapter extends RecyclerView.Adapter <DeviceDelectAdapter.ViewHolder> {

    private Context context;
    private List<DeviceEntity> itemList;
    private LayoutInflater layoutInflater;

    private OnItemClickListener onItemClickListener;


    public DeviceDelectAdapter (Context context, List<DeviceEntity> itemList) {
        this.context =context;
        this.itemList = itemList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_device_delect, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // With an empty or null list, binding does nothing.
        if (itemList == null || itemList.size() == 0) return;

        holder.tvContent.setText(itemList.get(position).getAliasName());

        // A final copy of the bind-time position, so the click handler reports the position this
        // row had when it was bound.
        final int index = position;
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Taps on the delete icon are ignored until setOnItemClickListener has been
                    // called.
                    onItemClickListener.onItemDelect(itemList.get(index), index);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemDelect(DeviceEntity DeviceEntity, int position);
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{

        ImageView imgDelete;
        TextView tvContent;

        public ViewHolder(View view) {
            super(view);
            imgDelete = view.findViewById(R.id.img_delete);
            tvContent = view.findViewById(R.id.tv_content);
        }
    }
}
