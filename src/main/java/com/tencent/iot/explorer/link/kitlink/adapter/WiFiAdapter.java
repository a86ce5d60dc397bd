package com.tencent.iot.explorer.link.kitlink.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.entity.WifiBean;

/** The camera's Wi-Fi networks: name, and "connected" for the one in use or else the signal quality. */
public class WiFiAdapter extends BaseQuickAdapter<WifiBean, BaseViewHolder> {

    public WiFiAdapter(int layoutResId) {
        super(layoutResId);
    }

    /** Shows this adapter's rows in the list (the 2.x form of setAdapter). */
    public void bindToRecyclerView(RecyclerView recyclerView) {
        recyclerView.setAdapter(this);
    }

    @Override
    protected void convert(BaseViewHolder holder, WifiBean item) {
        holder.setText(R.id.wifi_one_text, item.getSsid());
        holder.setText(R.id.tv_wifi_tip, item.isCurrentWifi()
                ? getContext().getString(R.string.connected) : item.getQuality() + "%");
    }
}
