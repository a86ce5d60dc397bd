/*
 * Shows a list of strings in which at most one row, the one at pos, is marked. That row shows a
 * visible checked box, and the boxes of other rows are hidden. Check changes are reported to an
 * optional listener with the adapter position and item. The box background switches between
 * ic_check and ic_sel_all to match its state. setPos moves the mark and redraws every row.
 */
package com.tencent.iot.explorer.link.kitlink.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.tencent.iot.explorer.link.R;

public class CameraDeviceInfoAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * -1 means no row is marked, since layout positions start at 0.
     */
    private int pos = -1 ;

    public void setPos(int pos) {
        this.pos = pos;
        // A full redraw lets both the previously marked row and the newly marked row rebind.
        notifyDataSetChanged();
    }

    public CameraDeviceInfoAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    protected void convert(BaseViewHolder helper, final String item) {

        TextView view = helper.getView(R.id.tv_share_number);
         CheckBox bt_select = helper.getView(R.id.bt_select);
        // The selected row is checked before this listener is attached, so binding it
        // reports no check to the listener.
        bt_select.setOnCheckedChangeListener(null);
        if (helper.getLayoutPosition() == pos) {
            bt_select.setChecked(true);
            bt_select.setBackgroundResource(R.drawable.ic_check);
        }
        bt_select.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 在这里处理CheckBox选中状态的变化
                if (listener != null) {
                    // The position is read when the event fires, not when the row was bound.
                    listener.onCheck(helper.getAdapterPosition(), item, isChecked);
                }
                // 根据选中状态设置CheckBox的背景样式

                if (isChecked) {
                    bt_select.setBackgroundResource(R.drawable.ic_check);
                } else {
                    bt_select.setBackgroundResource(R.drawable.ic_sel_all);
                }


            }
        });

        // An empty item clears the text view.
        if(!item.equals("")){
        view.setText("" + item);
        } else {
            view.setText("");
        }

        if (helper.getLayoutPosition() == pos ) {
            bt_select.setVisibility(View.VISIBLE);
            // The earlier check for the same row has already set this box, so this call changes
            // nothing and fires no callback.
            bt_select.setChecked(true);
        }else {
            bt_select.setVisibility(View.INVISIBLE);
        }
    }
    public int getPos() {
        return pos;
    }



    /**
     * Optional. Check changes still update the box background when no listener is set.
     */
    private OnCheckListener listener;

    public interface OnCheckListener {
        void onCheck(int position, String item, boolean isChecked);
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }
}
