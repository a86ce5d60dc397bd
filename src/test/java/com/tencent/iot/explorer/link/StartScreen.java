package com.tencent.iot.explorer.link;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioRecord;
import android.database.MatrixCursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.huawei.hms.hmsscankit.RemoteView;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMethodCodec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs a screen of the manifest under Robolectric on the stand-ins,
 * prints the texts it shows and saves a PNG of each step into app/target/screens/. It plays the
 * device (a 1080x1920 xxhdpi screen, the activity stack, the system's permission request) and the
 * user (the steps).
 * System properties: start (activity name, default StartActivity), signin (a user id to sign in
 * first), steps (";"-separated, see the README: "tap:Text", "tap:@id_name", "type:@id_name=text",
 * "code:@id_name=ADDRESS", "press:@id_name=MS", "drag:@id_name=DX,DY[,HOLD]", "doubletap:@id_name", "wait:ms", "back", "allow",
 * "pick:qr=TEXT", "camera:qr=TEXT", "browser:NAME=VALUE", "bind:PID/DN", "dart:CHANNEL#METHOD=JSON",
 * "grant:PERMISSION").
 * Run only by name (-Dtest=StartScreen): it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartScreen {
    /** Real time a step may wait for the app's background work to start the next screen. */
    private static final long WAIT_LIMIT_MS = 20_000;
    /** The device's browser (an app of its own, not an activity of this one). */
    private static final String BROWSER = "standin.browser";
    private final File out = new File("target/screens");
    private int shot;
    /** How many toasts have been printed. */
    private int toasts;
    /** The activity stack, bottom first (the device's task). */
    private final List<ActivityController<?>> stack = new ArrayList<>();
    private final Set<Activity> stopped = Collections.newSetFromMap(new IdentityHashMap<>());
    /** The screen shown last, kept when the stack has emptied. */
    private Activity last;
    /** Who started each screen for a result, by the intent that started it. */
    private final Map<Intent, Activity> callers = new IdentityHashMap<>();
    private final Map<Activity, Intent> startedBy = new IdentityHashMap<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    /** How many screens have started so far. */
    private int launches;
    /** A screen of another app in front of this one (the gallery's pick, the browser), or null. */
    private Intent outside;
    private Activity outsideCaller;
    /** The browser's page (its URL and what it shows), while the browser is in front. */
    private String page;
    private String pageText;
    /** What Dart got from its last call. */
    private Object answer;
    /** What a step prints (a refused tap, a stand-in's log): show() prints it under the step's header. */
    private final ByteArrayOutputStream said = new ByteArrayOutputStream();
    private final PrintStream saying = new PrintStream(said, true, StandardCharsets.UTF_8);
    private final PrintStream console = System.out;
    /** The speech engines the app made (each told once that it is ready). */
    private final Set<TextToSpeech> engines = Collections.newSetFromMap(new IdentityHashMap<>());

    @Test
    public void run() throws Exception {
        System.setOut(saying);
        try {
            play();
        } finally {
            System.setOut(console);
            System.out.print(said.toString(StandardCharsets.UTF_8));
        }
    }

    private void play() throws Exception {
        StandIn.start();
        AppConfig.cognitoIssuer = standin.server.HostedSignIn.issuer();
        String user = System.getProperty("signin", "");
        if (!user.isEmpty()) {
            StandIn.signIn(user);
        }
        Application app = RuntimeEnvironment.getApplication();
        // A Wi-Fi scan that found no network (a device's scan results are never null).
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        ShadowAudioRecord.setSourceProvider(StartScreen::microphone);
        // The speech engine has Chinese and English voices.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
        // The media player plays the WAV files the app gives it.
        ShadowMediaPlayer.setMediaInfoProvider(StartScreen::media);
        // The display's frames come as the app's clock passes (one per 15 ms), as on a device: work
        // done on every frame (a list scrolling under a dragged row held at its edge) lets time pass.
        ShadowChoreographer.setPaused(true);
        // A browser is installed: it opens http and https pages.
        PackageInfo browser = new PackageInfo();
        browser.packageName = BROWSER;
        browser.signatures = new Signature[] {new Signature("00")};
        shadowOf(app.getPackageManager()).installPackage(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        ComponentName browserPage = new ComponentName(BROWSER, BROWSER + ".Page");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(browserPage);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(browserPage, web);
        launch(new Intent().setComponent(new ComponentName(app, activityNamed(System.getProperty("start", "StartActivity")))), null);
        await(launches);
        show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            int before = launches;
            String[] pair = step.substring(step.indexOf(':') + 1).split("=", 2);
            if (step.startsWith("tap:")) {
                tap(find(step.substring(4)));
            } else if (step.startsWith("type:")) {
                type(find(pair[0]), pair[1]);
            } else if (step.startsWith("code:")) {
                // The user reads the SMS or the mail that the stand-in sent to that address.
                String code = standin.server.LoginRoutes.lastCodeSentTo(pair[1]);
                if (code == null) {
                    code = com.amazonaws.mobileconnectors.cognitoidentityprovider.UserPoolStandIn.lastCodeSentTo(pair[1]);
                }
                if (code == null) {
                    throw new IllegalStateException("no code was sent to " + pair[1]);
                }
                type(find(pair[0]), code);
            } else if (step.startsWith("press:")) {
                touch(find(pair[0]), Long.parseLong(pair[1]), 0, 0);
            } else if (step.startsWith("drag:")) {
                String[] by = pair[1].split(",");
                touch(find(pair[0]), by.length > 2 ? Long.parseLong(by[2]) : 0, 500L, Float.parseFloat(by[0]), Float.parseFloat(by[1]));
            } else if (step.startsWith("doubletap:")) {
                doubleTap(find(step.substring(10)));
            } else if (step.startsWith("wait:")) {
                settle(Long.parseLong(step.substring(5)));
            } else if (step.equals("back")) {
                if (outside != null) {
                    answerOutside(Activity.RESULT_CANCELED, null);
                } else if (!backToTopWindow()) {
                    current().onBackPressed();
                }
            } else if (step.equals("allow")) {
                allow();
            } else if (step.startsWith("pick:qr=")) {
                pick(qr(step.substring(8), 600));
            } else if (step.startsWith("camera:qr=")) {
                camera(step.substring(10));
            } else if (step.startsWith("browser:")) {
                if (page == null) {
                    throw new IllegalStateException("no browser page is shown");
                }
                browse(page + "&" + URLEncoder.encode(pair[0], StandardCharsets.UTF_8) + "=" + URLEncoder.encode(pair[1], StandardCharsets.UTF_8));
            } else if (step.startsWith("bind:")) {
                bind(step.substring(5).split("/", 2));
            } else if (step.startsWith("grant:")) {
                grant(step.substring(6));
            } else if (step.startsWith("dart:")) {
                // Numbers as the Flutter codec carries them: Integer, Long or Double (not BigDecimal).
                dart(pair[0].split("#", 2), pair.length > 1 ? com.alibaba.fastjson.JSON.parse(withAnswer(pair[1]),
                        com.alibaba.fastjson.JSON.DEFAULT_PARSER_FEATURE & ~com.alibaba.fastjson.parser.Feature.UseBigDecimal.mask) : null);
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            await(before);
            show(step);
        }
    }

    /**
     * The device's microphone: a quiet 440 Hz tone (16-bit mono) at the recording's sample rate,
     * handed out as the app's clock passes; a blocking read waits for its sound to have been made.
     */
    private static ShadowAudioRecord.AudioRecordSource microphone(AudioRecord record) {
        long start = SystemClock.uptimeMillis();
        long[] made = new long[1];
        return new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                long due = (SystemClock.uptimeMillis() - start) * record.getSampleRate() / 1000;
                while (blocking && due - made[0] < size / 2) {
                    try {
                        Thread.sleep(5);
                    } catch (InterruptedException e) {
                        return 0;
                    }
                    due = (SystemClock.uptimeMillis() - start) * record.getSampleRate() / 1000;
                }
                int samples = (int) Math.min(size / 2, due - made[0]);
                for (int i = 0; i < samples; i++, made[0]++) {
                    short level = tone(made[0], record.getSampleRate());
                    data[offset + 2 * i] = (byte) level;
                    data[offset + 2 * i + 1] = (byte) (level >> 8);
                }
                return samples * 2;
            }
        };
    }

    /** The sound the device makes: a quiet 440 Hz tone, this sample of it at that rate. */
    private static short tone(long sample, int rate) {
        return (short) (1000 * Math.sin(2 * Math.PI * 440 * sample / rate));
    }

    /**
     * The device's speech engine: a new engine reports onInit(SUCCESS); a text synthesized to a
     * file (Robolectric's engine leaves the text itself there) becomes a 16-bit PCM WAV, a tone
     * of 200 ms a character, and the utterance is reported started and done. Robolectric's engine
     * keeps no utterance id, so the listener gets none.
     */
    private void speech() throws Exception {
        TextToSpeech made = ShadowTextToSpeech.getLastTextToSpeechInstance();
        if (made != null && engines.add(made) && shadowOf(made).getOnInitListener() != null) {
            shadowOf(made).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        for (TextToSpeech engine : new ArrayList<>(engines)) {
            ShadowTextToSpeech speaker = shadowOf(engine);
            File file = speaker.getLastSynthesizeToFile();
            if (speaker.isShutdown() || file == null || !file.isFile() || wav(file)) {
                continue;
            }
            String text = speaker.getLastSynthesizeToFileText();
            int rate = 22050, samples = rate * text.codePointCount(0, text.length()) / 5;
            ByteBuffer wav = ByteBuffer.allocate(44 + 2 * samples).order(ByteOrder.LITTLE_ENDIAN);
            wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + 2 * samples)
                    .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                    .putInt(rate).putInt(2 * rate).putShort((short) 2).putShort((short) 16)
                    .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(2 * samples);
            for (int i = 0; i < samples; i++) {
                wav.putShort(tone(i, rate));
            }
            Files.write(file.toPath(), wav.array());
            System.out.println("   (speech engine: \"" + text + "\" -> " + file.getName() + ", " + samples * 1000L / rate + " ms)");
            if (speaker.getUtteranceProgressListener() != null) {
                speaker.getUtteranceProgressListener().onStart(null);
                speaker.getUtteranceProgressListener().onDone(null);
            }
        }
    }

    /**
     * The device's media player: a WAV file the app gives it plays as long as its header says (data
     * size over byte rate), then completes as the app's clock passes. Other sources stay unknown.
     */
    private static ShadowMediaPlayer.MediaInfo media(DataSource source) {
        try {
            Field path = DataSource.class.getDeclaredField("dataSource");
            path.setAccessible(true);
            File file = new File((String) path.get(source));
            byte[] bytes = Files.readAllBytes(file.toPath());
            ByteBuffer wav = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
            if (!new String(bytes, 0, 4, StandardCharsets.US_ASCII).equals("RIFF")
                    || !new String(bytes, 8, 4, StandardCharsets.US_ASCII).equals("WAVE")) {
                return null;
            }
            int byteRate = 0;
            for (int at = 12, size; at + 8 <= bytes.length; at += 8 + size + (size & 1)) {
                String chunk = new String(bytes, at, 4, StandardCharsets.US_ASCII);
                size = wav.getInt(at + 4);
                if (chunk.equals("fmt ")) {
                    byteRate = wav.getInt(at + 16);
                } else if (chunk.equals("data") && byteRate > 0) {
                    int ms = (int) (size * 1000L / byteRate);
                    System.out.println("   (media player: " + file.getName() + ", " + ms + " ms)");
                    ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(ms, 0);
                    info.scheduleEventAtOffset(ms, (player, shadow) ->
                            System.out.println("   (media player: " + file.getName() + " played to its end)"));
                    return info;
                }
            }
        } catch (Exception notAWav) {
            // no file, or not a WAV
        }
        return null;
    }

    /** Whether the file already holds a WAV (it starts with "RIFF"): only its first bytes are read. */
    private static boolean wav(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return new String(in.readNBytes(4), StandardCharsets.US_ASCII).equals("RIFF");
        }
    }

    /**
     * Plays the Flutter app's Dart code on the shown FlutterActivity's engine: calls METHOD on the
     * method channel and prints its answer, and prints what Android then sends to Dart on it.
     */
    private void dart(String[] channelAndMethod, Object arguments) {
        String channel = channelAndMethod[0];
        DartExecutor dart = ((FlutterActivity) current()).getFlutterEngine().getDartExecutor();
        dart.setMessageHandlerInDart(channel, (message, reply) -> {
            MethodCall call = StandardMethodCodec.INSTANCE.decodeMethodCall(message);
            System.out.println("   to Dart on " + channel + ": " + call.method + " " + call.arguments);
        });
        dart.invokeMethodFromDart(channel, channelAndMethod[1], arguments, new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer = result;
                System.out.println("   Dart gets: " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                System.out.println("   Dart gets an error: " + errorCode + " " + errorMessage);
            }

            @Override
            public void notImplemented() {
                System.out.println("   Dart gets: not implemented");
            }
        });
    }

    /** The JSON with each "$NAME" made the value NAME of Dart's last answer (a map), as a file's path. */
    private String withAnswer(String json) {
        if (answer instanceof Map) {
            for (Map.Entry<?, ?> value : ((Map<?, ?>) answer).entrySet()) {
                json = json.replace("$" + value.getKey(), String.valueOf(value.getValue()));
            }
        }
        return json;
    }

    /**
     * Lets 3 s pass; then a step whose answer is still on its way waits for it, up to a limit: the
     * app's HTTP calls in progress, and, unless a screen has started since, other app code on
     * another thread (a first class load on a busy machine). Done when two looks 250 ms apart find
     * nothing running (a call just handed from one thread to another is seen by the second).
     */
    private void await(int launchesBefore) throws Exception {
        settle(3000);
        long end = System.currentTimeMillis() + WAIT_LIMIT_MS;
        for (int quiet = 0; ; settle(250)) {
            String running = calling();
            if (running == null && launches == launchesBefore) {
                running = busy();
            }
            if (running == null && ++quiet == 2) {
                return;
            }
            if (running != null) {
                quiet = 0;
                if (System.currentTimeMillis() > end) {
                    System.out.println("   (still running after " + WAIT_LIMIT_MS / 1000 + " s: " + running + ")");
                    return;
                }
            }
        }
    }

    /**
     * An HTTP call of the app in progress (OkHttp's, from execute or enqueue until its callback has
     * returned): the thread that runs it, or a dispatcher thread just handed one. Null when none.
     */
    private static String calling() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            boolean waitsForWork = false;
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith("okhttp3.internal.connection.RealCall")) {
                    return thread.getKey().getName() + " at " + frame;
                }
                waitsForWork |= frame.getMethodName().equals("getTask");
            }
            if (thread.getKey().getName().equals("OkHttp Dispatcher") && !waitsForWork) {
                return "OkHttp Dispatcher (a call handed to it)";
            }
        }
        return null;
    }

    private String activityNamed(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return info.name;
            }
        }
        throw new IllegalArgumentException("no activity " + name + " in the manifest");
    }

    private Activity current() {
        return stack.isEmpty() ? last : stack.get(stack.size() - 1).get();
    }

    /**
     * Starts a screen on top of the stack: the one below pauses, the new one shows, the one below
     * stops. A singleTask screen, or one started with CLEAR_TOP, already in the stack gets the
     * intent instead (the screens above it finish). A screen of another app goes to the device.
     */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Activity caller) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
            if (resolved != null) {
                component = new ComponentName(resolved.activityInfo.packageName, resolved.activityInfo.name);
            }
        }
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                return; // the system's permission dialog: see allow()
            }
            boolean pick = Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction());
            boolean web = Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null
                    && String.valueOf(intent.getData().getScheme()).startsWith("http");
            if (!pick && !web) {
                opensOtherApp(intent, component);
                return;
            }
            // The gallery or the browser comes to the front: this app's screen stops.
            hide(true);
            outside = intent;
            outsideCaller = caller;
            if (web) {
                browse(intent.getData().toString());
            }
            return;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityInfo info = app.getPackageManager().getActivityInfo(component, 0);
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<?> existing = stack.get(i);
            if (existing.get().getClass() == type && !existing.get().isFinishing()
                    && ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0
                    || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || info.launchMode == ActivityInfo.LAUNCH_SINGLE_INSTANCE)) {
                for (int above = i + 1; above < stack.size(); above++) {
                    stack.get(above).get().finish();
                }
                existing.newIntent(intent);
                outside = null;
                return;
            }
        }
        ActivityController<?> below = hide(false);
        outside = null;
        ActivityController<?> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        if (caller != null) {
            callers.put(intent, caller);
        }
        startedBy.put(controller.get(), intent);
        controller.setup();
        last = controller.get();
        if (below != null) {
            below.stop();
            stopped.add(below.get());
        }
        launches++;
    }

    /** The screen on top goes behind another one: it pauses, and stops when asked. */
    private ActivityController<?> hide(boolean stop) {
        ActivityController<?> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top == null || stopped.contains(top.get()) || top.get().isDestroyed()) {
            return null;
        }
        top.pause();
        if (stop) {
            top.stop();
            stopped.add(top.get());
        }
        return top;
    }

    /** The device's activity manager: starts the screens the app asked for, ends the finished ones. */
    private void follow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> asked = new ArrayList<>();
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            asked.add(next);
        }
        Collections.reverse(asked);
        List<Intent> forResult = new ArrayList<>();
        Activity caller = current();
        if (caller != null) {
            ShadowActivity shadow = shadowOf(caller);
            for (ShadowActivity.IntentForResult next = shadow.getNextStartedActivityForResult(); next != null;
                    next = shadow.getNextStartedActivityForResult()) {
                forResult.add(next.intent);
            }
        }
        for (Intent intent : asked) {
            boolean withResult = forResult.stream().anyMatch(i -> i == intent);
            launch(intent, withResult ? caller : null);
        }
        ActivityController<?> top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        List<ActivityController<?>> ended = new ArrayList<>();
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().isFinishing() || stack.get(i).get().isDestroyed()) {
                ended.add(stack.remove(i));
            }
        }
        if (ended.isEmpty()) {
            return;
        }
        ActivityController<?> shown = stack.isEmpty() || !ended.contains(top) ? null : stack.get(stack.size() - 1);
        if (ended.contains(top) && !top.get().isDestroyed() && !stopped.contains(top.get())) {
            top.pause();
        }
        if (shown != null && stopped.remove(shown.get())) {
            shown.restart();
        }
        for (ActivityController<?> controller : ended) {
            Activity activity = controller.get();
            Activity waiting = callers.remove(startedBy.get(activity));
            if (waiting != null && !waiting.isDestroyed()) {
                ShadowActivity finished = shadowOf(activity);
                shadowOf(waiting).receiveResult(startedBy.get(activity), finished.getResultCode(), finished.getResultIntent());
            }
        }
        if (shown != null) {
            shown.resume();
            last = shown.get();
        }
        for (ActivityController<?> controller : ended) {
            if (!controller.get().isDestroyed()) {
                if (!stopped.remove(controller.get())) {
                    controller.stop();
                }
                controller.destroy();
            }
        }
    }

    /** Lets the main looper run (clock advancing) while answers from other threads arrive. */
    private void settle(long millis) throws Exception {
        for (long spent = 0; spent < millis; spent += 50) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            speech();
            int before = launches;
            follow();
            orient();
            if (launches > before) {
                // A screen just started gets its own time to load.
                spent = Math.min(spent, Math.max(0, millis - 3000));
            }
        }
    }

    /**
     * The thread and frame where app code still runs (or waits for other work) on another thread:
     * a server call, a load. Null when there is none; a thread that sleeps is not counted.
     */
    private String busy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            StackTraceElement[] frames = thread.getValue();
            if (thread.getKey() == Thread.currentThread() || frames.length == 0
                    || frames[0].getClassName().equals(Thread.class.getName()) && frames[0].getMethodName().startsWith("sleep")) {
                continue;
            }
            for (StackTraceElement frame : frames) {
                String name = frame.getClassName();
                if (name.startsWith("com.tencent.iot.explorer.") || name.startsWith("com.example.secueye_flutter.")
                        || name.startsWith("okhttp3.internal.connection.RealCall")) {
                    return thread.getKey().getName() + " at " + frame;
                }
            }
        }
        return null;
    }

    /** The system's permission dialog, answered as a user tapping Allow. */
    private void allow() {
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
            if (asked != null && !answered.contains(asked)) {
                answered.add(asked);
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
                int[] granted = new int[asked.requestedPermissions.length];
                Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
                return;
            }
        }
        throw new IllegalStateException("no permission request is pending");
    }

    /**
     * Dart's permission plugin asks for the permission and the user allows it (the Flutter side
     * asks so before it calls the channel): the app holds it from now on.
     */
    private void grant(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        System.out.println("   (Dart's permission plugin: " + permission + " allowed)");
    }

    /** The screen of another app closes with its answer: this app's screen shows again. */
    private void answerOutside(int resultCode, Intent data) {
        Intent asked = outside;
        outside = null;
        page = null;
        ActivityController<?> top = stack.get(stack.size() - 1);
        if (stopped.remove(top.get())) {
            top.restart();
        }
        if (outsideCaller != null) {
            shadowOf(outsideCaller).receiveResult(asked, resultCode, data);
        }
        top.resume();
    }

    /** The gallery answers the pick with this picture (a PNG file, its path in the DATA column). */
    private void pick(Bitmap picture) throws Exception {
        if (outside == null || outside.getData() != null && outside.getData().getScheme().startsWith("http")) {
            throw new IllegalStateException("no picture pick is pending");
        }
        out.mkdirs();
        File png = new File(out, "picked-" + (shot + 1) + ".png");
        try (FileOutputStream file = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        Uri uri = Uri.parse("content://standin.gallery/pictures/" + (shot + 1));
        MatrixCursor row = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
        row.addRow(new Object[] {png.getAbsolutePath()});
        shadowOf((outsideCaller != null ? outsideCaller : current()).getContentResolver()).setCursor(uri, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return row.moveToFirst();
            }

            @Override
            public int getColumnIndex(String column) {
                return row.getColumnIndex(column);
            }

            @Override
            public String getString(int column) {
                return row.getString(column);
            }

            @Override
            public void close() {
                row.close();
            }
        });
        answerOutside(Activity.RESULT_OK, new Intent().setData(uri));
    }

    /** The phone's camera hands the scanner on screen a frame (the display's size) holding this QR code. */
    private void camera(String text) throws Exception {
        RemoteView scanner = null;
        for (View root : roots()) {
            scanner = scanner != null ? scanner : (RemoteView) find(root, view -> view instanceof RemoteView);
        }
        if (scanner == null) {
            throw new IllegalArgumentException("no camera scanner on screen");
        }
        DisplayMetrics display = scanner.getResources().getDisplayMetrics();
        Bitmap frame = Bitmap.createBitmap(display.widthPixels, display.heightPixels, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        Bitmap code = qr(text, 600);
        new Canvas(frame).drawBitmap(code, (frame.getWidth() - 600) / 2f, (frame.getHeight() - 600) / 2f, null);
        if (!scanner.decodeFrame(frame)) {
            System.out.println("   (the scanner took no code from the frame)");
        }
    }

    private static Bitmap qr(String text, int size) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    /**
     * The camera being added reads the QR code on screen (Wi-Fi network and bind token: "$" and the
     * Base64 of length-prefixed fields ssid, password, token) and binds itself with the token.
     */
    private void bind(String[] device) throws Exception {
        String text = null;
        List<View> shown = new ArrayList<>();
        for (View root : roots()) {
            collect(root, view -> view instanceof ImageView && ((ImageView) view).getDrawable() instanceof BitmapDrawable, shown);
        }
        for (View image : shown) {
            Bitmap bitmap = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
            // The code is seen with the white around it (the screen shows it without a margin).
            int margin = 40, width = bitmap.getWidth() + 2 * margin, height = bitmap.getHeight() + 2 * margin;
            int[] pixels = new int[width * height];
            Arrays.fill(pixels, Color.WHITE);
            bitmap.getPixels(pixels, margin * width + margin, width, 0, 0, bitmap.getWidth(), bitmap.getHeight());
            try {
                text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels)))).getText();
                break;
            } catch (NotFoundException notAQrCode) {
                // another picture on screen (a control's art)
            }
        }
        if (text == null) {
            throw new IllegalArgumentException("no QR code on screen");
        }
        // Each field's two-digit length counts its UTF-8 bytes.
        byte[] fields = Base64.decode(text.substring(1), Base64.DEFAULT);
        String token = null;
        for (int at = 0, length; at < fields.length; at += 2 + length) {
            length = Integer.parseInt(new String(fields, at, 2, StandardCharsets.US_ASCII));
            token = new String(fields, at + 2, length, StandardCharsets.UTF_8);
        }
        String outcome;
        try {
            outcome = standin.server.BindingRoutes.cameraBinds(token, device[0], device[1]) ? "bound" : "refused";
        } catch (IllegalStateException refused) {
            outcome = "refused (" + refused.getMessage() + ")";
        }
        System.out.println("   (camera " + device[0] + "/" + device[1] + " with token " + token + ": " + outcome + ")");
    }

    /**
     * The browser shows a page: its text and form fields are printed; "browser:NAME=VALUE" sends
     * its form with that field. A redirect to another scheme goes to the app that handles it.
     */
    private void browse(String url) throws Exception {
        if (outside == null) {
            throw new IllegalStateException("no browser page is shown");
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(false);
        if (unreachable(connection)) {
            page = url;
            pageText = "   browser: " + url + " (unreachable)";
            return;
        }
        String location = connection.getHeaderField("Location");
        String body;
        try (InputStream in = connection.getResponseCode() >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
            body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        if (location != null && !location.startsWith("http")) {
            outside = null;
            page = null;
            launch(new Intent(Intent.ACTION_VIEW, Uri.parse(location)).addCategory(Intent.CATEGORY_BROWSABLE), null);
            return;
        }
        if (location != null) {
            browse(location);
            return;
        }
        page = url;
        pageText = ("   browser: " + page + "\n   " + body.replaceAll("<input type=hidden[^>]*>", "").replaceAll("<input name=([^>]*)>", "($1)")
                .replaceAll("<button>([^<]*)</button>", "[$1]").replaceAll("<[^>]*>", " ").trim());
    }

    /** The browser can't reach the page's host (as a phone shows its error page). */
    private static boolean unreachable(HttpURLConnection connection) throws IOException {
        connection.setConnectTimeout(5000);
        try {
            connection.connect();
            return false;
        } catch (UnknownHostException | SocketException | SocketTimeoutException notReached) {
            return true;
        }
    }

    /** A finger on the view: a click, a list's item click, else a touch at its centre. */
    private void tap(View view) throws Exception {
        if (beneath(view)) {
            return;
        }
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (!at.isEnabled() && (at.isClickable() || at.getParent() instanceof AdapterView)) {
                System.out.println("   (disabled: it takes no tap)");
                return;
            }
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) at.getParent();
                int position = list.getPositionForView(at);
                list.performItemClick(at, position, list.getItemIdAtPosition(position));
                return;
            }
            if (at.isClickable() || at.getParent() instanceof RecyclerView) {
                if (at.isClickable()) {
                    at.performClick();
                } else {
                    touch(at, 0, 0, 0);
                }
                return;
            }
        }
        View control = rowControl(view);
        if (control != null) {
            tap(control);
        } else {
            view.performClick();
        }
    }

    /** The keyboard types into the field; as a finger, it reaches only the window on top. */
    private void type(View field, String text) throws Exception {
        if (!beneath(field)) {
            ((TextView) field).setText(text);
        }
    }

    /** A finger down on the view's centre, held (moving by dx, dy meanwhile), then lifted. */
    private void touch(View view, long hold, float dx, float dy) throws Exception {
        touch(view, 0, hold, dx, dy);
    }

    /** A finger down on the view's centre, held still for STILL ms (a long press), then as above. */
    private void touch(View view, long still, long hold, float dx, float dy) throws Exception {
        if (beneath(view)) {
            return;
        }
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, x, y);
        settle(still);
        int moves = dx == 0 && dy == 0 ? 0 : 10;
        for (int i = 1; i <= moves; i++) {
            settle(hold / (moves + 1));
            touch(view, down, MotionEvent.ACTION_MOVE, x + dx * i / moves, y + dy * i / moves);
        }
        settle(hold / (moves + 1));
        touch(view, down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private void touch(View view, long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        view.getRootView().dispatchTouchEvent(event);
        event.recycle();
    }

    /** The activity a window belongs to (null for one of no activity). */
    private Activity owner(View root) {
        for (ActivityController<?> controller : stack) {
            if (controller.get().getWindow().getDecorView() == root) {
                return controller.get();
            }
        }
        for (Context context = root.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private List<View> roots() throws Exception {
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = new ArrayList<>();
        if (stack.isEmpty()) {
            return roots; // the last screen has finished: nothing of the app is on screen
        }
        for (View root : (List<View>) views.get(WindowManagerGlobal.getInstance())) {
            Activity owner = owner(root);
            if (owner == null || owner == current()) {
                roots.add(root);
            }
        }
        if (roots.isEmpty() && current() != null) {
            roots.add(current().getWindow().getDecorView());
        }
        return roots;
    }

    /** The view with that text (a clickable one first, as the printed "[...]") or "@id". */
    private View find(String what) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        int id = what.startsWith("@") ? app.getResources().getIdentifier(what.substring(1), "id", app.getPackageName()) : 0;
        List<View> roots = roots();
        View top = topWindow();
        if (roots.remove(top)) {
            roots.add(top);
        }
        for (int i = roots.size() - 1; i >= 0; i--) {
            List<View> found = new ArrayList<>();
            collect(roots.get(i), view -> what.startsWith("@")
                    ? id != 0 && view.getId() == id
                    : view instanceof TextView && what.contentEquals(((TextView) view).getText()), found);
            if (!found.isEmpty()) {
                return found.stream().filter(View::isClickable).findFirst()
                        .orElse(found.stream().filter(view -> rowControl(view) != null).findFirst().orElse(found.get(0)));
            }
        }
        throw new IllegalArgumentException("nothing on screen matches " + what);
    }

    /** The first shown view, depth first, that matches. */
    private View find(View root, Predicate<View> matches) {
        List<View> found = new ArrayList<>();
        collect(root, matches, found);
        return found.isEmpty() ? null : found.get(0);
    }

    private void collect(View view, Predicate<View> matches, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (matches.test(view)) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), matches, found);
            }
        }
    }

    private void show(String step) throws Exception {
        Activity current = current();
        System.setOut(console);
        System.out.println("== " + step + ": " + current.getClass().getSimpleName()
                + (current.isFinishing() ? " (finished)" : ""));
        System.out.print(said.toString(StandardCharsets.UTF_8));
        said.reset();
        out.mkdirs();
        for (View root : roots()) {
            StringBuilder texts = new StringBuilder();
            texts(root, texts);
            webPages(root, texts);
            System.out.print(texts);
            DisplayMetrics display = current.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(display.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(display.heightPixels, root == current.getWindow().getDecorView()
                            ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            if (root.getMeasuredWidth() > 0 && root.getMeasuredHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                Canvas canvas = new Canvas(bitmap);
                root.draw(canvas);
                textures(root, canvas);
                File png = new File(out, String.format("%02d-%s.png", ++shot, current.getClass().getSimpleName()));
                try (FileOutputStream file = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
                }
                System.out.println("   [saved " + png.getAbsolutePath() + "]");
            }
        }
        for (ActivityController<?> controller : stack) {
            ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
            if (asked != null && !answered.contains(asked)) {
                System.out.println("   system asks: allow " + String.join(", ", asked.requestedPermissions) + "? (step allow)");
            }
        }
        if (outside != null) {
            System.out.println(page == null ? "   gallery: pick a picture (step pick:qr=TEXT)" : pageText);
        }
        // A toast shows once, as on a phone, where it is gone a few seconds later.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.setOut(saying);
    }

    /**
     * The pictures of the shown TextureViews, which root.draw leaves out: each one's bitmap at its
     * place, then the views that its window draws over it (later siblings of it or of a parent).
     */
    private void textures(View root, Canvas canvas) {
        List<View> shown = new ArrayList<>();
        collect(root, view -> view instanceof TextureView, shown);
        for (View view : shown) {
            Bitmap picture = ((TextureView) view).getBitmap();
            if (picture == null) {
                continue;
            }
            Rect area = place(view);
            canvas.save();
            canvas.clipRect(area);
            canvas.drawBitmap(picture, null, area, null);
            for (View at = view; at != root && at.getParent() instanceof ViewGroup; at = (View) at.getParent()) {
                ViewGroup group = (ViewGroup) at.getParent();
                for (int i = group.indexOfChild(at) + 1; i < group.getChildCount(); i++) {
                    View over = group.getChildAt(i);
                    Rect its = place(over);
                    if (over.getVisibility() == View.VISIBLE && Rect.intersects(area, its)) {
                        canvas.save();
                        canvas.translate(its.left - over.getScrollX(), its.top - over.getScrollY());
                        over.draw(canvas);
                        canvas.restore();
                    }
                }
            }
            canvas.restore();
        }
    }

    /** Where the view lies in its window. */
    private static Rect place(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** The pages the WebViews on screen loaded, as "web: URL". */
    private void webPages(View root, StringBuilder texts) {
        List<View> pages = new ArrayList<>();
        collect(root, view -> view instanceof WebView, pages);
        for (View page : pages) {
            texts.append("   web: ").append(shadowOf((WebView) page).getLastLoadedUrl()).append('\n');
        }
    }

    /**
     * The window on top: the last shown dialog, sheet or popup over the screen, else the screen's
     * own (null once the last screen has finished). Only it takes a finger (views beneath take no
     * tap) and the back button.
     */
    private View topWindow() throws Exception {
        List<View> roots = roots();
        View screen = stack.isEmpty() ? null : current().getWindow().getDecorView();
        for (int i = roots.size() - 1; i >= 0; i--) {
            if (roots.get(i) != screen && roots.get(i).getVisibility() == View.VISIBLE && roots.get(i).isAttachedToWindow()) {
                return roots.get(i);
            }
        }
        return screen;
    }

    /** The back button on a dialog, sheet or popup over the screen: it closes (false: none shows). */
    private boolean backToTopWindow() throws Exception {
        View top = topWindow();
        if (top == null || top == current().getWindow().getDecorView()) {
            return false;
        }
        long now = SystemClock.uptimeMillis();
        top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        top.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        return true;
    }

    /** Whether the view lies under the top window (a dialog, sheet or popup): no finger reaches it. */
    private boolean beneath(View view) throws Exception {
        if (view.getRootView() == topWindow()) {
            return false;
        }
        System.out.println("   (under the window on top: it takes no tap)");
        return true;
    }

    /** Two taps about 100 ms apart (a GestureDetector's double tap). */
    private void doubleTap(View view) throws Exception {
        touch(view, 0, 0, 0);
        settle(100);
        touch(view, 0, 0, 0);
    }

    /**
     * The clickable control of the row a title is in, for a title that is not clickable itself
     * and lies in no clickable view (a switch added in code, with neither text nor id): the only
     * clickable view in the nearest enclosing view that holds any. Null when none or several.
     */
    private View rowControl(View title) {
        for (View at = title; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
            if (at.isClickable() || at.getParent() instanceof AdapterView || at.getParent() instanceof RecyclerView) {
                return null;
            }
            List<View> controls = new ArrayList<>();
            collect(at, View::isClickable, controls);
            if (!controls.isEmpty()) {
                return controls.size() == 1 ? controls.get(0) : null;
            }
        }
        return null;
    }

    /** An intent that leaves the app (a map's navigation, a market link, the dialer): the system opens that app. */
    private void opensOtherApp(Intent intent, ComponentName component) {
        String app = intent.getPackage() != null ? intent.getPackage() : component != null ? component.getPackageName() : intent.getAction();
        System.out.println("   system opens: " + (intent.getData() != null ? intent.getData() : intent.getAction()) + " (" + app + ")");
    }

    /**
     * The display turns as the screen on top asks (setRequestedOrientation): 1920x1080 for
     * landscape, 1080x1920 else; the screen gets onConfigurationChanged when its manifest entry
     * declares configChanges for it, else it is made anew.
     */
    private void orient() {
        Activity top = current();
        if (top == null || top.isFinishing() || stack.isEmpty()) {
            return;
        }
        int asked = top.getRequestedOrientation();
        boolean land = asked == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                || asked == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE || asked == ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        if (land == (top.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            return;
        }
        RuntimeEnvironment.setQualifiers(land ? "+land" : "+port");
        ActivityController<?> controller = stack.get(stack.size() - 1);
        controller.configurationChange();
        last = controller.get();
    }

    private void texts(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText();
            if (shown.length() == 0 && view instanceof EditText && text.getHint() != null) {
                shown = "(" + text.getHint() + ")";
            } else if (shown.length() == 0 && view instanceof CompoundButton) {
                shown = ((CompoundButton) view).isChecked() ? "(on)" : "(off)";
            }
            if (shown.length() > 0) {
                texts.append("   ").append(view.isClickable() ? "[" + shown + "]" : shown)
                        .append(view.isClickable() && !view.isEnabled() ? " (disabled)" : "").append('\n');
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), texts);
            }
        }
    }
}
