/*
 * Lets the user type text, hear it spoken by the Android TextToSpeech engine, and send it to a
 * device as a named custom alert sound over XP2P. The Next button starts the chain. speakText
 * previews the text, and synthesizeAndSave has the engine write tts_resampled.wav, which its
 * utterance listener resamples into tts.wav. showTips then asks for a name. The volatile wavReady
 * flag is the state shared between the engine's callback thread and the dialog: Confirm refuses to
 * send until it is true. Once it is true, sendFileChunk runs on a new thread, starts the P2P
 * service, reads tts.wav, Base64-encodes it into a JSON command and posts it synchronously, and on
 * a success reply the screen posts a refresh event and closes.
 */
package com.tencent.iot.explorer.link.kitlink.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.tencent.iot.explorer.link.R;
import com.tencent.iot.explorer.link.kitlink.util.AudioResampler;
import com.tencent.iot.explorer.link.kitlink.util.EventType;
import com.tencent.iot.explorer.link.kitlink.util.G711Code;
import com.tencent.iot.explorer.link.kitlink.util.MyEvent;
import com.tencent.iot.explorer.link.kitlink.util.SharePreferenceManager;
import com.tencent.iot.explorer.link.mvp.view.EditTextView;
import com.tencent.iot.explorer.link.mvp.view.ItemView;
import com.tencent.iot.explorer.link.mvp.view.SelectorDialogFragment;
import com.tencent.xnet.XP2P;
import com.tencent.xnet.XP2PAppConfig;
import com.tencent.xnet.XP2PCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class TTSVigilanceActivity extends BaseActivity implements TextToSpeech.OnInitListener {

    private RelativeLayout titleLayout;
    private ImageView leftImg;
    private EditTextView editText;
    private ItemView soundType;
    private AppCompatSeekBar soundSpeed;
    private Button btNext;
    /**
     * Request code and permission list passed together to requestPermissions by
     * verifyStoragePermissions, although the check itself looks only at the write permission.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    private static String[] PERMISSIONS_STORAGE = {
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    SelectorDialogFragment soundTypeDialogFragment;
    String[] soundTypeText;
    String iotId;
    String[] arr;

    String[] arr1;
    File sdCardDir = null;
    byte[] old = null;

    private String ProductId;
    private String DeviceName;
    TextToSpeech tts;
    boolean flag = false;
    /**
     * Set false at the start of each synthesizeAndSave and set to the resample result in onDone on
     * the engine's callback thread; volatile so that the UI thread reading it in the name dialog
     * sees that write.
     */
    volatile boolean wavReady = false;

    @Override
    public int getContentView() {
        return R.layout.tts_vigilance_activity_layout;
    }

    @Override
    public void initView() {

        this.ProductId = getIntent().getStringExtra("ProductId");
        this.DeviceName = getIntent().getStringExtra("DeviceName");
        // Product id and device name are joined with no separator; the result is the key for the
        // stored XP2P info read in startService.
        this.iotId = this.ProductId + this.DeviceName;
        titleLayout = findViewById(R.id.fl_titlebar);
        leftImg = findViewById(R.id.left_img);
        editText = findViewById(R.id.editText);
        soundType = findViewById(R.id.sound_type);
        soundSpeed = findViewById(R.id.sound_speed);
        btNext = findViewById(R.id.bt_next);

        //关闭界面
        leftImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        soundTypeText = this.getResources().getStringArray(R.array.soundType);

        soundTypeDialogFragment = new SelectorDialogFragment("声音类型", soundTypeText);
        soundTypeDialogFragment.setOnItemClickListener(new SelectorDialogFragment.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {

                soundType.setRightText(soundTypeText[pos]);

                // Position 0 selects a low pitch of 0.1 and every other position restores the
                // normal 1.0, so the list entries only switch between these two pitches.
                if(pos == 0){
                    tts.setPitch(0.1f);
                }else {
                    tts.setPitch(1.0f);
                }
            }
        });

        // The default label is the second entry, which matches the pitch of 1.0 set once the
        // engine reports it is ready.
        soundType.setRightText(soundTypeText[1]);
        soundType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundTypeDialogFragment.showAllowingStateLoss(getSupportFragmentManager(), "");
            }
        });
        verifyStoragePermissions(this);
        // The engine initialises asynchronously and reports through this lambda. Rate and pitch
        // are reset to 1.0 only when Chinese is available; a missing language or a failed start
        // only writes a log entry.
        tts = new TextToSpeech(this, status -> {
                if (status == TextToSpeech.SUCCESS) {
                    // 设置语言（中文）- 注意：中文需要离线资源支持
                    int langResult = tts.setLanguage(Locale.CHINESE);

                    if (langResult == TextToSpeech.LANG_MISSING_DATA ||
                            langResult == TextToSpeech.LANG_NOT_SUPPORTED) {
                        Log.e("alarm_list音频上传", "警告：当前TTS引擎不支持中文，可能无法正常工作");
                    } else {
                        // 设置语速和音调
                        tts.setSpeechRate(1.0f);
                        tts.setPitch(1.0f);
                        Log.e("alarm_list音频上传", "状态：TTS引擎已就绪，可进行离线朗读。\n(请确保已在系统设置中下载离线语音包)");
                    }
                } else {
                    Log.e("alarm_list音频上传", "错误：TTS引擎初始化失败");
                }
        });
        // Progress 10 is normal speed, because onStopTrackingTouch divides the progress by 10: 10
        // gives rate 1.0, 5 gives 0.5 and 20 gives 2.0. The rate changes only when the thumb is
        // released, not while it is dragged.
        soundSpeed.setProgress(10);
        soundSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                Log.d("TTSVigilanceActivity", "onStopTrackingTouch: ------" + seekBar.getProgress() / 10.0f);
                float speed = seekBar.getProgress() / 10.0f;

                tts.setSpeechRate(speed);
            }
        });
        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This order previews the speech, queues the file write, then asks for a name. The
                // name dialog opens without waiting for onDone, and Confirm sends only once the
                // new tts.wav is ready.
                speakText();

                    synthesizeAndSave();

                showTips();

            }
        });
    }
    // 朗读文本（不保存文件）
    private void speakText() {
        String text = editText.getText().toString().trim();
        // The text is trimmed first, so whitespace-only input counts as empty and shows a toast
        // instead of being spoken.
        if (text.isEmpty()) {
            Toast.makeText(this, "请输入要朗读的文字", Toast.LENGTH_SHORT).show();
            return;
        }

        // 使用 QUEUE_FLUSH 模式，新消息优先
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "tts_id_speak");
    }

    // 合成并保存为 WAV 文件
    private void synthesizeAndSave() {
        // Cleared before any other check, so that a tts.wav left from an earlier press cannot be
        // sent while the new one is still being produced; empty text also leaves it false.
        wavReady = false;
        String text = editText.getText().toString().trim();
        if (text.isEmpty()) {
            Toast.makeText(this, "请输入要合成的文字", Toast.LENGTH_SHORT).show();
            return;
        }

        // 创建 WAV 文件
        File audioDir = new File(G711Code.getFilesPath(this), "");
        if (!audioDir.exists()) audioDir.mkdirs();
        File ttsFile = new File(audioDir, "tts_resampled.wav");
        String filePath = ttsFile.getAbsolutePath();


        // 设置监听器，确保在合成完成后再重采样
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
            }

            @Override
            public void onDone(String utteranceId) {
                if ("tts_id_speak".equals(utteranceId)) {
                    return;
                }
                // TTS 合成完成，开始重采样
                File resampledWav = new File(audioDir, "tts.wav");
                // The end of the spoken preview triggers no resample. The work runs on the
                // engine's callback thread, and only the logging hops to the UI thread.
                boolean success = AudioResampler.resampleWav(ttsFile, resampledWav, 16000);
                // A failed resample leaves wavReady false, so Confirm keeps showing the wait
                // message until a later press of Next succeeds.
                wavReady = success;

                runOnUiThread(() -> {
                    if (success) {
                        Log.e("alarm_list音频上传", "重采样完成：" + resampledWav.getAbsolutePath());
                    } else {
                        Log.e("alarm_list音频上传", "重采样失败");
                    }
                });
            }

            @Override
            public void onError(String utteranceId) {
                // Fires for either utterance id. wavReady stays false, so the name dialog cannot
                // send, and only a status message is shown.
                runOnUiThread(() -> show("状态：TTS保存文件失败"));
            }
        });

        // 开始合成到文件
        int result = tts.synthesizeToFile(text, null, ttsFile, "tts_save_id");

        if (result != TextToSpeech.SUCCESS) {
            Toast.makeText(this, "合成启动失败，请检查TTS引擎", Toast.LENGTH_SHORT).show();
        }
        Log.e("alarm_list音频上传", "状态：正在合成TTS文件...");
    }


    // 处理保存完成的回调
    private void handleSaveDone(String utteranceId) {
        if ("tts_save_id".equals(utteranceId)) {
            runOnUiThread(() -> {
            });
        }
    }
    /**
     * Callback of the implemented listener interface; on success it selects Locale.CHINA and shows
     * a toast when that language's data is missing or unsupported.
     */
    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            // 设置语音语言为中文
            int result = tts.setLanguage(Locale.CHINA);
            // 检查语言是否支持
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "数据丢失或不支持", Toast.LENGTH_SHORT).show();
            }
        }
    }

    public void stopTTS() {
        // The null guard and the cleared field let a second call, for example from a repeated
        // destroy path, do nothing.
        if (tts != null) {
            tts.shutdown();
            tts.stop();

            tts = null;
        }
    }
    @Override
    public void setListener() {

    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTTS();
    }

    /**
     * 检查权限并判定是否弹出窗口要求给予权限
     */
    public static void verifyStoragePermissions(Activity activity) {
        try {
            //检测是否有写的权限
            int permission = ActivityCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            if (permission != PackageManager.PERMISSION_GRANTED) {
                // 没有写的权限，去申请写的权限，会弹出对话框
                ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called at the start of every send on the worker thread. It builds a config with
     * autoConfigFromDevice off and type 0, installs callbacks that ignore every event, and starts
     * the service for this device using the XP2P info stored under iotId.
     */
    private void startService() {
        XP2PAppConfig appConfig = new XP2PAppConfig();

        appConfig.appKey = "";
        appConfig.appSecret = "";
        appConfig.autoConfigFromDevice = false;
        appConfig.type = 0;

        XP2P.setCallback(new XP2PCallback() {
            @Override
            public void xp2pEventNotify(String task_id, String msg, int event) {

            }


            @Override
            public String onDeviceMsgArrived(String p, byte[] data, int channel) {
                return "";
            }

            @Override
            public void fail(String task_id, int code) {

            }

            @Override
            public void avDataRecvHandle(String task_id, byte[] data, int size) {

            }

            @Override
            public void avDataCloseHandle(String task_id, String msg, int code) {

            }

            @Override
            public void commandRequest(String task_id, String cmd) {

            }
        });

        XP2P.startService(this, ProductId, DeviceName, SharePreferenceManager.getInstance().get_sys_xp2p_info(this.iotId), appConfig);

    }

    /**
     * Runs off the UI thread because postCommandRequestSync blocks until the device answers. The
     * filename argument is only the user's name for the sound; the file read is always tts.wav in
     * the files directory.
     */
    private void sendFileChunk(String filename ) {

        startService();

        String base64Data = "";
        int len = 0;
       File file = new File(G711Code.getFilesPath(this)+"/tts.wav");
        // The whole file is read into one array sized from its length, so len also becomes the
        // size field of the message.
        len = (int)file.length();
        byte[] buffer = new byte[len];

        try (FileInputStream fis = new FileInputStream(file)) {
            fis.read(buffer);
            base64Data = Base64.encodeToString(buffer, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace(); // 记录异常
        }

        // An empty result means the file was missing, empty or unreadable. Nothing is sent and
        // an error is shown.
        if (base64Data.isEmpty()) {
            // 处理读取失败的情况
            runOnUiThread(() -> show("读取音频文件失败"));
            return ;
        }

        // 构建消息
        Map<String, Object> data = new HashMap<>();
        data.put("cmd", "custom_voice_add");
        data.put("filename", filename);
        data.put("size", len);
        data.put("payload", base64Data);

        Map<String, Object> message = new HashMap<>();
        message.put("topic", "file_transfer");
        message.put("message_id", 12345);
        message.put("data", data);

        // Gson turns the outer map into JSON, and that JSON becomes the cmd value of a user_define
        // action on channel 0.
        String jsonMessage = new Gson().toJson(message);
        try {
            String appcmd = "action=user_define&channel=0&cmd="+jsonMessage;
            Log.e("alarm_list+cmd",""+appcmd);
            // Addressed as productId/deviceName. Success is judged only by the reply text
            // containing "code":0; any other reply, or null, is only logged, and the screen stays
            // open.
            String result = XP2P.postCommandRequestSync(ProductId+"/"+DeviceName, appcmd.getBytes(), appcmd.getBytes().length, 2000000l);
            if(result != null && result.contains("\"code\":0")){
                // 1500 ms after the success toast, this asks listeners to refresh the alert list
                // and closes the screen.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    public void run() {

                        EventBus.getDefault().post(new MyEvent(EventType.REFRESH_ALERT,null));
                        finish();
                    }
                }, 1500);
                runOnUiThread(() -> show(""+getResources().getString(R.string.success)));

            }
            Log.e("alarm_list音频上传", "res="+result);
        } catch (Exception e) {
            // Any send error is logged and otherwise ignored.
            e.printStackTrace();
        }

    }




    /**
     * Builds the name dialog by hand with a centred custom title and an inflated layout. The local
     * EditText shadows the field of the same name, so the text typed here is independent of the
     * speech text.
     */
    private void showTips() {
        //自定义title样式
        TextView tvTitle = new TextView(this);
        tvTitle.setText(getResources().getString(R.string.name_of_warning_sound));
        tvTitle.setTextSize(20);
        tvTitle.setGravity(Gravity.CENTER);
        tvTitle.setPadding(0, 50, 0, 0);
        tvTitle.setTextColor(getResources().getColor(R.color.color_black));

        View alterDialogDeviceDetail = View.inflate(this, R.layout.alertdialog_edittext_view, null);
        EditText editText = alterDialogDeviceDetail.findViewById(R.id.editText);
        editText.setHint(getResources().getText(R.string.vigilance_text));
        editText.setBackground(getResources().getDrawable(R.drawable.edittext_style));

        AlertDialog alertDialog = new AlertDialog.Builder(this).setCustomTitle(tvTitle)
                .setView(alterDialogDeviceDetail)
                .setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                           // The dialog closes on any Confirm press, so if the audio is not ready
                           // the user only sees the wait message and must press Next again to get
                           // the dialog back.
                           if (!wavReady) {
                               show("音频尚未生成完成，请稍后重试");
                               return;
                           }
                           String name = editText.getText().toString();
                           // The name is read here on the UI thread before the blocking send moves
                           // to a new thread.
                           new Thread(() -> sendFileChunk(name)).start();

                    }
                })
                .create();
        // Outside taps do not dismiss the dialog. The buttons exist only after show(), so the
        // colour, size and enabled state of Confirm can be set only after that call.
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#2c99fd"));
        Button btnPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setEnabled(false);
        btnPositive.setTextSize(18);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) btnPositive.getLayoutParams();
        layoutParams.weight = 13;
        btnPositive.setLayoutParams(layoutParams);

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Confirm is enabled for any non-empty name, including spaces only, because the
                // text is not trimmed here or in the send.
                if (s == null || s.toString().equals("")) {
                    btnPositive.setEnabled(false);
                } else {
                    btnPositive.setEnabled(true);
                }
            }
        });
    }
}
