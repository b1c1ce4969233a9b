package com.nd.android.pandareader.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import devserver.DevServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The host: starts the app as Android starts it (the Application, then the LAUNCHER activity or the
 * component given), replays simple steps, prints the screen's visible text and writes a PNG.
 * Run through surefire (see README): -Dtest=HostRunner with these system properties:
 * host.component  activity class (default: the manifest's LAUNCHER activity)
 * host.action     intent action (e.g. android.intent.action.VIEW)
 * host.data       a file path or URI handed over as the intent's data
 * host.extras     k=v pairs separated by ';' (v "true"/"false" becomes a boolean, digits an int, "v" in double
 *                 quotes the string v as written, e.g. bookId="2001")
 * host.steps      steps separated by ';': click:id/NAME, click:text/TEXT, longclick:id/NAME, longclick:text/TEXT,
 *                 type:id/NAME=TEXT, tap:X,Y (a touch at screen pixel X,Y, to the topmost window there), back,
 *                 start:CLASS (that activity started with the run's action, data and extras, e.g. a book handed over again),
 *                 wait:MS;
 *                 click, longclick and type find their view in every shown window (dialogs, popup windows,
 *                 the activity), topmost first
 * host.services  bound services the activity binds (comma separated fully qualified names)
 * host.out        the screenshot path (default target/screen.png)
 * The app's servers are the stand-in devserver.DevServer, started on the loopback port that
 * -Dpandareader.host names (the build reserves one), else on a free one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class HostRunner {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @BeforeClass
    public static void startServer() {
        DevServer.shared();
        System.out.println("=== server: " + System.getProperty("pandareader.host"));
    }

    @Test
    public void run() throws Exception {
        // A device with free storage (Robolectric's StatFs reports 0 bytes for a path nobody registered).
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        Intent intent = buildIntent();
        // host.services: bound services (comma separated), created as Android creates them; bindService hands over their binders
        // (bound with the extras the activity was started with, which it passes on).
        for (String name : System.getProperty("host.services", "").split(",")) {
            if (!name.trim().isEmpty()) {
                bindable(name.trim(), intent);
            }
        }
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        shownActivity = controller.get();
        idle(300);
        String steps = System.getProperty("host.steps", "");
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                shownActivity = current(shownActivity);
                runStep(shownActivity, step.trim());
                idle(300);
            }
        }
        Activity shown = current(shownActivity);
        shownActivity = shown;
        idle(300);
        System.out.println("=== screen: " + shown.getClass().getName());
        printText(shown.getWindow().getDecorView(), "");
        // The dialogs and popup windows above it, topmost first.
        for (View window : windows(shown)) {
            if (window == shown.getWindow().getDecorView()) {
                break;
            }
            System.out.println("=== window: " + window.getClass().getSimpleName());
            printText(window, "");
        }
        File out = new File(System.getProperty("host.out", "target/screen.png"));
        screenshot(shown, out);
        System.out.println("=== screenshot: " + out.getAbsolutePath());
    }

    @SuppressWarnings("unchecked")
    private static void bindable(String name, Intent started) throws Exception {
        Class<? extends android.app.Service> cls = (Class<? extends android.app.Service>) Class.forName(name);
        android.app.Service service = Robolectric.buildService(cls).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), cls), service.onBind(new Intent().putExtras(started)));
        // As on Android, unbinding does not call the connection's onServiceDisconnected.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
    }

    private static Intent buildIntent() {
        Intent intent = new Intent();
        String component = System.getProperty("host.component", "");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        if (component.isEmpty()) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                    .queryIntentActivities(main, PackageManager.MATCH_ALL);
            if (found.isEmpty()) {
                throw new IllegalStateException("no LAUNCHER activity in the manifest; give -Dhost.component");
            }
            component = found.get(0).activityInfo.name;
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        }
        intent.setComponent(new ComponentName(pkg, component));
        String action = System.getProperty("host.action", "");
        if (!action.isEmpty()) {
            intent.setAction(action);
        }
        String data = System.getProperty("host.data", "");
        if (!data.isEmpty()) {
            intent.setData(data.contains("://") ? Uri.parse(data) : Uri.fromFile(new File(data)));
        }
        for (String kv : System.getProperty("host.extras", "").split(";")) {
            int eq = kv.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = kv.substring(0, eq).trim();
            String value = kv.substring(eq + 1);
            if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                intent.putExtra(key, value.substring(1, value.length() - 1));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else {
                intent.putExtra(key, value);
            }
        }
        return intent;
    }

    /** The screens the shown one was started from, nearest first, and the steps' screens' controllers. */
    private static final java.util.Deque<Activity> beneath = new java.util.ArrayDeque<>();
    private static final java.util.Map<Activity, ActivityController<?>> started = new java.util.HashMap<>();

    /**
     * The activity on top: the one the last step started, if any; else, when the shown one has
     * finished, the one it was started from, handed its result if it asked for one (as Android does).
     */
    private static Activity current(Activity start) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if ((next == null || next.getComponent() == null) && start.isFinishing() && !beneath.isEmpty()) {
            Activity back = beneath.pop();
            Intent sent = destroy(start).getIntent();
            Object asked = org.robolectric.util.ReflectionHelpers.callInstanceMethod(
                    Shadow.extract(androidx.test.platform.app.InstrumentationRegistry.getInstrumentation()),
                    "getTargetAndRequestCodeForIntent", org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, sent));
            if ((int) org.robolectric.util.ReflectionHelpers.getField(asked, "requestCode") >= 0) {
                shadowOf(back).receiveResult(sent, shadowOf(start).getResultCode(), shadowOf(start).getResultIntent());
            }
            System.out.println("=== back to: " + back.getClass().getName());
            return current(back);
        }
        if (next == null || next.getComponent() == null) {
            return start;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            System.out.println("=== started: " + next);
            if (start.isFinishing() && started.containsKey(start)) {
                destroy(start); // before the next one shows, as on Android
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, next).setup();
            if (!start.isFinishing()) {
                beneath.push(start);
            }
            started.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            System.out.println("=== started (not built): " + next);
            return start;
        }
    }

    /** A finished screen goes, windows and all: its own, and the dialogs and popups it left open (Android closes them). */
    private static ActivityController<?> destroy(Activity gone) {
        ActivityController<?> controller = started.remove(gone).pause().stop().destroy();
        ShadowWindowManagerImpl wm = Shadow.extract(gone.getWindowManager());
        for (View root : new ArrayList<>(wm.getViews())) {
            android.content.Context c = root.getContext();
            while (c != gone && c instanceof android.content.ContextWrapper) {
                c = ((android.content.ContextWrapper) c).getBaseContext();
            }
            if (c == gone) {
                gone.getWindowManager().removeViewImmediate(root);
            }
        }
        return controller;
    }

    private static void runStep(Activity activity, String step) {
        System.out.println("=== step: " + step);
        if (step.equals("back")) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (step.startsWith("start:")) {
            RuntimeEnvironment.getApplication().startActivity(buildIntent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .setComponent(new ComponentName(activity, step.substring(6))));
        } else if (step.startsWith("wait:")) {
            idle(Long.parseLong(step.substring(5)));
        } else if (step.startsWith("click:")) {
            View v = find(activity, step.substring(6));
            if (v == null) {
                throw new IllegalArgumentException("no view " + step);
            }
            click(v);
        } else if (step.startsWith("longclick:")) {
            View v = find(activity, step.substring(10));
            if (v == null) {
                throw new IllegalArgumentException("no view " + step);
            }
            // Up to the view that takes long presses; a row of a list passes it on to its AdapterView's item long click.
            while (!v.isLongClickable() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) {
                v = (View) v.getParent();
            }
            v.performLongClick();
        } else if (step.startsWith("tap:")) {
            // A finger's touch at screen pixel X,Y: Android's routing hands it to the topmost window there.
            String[] xy = step.substring(4).split(",");
            float x = Float.parseFloat(xy[0].trim());
            float y = Float.parseFloat(xy[1].trim());
            long t = SystemClock.uptimeMillis();
            ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            ShadowUiAutomation.injectInputEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
        } else if (step.startsWith("type:")) {
            String target = step.substring(5);
            int eq = target.indexOf('=');
            View v = find(activity, target.substring(0, eq));
            ((EditText) v).setText(target.substring(eq + 1));
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** A row of a list or grid is clicked through its AdapterView, as a tap on it would (a button inside it by itself). */
    private static void click(View v) {
        for (View row = v; row.getParent() instanceof View; row = (View) row.getParent()) {
            if (row.hasOnClickListeners()) {
                break; // a button inside a row takes the tap itself
            }
            if (row.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) row.getParent();
                int position = list.getPositionForView(row);
                list.performItemClick(row, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        View c = v;
        while (!c.isClickable() && c.getParent() instanceof View) {
            c = (View) c.getParent();
        }
        (c.isClickable() ? c : v).performClick();
    }

    /** The view named by id/NAME or text/TEXT in the shown windows, topmost first. */
    private static View find(Activity activity, String what) {
        int id = what.startsWith("id/")
                ? activity.getResources().getIdentifier(what.substring(3), "id", activity.getPackageName()) : 0;
        if (what.startsWith("id/") && id == 0) {
            return null;
        }
        for (View root : windows(activity)) {
            View found = id != 0 ? root.findViewById(id) : findText(root, what.startsWith("text/") ? what.substring(5) : what);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The shown windows' root views (dialogs, popup windows, activities), topmost (last added) first. */
    private static List<View> windows(Activity activity) {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
        List<View> shown = new ArrayList<>();
        View own = activity.getWindow() == null ? null : activity.getWindow().getDecorView();
        for (View root : wm.getViews()) {
            // other activities' windows (those it was started from) lie beneath it
            boolean other = root != own && root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && ((WindowManager.LayoutParams) root.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
            if (root.getVisibility() == View.VISIBLE && !other) {
                shown.add(0, root);
            }
        }
        // A dialog shown in onCreate is added before its activity's window, yet stands above it.
        if (shown.remove(own)) {
            shown.add(own);
        }
        return shown;
    }

    private static View findText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findText(g.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void printText(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(indent + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printText(g.getChildAt(i), indent);
            }
        }
    }

    /** The activity whose frames idle() draws. */
    private static Activity shownActivity;

    /**
     * Lets time pass in frames of 100 ms: background threads get real time to post their results,
     * and the shown activity is drawn each frame, as a display does (views that load while drawing,
     * such as a reader's pages, need it).
     */
    private static void idle(long ms) {
        for (long t = 0; t < ms; t += 100) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(Math.min(100, ms - t)));
            View root = shownActivity == null || shownActivity.getWindow() == null ? null : shownActivity.getWindow().getDecorView();
            if (root != null && root.getWidth() > 0 && root.getHeight() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    private static void screenshot(Activity activity, File out) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth() > 0 ? root.getWidth() : 480;
        int h = root.getHeight() > 0 ? root.getHeight() : 800;
        // The next frame's layout pass, so views changed by the last step are drawn as laid out.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        // The dialogs and popup windows above it, bottom first, where they are on the screen.
        List<View> above = windows(activity);
        for (int i = above.indexOf(root) - 1; i >= 0; i--) {
            int[] at = new int[2];
            above.get(i).getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            above.get(i).draw(canvas);
            canvas.restore();
        }
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
