/*
 * Shows a device's event history as rows with a thumbnail, a start time and a playing indicator.
 * The indicator is shown only for items flagged as selected. A row tap reports the event and its
 * position to an optional listener. Times come from second-based timestamps. They are formatted in
 * the zone of a supplied ZonedDateTime, or through DateUtil with the device's default zone when
 * none is given or conversion fails. One showDate flag chooses both the row layout and whether the
 * date is included in the time text.
 */
package com.tencent.iot.explorer.link.kitlink.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.util.DateUtil;
import com.tencent.iot.explorer.link.mvp.model.EventsModel;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/**
 * 设备事件历史
 */
public class DeviceEventsAdapter extends RecyclerView.Adapter <DeviceEventsAdapter.ViewHolder> {

    private Context context;
    private List<EventsModel> itemList;
    private LayoutInflater layoutInflater;
    private DeviceEventsAdapter.OnItemClickListener onItemClickListener;

    /**
     * Read both when views are created and when rows are bound. Set it before the list is shown,
     * since changing it triggers no redraw and existing holders keep their layout.
     */
    private boolean showDate = false; // 用于控制是否显示日期的标志
    /**
     * Only its zone is used. It may be null, which selects default-zone formatting.
     */
    private ZonedDateTime zonedDateTime;

    public DeviceEventsAdapter (Context context, List<EventsModel> itemList) {
        this.context =context;
        this.itemList = itemList;
        layoutInflater = LayoutInflater.from(context);
    }

    public DeviceEventsAdapter (Context context, List<EventsModel> itemList, ZonedDateTime zone) {
        this.context =context;
        this.itemList = itemList;
        layoutInflater = LayoutInflater.from(context);
        this.zonedDateTime = zone;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // 根据showDate标志决定使用哪个布局
        int layoutId = showDate ? R.layout.item_live_device_events : R.layout.item_device_events;

        view = layoutInflater.inflate(layoutId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (itemList == null || itemList.size() == 0) return;

        // Resets the selected state a recycled row may still carry.
        holder.layoutItem.setSelected(false);

        // Rounds the image corners with a radius of 5 pixels.
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new RoundedCorners(5));

        // The GIF is loaded on every bind, and the visibility line below decides whether it shows.
        Glide.with(holder.ivPlaying).asGif().load(R.drawable.icon_playing).into(holder.ivPlaying);

        // 优先显示事件截图(ThumbnailURL)，如果没有再显示本地资源(src)
        if (itemList.get(position).ThumbnailURL != null && !itemList.get(position).ThumbnailURL.isEmpty()) {
            Glide.with(context).load(itemList.get(position).ThumbnailURL).apply(requestOptions).into(holder.ivImg);
        } else {
            Glide.with(context).load(itemList.get(position).src).apply(requestOptions).into(holder.ivImg);
        }

        holder.ivPlaying.setVisibility(itemList.get(position).isSelected ? View.VISIBLE : View.GONE);

        // 格式化时间戳为可读时间
        String timeStr = formatTimeWithTimezone(itemList.get(position).StartTime, zonedDateTime);
        holder.tvTime.setText(timeStr);

        holder.layoutItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // Uses the position captured when the row was bound.
                    onItemClickListener.onItemClick(itemList.get(position), position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * 根据设置的ZonedDateTime时区转换时间戳
     * 如果ZonedDateTime为空，则使用设备默认时区
     */
    private String formatTimeWithTimezone(long timestamp, ZonedDateTime zone) {
        // 直接使用秒级时间戳格式化
        
        String pattern = showDate ? "yyyy-MM-dd HH:mm:ss" : "HH:mm:ss";
        
        // The timestamp is in seconds and SimpleDateFormat works in milliseconds, so 90 becomes
        // 90000.
        if (zone == null) {
            // 如果没有时区参数，使用设备默认时区
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return DateUtil.getTimeDes(timestamp * 1000L, sdf);
        } else {
            try {
                // 将以秒为单位的时间戳转换为Instant，并从UTC时间构造
                Instant instant = Instant.ofEpochSecond(timestamp);
                
                // 将UTC时间转换为指定时区
                ZonedDateTime converted = ZonedDateTime.ofInstant(instant, ZoneId.of("UTC"))
                    .withZoneSameInstant(zone.getZone());
                
                // 格式化输出
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern(pattern);
                return converted.format(formatter);
            } catch (Exception e) {
                // Any conversion or formatting error is logged and falls back to default-zone
                // formatting, so a row never goes without a time.
                Log.e("DeviceEventsAdapter", "时区转换失败: " + e.getMessage());
                
                // 失败时使用默认格式
                SimpleDateFormat sdf = new SimpleDateFormat(pattern);
                return DateUtil.getTimeDes(timestamp * 1000L, sdf);
            }
        }
    }


    public long getItemId(int position) {
        // The position itself serves as the item id.
        return position;
    }

    public void setOnItemClickListener(DeviceEventsAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(EventsModel eventsModel, int position);
    }

    public class ViewHolder extends  RecyclerView.ViewHolder{
        RelativeLayout layoutItem;
        TextView tvTime;
        TextView tvEnum;
        ImageView ivImg;
        ImageView ivPlaying;

        public ViewHolder(View view) {
            super(view);
            layoutItem = view.findViewById(R.id.layout_item);
            tvTime = view.findViewById(R.id.tv_time);
            tvEnum = view.findViewById(R.id.tv_enum);
            ivImg = view.findViewById(R.id.iv_img);
            ivPlaying = view.findViewById(R.id.iv_playing);
        }
    }

    public void setShowDate(boolean showDate) {
        // This does not notify the adapter: rows bound later use the new time pattern, and holders
        // created later use the new layout.
        this.showDate = showDate;
    }
}
