/*
 * Lists saved login account strings, masking 11-digit numeric accounts and highlighting the row
 * equal to selectedAccount. setSelectedAccount stores the new selection and calls
 * notifyDataSetChanged so every visible row is rebound. onBindViewHolder then compares each
 * account with the selection to pick the selected or normal background and to show or hide the
 * account_selected marker. Taps on a row pass the unmasked account and its position to the
 * OnItemClickListener. The listener therefore gets the full value while the row shows the masked
 * one.
 */
package com.tencent.iot.explorer.link.kitlink.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.iot.explorer.link.R;

import java.util.List;

public class LoginAccountAdapter extends RecyclerView.Adapter<LoginAccountAdapter.ViewHolder>{

    private Context context;
    private LayoutInflater layoutInflater;
    private List<String> itemList;
    private OnItemClickListener onItemClickListener;
    /**
     * Compared with each account through equals during binding. A null selection matches no row,
     * because equals returns false for null.
     */
    private String selectedAccount = "";

    public void setSelectedAccount(String account) {
        this.selectedAccount = account;
        // Rebinds all rows so the previously selected row loses its highlight as well.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        LinearLayout   layoutItem;
        TextView       tvName;

        public ViewHolder(View view){
            super(view);
            layoutItem =    view.findViewById(R.id.layout_item);
            tvName  =          view.findViewById(R.id.tv_name);
        }
    }

    public LoginAccountAdapter(Context context, List<String> itemList) {
        this.context = context;
        this.itemList = itemList;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.item_login_account, parent,false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (null != itemList && itemList.size() != 0 ) {
            // 格式化并显示账号
            String account = itemList.get(position);
            String showAccount = account;
            // Only accounts of exactly 11 digits are masked. The first three and last four digits
            // are kept and the middle four become asterisks, so 12345678901 shows as 123****8901.
            // Every other account is shown unchanged.
            if (account.matches("[0-9]{11}")) {
                showAccount = account.substring(0,3) + "****" + account.substring(7);
            }
            holder.tvName.setText(showAccount);
            // Compares the raw account, not the masked text, so masking does not affect which row
            // is selected.
            boolean isSelected = account.equals(selectedAccount);
            holder.layoutItem.setBackgroundResource(isSelected ?
                    R.drawable.login_history_selected_bg :
                    R.drawable.login_history_bg);
            // INVISIBLE rather than GONE keeps the marker's space, so the row layout does not
            // shift when the selection moves.
            holder.itemView.findViewById(R.id.account_selected).setVisibility(isSelected ? View.VISIBLE : View.INVISIBLE);
            holder.layoutItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // Passes the original account string from itemList, not the masked text.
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

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnItemClickListener {
        void onItemClick(String account, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
