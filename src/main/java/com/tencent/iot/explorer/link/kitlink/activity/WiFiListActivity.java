/*
 * Lists the Wi-Fi access points a device reports and lets the user send it new Wi-Fi credentials.
 * setListener starts the refresh spinner and calls getWiFiList, which sends the "QueryAPList"
 * action and decodes the reply into WifiBean objects. getWiFiListSucceed then sorts and shows the
 * list, or schedules a retry on mHandler when the list is empty. Tapping a network that is not the
 * current one stores its SSID in selectSsid and opens the password dialog. Confirming the dialog
 * sends "SetWifi" with that SSID and the typed password, and a returned code of 0 closes the
 * screen. The retry counter count is shared by the retry loop and the swipe-refresh listener, and
 * onDestroy clears any retry still pending on mHandler.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.adapter.WiFiAdapter;
import com.tencent.iot.explorer.link.kitlink.entity.WifiBean;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.mvp.view.InputDialogView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Needs the "ProductId" and "DeviceName" intent extras, because every action request in this
 * screen is addressed with them.
 */
public class WiFiListActivity extends BaseActivity {
    private WiFiAdapter mAdapter;
    RecyclerView recycler;
    LinearLayout layout_main;

    /**
     * Delayed list retries are posted only here, so onDestroy can cancel all of them with one
     * call.
     */
    private Handler mHandler = new Handler();
    private CountDownTimer countDownTimer;
    private String ProductId;
    private String DeviceName;
    private String iotId;
    private String wifiJsonString;
    private InputDialogView inputDialogView;
    /**
     * Written by the item-click listener and read later when the password dialog is confirmed, so
     * it always holds the last tapped network.
     */
    private String selectSsid;
    private ImageView left_img;
    SwipeRefreshLayout srl;

    /**
     * Holds the last list decoded from the device, which is null or empty until a reply with at
     * least one entry arrives.
     */
    private List<WifiBean> wifiBeanList;
    /**
     * Counts retries sent after empty replies; getWiFiListSucceed compares it against 8 to decide
     * when to give up.
     */
    private int count = 0;

    @Override
    public int getContentView() {
        return R.layout.activity_wi_fi_list;
    }

