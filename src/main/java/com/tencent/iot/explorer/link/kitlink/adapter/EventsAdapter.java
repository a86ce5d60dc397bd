/*
 * Shows a list of EventsModel entries as rows inflated from item_events, each with a thumbnail and
 * a start time. For each row, onBindViewHolder loads the entry's ThumbnailURL through Glide into
 * the image, with 5-pixel rounded corners. It formats StartTime, given in seconds, with
 * formatTimeWithTimezone and sends taps on the row layout to the OnItemClickListener. When the
 * adapter is built with a ZonedDateTime, only that value's zone decides the shown time. Without
 * one, or if the conversion throws, DateUtil.getTimeDes formats the time instead.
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

public class EventsAdapter extends RecyclerView.Adapter<EventsAdapter.ViewHolder>{

    private Context context;
    private LayoutInflater layoutInflater;
    private List<EventsModel> itemList;
    private OnItemClickListener onItemClickListener;
    /**
     * Optional, and only its zone is read, in formatTimeWithTimezone. It stays null with the
     * two-argument constructor, which sends every row down the DateUtil path.
     */
    private ZonedDateTime zonedDateTime;

    public class ViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout   layoutItem;
        ImageView  ivImg;
        TextView tvTime;
        TextView     tvEnum;

        public ViewHolder(View view){
            super(view);
            layoutItem =    view.findViewById(R.id.layout_item);
            ivImg  =          view.findViewById(R.id.iv_img);
            tvTime =           view.findViewById(R.id.tv_time);
            tvEnum =          view.findViewById(R.id.tv_enum);
        }
    }

    public EventsAdapter(Context context, List<EventsModel> itemList) {
        this.context = context;
        this.itemList = itemList;
        layoutInflater = LayoutInflater.from(context);
    }

    public EventsAdapter(Context context, List<EventsModel> itemList, ZonedDateTime zonedDateTime) {
        this.context = context;
        this.itemList = itemList;
        layoutInflater = LayoutInflater.from(context);
        this.zonedDateTime = zonedDateTime;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_events, parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (null != itemList && itemList.size() != 0 ) {
            // Each row is reset to unselected on bind, because recycled views can carry the
            // selection state of an earlier row.
            holder.layoutItem.setSelected(false);

            RequestOptions roundCorners = RequestOptions.bitmapTransform(new RoundedCorners(5));
            Glide.with(context).load(itemList.get(position).ThumbnailURL).apply(roundCorners).into(holder.ivImg);

            // StartTime is in seconds. The zone of zonedDateTime, when present, decides the
            // wall-clock time shown.
            String strTime = formatTimeWithTimezone(itemList.get(position).StartTime, zonedDateTime);
            holder.tvTime.setText(strTime);

            // Taps anywhere on the row layout report the entry and position read from itemList at
            // tap time.
            holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(itemList.get(position), position);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Turns a seconds timestamp into a yyyy-MM-dd HH:mm:ss string, either in the given zone or,
     * when that zone is null, through DateUtil.
     */
    private String formatTimeWithTimezone(long startTimeSeconds, ZonedDateTime zonedDateTime) {
        if (zonedDateTime == null) {
            // getTimeDes is given milliseconds here, so the seconds are multiplied by 1000.
            return DateUtil.getTimeDes(startTimeSeconds * 1000L,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        }

        try {
            // 1. 将秒级时间戳转换为UTC时间
            Instant instant = Instant.ofEpochSecond(startTimeSeconds);
            // Anchoring at UTC and then shifting with withZoneSameInstant keeps the moment fixed
            // and changes only the wall-clock fields. For example, 12:00 UTC becomes 20:00 in a
            // UTC+8 zone.
            ZonedDateTime utcTime = ZonedDateTime.ofInstant(instant, ZoneId.of("UTC"));

            // 2. 转换到指定的时区
            ZonedDateTime deviceTime = utcTime.withZoneSameInstant(zonedDateTime.getZone());

            // 3. 格式化为显示字符串
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
            return deviceTime.format(formatter);
        } catch (Exception e) {
            // Any exception in the conversion is logged under this tag, and the time falls back to
            // the same formatting used when no zone is given.
            Log.e("DeviceEventsAdapter", "时区转换失败: " + e.getMessage());
            return DateUtil.getTimeDes(startTimeSeconds * 1000L,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        }
    }

    @Override
    public long getItemId(int position) {
        // Row ids are positions.
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(EventsModel EventsModel, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
