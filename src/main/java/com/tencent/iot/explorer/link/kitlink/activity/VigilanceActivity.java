/*
 * Screen that shows a device's alarm voices and lets the user record and upload a new one.
 * initView reads ProductId and DeviceName from the intent, builds the list adapter and two bottom
 * sheets, and calls get(). get() fetches the device's voice configuration through HttpRequest and
 * rebuilds the shared list in place. The recording sheet captures audio while its button is held
 * (at most ten seconds), can play it back, and on finish asks for a name, after which
 * sendFileChunk starts the XP2P service and posts the file as base64 inside a JSON command. A
 * REFRESH_ALERT event from EventBus runs get() again, and onDestroy stops recording and
 * unregisters.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.gson.Gson;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.core.auth.callback.MyCallback;
import com.tencent.iot.explorer.link.core.auth.response.BaseResponse;
import com.tencent.iot.explorer.link.kitlink.adapter.VigilanceAdapter;
import com.tencent.iot.explorer.link.kitlink.entity.VigilanceBean;
import com.tencent.iot.explorer.link.kitlink.util.AudioRecorder;
import com.tencent.iot.explorer.link.kitlink.util.EventType;
import com.tencent.iot.explorer.link.kitlink.util.G711Code;
import com.tencent.iot.explorer.link.kitlink.util.HttpRequest;
import com.tencent.iot.explorer.link.kitlink.util.MyEvent;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.mvp.model.AlertInfoBean;
import com.tencent.iot.explorer.link.mvp.view.ItemView;
import com.tencent.xnet.XP2P;
import com.tencent.xnet.XP2PAppConfig;
import com.tencent.xnet.XP2PCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VigilanceActivity extends BaseActivity {
    protected final String TAG = getClass().getSimpleName();
    private ImageView leftImg;
    private ItemView vigilanceItemView;
    private RecyclerView recyclerView;
    SwitchCompat vigilanceSwitch;
    VigilanceAdapter adapter;
    /**
     * Rows shown by the adapter; get() clears and refills this same instance, so the adapter sees
     * every rebuild without being handed a new list.
     */
    List<VigilanceBean> list = new ArrayList<>();
    /**
     * Alarm entries the device reports as selected; get() replaces it on each load and only the
     * name of element 0 is used to tick a row.
     */
    List<VigilanceBean> selectList = new ArrayList<>();
    AlertInfoBean alertInfoBean;
    /**
     * Mirrors the switch state; its observer shows or hides the list, so visibility follows the
     * switch even when the value is posted from a listener.
     */
    MutableLiveData<Boolean> vigilanceIsCheck = new MutableLiveData<>();
    BottomSheetDialog bottomSheetDialog;
    /**
     * System voice labels indexed by voice number; get() uses arr[i] as the content of system row
     * i.
     */
    String[] arr;
    String[] arr1;
    /**
     * Recording sheet, opened from the chooser sheet's image_two button.
     */
    BottomSheetDialog alertDialog;
    /**
     * The ten-second countdown for the current press; closeRecord cancels it and sets it to null
     * so a later press starts a fresh one.
     */
    CountDownTimer timer;
    /**
     * Label in the recording sheet: it shows the countdown while recording and "click to listen"
     * afterwards, and tapping it plays the recording.
     */
    TextView textView;
    private AudioRecorder audioRecorder;
    public static final int CMD_QUERY_LIST = 0;
    public static final int CMD_DELETE = 1;
    public static final int CMD_SET_ALARM = 2;
    int SAMPLE_RATE_INHZ = 8000;
    private String ProductId,DeviceName;
    /**
     * ProductId and DeviceName joined with no separator; startService uses it as the key for the
     * stored XP2P info.
     */
    String iotId;
    /**
     * At most one player is kept; playAudio releases the previous one and closeRecord stops,
     * releases and nulls it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Delivered on the main thread; on REFRESH_ALERT the posted Runnable sleeps 600 ms and then
     * reloads through get(), and if the sleep is interrupted the reload is skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onEvent(MyEvent event) {
        // Null events and other event types are ignored.
        if (event == null) return;
        if (event.getTYPE() == EventType.REFRESH_ALERT) {
            Log.e("事件","收到");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(600);
                        get();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    @Override
    public int getContentView() {
        return R.layout.vigilance_activity_layout;
    }
    /**
     * Sets up the XP2P service for this device with autoConfigFromDevice off and type 0, and
     * registers a callback whose handlers do nothing (onDeviceMsgArrived returns an empty string).
     * sendFileChunk calls it before every upload.
     */
    private void startService() {
        XP2PAppConfig appConfig = new XP2PAppConfig();
        appConfig.appKey = "";
        appConfig.appSecret = "";
        appConfig.autoConfigFromDevice = false;
        appConfig.type = 0;

        XP2PCallback callback = new XP2PCallback() {
            @Override
            public void xp2pEventNotify(String id, String msg, int event) {

            }

            @Override
            public String onDeviceMsgArrived(String id, byte[] msg, int msgLen) {
                return "";
            }

            @Override
            public void avDataRecvHandle(String id, byte[] data, int len) {
            }

            @Override
            public void avDataCloseHandle(String id, String msg, int error) {
            }

            @Override
            public void fail(String id, int type) {
            }

            @Override
            public void commandRequest(String id, String msg) {
            }
        };
        XP2P.setCallback(callback);
        // The connection info is looked up by iotId, so initView must have set ProductId and
        // DeviceName before this runs.
        String xp2p_info = SharePreferenceManager.getInstance().get_sys_xp2p_info(iotId);
        XP2P.startService(this, ProductId, DeviceName, xp2p_info, appConfig);
    }
    /**
     * Order matters here: the adapter has to exist before get(), because get() calls
     * notifyDataSetChanged straight away.
     */
    @Override
    public void initView() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        leftImg = findViewById(R.id.left_img);
        vigilanceItemView = findViewById(R.id.Vigilance);
        recyclerView = findViewById(R.id.recyclerView);
        arr = getResources().getStringArray(R.array.VigilanceArray);
        arr1 = getResources().getStringArray(R.array.VigilanceArray1);
        // The list is reassigned before the adapter is created so that the adapter and get() share
        // this one instance; reassigning it later would detach the adapter.
        list = new ArrayList<>();
        ProductId = getIntent().getStringExtra("ProductId");
        DeviceName = getIntent().getStringExtra("DeviceName");
        iotId = ProductId+DeviceName;
        adapter = new VigilanceAdapter(this,list,ProductId,DeviceName);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        get();
        // The switch is added to the ItemView and then read back through getRightView with a cast,
        // so it must stay the only right view.
        vigilanceItemView.addRightView(new SwitchCompat(this));
        vigilanceSwitch = (SwitchCompat) vigilanceItemView.getRightView();
        vigilanceSwitch.setTextOff("");
        vigilanceSwitch.setTextOn("");
        vigilanceSwitch.setText("");
        vigilanceSwitch.setThumbDrawable(null);
        vigilanceSwitch.setBackgroundResource(R.drawable.sel_switch);
        // Starts checked, and the matching true is posted so the observer makes the list visible
        // once it fires.
        vigilanceSwitch.setChecked(true);
        vigilanceIsCheck.postValue(true);
        vigilanceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                vigilanceIsCheck.postValue(isChecked);
            }
        });
        // Off sets the list to GONE, so it also takes no layout space.
        vigilanceIsCheck.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
               if (aBoolean){
                   recyclerView.setVisibility(View.VISIBLE);
               }else {
                   recyclerView.setVisibility(View.GONE);
               }
            }
        });
        // Chooser sheet shown by addT(): image_one opens TTSVigilanceActivity with the same
        // ProductId and DeviceName, and image_two switches to the recording sheet.
        bottomSheetDialog = new BottomSheetDialog(this);
        bottomSheetDialog.setContentView(R.layout.bottom_sheet_dialog);
        bottomSheetDialog.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.findViewById(R.id.image_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.show();
                bottomSheetDialog.dismiss();
            }
        });
        bottomSheetDialog.findViewById(R.id.image_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                intent = new Intent(getApplicationContext(), TTSVigilanceActivity.class);
                intent.putExtra("ProductId", ProductId);
                intent.putExtra("DeviceName", DeviceName);
                startActivity(intent);
                bottomSheetDialog.dismiss();
            }
        });
        alertDialog = new BottomSheetDialog(this);
        alertDialog.setContentView(R.layout.bottom_sheet_dialog2);
        // Touches outside do not close it, so only back or finish dismiss it.
        alertDialog.setCanceledOnTouchOutside(false);
        textView = alertDialog.findViewById(R.id.generate_text);
        alertDialog.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        audioRecorder = new AudioRecorder(this);
        // Hold to record. Without RECORD_AUDIO permission, ACTION_DOWN requests it and returns
        // false, so this listener gets no more events from that gesture and nothing is recorded
        // until the next press. With permission it starts recording, the countdown and both pulse
        // animations. Returning true keeps the gesture, so ACTION_UP arrives and stops everything
        // through closeRecord.
        alertDialog.findViewById(R.id.image_one).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //获取当前的触摸事件
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (ActivityCompat.checkSelfPermission(VigilanceActivity.this, android.Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ActivityCompat.requestPermissions(
                                VigilanceActivity.this,
                                new String[] {
                                        android.Manifest.permission.RECORD_AUDIO
                                },
                                4372
                        );
                        return false;
                    } else {
                        createRecord();
                        // Each tick shows whole seconds left by integer division; for example 7400
                        // ms left shows 7.
                        timer = new CountDownTimer(10000, 1000) { // 10秒倒计时，每秒回调一次

                            @Override
                            public void onTick(long millisUntilFinished) {
                                Log.d(TAG, "onTick: --------------------------"+millisUntilFinished/1000);
                                textView.setText(getString(R.string.vigilance_text2)+millisUntilFinished / 1000+getString(R.string.second));
                            }

                            @Override
                            public void onFinish() {
                                closeRecord();
                                textView.setText(R.string.click_to_listen);
                                textView.setBackground(getResources().getDrawable(R.drawable.edittext_style));
                            }
                        }.start();
                        image_effects();
                        image_effects1();
                    }
                }else if (event.getAction() == MotionEvent.ACTION_UP){
                    closeRecord();
                }
                return true;
            }
        });
        // Plays the file at G711Code.getFilesPath plus /alert.wav, the same path sendFileChunk
        // uploads.
        alertDialog.findViewById(R.id.generate_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playAudio(G711Code.getFilesPath(VigilanceActivity.this) + "/alert.wav");
            }
        });
        alertDialog.findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks for the voice name first; the upload only starts from that dialog's confirm
                // button.
                showTips();
                alertDialog.dismiss();
            }
        });
    }

    @Override
    public void setListener() {

    }
    /**
     * Builds a name dialog with a custom centred title and an EditText; confirming passes the
     * typed text to sendFileChunk as the filename.
     */
    private void showTips() {
        TextView title = new TextView(this);
        title.setText(R.string.name_of_warning_sound);
        title.setTextSize(20);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 50, 0, 0);
        title.setTextColor(getResources().getColor(R.color.color_black));
        View alertDialogView = View.inflate(this, R.layout.alertdialog_edittext_view, null);
        final EditText edittext = alertDialogView.findViewById(R.id.editText);
        edittext.setHint(R.string.vigilance_text);
        edittext.setBackground(getResources().getDrawable(R.drawable.edittext_style));
        AlertDialog alertDialog =
                new AlertDialog.Builder(this)
                        .setCustomTitle(title)
                        .setView(alertDialogView)
                        .setPositiveButton(
                                R.string.confirm,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        sendFileChunk(edittext.getText().toString());
                                    }
                                })
                        .create();
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        // The positive button only exists once the dialog is shown, which is why styling comes
        // after show().
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#2c99fd"));
        Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        // Disabled until text is entered, so an empty name is never sent.
        btnPositive.setEnabled(false);
        btnPositive.setTextSize(18);
        // The cast assumes the button's parent is a LinearLayout; weight 13 sets its share of that
        // row.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();
        layoutParams.weight = 13;
        btnPositive.setLayoutParams(layoutParams);
        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text enables confirm, whitespace included; clearing the field
                // disables it again.
                if (editable != null && !editable.toString().equals("")) {
                    btnPositive.setEnabled(true);
                } else {
                    btnPositive.setEnabled(false);
                }
            }
        });

    }
    /**
     * Uploads the recording as one base64 chunk. It starts the XP2P service first, reads the whole
     * file and sends it on a background thread. A missing file throws and is caught, and an empty
     * file gives an empty encoding; in both cases base64Audio stays empty and the method returns
     * without sending.
     */
    private void sendFileChunk(String name){
        startService();
        File file = new File(G711Code.getFilesPath(this) + "/alert.wav");
        String base64Audio = "";
        // The buffer is sized from the file length cast to int, and one read is expected to fill
        // it.
        int len = (int) file.length();
        byte[] bytes = new byte[len];
        try (FileInputStream fis = new FileInputStream(file)){
            fis.read(bytes);
            base64Audio = Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(base64Audio.isEmpty()){
            return;
        }
        // size is the raw byte count, not the base64 length; for example a 1200-byte file sends
        // size 1200 with a 1600-character payload.
        Map<String, Object> chunkData = new HashMap<>();
        chunkData.put("cmd", "custom_voice_add");
        chunkData.put("filename", name);
        chunkData.put("size", len);
        chunkData.put("payload", base64Audio);

        // Envelope with topic file_transfer and a fixed message_id, wrapping the chunk map under
        // data.
        Map<String, Object> message = new HashMap<>();
        message.put("topic", "file_transfer");
        message.put("message_id", 12345);
        message.put("data", chunkData);
        String jsonMessage = new Gson().toJson(message);

        // The JSON is appended to the user_define action query string and sent as the command
        // body.
        String str = "action=user_define&channel=0&cmd=" + jsonMessage;
        // postCommandRequestSync blocks until a reply or its timeout, so it runs off the main
        // thread; the last argument is passed through as given.
        new Thread(() -> {
            try {
                Log.e("alarm_list+cmd", "" + str);
                String reply = XP2P.postCommandRequestSync(
                        ProductId + "/" + DeviceName, str.getBytes(), str.getBytes().length, 2000000
                );
                Log.e("alarm_list音频上传", "res=" + reply);
                // Success is detected by the substring "code":0 in the reply, and only then is a
                // toast posted back to the UI thread; any other reply gives no message.
                if (reply != null && reply.contains("\"code\":0")) {
                    runOnUiThread(() -> show("" + getResources().getString(R.string.success)));
                }
            } catch (Exception e) {
                // Any failure of the request is logged and otherwise ignored.
                e.printStackTrace();
            }
        }).start();
        // Logged right after the thread starts, so this may appear before the request is sent.
        Log.d(TAG, "Sending XP2P command: " + str);
    }

    /**
     * Reloads the voice list. It empties list and selectList and refreshes the adapter
     * immediately, so the old rows disappear while the request is pending. It then sends
     * custom_voice_op with cmd 0 and rebuilds the rows from the reply.
     */
    public void get() {
        list.clear();
        selectList.clear();
        adapter.notifyDataSetChanged();
        Map<String, Object> cmdmap = new HashMap<>();
        cmdmap.put("cmd", 0);
        cmdmap.put("data", "test");
        HttpRequest.Companion.getInstance().sendActionId(ProductId, DeviceName, "custom_voice_op", JSON.toJSONString(cmdmap), new MyCallback() {
            @Override
            public void success(BaseResponse response, int id) {
                // Only a successful reply whose callback id equals 13011 is handled; fail() does
                // nothing, so on failure the list stays empty.
                if (id == 13011 && response.isSuccess()) {
                    // The Handler is bound to the looper of the thread running this callback.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (response.getData().toString().contains("OutputParams")) {

                                // OutputParams is itself a JSON string and is parsed a second
                                // time.
                                String str = JSON.parseObject(response.getData().toString()).getString("OutputParams");
                                JSONObject jsonObject = JSON.parseObject(str);
                                // Both sys_voice_num and custom_voice_list must appear; otherwise
                                // a no-data toast is shown and the list stays empty.
                                if (str.contains("sys_voice_num") && str.contains("custom_voice_list")) {
                                    int sysVoiceNum = jsonObject.getIntValue("sys_voice_num");
                                    String customVoiceList = jsonObject.getString("custom_voice_list");
                                    String alarm_list = jsonObject.getString("alarm_list");
                                    // alarm_list is base64-encoded JSON whose alarm_audio_list
                                    // array becomes selectList; when alarm_list is absent,
                                    // selectList stays cleared.
                                    if (!TextUtils.isEmpty(alarm_list)) {
                                        byte[] decode = Base64.decode(alarm_list, Base64.DEFAULT);
                                        String alarmJson = new String(decode);
                                        Log.e("alarm_list", alarmJson);
                                        JSONObject jsonObject1 = JSON.parseObject(alarmJson);
                                        String alarmAudioList = jsonObject1.getString("alarm_audio_list");
                                        selectList = JSON.parseArray(alarmAudioList, VigilanceBean.class);
                                    }
                                    recyclerView.setVisibility(View.GONE);
                                    String[] array = getResources().getStringArray(R.array.VigilanceValue);
                                    // sysVoiceNum must not be larger than arr or the
                                    // VigilanceValue array, because both are indexed by i; the
                                    // first row is tagged as the title header.
                                    for (int i = 0; i < sysVoiceNum; i++) {
                                        VigilanceBean bean = new VigilanceBean();
                                        if (i == 0) bean.setType("title");
                                        bean.setCheck(false);
                                        bean.setNum(i);
                                        bean.setContent(arr[i]);
                                        bean.setName(array[i]);
                                        list.add(bean);
                                    }
                                    if (!TextUtils.isEmpty(customVoiceList)) {
                                        // Custom names are separated by semicolons and empty
                                        // pieces are skipped; for example "a;;b;" adds rows a and
                                        // b, both with num 10.
                                        String[] split = customVoiceList.split(";");
                                        for (int i = 0; i < split.length; i++) {
                                            if (!TextUtils.isEmpty(split[i])) {
                                                VigilanceBean bean = new VigilanceBean();
                                                bean.setName(split[i]);
                                                bean.setContent(split[i]);
                                                bean.setNum(10);
                                                list.add(bean);
                                            }
                                        }
                                    }
                                    VigilanceBean bean = new VigilanceBean();
                                    // Places the second header. With exactly four rows, the new
                                    // add row becomes title_1; with more, row 4 takes it (for
                                    // example 3 system rows plus 2 custom rows tags the second
                                    // custom row); with fewer than four, no second header is set.
                                    if (list.size() == 4) {
                                        bean.setType("title_1");
                                    } else if (list.size() > 4) {
                                        list.get(4).setType("title_1");
                                    }
                                    bean.setContent(getString(R.string.add_alert));
                                    list.add(bean);
                                    // Ticks each row whose name equals the name of the first
                                    // selected alarm; rows with an empty name are skipped.
                                    if (selectList.size() != 0) {
                                        for (int i = 0; i < list.size(); i++) {
                                            if (!list.get(i).getName().equals("")) {
                                                if (list.get(i).getName().equals(selectList.get(0).getName())) {
                                                    list.get(i).setCheck(true);
                                                }
                                            }
                                        }
                                    }
                                    // The list stays hidden during the rebuild and is shown, if
                                    // the switch is on, once the adapter resets its selection
                                    // and refreshes.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            recyclerView.setVisibility(vigilanceSwitch.isChecked() ? View.VISIBLE : View.GONE);
                                            adapter.mSelectedPosInit();
                                            adapter.notifyDataSetChanged();
                                        }
                                    });

                                } else {
                                    show("" + getResources().getString(R.string.nodata));
                                }
                            }
                        }
                    });

                }
            }

            @Override
            public void fail(String msg, int reqCode) {
            }
        });
    }

    /**
     * Kept as fields so closeRecord can end them from any path.
     */
    AnimatorSet set = new AnimatorSet();
    AnimatorSet set1 = new AnimatorSet();

    /**
     * Pulses the first ring: alpha from 1 to 0.3 and scale from 1 to 1.5 on both axes, restarting
     * every 2000 ms with deceleration until ended.
     */
    private void image_effects() {
        ImageView view = alertDialog.findViewById(R.id.image_effects);

        ObjectAnimator animator = new ObjectAnimator();
         animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.3f);
        animator .setRepeatMode(ValueAnimator.RESTART);
        animator .setRepeatCount(ValueAnimator.INFINITE); // infinity loop

        ObjectAnimator animator1 = new ObjectAnimator();
       animator1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f);
        animator1.setRepeatMode(ValueAnimator.RESTART);
        animator1.setRepeatCount(ValueAnimator.INFINITE);


        ObjectAnimator animator2 = new ObjectAnimator();
       animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f);
        animator2.setRepeatMode(ValueAnimator.RESTART);
        animator2.setRepeatCount(ValueAnimator.INFINITE);


        set.playTogether(animator,animator1,animator2);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(2000);
        set.start();
    }
    /**
     * The same pulse on the second ring, but delayed by 800 ms so the two rings alternate.
     */
    private void image_effects1() {
        ImageView view = alertDialog.findViewById(R.id.image_effects1);
        ObjectAnimator animator = new ObjectAnimator();
        animator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.3f);
        animator .setRepeatMode(ValueAnimator.RESTART);
        animator .setRepeatCount(ValueAnimator.INFINITE); // infinity loop

        ObjectAnimator animator1 = new ObjectAnimator();
        animator1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 1.5f);
        animator1.setRepeatMode(ValueAnimator.RESTART);
        animator1.setRepeatCount(ValueAnimator.INFINITE);


        ObjectAnimator animator2 = new ObjectAnimator();
        animator2 = ObjectAnimator.ofFloat(view, "scaleY", 1f, 1.5f);
        animator2.setRepeatMode(ValueAnimator.RESTART);
        animator2.setRepeatCount(ValueAnimator.INFINITE);

        set1.playTogether(animator,animator1,animator2);
        set1.setInterpolator(new DecelerateInterpolator());
        set1.setDuration(2000);
        set1.setStartDelay(800);
        set1.start();
    }

    /**
     * Starts recording unless one is already running, in which case it shows a toast and returns.
     * The stop callback logs the saved path on the UI thread, and its return value is null.
     */
    private void createRecord() {
        if (audioRecorder.isRecordingFlag()) {
            Toast.makeText(this, "已在录音中", Toast.LENGTH_SHORT).show();
            return;
        }
        audioRecorder.startRecording(filePath -> {
            // 停止录音后的回调，可以在这里处理录音文件的保存路径之类的逻辑
           runOnUiThread(()->{
               Log.e("alarm_list音频上传","状态：录音已保存到文件 " +filePath);
           });
            return null;
        });
    }

    /**
     * Releases any earlier player, then prepares the file synchronously and plays it with media
     * attributes. A missing or unreadable file is caught and logged.
     */
    private void playAudio(String path) {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .build();
            mediaPlayer.setAudioAttributes(audioAttributes);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            // 设置播放完成回调
            mediaPlayer.setOnCompletionListener(mp -> {
                Log.e("alarm_list音频上传","状态：录音播放完毕");
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("alarm_list音频上传","状态：播放音频失败");
        }
    }
    /**
     * Shared stop path used on release, on countdown finish and in onDestroy. It stops the
     * recorder, stops and frees any player, cancels the timer, resets the label, ends both
     * animation sets and sets the ring scale back to 1; alpha is not reset.
     */
    private void closeRecord() {
        if (audioRecorder!=null) {
            audioRecorder.stopRecording();
        }
        if (mediaPlayer!=null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(timer!=null){
            timer.cancel();
            timer = null;
        }
        textView.setText(getResources().getText(R.string.click_to_listen));
        textView.setBackground(getResources().getDrawable(R.drawable.audition_tips));
        set.end();
        set1.end();
        alertDialog.findViewById(R.id.image_effects).setScaleX(1f);
        alertDialog.findViewById(R.id.image_effects1).setScaleX(1f);
        alertDialog.findViewById(R.id.image_effects).setScaleY(1f);
        alertDialog.findViewById(R.id.image_effects1).setScaleY(1f);
    }
  /**
   * Opens the chooser sheet.
   */
  public void addT(){
        bottomSheetDialog.show();
  }
    /**
     * closeRecord touches textView and the recording sheet's views, so initView must have run
     * before destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeRecord();
        EventBus.getDefault().unregister(this);
    }
}
