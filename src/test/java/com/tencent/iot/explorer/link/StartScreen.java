package com.tencent.iot.explorer.link;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): runs a screen of the manifest under Robolectric on the stand-ins,
 * prints the texts it shows and saves a PNG of each step into app/target/screens/. It plays the
 * device (a 1080x1920 xxhdpi screen, the activity stack, the system's permission request) and the
 * user (the steps).
 * System properties: start (activity name, default StartActivity), signin (a user id to sign in
 * first), steps (";"-separated, see the README: "tap:Text", "tap:@id_name", "type:@id_name=text",
 * "wait:ms", "back", "allow").
 * Run only by name (-Dtest=StartScreen): it is not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartScreen {
    /** Real time a step may wait for the app's background work to start the next screen. */
    private static final long WAIT_LIMIT_MS = 20_000;
    private final File out = new File("target/screens");
    private int shot;
    /** The activity stack, bottom first (the device's task). */
    private final List<ActivityController<?>> stack = new ArrayList<>();
    /** The screen shown last, kept when the stack has emptied. */
    private Activity last;
    /** Who started each screen for a result, by the intent that started it. */
    private final Map<Intent, Activity> callers = new IdentityHashMap<>();
    private final Map<Activity, Intent> startedBy = new IdentityHashMap<>();
    private final List<ShadowActivity.PermissionsRequest> answered = new ArrayList<>();
    /** How many screens have started so far. */
    private int launches;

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
        launch(new Intent().setComponent(new ComponentName(app, activityNamed(System.getProperty("start", "StartActivity")))), null);
        settle(3000);
        show("start");
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            int before = launches;
            if (step.startsWith("tap:")) {
                tap(find(step.substring(4)));
            } else if (step.startsWith("type:")) {
                String[] pair = step.substring(5).split("=", 2);
                ((TextView) find(pair[0])).setText(pair[1]);
            } else if (step.startsWith("wait:")) {
                settle(Long.parseLong(step.substring(5)));
            } else if (step.equals("back")) {
                current().onBackPressed();
            } else if (step.equals("allow")) {
                allow();
            } else {
                throw new IllegalArgumentException("unknown step " + step);
            }
            settle(3000);
            // A step whose answer is still on its way (a server call, a first class load on a busy
            // machine) waits for it, up to a limit, before the next step.
            for (long end = System.currentTimeMillis() + WAIT_LIMIT_MS; launches == before && busy() && System.currentTimeMillis() < end; ) {
                settle(250);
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

    private Activity current() {
        return stack.isEmpty() ? last : stack.get(stack.size() - 1).get();
    }

    /** Starts a screen on top of the stack: the one below pauses, the new one shows, the one below stops. */
    @SuppressWarnings("unchecked")
    private void launch(Intent intent, Activity caller) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            android.content.pm.ResolveInfo own = app.getPackageManager().resolveActivity(intent, 0);
            if (own != null && app.getPackageName().equals(own.activityInfo.packageName)) {
                component = new ComponentName(app, own.activityInfo.name);
            }
        }
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                return; // the system's permission dialog: see allow()
            }
            System.out.println("-> " + intent + " (not an activity of this app)");
            return;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(component.getClassName());
        ActivityController<?> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null && !below.get().isFinishing()) {
            below.pause();
        }
        ActivityController<?> controller = Robolectric.buildActivity(type, intent);
        stack.add(controller);
        if (caller != null) {
            callers.put(intent, caller);
        }
        startedBy.put(controller.get(), intent);
        controller.setup();
        last = controller.get();
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
        launches++;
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
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<?> controller = stack.get(i);
            Activity activity = controller.get();
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                continue;
            }
            boolean top = i == stack.size() - 1;
            stack.remove(i);
            if (activity.isDestroyed()) {
                continue;
            }
            if (top) {
                controller.pause();
            }
            Activity waiting = callers.remove(startedBy.get(activity));
            ActivityController<?> shown = top && !stack.isEmpty() ? stack.get(stack.size() - 1) : null;
            if (shown != null) {
                shown.restart();
            }
            if (waiting != null && !waiting.isDestroyed()) {
                ShadowActivity finished = shadowOf(activity);
                shadowOf(waiting).receiveResult(startedBy.get(activity), finished.getResultCode(), finished.getResultIntent());
            }
            if (shown != null) {
                shown.resume();
                last = shown.get();
            }
            if (top) {
                controller.stop();
            }
            controller.destroy();
        }
    }

    /** Lets the main looper run (clock advancing) while answers from other threads arrive. */
    private void settle(long millis) throws Exception {
        for (long spent = 0; spent < millis; spent += 50) {
            ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            int before = launches;
            follow();
            if (launches > before) {
                // A screen just started gets its own time to load.
                spent = Math.min(spent, Math.max(0, millis - 3000));
            }
        }
    }

    /** Whether app code is still running on another thread (a server call, a load). */
    private boolean busy() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() == Thread.currentThread() || thread.getKey().getState() != Thread.State.RUNNABLE) {
                continue;
            }
            for (StackTraceElement frame : thread.getValue()) {
                String name = frame.getClassName();
                if (name.startsWith("com.tencent.iot.explorer.") || name.startsWith("com.example.secueye_flutter.")
                        || name.startsWith("okhttp3.")) {
                    return true;
                }
            }
        }
        return false;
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

    /** A finger on the view: a click, a list's item click, else a touch at its centre. */
    private void tap(View view) {
        for (View at = view; at != null; at = at.getParent() instanceof View ? (View) at.getParent() : null) {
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
                    touch(at);
                }
                return;
            }
        }
        view.performClick();
    }

    private void touch(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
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
            return view;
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
        Activity current = current();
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
        for (ActivityController<?> controller : stack) {
            ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
            if (asked != null && !answered.contains(asked)) {
                System.out.println("   system asks: allow " + String.join(", ", asked.requestedPermissions) + "? (step allow)");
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
