/*
 * Shows the SIM cards of one device and lets the user choose which slot carries 4G traffic.
 * Per-device data is read from SharePreferenceManager under a key made of the product id and
 * device name: the support flag, current slot, SIM list, ICCID and purchase URL. A slot choice
 * from the selector dialog is sent to the cloud as a SimSlot control command. Only after a
 * successful reply is the choice stored and shown. The screen also opens a traffic-purchase web
 * page, starts a WeChat customer-service chat, and saves a bundled QR code picture to the gallery.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.tencent.iot.explorer.link.AppConfig;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.util.DialogUtil;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.OnMultiClickListener;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.mvp.model.SimInfoModel;
import com.tencent.iot.explorer.link.mvp.view.LongItemView;
import com.tencent.iot.explorer.link.mvp.view.SelectorDialogFragment;
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen is built entirely in initView; setListener is left empty and every click handler is
 * attached there.
 */
public class Net4GSwitchActivity extends BaseActivity {

    private LongItemView item4gSwitch;
    /**
     * Slot value: 1 means the official SIM and 2 the external SIM. It starts at 1 and is only
     * replaced from preferences or after a confirmed switch.
     */
    private int net4gSwitch = 1;

    private TextView tvOfficialIccid;
    private TextView tvOfficialSelect;
    private TextView tvExternalIccid;
    private TextView tvExternalSelect;
    private LinearLayout simOfficial;
    private LinearLayout simExternal;

    private String ProductId;
    private String DeviceName;
    private String iotId;
    private SelectorDialogFragment kitDialogFragment;
    /**
     * Filled by setData from stored JSON. Index 0 describes the official SIM and index 1 the
     * external SIM.
     */
    private List<SimInfoModel> simInfoModels = new ArrayList<>();
    private TextView tvOfficialOperator;
    private TextView tvExternalOperator;
    private ImageView ivOfficialOperator;
    private ImageView ivExternalOperator;

    /**
     * operatorIcon, operatorColor, operatorStr and operatorName are parallel arrays indexed 0 to
     * 2. An entry of operatorStr matched against a SIM's cops value picks the same index in the
     * other three.
     */
    private int[] operatorIcon = new int[]{R.drawable.ic_mobile, R.drawable.ic_unicom, R.drawable.ic_telecom};
    private int[] operatorColor = new int[]{R.color.color_98C143, R.color.color_ff0000, R.color.color_485ff6};
    private String[] operatorStr = new String[]{"China Mobile", "China Unicom","China Telecom"};
    private String[] operatorName;
    /**
     * Index 0 labels slot 1 and index 1 labels slot 2, so every lookup converts with net4gSwitch
     * == 1 ? 0 : 1.
     */
    private String[] net4GModeArr;
    private String[] switch_4gArr;

    private ImageView leftImg;
    private RelativeLayout leftRl;
    private LinearLayout layoutMain;

    private LinearLayout layoutBottom;
    private LinearLayout layoutCustomer;
    private LinearLayout layoutWechat;
    private LinearLayout layoutOfficial;
    private LinearLayout layoutExternal;


    @Override
    public int getContentView() {
        return R.layout.activity_net_4g_switch;
    }