    @Override
    public void initView() {
        ProductId = getIntent().getStringExtra("ProductId");
        DeviceName = getIntent().getStringExtra("DeviceName");
        iotId = ProductId + DeviceName;
        // The "query" request asks for the "ap_list" property, sent as the body
        // {"property":"ap_list"}.
        JSONObject object = new JSONObject();
        try {
            object.put("property", "ap_list");
        } catch (Exception e) {
            e.printStackTrace();
        }
        HttpRequest.Companion.getInstance().sendActionId(ProductId, DeviceName, "query",
                object.toString(), new MyCallback() {
                    @Override
                    public void fail(String msg, int reqCode) {
                        show(getResources().getString(R.string.play_failed_retry));
                    }

                    @Override
                    public void success(final BaseResponse response, int reqCode) {
                        // A reply is handled only when the request code is 13011 and the response
                        // reports success; any other reply is dropped without a message.
                        if (reqCode == 13011 && response.isSuccess()) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (response.getData().toString().contains("value")
                                            && response.getData().toString().contains("OutputParams")) {
                                        JSONObject object = JSON.parseObject(response.getData().toString());
                                        JSONObject OutputParams = JSON.parseObject(object.getString("OutputParams"));
                                        String value = OutputParams.getString("value");
                                    }
                                }
                            });
                        }
                    }
                });
        layout_main = findViewById(R.id.layout_main);
        left_img = findViewById(R.id.left_img);
        // The back arrow closes the screen; OnMultiClickListener is the click wrapper this app
        // uses for such buttons.
        left_img.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });
        // The dialog is built once and reused for every tap; its title and hint are set again each
        // time before it is shown.
        inputDialogView = new InputDialogView.Builder().build();
        inputDialogView.addOnClickListener(new InputDialogView.OnClickListener() {
            @Override
            public void onPositiveClick(String editText, Object extra) {
                // The body is {"Ssid":..., "Password":...}; concatenating with "" turns a null
                // value into the text "null" instead of leaving the key out.
                JSONObject object = new JSONObject();
                try {
                    object.put("Ssid", "" + selectSsid);
                    object.put("Password", "" + editText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                HttpRequest.Companion.getInstance().sendActionId(ProductId, DeviceName, "SetWifi",
                        object.toString(), new MyCallback() {
                            @Override
                            public void fail(String msg, int reqCode) {
                                show(getResources().getString(R.string.play_failed_retry));
                            }

                            @Override
                            public void success(final BaseResponse response, int reqCode) {
                                if (reqCode == 13011 && response.isSuccess()) {
                                    new Handler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The reply is parsed only when its text contains both
                                            // "code" and "OutputParams"; in any other case nothing
                                            // is shown.
                                            if (response.getData().toString().contains("code")
                                                    && response.getData().toString().contains("OutputParams")) {
                                                JSONObject object = JSON.parseObject(response.getData().toString());
                                                JSONObject OutputParams = JSON.parseObject(object.getString("OutputParams"));
                                                int value = OutputParams.getIntValue("code");
                                                // A code of 0 shows the success text and closes the
                                                // screen; any other code shows the failure text and
                                                // leaves the list open so the user can try again.
                                                if (value == 0) {
                                                    show(getResources().getString(R.string.config_success));
                                                    finish();
                                                } else {
                                                    show(getResources().getString(R.string.set_wifi_failed));
                                                }
                                            }
                                        }
                                    });
                                }
                            }
                        });
            }

            @Override
            public void onNegativeClick() {

            }
        });
        srl = findViewById(R.id.srl);
        recycler = findViewById(R.id.recycler);
        recycler.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new WiFiAdapter(R.layout.item_wifi);
        // Binding the adapter to the RecyclerView lets replaceData in getWiFiListSucceed refresh
        // the list directly.
        mAdapter.bindToRecyclerView(recycler);
        mAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                WifiBean wifiBean = mAdapter.getData().get(position);
                // Taps on the network the device is already using are ignored, so no password
                // dialog opens for it.
                if (wifiBean.isCurrentWifi()) {
                    return;
                }
                selectSsid = wifiBean.getSsid();
                // The chosen SSID is used as the dialog title, and the same value is sent as
                // "Ssid" when the dialog is confirmed.
                inputDialogView.setTitle(selectSsid);
                inputDialogView.setHint(getString(R.string.input_pwd));;
                inputDialogView.show(getSupportFragmentManager(), " ");
            }
        });
        srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting count gives each pull-to-refresh a full budget of retries.
                count = 0;
                getWiFiList();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every pending callback stops a scheduled retry from calling getWiFiList after
        // the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void setListener() {
        srl.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        // Measuring the layout with zero specs before setRefreshing(true) lets the spinner appear
        // on this first load; the spinner is cleared on every path that ends a load.
        srl.measure(0, 0);
        srl.setRefreshing(true);
        getWiFiList();
    }

    /**
     * Sends "QueryAPList" with no parameters. A usable reply has the shape
     * {"OutputParams":{"data":"<Base64>"}}, where the Base64 text decodes as UTF-8 into a JSON
     * array of WifiBean objects.
     */
    private void getWiFiList(){
        HttpRequest.Companion.getInstance().sendActionId(ProductId, DeviceName, "QueryAPList",
                new MyCallback() {
                    @Override
                    public void fail(String msg, int reqCode) {
                        show(getResources().getString(R.string.play_failed_retry));
                        srl.setRefreshing(false);
                    }

                    @Override
                    public void success(final BaseResponse response, int reqCode) {
                        if (reqCode == 13011 && response.isSuccess()) {
                            try {
                                // A null data value, or data equal to the empty string, counts as
                                // a failed list, with no retry.
                                if (response.getData() == null || response.getData().equals("")) {
                                    getWiFiListFailed();
                                    return;
                                }
                                JSONObject object = JSON.parseObject(response.getData().toString());
                                if (!object.containsKey("OutputParams")) {
                                    getWiFiListFailed();
                                    return;
                                }
                                // getString returns the nested value as JSON text, and parseObject
                                // reads it back, so OutputParams is read either as an embedded
                                // object or as a string of JSON.
                                JSONObject OutputParams = JSON.parseObject(object.getString("OutputParams"));
                                String base64Data = OutputParams.getString("data");
                                if (base64Data == null || base64Data.isEmpty()) {
                                    getWiFiListFailed();
                                    return;
                                }
                                // Invalid Base64 makes decode throw IllegalArgumentException,
                                // which the catch below turns into a failure toast.
                                byte[] decodedBytes = Base64.decode(base64Data, Base64.DEFAULT);
                                String decodedString = new String(decodedBytes, "UTF-8");
                                // A decoded empty array gives an empty list. That list goes down
                                // the retry path in getWiFiListSucceed rather than the immediate
                                // failure path.
                                wifiBeanList = JSON.parseArray(decodedString, WifiBean.class);
                                getWiFiListSucceed(wifiBeanList);
                            } catch (Exception e) {
                                // Any parse or decode failure is reported as a failed list.
                                getWiFiListFailed();
                            }
                        }
                    }
                });
    }

    /**
     * Either schedules a retry for an empty or null list, or sorts a non-empty list and shows it
     * in place of the current rows.
     */
    private void getWiFiListSucceed(List<WifiBean> list){
        if (list == null || list.size() == 0) {
            // An empty or missing list is retried every 3 seconds. count rises only after a retry
            // has been sent, so about 8 retries (roughly 24 s) pass before the failure toast.
            // A swipe refresh resets count, so each refresh gets its own retries.
            if (count >= 8) {
                getWiFiListFailed();
            } else if (!isDestroyed()) {
                // The retry goes through mHandler rather than a new Handler so onDestroy can
                // cancel it, and the isDestroyed check keeps one from being queued on a closed
                // screen.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getWiFiList();
                        count++;
                    }
                }, 3 * 1000);
            }
            return;
        }
        // The network in use comes first, and the rest follow by quality from highest to lowest.
        // Example: A (quality 40), B (current, quality 10), C (quality 80) sorts to B, C, A.
        // Collections.sort is stable, so entries that compare equal keep the device's order.
        Collections.sort(list, new Comparator<WifiBean>() {
            @Override
            public int compare(WifiBean o1, WifiBean o2) {
                if (o1.isCurrentWifi() && !o2.isCurrentWifi()) {
                    return -1;
                } else if (!o1.isCurrentWifi() && o2.isCurrentWifi()) {
                    return 1;
                } else {
                    return Integer.compare(o2.getQuality(), o1.getQuality());
                }
            }
        });
        // The spinner is stopped once a non-empty list is shown, when the request fails, or in
        // getWiFiListFailed.
        if (srl.isRefreshing()) {
            srl.setRefreshing(false);
        }
        // replaceData discards the previous rows, so a refresh never mixes old and new scans.
        mAdapter.replaceData(list);
    }

    /**
     * Ends a load that cannot produce a list, from a bad reply or after the retries run out: stops
     * the spinner if it is running and shows a short toast.
     */
    private void getWiFiListFailed(){
        if (srl.isRefreshing()) {
            srl.setRefreshing(false);
        }
        Toast.makeText(this, getString(R.string.get_wifi_failed), Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancels countDownTimer if one is set and nulls the field, so calling this again does
     * nothing.
     */
    public void cancelCount(){
        if (countDownTimer != null){
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
