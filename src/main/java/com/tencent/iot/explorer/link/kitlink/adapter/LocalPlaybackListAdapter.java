/*
 * Shows the day's recordings as time ranges and forwards taps by position. The caller owns the
 * list and marks the playing row with setPlayingPos, which redraws every row so the old highlight
 * clears and the new one shows. The download control appears only if a listener was set before the
 * rows were bound.
 */
package com.tencent.iot.explorer.link.kitlink.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.entity.PlaybackItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The day's recordings ("HH:mm:ss - HH:mm:ss"); a tap plays one, the download word (shown when a listener is set) downloads it. */
public class LocalPlaybackListAdapter extends RecyclerView.Adapter<LocalPlaybackListAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    public interface OnDownloadClickedListener {
        void onItemDownloadClicked(int pos);
    }

    private final List<PlaybackItem> items;
    private final SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss", Locale.US);
    private OnItemClickListener onItemClickListener;
    private OnDownloadClickedListener onDownloadClickedListener;
    /** The recording being played; -1: none. */
    private int playingPos = -1;

    public LocalPlaybackListAdapter(List<PlaybackItem> items) {
        this.items = items;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnDownloadClickedListener(OnDownloadClickedListener listener) {
        onDownloadClickedListener = listener;
    }

    /**
     * Every row is redrawn because both the old and the new playing row change; passing -1 clears
     * the highlight.
     */
    public void setPlayingPos(int pos) {
        playingPos = pos;
        notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView range;
        final TextView download;

        ViewHolder(View view) {
            super(view);
            range = view.findViewById(R.id.pb_tv_range);
            download = view.findViewById(R.id.pb_iv_download);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_playback_file, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PlaybackItem item = items.get(position);
        // Start and end are multiplied by 1000 for Date; Locale.US fixes the digit style, while
        // the time zone is the phone's default.
        holder.range.setText(format.format(new Date(item.start_time * 1000)) + " - "
                + format.format(new Date(item.end_time * 1000)));
        // The playing row is marked by the view's selected state.
        holder.itemView.setSelected(position == playingPos);
        holder.itemView.setOnClickListener(v -> {
            // The position is read on tap, so it is current even if the list changed after
            // binding.
            if (onItemClickListener != null) onItemClickListener.onItemClick(holder.getAdapterPosition());
        });
        // With no listener the download control is hidden, which also keeps its click from
        // reaching the null listener. A listener set after rows are bound shows only once those
        // rows are refreshed.
        holder.download.setVisibility(onDownloadClickedListener == null ? View.GONE : View.VISIBLE);
        holder.download.setOnClickListener(v -> onDownloadClickedListener.onItemDownloadClicked(holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
