/*
 * Edits one entry of a camera's alarm plan and sends the whole plan back. initView decodes the
 * plan from the intent, or starts an empty plan if there is none. It then takes either a fresh
 * enabled entry with start and end 0 or an existing entry by index, and loads that entry's times
 * into four pickers and its day mask into seven check boxes. save reads them back, adds a new
 * entry to the plan and sends the plan with the "query" action. Only on success does it store the
 * plan locally and close.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.widget.CheckBox;
import android.widget.NumberPicker;

import com.google.gson.Gson;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.kitlink.util.TimeUtil;
import com.tencent.iot.explorer.link.mvp.model.AlarmPlanBean;

/**
 * Adds an alarm schedule to the camera's plan, or edits one: start and end time of day and the
 * days of the week (mask bit 0 = the first of R.array.day_name). Extras: "bean" (the whole plan as
 * JSON), "isEdit" ("false" to add, else the index of the entry), ProductId, DeviceName. Save sends
 * the whole plan as AlarmPlanActivity does and stores it for that screen.
 */
public class SetAlarmPlanActivity extends BaseActivity {
    /**
     * Box i stands for mask bit 1 << i and for day_name[i], so this array and that resource must
     * keep the same order; day_name needs at least seven entries or the label loop throws.
     */
    private static final int[] DAY_BOXES = {R.id.checkBox, R.id.checkBox1, R.id.checkBox2, R.id.checkBox3,
            R.id.checkBox4, R.id.checkBox5, R.id.checkBox6};

    private String ProductId;
    private String DeviceName;
    private AlarmPlanBean plan;
    /**
     * Either an object already held in plan's schedule list, so save changes the plan in place, or
     * a new one that save appends.
     */
    private AlarmPlanBean.bean entry;
    private NumberPicker startHour, startMin, endHour, endMin;

    @Override
    public int getContentView() {
        return R.layout.activity_alarm_plan_setting_layout;
    }

    @Override
    public void initView() {
        ProductId = getIntent().getStringExtra("ProductId");
        DeviceName = getIntent().getStringExtra("DeviceName");
        plan = new Gson().fromJson(getIntent().getStringExtra("bean"), AlarmPlanBean.class);
        if (plan == null) {
            plan = new AlarmPlanBean();
        }
        String isEdit = getIntent().getStringExtra("isEdit");
        if (isEdit == null || "false".equals(isEdit)) {
            entry = new AlarmPlanBean.bean();
            entry.setEn(1);
            entry.setS(0);
            entry.setE(0);
        } else {
            // Any other isEdit value must be a decimal index into the plan's schedule; a
            // non-number or an out-of-range index throws here.
            entry = plan.getSch().get(Integer.parseInt(isEdit));
        }
        startHour = picker(R.id.wheel_start_time_hour, 23, TimeUtil.getHours(entry.getS()));
        startMin = picker(R.id.wheel_start_time_min, 59, TimeUtil.getMins(entry.getS()));
        endHour = picker(R.id.wheel_end_time_hour, 23, TimeUtil.getHours(entry.getE()));
        endMin = picker(R.id.wheel_end_time_min, 59, TimeUtil.getMins(entry.getE()));
        String[] days = getResources().getStringArray(R.array.day_name);
        for (int i = 0; i < DAY_BOXES.length; i++) {
            CheckBox box = findViewById(DAY_BOXES[i]);
            box.setText(days[i]);
            // A box is checked when its bit is set; for example, mask 5 (binary 101) checks boxes
            // 0 and 2.
            box.setChecked((entry.getMsk() & (1 << i)) != 0);
        }
        findViewById(R.id.iv_back).setOnClickListener(v -> finish());
        findViewById(R.id.bt_save_settings).setOnClickListener(v -> save());
    }

    private NumberPicker picker(int id, int max, int value) {
        NumberPicker picker = findViewById(id);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setValue(value);
        return picker;
    }

    private void save() {
        int mask = 0;
        // Rebuilds the mask from the boxes; for example, boxes 1 and 3 checked give 2 + 8 = 10.
        for (int i = 0; i < DAY_BOXES.length; i++) {
            if (((CheckBox) findViewById(DAY_BOXES[i])).isChecked()) {
                mask |= 1 << i;
            }
        }
        // An entry with no day is refused before anything is changed or sent.
        if (mask == 0) {
            show(getString(R.string.at_least_select_one_day));
            return;
        }
        // Seconds since midnight: 8:30 gives 8 * 3600 + 30 * 60 = 30600.
        int start = startHour.getValue() * 3600 + startMin.getValue() * 60;
        int end = endHour.getValue() * 3600 + endMin.getValue() * 60;
        entry.setS(start);
        entry.setE(end);
        // An end at or before the start means the span runs past midnight, as 22:00 to 06:00 does.
        // Equal times, including a new entry's untouched 0 and 0, count the same way.
        entry.setAcrossDay(end <= start ? 1 : 0);
        entry.setMsk(mask);
        // An edited entry is already in the list and is changed in place. A new one is appended
        // before the request, so a retry after a failed send finds it present and does not add it
        // twice.
        if (!plan.getSch().contains(entry)) {
            plan.getSch().add(entry);
        }
        HttpRequest.Companion.getInstance().sendActionId(ProductId, DeviceName, "query",
                AlarmPlanActivity.planParams(plan), new MyCallback() {
                    @Override
                    public void success(BaseResponse response, int reqCode) {
                        if (response.isSuccess()) {
                            // The saved copy is keyed by the product ID joined directly to the
                            // device name.
                            SharePreferenceManager.getInstance().setAlarmPlanJson(ProductId + DeviceName,
                                    new Gson().toJson(plan));
                            show(getString(R.string.save_success));
                            finish();
                        } else {
                            show(response.getMsg());
                        }
                    }

                    @Override
                    public void fail(String msg, int reqCode) {
                        show(getString(R.string.play_failed_retry));
                    }
                });
    }

    @Override
    public void setListener() {
    }
}
