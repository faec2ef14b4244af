// Device stand-in: runs the app under Robolectric (the host), starts the backend stand-in on 127.0.0.1,
// launches the manifest's launcher activity and takes typed commands on standard input, one a line:
//   show | tap <id-name|text> | hold <id-name|text> | type <id-name> <text> | pick <id-name> <item text> | back
//   | shot <file.png> | quit      (<id-name|text>#n takes the n-th match on the screen)
// After each command it lets the main looper, AsyncTasks and coroutines finish, and follows the activities
// the app starts and finishes. Tests drive the app through the same class.
package device;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

public class Device {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final ThreadPoolExecutor tasks = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

    public Device() {
        server.AgencyServer.start(0);
        server.AgencyServer.reset();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        try { // a new device is a new process: the app's double-tap guard starts afresh
            java.lang.reflect.Field last = app.sync.AppUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
            java.lang.reflect.Field db = app.db.SecureDatabase.class.getDeclaredField("database"); // and opens its own store
            db.setAccessible(true);
            db.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Retrofit answers on the main thread on a device; it looks at java.vm.name once, when its platform class loads.
        // OkHttp keeps the JVM's TLS platform.
        okhttp3.internal.platform.Platform.Companion.get();
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    public static void main(String[] args) {
        org.junit.runner.Result r = new JUnitCore().run(Console.class);
        r.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Console {
        @Test
        public void run() throws Exception {
            Device d = new Device();
            android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
            Intent start = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(start.getComponent().getClassName());
                d.launch(launcher, start);
                System.out.println(d.cmd("show"));
            } catch (ClassNotFoundException e) {
                System.out.println("cannot start " + start.getComponent().getClassName() + ": not in this build (see README, left out)");
                return;
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null && !line.trim().equals("quit"); ) {
                if (!line.isBlank()) System.out.println(d.cmd(line.trim()));
            }
        }
    }

    public Activity launch(Class<? extends Activity> cls, Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(tasks); // two devices of one test take turns
        ActivityController<? extends Activity> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, intent);
        if (!stack.isEmpty()) stack.peek().pause().stop();
        stack.push(c);
        c.setup();
        idle();
        return current();
    }

    public Activity current() { return stack.isEmpty() ? null : stack.peek().get(); }

    /** Runs one command and returns what it prints. */
    public String cmd(String line) {
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        String[] w = line.split(" ", 3);
        String out = "";
        // a person takes a moment between two actions (the app ignores a second tap within a second)
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        try {
            switch (w[0]) {
                case "show": out = show(); break;
                case "tap": out = tap(line.substring(4).trim(), false); break;
                case "hold": out = tap(line.substring(5).trim(), true); break;
                case "type": { TextView t = (TextView) find(w[1]); t.setText(w.length > 2 ? w[2] : ""); break; }
                case "pick": out = pick(find(w[1]), w.length > 2 ? w[2] : ""); break;
                case "back": { Dialog dl = dialog(); if (dl != null) dl.onBackPressed(); else current().onBackPressed(); break; }
                case "shot": out = shot(w[1]); break;
                default: out = "unknown command: " + w[0];
            }
        } catch (RuntimeException e) {
            out = "error: " + e;
        }
        idle();
        return out;
    }

    /** Lets the main looper, AsyncTasks and coroutines finish, and follows started and finished activities. */
    public void idle() {
        for (int quiet = 0, n = 0; quiet < 5 && n < 400; n++) {
            ShadowLooper.idleMainLooper();
            boolean busy = tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || !Shadows.shadowOf(Looper.getMainLooper()).isIdle() || threadsBusy();
            busy |= follow();
            quiet = busy ? 0 : quiet + 1;
            if (busy || quiet > 0) sleep(busy ? 20 : 10);
        }
    }

    private boolean follow() {
        Activity a = current();
        if (a == null) return false;
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        if (next == null) next = Shadows.shadowOf(a.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                boolean finishing = a.isFinishing();
                ActivityController<? extends Activity> starter = stack.peek();
                launch(cls, next);
                // the new screen may already have started another one: the finished starter goes, wherever it now is
                if (finishing) { stack.remove(starter); starter.destroy(); }
            } catch (ClassNotFoundException e) {
                System.out.println("cannot start " + next.getComponent().getClassName());
            }
            return true;
        }
        if (a.isFinishing() && stack.size() > 1) {
            ActivityController<? extends Activity> done = stack.pop();
            Activity parent = current();
            Shadows.shadowOf(parent).receiveResult(done.getIntent(), Shadows.shadowOf(done.get()).getResultCode(), Shadows.shadowOf(done.get()).getResultIntent());
            done.pause().stop().destroy();
            stack.peek().restart().resume(); // restart runs onRestart and onStart
            return true;
        }
        return false;
    }