    @Override
    public void initView() {
        ProductId = getIntent().getStringExtra("ProductId");
        DeviceName = getIntent().getStringExtra("DeviceName");
        // Per-device preference key, e.g. product "P1" and device "dev" give "P1dev". A missing
        // extra is concatenated as the text "null".
        iotId = ProductId + DeviceName;
        setContentView(R.layout.activity_net_4g_switch);

        leftImg = findViewById(R.id.left_img);
        layoutMain = findViewById(R.id.layout_main);
        leftRl = findViewById(R.id.left_rl);
        item4gSwitch = findViewById(R.id.item_4g_switch);
        simOfficial = findViewById(R.id.sim_official);
        simExternal = findViewById(R.id.sim_external);

        layoutBottom = findViewById(R.id.layout_bottom);
        layoutCustomer = findViewById(R.id.layout_customer);
        layoutWechat = findViewById(R.id.layout_wechat);
        layoutOfficial = findViewById(R.id.layout_official);
        layoutExternal = findViewById(R.id.layout_external);

        tvOfficialIccid = findViewById(R.id.tv_official_iccid);
        tvOfficialSelect = findViewById(R.id.tv_official_select);
        tvExternalIccid = findViewById(R.id.tv_external_iccid);
        tvExternalSelect = findViewById(R.id.tv_external_select);
        tvOfficialOperator = findViewById(R.id.tv_official_operator);
        tvExternalOperator = findViewById(R.id.tv_external_operator);
        ivOfficialOperator = findViewById(R.id.iv_official_operator);
        ivExternalOperator = findViewById(R.id.iv_external_operator);

        leftImg.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                finish();
            }
        });

        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID);
        msgApi.registerApp(AppConfig.WX_APP_ID);

        // Must be assigned before setData runs, because setOperator reads operatorName for the
        // label.
        operatorName = new String[]{getString(R.string.china_mobile),getString(R.string.china_unicom),getString(R.string.china_telecom)};

        // Outside China the customer-service and WeChat row is hidden, so those two click handlers
        // cannot be reached.
        if (!AppConfig.isChina) {
            layoutBottom.setVisibility(View.GONE);
        }


        tvOfficialIccid.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 获取控件的宽度
                tvOfficialIccid.getViewTreeObserver().removeOnPreDrawListener(this);
                int tvWidth = tvOfficialIccid.getWidth();
                return true;
            }
        });

        //4G网络切换
        net4GModeArr = getResources().getStringArray(R.array.net_4g_Switch);
        int support4G = SharePreferenceManager.getInstance().getSupport4GSwitch(iotId);

        // Only a stored flag of exactly 1 makes the switch item visible and applies the stored
        // slot. Otherwise net4gSwitch keeps its default of 1.
        if (support4G == 1){
            net4gSwitch = SharePreferenceManager.getInstance().getSimSlot(iotId);
            item4gSwitch.setVisibility(View.VISIBLE);
            item4gSwitch.setRightText(net4GModeArr[net4gSwitch == 1 ? 0 : 1]);
            simOfficial.setSelected(net4gSwitch == 1);
            simExternal.setSelected(net4gSwitch == 2);
        }


        // The dialog choice is not applied locally. Position 0 asks for slot 1, and any other
        // position asks for slot 2. The screen changes only when net4gMode gets a successful
        // reply.
        kitDialogFragment = new SelectorDialogFragment(getString(R.string.net_4G_text), net4GModeArr);
        kitDialogFragment.setOnItemClickListener(new SelectorDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(final int pos) {
                net4gMode(pos == 0 ? 1 : 2);
            }
        });

        setData();


        item4gSwitch.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // The dialog opens with the row of the current slot preselected.
                kitDialogFragment.showAllowingStateLoss(getSupportFragmentManager(), "", net4gSwitch == 1 ? 0 : 1);
            }
        });

        tvOfficialSelect.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                // With no stored URL, the default purchase page is built from the device ICCID,
                // giving simTrafficURL + "/?iccid=" + iccid. Otherwise the stored URL is opened as
                // it is.
                if (SharePreferenceManager.getInstance().getURL(iotId).equals("")) {
                    Intent intent = new Intent(Net4GSwitchActivity.this, WebActivity.class);
                    intent.putExtra("title", getString(R.string.traffic_purchase));
                    intent.putExtra("text", AppConfig.simTrafficURL + "/?iccid=" + SharePreferenceManager.getInstance().getICCID(iotId));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Net4GSwitchActivity.this, WebActivity.class);
                    intent.putExtra("title", getString(R.string.traffic_purchase));
                    intent.putExtra("text", SharePreferenceManager.getInstance().getURL(iotId) + "");
                    startActivity(intent);
                }
            }
        });

        tvExternalSelect.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
            }
        });

        layoutCustomer.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                String appId = AppConfig.WX_APP_ID;
                IWXAPI api = WXAPIFactory.createWXAPI(Net4GSwitchActivity.this, appId);
                // The chat request is only sent when the installed WeChat reports at least this
                // API level. Below it the click does nothing.
                if (api.getWXAppSupportAPI() >= 671090490) {
                    WXOpenCustomerServiceChat.Req req = new WXOpenCustomerServiceChat.Req();
                    req.corpId = "YOUR_CORP_ID"; // 企业ID
                    req.url = "https://work.weixin.qq.com/kfid/YOUR_KF_ID";
                    api.sendReq(req);
                }
            }
        });

        layoutWechat.setOnClickListener(new OnMultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                DialogUtil.showWeChatDiaLog(Net4GSwitchActivity.this, new DialogUtil.OnConfirmClickListener() {
                    @Override
                    public void ConfirmListener() {
                        // The file is named from the current time in milliseconds plus ".jpg", so
                        // repeated saves do not overwrite each other. A false result shows no
                        // message.
                        Bitmap qrBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qrcode);
                        if (saveBitmap(qrBitmap,System.currentTimeMillis()+".jpg")) {
                            Toast.makeText(Net4GSwitchActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });

    }

    /**
     * On API 29 and above returns what saveSignImage reports of the MediaStore write. The
     * brand-specific path is used only below API 29.
     */
    public boolean saveBitmap(Bitmap bitmap, String fileName) {
        // The legacy path is chosen by brand. "xiaomi" is matched case-sensitively and "Huawei"
        // case-insensitively, and both go under DCIM/Camera. Every other brand writes to the DCIM
        // root.
        String path;
        String brand = android.os.Build.BRAND;
        if (brand.equals("xiaomi")) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else if (brand.equalsIgnoreCase("Huawei")) {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera/" + fileName;
        } else {
            path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/" + fileName;
        }

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return saveSignImage(fileName,bitmap);
        }

        Log.v("saveBitmap brand", "" + brand);
        File file = new File(path);
        // Any file already at the path is deleted first, so the JPEG is written to a fresh file.
        if (file.exists()) {
            file.delete();
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // Quality 90 out of 100. The gallery is only registered after compress reports
            // success.
            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.flush();
                out.close();
                // 保存图片后发送广播通知更新数据库
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ){
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.ImageColumns.DATA, file.getAbsolutePath());
                    values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
                    getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    // Adds a gallery entry for the written file with fileName as its title.
                    MediaStore.Images.Media.insertImage(this.getContentResolver(), file.getAbsolutePath(), fileName, null);
                }
            }
        } catch (FileNotFoundException e) {
            // Each catch logs the error and returns false; the finally block still runs before the
            // method returns.
            Log.e("FileNotFoundException", "FileNotFoundException:" + e.getMessage().toString());
            e.printStackTrace();
            return false;

        } catch (IOException e) {
            Log.e("IOException", "IOException:" + e.getMessage().toString());
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            Log.e("IOException", "IOException:" + e.getMessage().toString());
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    // Closes the stream again so it is released on the exception paths too.
                    // Closing an already closed FileOutputStream has no effect.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path));
        this.sendBroadcast(intent);
        return true;
    }

    /**
     * path is used only as the display name, not a directory. Every exception is swallowed; false
     * tells the caller the write failed.
     */
    public boolean saveSignImage(String path, Bitmap bitmap) {
        Uri uri = null;
        try {
            // 保存到DCIM文件夹
            ContentValues values = new ContentValues();
            // DISPLAY_NAME becomes the gallery file name, e.g. the timestamp ".jpg" name passed in
            // by saveBitmap.
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, path);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                // On API 29 and above the picture lands directly in the shared DCIM folder.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM+"/");
            }else{
                values.put(MediaStore.Images.ImageColumns.DATA, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
            }
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/JPEG");
            // The row is inserted before any bytes are written. A null uri means the provider
            // refused it, and nothing is written.
            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                OutputStream outputStream = getContentResolver().openOutputStream(uri);
                if(outputStream!=null){
                    // The stream is flushed and closed whether or not compress succeeded, and the
                    // result is checked only afterwards.
                    boolean saved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream);
                    outputStream.flush();
                    outputStream.close();
                    if (saved) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
        }
        // An entry whose picture was not written is removed from the gallery again.
        if (uri != null) {
            getContentResolver().delete(uri, null, null);
        }
        return false;
    }

    private void setData() {
        // The stored JSON array is parsed into SimInfoModel objects. A null or empty result leaves
        // both SIM rows as the layout defines them.
        simInfoModels = JSONObject.parseArray(SharePreferenceManager.getInstance().getSimInfo(iotId), SimInfoModel.class);
        if(simInfoModels == null || simInfoModels.size() == 0){
            return;
        }

        // An empty ICCID on the first entry leaves the official row untouched.
        if(simInfoModels.get(0).iccid.equals("")){
        }else {
            simOfficial.setVisibility(View.VISIBLE);
            tvOfficialIccid.setText("ICCID:"+simInfoModels.get(0).iccid);
            // cops is compared with the English names. For example, "China Unicom" matches i = 1
            // and gives ic_unicom, color_ff0000 and the china_unicom text. An unmatched name
            // leaves the operator views unchanged.
            for(int i=0;i<operatorStr.length;i++){
                if(operatorStr[i].equals(simInfoModels.get(0).cops)){
                    setOperator(i,ivOfficialOperator,tvOfficialOperator);
                }
            }
        }

        // The external row is filled only when a second entry exists and its ICCID is non-empty.
        if(simInfoModels.size() > 1 && !simInfoModels.get(1).iccid.equals("")){
            simExternal.setVisibility(View.VISIBLE);
            tvExternalIccid.setText("ICCID:"+simInfoModels.get(1).iccid);
            for(int i=0;i<operatorStr.length;i++){
                if(operatorStr[i].equals(simInfoModels.get(1).cops)){
                    setOperator(i,ivExternalOperator,tvExternalOperator);
                }
            }
        }

    }

    /**
     * 4G网络切换
     */
    private void net4gMode(final int newValue) {
        // Control payload, e.g. newValue 2 gives {"SimSlot":2}.
        String contronDeviceData = "{\"SimSlot\":" + newValue + "}";
        HttpRequest.Companion.getInstance().controlDevice(ProductId, DeviceName, contronDeviceData, new MyCallback() {
            @Override
            public void success(BaseResponse response, int reqCode) {
                // Only reply code 3008 is handled; replies with any other code change nothing on
                // screen.
                if (reqCode == 3008) {
                    if (response.isSuccess()) {
                        // The no-argument Handler binds to the Looper of the thread delivering the
                        // callback, and the toast and view updates are posted there.
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(Net4GSwitchActivity.this, R.string.config_success, Toast.LENGTH_SHORT).show();
                                // The preference, the field and the UI are updated together, so a
                                // reopened screen shows the confirmed slot. Exactly one of the two
                                // SIM rows is marked selected.
                                SharePreferenceManager.getInstance().setSimSlot(iotId, newValue);
                                net4gSwitch = newValue;
                                item4gSwitch.setRightText(net4GModeArr[net4gSwitch == 1 ? 0 : 1]);
                                simOfficial.setSelected(net4gSwitch == 1);
                                simExternal.setSelected(net4gSwitch == 2);
                            }
                        });
                    } else {
                        //通知失败
                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The slot stays unchanged, so the dialog and rows still show the
                                // previous choice.
                                Toast.makeText(Net4GSwitchActivity.this, R.string.mofify_failed, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }
            }

            @Override
            public void fail(String msg, int reqCode) {

            }
        });
    }

    @Override
    public void setListener() {

    }

    /**
     * id must be 0 to 2 to index the three operator arrays. setData only passes indices from its
     * loop over operatorStr, so it stays in that range.
     */
    private void setOperator(int id,ImageView ivOperator,TextView tvOperator){
        Glide.with(Net4GSwitchActivity.this)
                .load(operatorIcon[id])
                .into(ivOperator);
        tvOperator.setText(operatorName[id]);
        // operatorColor holds color resource ids, resolve them to actual colors
        tvOperator.setTextColor(getResources().getColor(operatorColor[id]));
    }

}
