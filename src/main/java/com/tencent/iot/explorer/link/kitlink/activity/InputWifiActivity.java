/*
 * Lets the user enter the Wi-Fi name and password for the next step. On start it asks for location
 * permission if needed, then fills the name from the connected Wi-Fi and the password from a store
 * kept per SSID. It fills the name again when EventBus delivers a NetWorkEvent and when the user
 * returns from system Wi-Fi settings. The Next button finds the entered name in the last scan
 * results to choose a security type. It then saves the password under that name and passes name,
 * password, type and the pk/dn/type extras it was started with to WifiScanActivity. The EventBus
 * registration in initView is undone in onDestroy.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil;
import com.tencent.iot.explorer.link.kitlink.util.MMKVUtils;
import com.tencent.iot.explorer.link.kitlink.util.NetWorkEvent;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功    能：输入WiFi
 */

public class InputWifiActivity extends BaseActivity {
    protected final String TAG = this.getClass().getSimpleName();

    private ImageView leftImg;
    private ImageView inputWifiImage;
    private ImageView chPwdShow;
    private LinearLayout layoutMain;
    private RelativeLayout leftRl;
    private EditText etWifiName;
    private EditText etWifiPwd;
    private TextView tvChooseNet;
    private TextView routerSettingText;
    private TextView tips;
    private Button btNext;
    /**
     * Security type passed on: 2 when the scan capabilities contain "WPA", 1 for "WEP", otherwise
     * 0. Only the Next button sets it.
     */
    int wifiType = 0;