    /** Plain worker threads, OkHttp calls and coroutine workers of the app that are still running. */
    private static boolean threadsBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String n = t.getName();
            if (n.startsWith("Thread-") && !t.isDaemon() && t != Thread.currentThread()) return true;
            if ((n.startsWith("OkHttp") || n.startsWith("DefaultDispatcher-worker")) && t.getState() == Thread.State.RUNNABLE) return true;
        }
        return false;
    }

    private static void sleep(long ms) { try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); } }

    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) return d;
        // an alert closed over another dialog of this screen leaves that one on top
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--)
            if (shown.get(i).isShowing() && activityOf(shown.get(i).getContext()) == current()) return shown.get(i);
        return null;
    }

    private static Activity activityOf(android.content.Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c instanceof Activity ? (Activity) c : null;
    }

    private View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : current().getWindow().getDecorView();
    }

    public String show() {
        StringBuilder sb = new StringBuilder("activity: ").append(current() == null ? "-" : current().getClass().getName()).append('\n');
        dump(current().getWindow().getDecorView(), sb, "  ");
        Dialog d = dialog();
        if (d != null) { sb.append("dialog:\n"); dump(d.getWindow().getDecorView(), sb, "  "); }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) sb.append("toast: ").append(toast).append('\n');
        return sb.toString();
    }

    private void dump(View v, StringBuilder sb, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String name = name(v);
        boolean text = v instanceof TextView && ((TextView) v).getText().length() > 0;
        if (name != null || text) {
            sb.append(ind).append(v.getClass().getSimpleName());
            if (name != null) sb.append(" #").append(name);
            if (text) sb.append(" \"").append(((TextView) v).getText()).append('"');
            if (v instanceof EditText && ((EditText) v).getHint() != null && !text) sb.append(" hint=\"").append(((EditText) v).getHint()).append('"');
            if (!v.isEnabled()) sb.append(" [disabled]");
            if (v instanceof Checkable && ((Checkable) v).isChecked()) sb.append(" [checked]");
            sb.append('\n');
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb, ind);
    }

    private String name(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f) return null;
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { return null; }
    }

    /** Finds a visible view by id name, or else by its text, in the open dialog first, then in the activity. */
    public View find(String key) {
        int[] n = {1};
        int hash = key.lastIndexOf('#');
        if (hash > 0 && key.substring(hash + 1).matches("\\d+")) { n[0] = Integer.parseInt(key.substring(hash + 1)); key = key.substring(0, hash); }
        int want = n[0];
        View v = byName(root(), key, n);
        if (v == null && dialog() != null) { n[0] = want; v = byName(current().getWindow().getDecorView(), key, n); }
        if (v == null) throw new IllegalArgumentException("no view " + key);
        return v;
    }

    /** The n[0]-th visible view whose id name or text (line breaks read as spaces) is the key. */
    private View byName(View v, String key, int[] n) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if ((key.equals(name(v)) || (v instanceof TextView && key.equals(((TextView) v).getText().toString().replace('\n', ' ').trim())))
                && --n[0] == 0) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = byName(((ViewGroup) v).getChildAt(i), key, n);
            if (f != null) return f;
        }
        return null;
    }

    private String tap(String key, boolean hold) {
        View v;
        try {
            v = find(key);
        } catch (IllegalArgumentException e) {
            if (!hold && tapUnshownRow(root(), key)) return ""; // a list row below the screen: scrolled to, then tapped
            throw e;
        }
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            if (!hold && c.hasOnClickListeners() && !(c.getParent() instanceof AdapterView)) break; // a button inside a row takes the tap
            // a row with its own click listener takes the tap itself, as on a device (the list hears no item click)
            if (c.getParent() instanceof AdapterView && !((hold ? c.isLongClickable() : c.isClickable()) && c == v) && (hold || !c.hasOnClickListeners())) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int pos = list.getPositionForView(c);
                if (!hold) list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                else if (list.getOnItemLongClickListener() != null) list.getOnItemLongClickListener().onItemLongClick(list, c, pos, list.getItemIdAtPosition(pos));
                return "";
            }
        }
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (hold ? c.isLongClickable() : c.isClickable() || c.hasOnClickListeners()) {
                c.setPressed(true);
                if (hold) c.performLongClick(); else c.performClick();
                c.setPressed(false);
                return "";
            }
        }
        return "not clickable: " + key;
    }

    private boolean tapUnshownRow(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if (row != null && byName(row, key, new int[] {1}) != null) {
                    list.performItemClick(row, i, list.getItemIdAtPosition(i));
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            if (tapUnshownRow(((ViewGroup) v).getChildAt(i), key)) return true;
        }
        return false;
    }

    private String pick(View v, String item) {
        AdapterView<?> list = (AdapterView<?>) v;
        for (int i = 0; i < list.getCount(); i++) {
            Object o = list.getItemAtPosition(i);
            View row = list.getAdapter().getView(i, null, list);
            if (o != null && o.toString().trim().equals(item) || row != null && byName(row, item, new int[] {1}) != null) {
                if (list instanceof android.widget.AbsSpinner) {
                    list.setSelection(i);
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the next frame lays it out and tells the listener
                }
                else {
                    View shown = list.getChildAt(i - list.getFirstVisiblePosition());
                    list.performItemClick(shown != null ? shown : row, i, list.getItemIdAtPosition(i));
                }
                return "";
            }
        }
        return "no item " + item;
    }

    private String shot(String file) {
        View d = root();
        d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        d.layout(0, 0, 480, 800);
        Bitmap b = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        d.draw(new Canvas(b));
        try (FileOutputStream o = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (java.io.IOException e) {
            return "error: " + e;
        }
        return "saved " + file;
    }
}
