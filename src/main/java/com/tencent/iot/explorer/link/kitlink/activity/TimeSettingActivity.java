/*
 * Shows and changes a device's clock settings: a date format, a 12- or 24-hour choice, and the
 * current time in the device's time zone. Each choice is picked in a SelectorDialogFragment and
 * sent to the device as a one-field JSON property through HttpRequest.controlDevice. Only after a
 * successful reply is it shown on screen and stored in SharePreferenceManager under iotId. The
 * zone row opens TimeZoneActivity, and onResume recomputes the shown time from the region stored
 * for the device.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.mvp.view.ItemView;
import com.tencent.iot.explorer.link.mvp.view.SelectorDialogFragment;

import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

public class TimeSettingActivity extends BaseActivity {

    protected final String TAG = getClass().getSimpleName();
    private ImageView leftImg;
    private ItemView itemDeviceTimezone;
    private ItemView itemTimeFormat;
    private ItemView timeHours;
    private String ProductId;
    private String DeviceName;
    private String iotId;
    private SelectorDialogFragment timeFormatFragment;
    private SelectorDialogFragment hoursFormatFragment;
    /**
     * The index order matters: the chosen position is what the device receives and what is stored,
     * and the stored index picks the label again on the next visit, so reordering would change the
     * meaning of saved values.
     */
    String[] dateFormats = {"MMDDYYYY", "YYYYMMDD", "DDMMYYYY"};
    String[] times = {"24小时制", "12小时制"};


    @Override
    public void initView() {
        setContentView(R.layout.activity_time_setting);
        leftImg = findViewById(R.id.left_img);
        itemDeviceTimezone = findViewById(R.id.item_device_timezone);
        itemTimeFormat = findViewById(R.id.item_time_format);
        timeHours = findViewById(R.id.time_hours);
        ProductId = getIntent().getStringExtra("ProductId");
        DeviceName = getIntent().getStringExtra("DeviceName");
        // Product id and device name joined without a separator; this is the per-device key for
        // every stored setting read and written here.
        iotId = ProductId+DeviceName;
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        itemDeviceTimezone.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                Intent intent = new Intent(TimeSettingActivity.this,TimeZoneActivity.class);
                intent.putExtra("ProductId",ProductId);
                intent.putExtra("DeviceName",DeviceName);
                startActivity(intent);
            }
        });

        // The labels come from the stored indexes before any request is made, so a stored value
        // must lie in range, 0 to 2 for formats and 0 or 1 for hours, or the array lookup throws.
        itemTimeFormat.setRightText(dateFormats[SharePreferenceManager.getInstance().getTimeFormat(iotId)]);
        timeHours.setRightText(times[SharePreferenceManager.getInstance().getHourFormat(iotId)]);
        // The fragments are assigned further down in this same method, before any click can
        // arrive, so these listeners can refer to them already.
        itemTimeFormat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeFormatFragment.showAllowingStateLoss(getSupportFragmentManager(), "",SharePreferenceManager.getInstance().getTimeFormat(iotId));
            }
        });
        timeHours.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hoursFormatFragment.showAllowingStateLoss(getSupportFragmentManager(), "",SharePreferenceManager.getInstance().getHourFormat(iotId));
            }
        });
        timeFormatFragment = new SelectorDialogFragment(getString(R.string.time_format),dateFormats);
        timeFormatFragment.setOnItemClickListener(new SelectorDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position itself is the property value: choosing the third entry sends
                // {"TimeFormat":2}, which stands for DDMMYYYY.
                String data = "{\"TimeFormat\":"+position+"}";
                HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, data,new MyCallback(){

                    @Override
                    public void success(@org.jetbrains.annotations.Nullable BaseResponse response, int reqCode) {
                        // Only reqCode 3008 with a successful response updates the label and the
                        // stored index; failures and other codes leave both unchanged, so the
                        // screen keeps the last value the device accepted.
                        if (reqCode == 3008 && response.isSuccess()) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    itemTimeFormat.setRightText(dateFormats[position]);
                                    SharePreferenceManager.getInstance().setTimeFormat(iotId,position);

                                }
                            });
                        }

                    }

                    @Override
                    public void fail(@org.jetbrains.annotations.Nullable String msg, int reqCode) {

                    }
                });


            }
        });
        hoursFormatFragment = new SelectorDialogFragment(getString(R.string.time_hours),times);
        hoursFormatFragment.setOnItemClickListener(new SelectorDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Same scheme as the date format: choosing the second entry sends
                // {"HourFormat":1}.
                String data = "{\"HourFormat\":"+position+"}";
                HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, data,new MyCallback(){

                    @Override
                    public void success(@org.jetbrains.annotations.Nullable BaseResponse response, int reqCode) {
                        // The hour label and its stored index change together, and only on the
                        // same success condition as the date format.
                        if (reqCode == 3008 && response.isSuccess()) {
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    timeHours.setRightText(times[position]);
                                    SharePreferenceManager.getInstance().setHourFormat(iotId,position);

                                }
                            });
                        }

                    }

                    @Override
                    public void fail(@org.jetbrains.annotations.Nullable String msg, int reqCode) {

                    }
                });


            }
        });

    }

    @Override
    public void setListener() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshDeviceTime();
    }

    // 获取时区并设置时间: also after the time zone screen returns with another zone.
    private void refreshDeviceTime() {
        // The region info is a JSON string stored per device; when none is stored, the row keeps
        // whatever text it already had.
        String regionInfo = SharePreferenceManager.getInstance().getLanguage_Region(iotId);
        if (regionInfo == null || regionInfo.isEmpty()) {
            return;
        }
        try {
            // "region" must be a zone id such as "Asia/Shanghai". An unknown id makes
            // ZoneId.of throw, which is logged and leaves the label unchanged. The time is
            // shown once per resume and does not tick.
            JSONObject jsonObject = JSON.parseObject(regionInfo);
            String timezone = jsonObject.getString("region");
            if (timezone != null && !timezone.isEmpty()) {
                ZonedDateTime zonedDateTime = ZonedDateTime.now(ZoneId.of(timezone));
                // The pattern always uses a 24-hour clock (HH), whatever the stored HourFormat
                // says, so the device time row is unaffected by that setting.
                DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
                itemDeviceTimezone.setRightText(zonedDateTime.format(formatter));
            }
        } catch (Exception e) {
            Log.e(TAG, "Failed to parse timezone: " + e.getMessage());
        }
    }
    @Override
    public int getContentView() {
        return R.layout.activity_time_setting;
    }
}
