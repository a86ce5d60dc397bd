/*
 * Edits the alarm schedule of one device, named by the ProductId and DeviceName extras; their
 * concatenation keys the plan cached as JSON in SharePreferenceManager. onCreate loads the cached
 * plan into bean and hands it to AlarmPlanAdapter. When an item is clicked or deleted, the
 * adapter's changed plan is sent to the device through HttpRequest.sendActionId, and the cache is
 * rewritten only on a confirmed reply. New entries are added in SetAlarmPlanActivity. onResume
 * copies the cached schedule back into the same bean, so changes made there show when the user
 * returns.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.adapter.AlarmPlanAdapter;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.kitlink.util.StringUtil;
import com.tencent.iot.explorer.link.mvp.model.AlarmPlanBean;

public class AlarmPlanActivity extends BaseActivity {

    private String iotId = "";
    private String ProductId;
    private String DeviceName;
    private ImageView iv_back;
    private RecyclerView recycler;
    AlarmPlanAdapter adapter;
    private ImageView add_plan;
    TextView tv_right_text;
    ConstraintLayout layout_main;
    /**
     * onResume and the edit toggle change this instance in place through setSch and setEdit. Only
     * onCreate replaces it.
     */
    AlarmPlanBean bean = new AlarmPlanBean();
    Boolean isEdit = false;

    @Override
    public int getContentView() {
        return R.layout.activity_alarm_plan_layout;
    }

    @Override
    public void setListener() {

    }

    @Override
    public void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        recycler = (RecyclerView) findViewById(R.id.recycler);
        add_plan = (ImageView) findViewById(R.id.add_plan);
        tv_right_text = (TextView) findViewById(R.id.tv_right_text);
        layout_main = (ConstraintLayout) findViewById(R.id.layout_main);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ProductId = getIntent().getStringExtra("ProductId");
        DeviceName = getIntent().getStringExtra("DeviceName");
        // The cache key is the two extras joined with no separator: ProductId "P1" and DeviceName
        // "cam" give "P1cam". A missing extra contributes the text "null".
        iotId = ProductId + DeviceName;
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        tv_right_text.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View view) {
                // Each tap flips isEdit: entering edit mode shows the Cancel label, and leaving it
                // shows Edit. The adapter is refreshed and the flag is copied into bean.
                if (!isEdit) {
                    isEdit = !isEdit;
                    tv_right_text.setText(getString(R.string.cancel));
                    adapter.notifyDataSetChanged();
                    bean.setEdit(isEdit);

                } else {
                    isEdit = !isEdit;
                    tv_right_text.setText(getString(R.string.edit));
                    adapter.notifyDataSetChanged();
                    bean.setEdit(isEdit);
                }
            }
        });
        // If parsing throws, or nothing is stored (Gson then returns null), an empty plan is used.
        try {
            bean = new Gson().fromJson(SharePreferenceManager.getInstance().getAlarmPlanJson(iotId), AlarmPlanBean.class);
            if (bean == null) {
                bean = new AlarmPlanBean();
            }
        } catch (Exception e) {
            bean = new AlarmPlanBean();
        }


        if (bean != null) {
            bean.setIotId(iotId);
            adapter = new AlarmPlanAdapter(bean, ProductId, DeviceName, this);
            recycler.setLayoutManager(new LinearLayoutManager(this));
            recycler.setAdapter(adapter);
            adapter.setOnItemClickListener(new AlarmPlanAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(AlarmPlanBean bean1, int pos) {
                    Log.e("定时", "" + JSON.toJSONString(bean1));
                    setAlarmPlan(bean1);
                }

                @Override
                public void onItemDelect(AlarmPlanBean bean1, int pos) {
                    Log.e("定时", "" + JSON.toJSONString(bean1));
                    setAlarmPlan(bean1);

                }
            });

        }
        add_plan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only three schedule entries are allowed. At three or more a message is shown;
                // otherwise the editor opens with the current plan as JSON and "isEdit" set to the
                // string "false".
                if (bean != null && bean.getSch().size() >= 3) {
                    show(getResources().getString(R.string.max_support));
                } else {
                    Intent intent = new Intent(AlarmPlanActivity.this, SetAlarmPlanActivity.class);
                    intent.putExtra("bean", new Gson().toJson(bean, AlarmPlanBean.class));
                    intent.putExtra("isEdit", "false");
                    intent.putExtra("ProductId", ProductId);
                    intent.putExtra("DeviceName", DeviceName);
                    startActivity(intent);
                }
            }
        });

    }

    /**
     * Sends the plan as a "query" action built by planParams. The cache is updated only when the
     * request code is 13011, the response reports success and its data text contains "action
     * execute success". A success without that text shows a toast, and a failed request shows a
     * retry message; in both cases the cache is left unchanged.
     */
    private void setAlarmPlan(AlarmPlanBean bean1) {
        HttpRequest.Companion.getInstance().sendActionId(ProductId, DeviceName, "query", planParams(bean1), new MyCallback() {
            @Override
            public void fail(String msg, int reqCode) {
                show(getResources().getString(R.string.play_failed_retry));
            }

            @Override
            public void success(BaseResponse response, int reqCode) {

                if (reqCode == 13011 && response.isSuccess()) {

                    // The no-argument Handler posts the result handling to the Looper of the
                    // thread that runs this callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.getData().toString().contains("action execute success")) {
                                show("修改成功");
                                SharePreferenceManager.getInstance().setAlarmPlanJson(bean1.getIotId(), new Gson().toJson(bean1));
                            } else {
                                Toast.makeText(AlarmPlanActivity.this, R.string.mofify_failed, Toast.LENGTH_SHORT).show();
                            }

                        }
                    });


                }
            }
        });

    }

    /** The "query" action's parameters that set the plan (used by SetAlarmPlanActivity too). */
    static String planParams(AlarmPlanBean bean1) {
        // Builds {"c":30001,"d":{"sch":[...]}}, serialises it with fastjson, Base64-encodes it
        // with StringUtil and wraps it as {"property":"<base64>"}, returned as a JSON string.
        JSONObject dataObj = new JSONObject();
        dataObj.put("sch", bean1.getSch());
        JSONObject commandObj = new JSONObject();
        commandObj.put("c", 30001);
        commandObj.put("d", dataObj);
        String value = StringUtil.stringToBase64(JSON.toJSONString(commandObj));
        JSONObject json = new JSONObject();
        json.put("property", value);
        return json.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AlarmPlanBean bean1 = null;
        // If no plan is cached, or the JSON fails to parse, bean1 stays null and bean keeps its
        // current schedule and edit flag. Only a parsed plan resets edit mode and replaces the
        // schedule.
        try {
            bean1 = new Gson().fromJson(SharePreferenceManager.getInstance().getAlarmPlanJson(iotId), AlarmPlanBean.class);
        } catch (Exception e) {
            bean1 = null;
        }
        if (bean != null && bean1 != null) {
            bean.setEdit(false);
            bean.setSch(bean1.getSch());
        }

        // The label always goes back to Edit, even when no cached plan was found.
        tv_right_text.setText(getString(R.string.edit));
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }
}
