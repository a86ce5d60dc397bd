/*
 * Shows the schedules in an AlarmPlanBean, one row per entry of getSch(). Each row has an enable
 * switch, a start–end time and the repeat days decoded from a seven-bit mask. Delete and edit
 * controls are shown only while the bean is in edit mode. The bean is shared and changed in place.
 * A switch toggle writes the entry's enable flag and reports the whole bean to the listener.
 * Delete removes the entry before reporting it, and edit opens SetAlarmPlanActivity with the bean
 * serialized as JSON.
 */
package com.tencent.iot.explorer.link.kitlink.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.activity.SetAlarmPlanActivity;
import com.tencent.iot.explorer.link.kitlink.util.TimeUtil;
import com.tencent.iot.explorer.link.mvp.model.AlarmPlanBean;

import java.text.DecimalFormat;

public class AlarmPlanAdapter extends RecyclerView.Adapter<AlarmPlanAdapter.ViewHolder> {
    private final AlarmPlanBean bean;
    private String ProductId;
    private String DeviceName;
    Activity activity;
    String[] data;
    private LayoutInflater layoutInflater;
    private AlarmPlanAdapter.OnItemClickListener onItemClickListener;

    public AlarmPlanAdapter(AlarmPlanBean bean, String ProductId , String DeviceName ,Activity activity) {
        this.bean=bean;
        this.ProductId=ProductId;
        this.DeviceName=DeviceName;
        this.activity=activity;
        // The day names are indexed by bit number 0–6 of each schedule's mask, so the array needs
        // at least seven entries.
        data=activity.getResources().getStringArray(R.array.day_name);
        layoutInflater = LayoutInflater.from(activity);

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.recycler_item_activity_plan, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Clears the switch's labels and thumb so only the sel_switch background drawable shows
        // the state.
        holder.alarm_switch.setTextOff("");
        holder.alarm_switch.setTextOn("");
        holder.alarm_switch.setText("");
        holder.alarm_switch.setThumbDrawable(null);
        holder.alarm_switch.setBackgroundResource(R.drawable.sel_switch);
        // Detached before setChecked so that binding a recycled row does not fire the previous
        // row's listener and overwrite that row's enable flag.
        holder.alarm_switch.setOnCheckedChangeListener(null);
        // Any nonzero enable value shows as on.
        holder.alarm_switch.setChecked(bean.getSch().get(position).isEnable() == 0 ? false : true);



        holder.alarm_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The position is read at toggle time rather than captured at bind, so it still
                // points at the right entry after rows have shifted.
                bean.getSch().get(holder.getAdapterPosition()).setEn(isChecked?1:0);
                if (null != onItemClickListener) {
                    onItemClickListener.onItemClick(bean, holder.getAdapterPosition());
                }
            }
        });

        // The "00" pattern pads to two digits, so 8 hours and 5 minutes become "08:05".
        DecimalFormat DF = new DecimalFormat("00");
        String startTime=DF.format(TimeUtil.getHours( bean.getSch().get(position).getS()))+":"+
                DF.format(TimeUtil.getMins( bean.getSch().get(position).getS()));
        String endTime=DF.format(TimeUtil.getHours( bean.getSch().get(position).getE()))+":"+
                DF.format(TimeUtil.getMins( bean.getSch().get(position).getE()));

        // A value of 0 labels both ends as today. Any other value labels the end as tomorrow, for
        // example "today 22:00-tomorrow 06:00".
        if (bean.getSch().get(position).isAcrossDay()==0){
            holder.time.setText(activity.getString(R.string.today)+
                    " "+startTime+"-"+activity.getString(R.string.today)+
                    " "+endTime);

        }else {
            holder.time.setText(activity.getString(R.string.today)+
                    " "+startTime+"-"+activity.getString(R.string.tomorrow)+
                    " "+endTime);
        }

        //设置从周一到周日的数位对最后一个数取与,算出重复的天数
        int day = bean.getSch().get(position).getMsk();
        StringBuilder builder=new StringBuilder();
        for (int i = 0; i < 7; i++) {
            int mark = 1<<i;//得到每个数的标识符,用来比较得到特定位数上的数字
            // The shifted result is 1 exactly when bit i is set. For a mask of 5 (binary 101),
            // data[0] and data[2] are appended, each followed by "、".
            if (((mark&day)>>i)==1){
                builder.append(data[i]).append("、");
            }
        }
        try {
            // 127 has all seven low bits set, so the everyday label replaces the list of seven
            // names.
            if (day==127){
                holder.day.setText(activity.getString(R.string.everyday));
            }else {
                // Drops the trailing separator. With mask 0 the builder is empty and the day
                // text is cleared.
                holder.day.setText(builder.length()==0 ? "" : builder.substring(0,builder.length()-1));
            }
        }catch (Exception e){

        }

        //删除动作
        holder.recycler_item_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removed from the bean's list first, so the listener receives the bean without
                // this entry.
                bean.getSch().remove(holder.getAdapterPosition());
                if (null != onItemClickListener) {
                    onItemClickListener.onItemDelect(bean, holder.getAdapterPosition());
                    notifyItemRemoved(holder.getAdapterPosition());
                }
            }
        });
        //编辑动作
        holder.recycler_item_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activity,SetAlarmPlanActivity.class);
                // The whole bean goes to the editor as JSON. The row's position is passed as a
                // string under "isEdit", along with the product id and device name.
                intent.putExtra("bean",new Gson().toJson(bean,AlarmPlanBean.class));
                intent.putExtra("isEdit",""+holder.getAdapterPosition());
                intent.putExtra("ProductId", ProductId);
                intent.putExtra("DeviceName",DeviceName);
                activity.startActivity(intent);
            }
        });
        // The edit flag is read on each bind, so toggling it needs a redraw to update the rows
        // already shown.
        if (bean.isEdit()){
            holder.recycler_item_delete.setVisibility(View.VISIBLE);
            holder.recycler_item_edit.setVisibility(View.VISIBLE);
        }else {
            holder.recycler_item_delete.setVisibility(View.GONE);
            holder.recycler_item_edit.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return bean.getSch().size();
    }

    public void setOnItemClickListener(AlarmPlanAdapter.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Both callbacks receive the whole shared bean: onItemClick after a switch change,
     * onItemDelect after a removal.
     */
    public interface OnItemClickListener {
        void onItemClick(AlarmPlanBean bean, int position);
        void onItemDelect(AlarmPlanBean bean, int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imgDelete;
        TextView title;
        TextView time;
        TextView day;
        SwitchCompat alarm_switch;
        ConstraintLayout recycler_item_edit;
        ConstraintLayout recycler_item_delete;

        public ViewHolder(View view) {
            super(view);
            imgDelete = (ImageView) view.findViewById(R.id.img_delete);
            title = (TextView) view.findViewById(R.id.title);
            time = (TextView) view.findViewById(R.id.time);
            day = (TextView) view.findViewById(R.id.day);
            alarm_switch = (SwitchCompat) view.findViewById(R.id.alarm_switch);
            recycler_item_edit = (ConstraintLayout) view.findViewById(R.id.recycler_item_edit);
            recycler_item_delete = (ConstraintLayout) view.findViewById(R.id.recycler_item_delete);
        }
    }
    /**
     * 设置接口
     */
    interface setPlan{

        //执行完毕
        void finish(boolean bool);
    }
}
