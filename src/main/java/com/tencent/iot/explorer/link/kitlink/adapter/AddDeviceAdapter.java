/*
 * Shows add-device choices in a RecyclerView, one row per model, with its name, tips text and an
 * image loaded by Glide. A tap on a row's layout hands the model and its position to an optional
 * listener. The caller owns the list and sets the listener; the adapter only reads the list.
 */
package com.tencent.iot.explorer.link.kitlink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.mvp.model.AddDeviceModel;

import java.util.List;

public class AddDeviceAdapter extends RecyclerView.Adapter <AddDeviceAdapter.ViewHolder> {

    private Context context;
    private List<AddDeviceModel> itemList;
    private LayoutInflater layoutInflater;
    private OnItemClickListener onItemClickListener;


    public AddDeviceAdapter (Context context, List<AddDeviceModel> itemList) {
        this.context =context;
        this.itemList = itemList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_add_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder( ViewHolder holder, final int position) {
        // With an empty or null list, binding does nothing and leaves the row's previous contents.
        if (itemList == null || itemList.size() == 0) return;

        holder.tvName.setText(itemList.get(position).name);

        holder.tvTips.setText(itemList.get(position).tips);

        // Glide loads imgSrc directly, so it can be any source type Glide accepts, such as a
        // resource id or URL.
        Glide.with(context).load(itemList.get(position).imgSrc).into(holder.ivType);

        // A fresh listener is attached on each bind, capturing the position this row had at bind
        // time.
        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until setOnItemClickListener has been called.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(itemList.get(position), position);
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
        void onItemClick(AddDeviceModel addDeviceModel, int position);
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        LinearLayout layoutItem;
        ImageView ivType;
        TextView tvName;
        TextView tvTips;

        public ViewHolder(View view) {
            super(view);
            layoutItem = view.findViewById(R.id.layout_item);
            ivType = view.findViewById(R.id.iv_type);
            tvName = view.findViewById(R.id.tv_name);
            tvTips = view.findViewById(R.id.tv_tips);
        }
    }
}