    @Override
    public int getContentView() {
        return R.layout.activity_input_wifi;
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_input_wifi);
        leftImg = (ImageView) findViewById(R.id.left_img);
        inputWifiImage = (ImageView) findViewById(R.id.input_wifi_image);
        chPwdShow = (ImageView) findViewById(R.id.ch_pwd_show);
        layoutMain = (LinearLayout) findViewById(R.id.layout_main);
        leftRl = (RelativeLayout) findViewById(R.id.left_rl);
        etWifiName = (EditText) findViewById(R.id.et_wifi_name);
        etWifiPwd = (EditText) findViewById(R.id.et_wifi_pwd);
        tvChooseNet = (TextView) findViewById(R.id.tv_choose_net);
        routerSettingText = (TextView) findViewById(R.id.router_setting_text);
        tips = (TextView) findViewById(R.id.tips);
        btNext = (Button) findViewById(R.id.bt_next);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // If either location permission is missing, a dialog explains why. Confirming requests
        // both permissions and reads the SSID again once all are granted.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            DialogUtil.showCancelConfirmDiaLog(InputWifiActivity.this,
                    getString(R.string.no_permission), getString(R.string.location_service),
                    getString(R.string.cancel), getString(R.string.confirm), new DialogUtil.OnCancelConfirmClickListener() {
                        @Override
                        public void ConfirmListener() {
                            XXPermissions.with(InputWifiActivity.this)
                                    .permission(Manifest.permission.ACCESS_FINE_LOCATION)
                                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                                    .request(new OnPermissionCallback() {

                                        @Override
                                        public void onGranted(List<String> permissions, boolean allGranted) {
                                            // With only some permissions granted, nothing more
                                            // happens; the fields keep what the earlier read put
                                            // there.
                                            if (!allGranted) {
                                                return;
                                            }
                                            getSSid();
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions, boolean doNotAskAgain) {

                                        }
                                    });
                        }

                        @Override
                        public void CancelListener() {

                        }
                    });
        }
        // Runs at once, whether or not the dialog is showing. An unreadable SSID (empty or
        // "<unknown ssid>") leaves both fields cleared by updateSSID.
        getSSid();
        // Registered after the first SSID read; unregistered in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void netEventChange(NetWorkEvent event) {
        // Both Wi-Fi state and fine location are needed to read the SSID. If either is missing,
        // the permissions are requested with code 4368 and this refresh is skipped.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_WIFI_STATE) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION},
                    4368);
            return;
        }
        getSSid();
    }

    /**
     * Passwords are stored by the exact SSID text, after updateSSID has removed the surrounding
     * quotes.
     */
    public String getWifiPassword(String ssid) {
        return MMKVUtils.getWifiPassword(ssid);
    }

    public void saveWifiPassword(String wifiSsid, String password) {
        MMKVUtils.setWifiPassword(wifiSsid, password);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request 777 is passed back to this screen's caller, and this
        // screen closes. Code 4641 is the one used to open system Wi-Fi settings, so coming back
        // reads the SSID again whatever the result code.
        if (requestCode == 777 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        } else if (requestCode == 4641) {
            getSSid();
        }
    }

    @Override
    public void setListener() {

        tvChooseNet.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // With both permissions the system Wi-Fi settings open; otherwise the permissions
                // are requested with code 4640 and settings stay closed.
                if (ActivityCompat.checkSelfPermission(InputWifiActivity.this, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(InputWifiActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startActivityForResult(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS), 4641);
                    return;
                }
                ActivityCompat.requestPermissions(InputWifiActivity.this,
                        new String[]{Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_FINE_LOCATION},
                        4640);
            }
        });

        chPwdShow.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The selected state is the visibility flag: selected shows the password as plain
                // text, unselected masks it.
                InputWifiActivity.this.chPwdShow.setSelected(!InputWifiActivity.this.chPwdShow.isSelected());
                if (InputWifiActivity.this.chPwdShow.isSelected()){
                    //密文转明文
                    InputWifiActivity.this.etWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }else {
                    //明文转密文
                    InputWifiActivity.this.etWifiPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Moves the cursor to the end after the input type changes. It uses the trimmed
                // length, so for "abc " (4 chars) the cursor lands at 3.
                InputWifiActivity.this.etWifiPwd.setSelection(InputWifiActivity.this.etWifiPwd.getText().toString().trim().length());
            }
        });

        btNext.setOnClickListener(new OnMultiClickListener() {

            @Override
            public void onMultiClick(View v) {

                // Only the name is required; an empty password is passed on.
                if (TextUtils.isEmpty(etWifiName.getText().toString())) {
                    Toast.makeText(InputWifiActivity.this, R.string.input_must_not_be_null, Toast.LENGTH_SHORT).show();
                    return;
                }

                WifiManager wifiManager = ((WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE));
                // getScanResults returns the last scan list and does not start a new scan. The
                // first entry with an exact SSID match decides the type. With no match,
                // capabilities stays "" and the type is 0.
                List<ScanResult> scanResults = wifiManager.getScanResults();
                String capabilities = "";
                for (ScanResult scanResult : scanResults) {
                    if (scanResult.SSID.equals(etWifiName.getText().toString())) {
                        capabilities = scanResult.capabilities;
                        break;
                    }
                }

                // WPA is checked first, so "[WPA2-PSK-CCMP][ESS]" gives 2, "[WEP][ESS]" gives 1
                // and "[ESS]" gives 0.
                if (capabilities.contains("WPA")) {
                    wifiType = 2;
                } else if (capabilities.contains("WEP")) {
                    wifiType = 1;
                } else {
                    wifiType = 0;
                }

                Log.d(TAG, "onViewClicked: " + capabilities + "  " + wifiType);
                // Saved before leaving, so the next SSID read for this network fills the password
                // in.
                saveWifiPassword(etWifiName.getText().toString(), etWifiPwd.getText().toString());
                Intent i = new Intent(InputWifiActivity.this, WifiScanActivity.class);
                i.putExtra("wifiSSid", etWifiName.getText().toString());
                i.putExtra("wifiPwd", etWifiPwd.getText().toString());
                i.putExtra("pk", getIntent().getStringExtra("pk"));
                i.putExtra("dn", getIntent().getStringExtra("dn"));
                i.putExtra("wifiType", wifiType);
                i.putExtra("type", getIntent().getStringExtra("type"));
                startActivity(i);
                // Finishing after the start keeps this screen out of the back stack.
                finish();
            }
        });
    }

    /**
     * Fills the name field with the SSID of the current Wi-Fi connection, or clears it. It first
     * tries the active network's extra info. That value is used only while the Wi-Fi network is
     * CONNECTED; otherwise both fields are cleared.
     */
    public void getSSid() {
        ConnectivityManager conManager = (ConnectivityManager) getApplicationContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo ni = conManager.getActiveNetworkInfo();
        if (ni == null) {
            updateSSID("");
            return;
        }

        String ssid = ni.getExtraInfo();

        if (((ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == NetworkInfo.State.CONNECTED) {
            // If the extra info holds no usable name, the SSID is read from WifiManager's
            // connection info instead.
            if (TextUtils.isEmpty(ssid) || "<unknown ssid>".equals(ssid)) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                try {
                    Log.d(TAG, "getSSid: wifiManager.toString()====" + wifiManager.getConnectionInfo().toString());
                    updateSSID(wifiManager.getConnectionInfo().getSSID());
                } catch (final Exception e) {
                    e.printStackTrace();
                    // The error text is shown as a toast on the UI thread, and the fields are
                    // cleared.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                    updateSSID("");
                }
            } else {
                Log.d(TAG, "getSSid: ssid" + ssid);
                updateSSID(ssid);
            }
        } else {
            updateSSID("");
        }
    }

    public void updateSSID(String ssid) {
        // An empty or "<unknown ssid>" value clears both fields. Otherwise one pair of surrounding
        // double quotes is removed; for example, "\"Home\"" becomes Home. The saved password for
        // that name is then filled in.
        if (TextUtils.isEmpty(ssid) || "<unknown ssid>".equals(ssid)) {
            etWifiName.setText("");
            etWifiName.setSelection(0);
            etWifiPwd.setText("");
        } else {
            String s = ssid;
            if (ssid.startsWith("\"") && ssid.endsWith("\"")){
                s = ssid.substring(1, ssid.length()-1);
            }
            etWifiName.setText(s + "");
            etWifiName.setSelection(etWifiName.getText().length());
            etWifiPwd.setText(getWifiPassword(etWifiName.getText().toString()));
        }
    }
}
