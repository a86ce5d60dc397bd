package com.tencent.iot.explorer.link;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs a screen of the manifest under Robolectric on the stand-ins,
 * prints the texts it shows and saves a PNG of each step into app/target/screens/.
 * System properties: start (activity name, default StartActivity), signin (a user id to sign in
 * first), steps (";"-separated: "tap:Text", "tap:@id_name", "type:@id_name=text", "wait:ms", "back").
 * Run only by name (-Dtest=StartScreen): it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    private final File out = new File("target/screens");
    private int shot;
    private Activity current;
    private final List<Activity> launched = new ArrayList<>();

    @Test
    public void run() throws Exception {
        StandIn.start();
        AppConfig.cognitoIssuer = standin.server.HostedSignIn.issuer();
        String user = System.getProperty("signin", "");
        if (!user.isEmpty()) {
            StandIn.signIn(user);
        }
        Application app = RuntimeEnvironment.getApplication();
        // A Wi-Fi scan that found no network (a device's scan results are never null).
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<>());
        current = launch(new Intent().setComponent(new ComponentName(app, activityNamed(System.getProperty("start", "StartActivity")))));
        show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            if (step.startsWith("tap:")) {
                View view = find(step.substring(4));
                view.performClick();
            } else if (step.startsWith("type:")) {
                String[] pair = step.substring(5).split("=", 2);
                ((TextView) find(pair[0])).setText(pair[1]);
            } else if (step.startsWith("wait:")) {
                settle(Long.parseLong(step.substring(5)));
            } else if (step.equals("back")) {
                current.onBackPressed();
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            settle(3000);
            Intent next = shadowOf(app).getNextStartedActivity();
            while (next != null) {
                Intent later = shadowOf(app).getNextStartedActivity();
                if (later == null) {
                    current = launch(next);
                }
                next = later;
            }
            show(step);
        }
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

    @SuppressWarnings("unchecked")
    private Activity launch(Intent intent) throws Exception {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            System.out.println("-> " + intent + " (not an activity of this app)");
            return current;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(name);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        launched.add(activity);
        settle(3000);
        return activity;
    }

    /** Lets the main looper run (clock advancing) while answers from other threads arrive. */
    private void settle(long millis) throws InterruptedException {
        for (long spent = 0; spent < millis; spent += 50) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    private List<View> roots() throws Exception {
        Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
        views.setAccessible(true);
        List<View> roots = new ArrayList<>((List<View>) views.get(WindowManagerGlobal.getInstance()));
        for (Activity left : launched) {
            if (left != current) {
                roots.remove(left.getWindow().getDecorView());
            }
        }
        if (roots.isEmpty() && current != null) {
            roots.add(current.getWindow().getDecorView());
        }
        return roots;
    }

    private View find(String what) throws Exception {
        List<View> roots = roots();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View found = find(roots.get(i), what);
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("nothing on screen matches " + what);
    }

    private View find(View view, String what) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (what.startsWith("@")) {
            int id = view.getResources().getIdentifier(what.substring(1), "id", view.getContext().getPackageName());
            if (id != 0 && view.getId() == id) {
                return view;
            }
        } else if (view instanceof TextView && what.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable.isClickable() ? clickable : view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), what);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void show(String step) throws Exception {
        System.out.println("== " + step + ": " + current.getClass().getSimpleName()
                + (current.isFinishing() ? " (finished)" : ""));
        out.mkdirs();
        for (View root : roots()) {
            StringBuilder texts = new StringBuilder();
            texts(root, texts);
            System.out.print(texts);
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, root == current.getWindow().getDecorView()
                            ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            if (root.getMeasuredWidth() > 0 && root.getMeasuredHeight() > 0) {
                Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                root.draw(new Canvas(bitmap));
                File png = new File(out, String.format("%02d-%s.png", ++shot, current.getClass().getSimpleName()));
                try (FileOutputStream file = new FileOutputStream(png)) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
                }
                System.out.println("   [saved " + png.getAbsolutePath() + "]");
            }
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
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
            }
            if (shown.length() > 0) {
                texts.append("   ").append(view.isClickable() ? "[" + shown + "]" : shown).append('\n');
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
