/*
 * Shows a list of DeviceEntity items in a RecyclerView, with one row per entry inflated from
 * item_device_other. Each row shows the entity's alias name and a delete image. onCreateViewHolder
 * builds a ViewHolder that looks up both views once, and onBindViewHolder fills them from itemList
 * at the given position. A tap on the delete image goes to the listener set through
 * setOnItemClickListener as onItemAdd, with the entity and its position. If no listener is set,
 * the tap does nothing.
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

public class DeviceOtherAdapter extends RecyclerView.Adapter<DeviceOtherAdapter.ViewHolder>{

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Kept as the reference passed to the constructor; its size is the row count reported by
     * getItemCount.
     */
    private List<DeviceEntity> itemList;
    private OnItemClickListener onItemClickListener;

    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView imgDelete;
        TextView  tvContent;

        public ViewHolder(View view){
            super(view);
            imgDelete =      view.findViewById(R.id.img_delete);
            tvContent  =          view.findViewById(R.id.tv_content);
        }
    }

    public DeviceOtherAdapter(Context context, List<DeviceEntity> itemList) {
        this.context = context;
        this.itemList = itemList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_device_other, parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Skips binding when the list is null or empty, before reading the entry at position.
        if (null != itemList && itemList.size() != 0 ) {

            String content = itemList.get(position).getAliasName() ;
            holder.tvContent.setText(content);

            // The click handler reads itemList again at tap time, using the position captured at
            // bind time. It reports whatever entry sits at that index when tapped.
            holder.imgDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemAdd(itemList.get(position), position);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is simply its position.
        return position;
    }

    public interface OnItemClickListener {
        void onItemAdd(DeviceEntity DeviceEntity, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
