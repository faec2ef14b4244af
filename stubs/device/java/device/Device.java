// Device stand-in: runs the app under Robolectric (the host), starts the backend stand-in on 127.0.0.1,
// launches the manifest's launcher activity and takes typed commands on standard input, one a line:
//   show | tap <id-name|text> | hold <id-name|text> | type <id-name> <text|h:mm|MM-dd-yyyy> | pick <id-name> <item text>
//   | back | shot <file.png> | quit      (<id-name|text>#n takes the n-th match on the screen; `type` sets a time or
//   date dialog's picker, timePicker or datePicker, and a search view's query as typed; a disabled, hidden or 0 px view
//   takes no tap, hold, pick, type, draw, touch or scroll, nor one the app made unclickable a tap; while a dialog shows, only its
//   views are reached; a list row below the screen is scrolled into view first)
// and the device's own actions:
//   draw <id-name> (a finger stroke) | touch <id-name> <x> <y> (a touch at a point of the view, in its pixels)
//   | scroll <id-name> (a finger swipes the list up and lets go: it flings on and settles)
//   | photo | file <path> | cancel   (the other app the screen started for a result answers: a camera or gallery
//     picture the device makes, a picked file by its content URI, or nothing) | allow (the user allows the pending permission request)
//   | offline | online | wait <minutes> (the clock moves on, the server's and the timers' too: due alarms fire, handlers and timer tasks run) | finger (the fingerprint
//     sensor accepts the pending biometric prompt) | location <lat> <lng> (the device's position)
// After each command it lets the main looper, AsyncTasks and coroutines finish, and follows the activities
// the app starts and finishes: as a device does, a started screen gets its intent (and a result its data) through a
// parcel, so its extras are copies, and FLAG_ACTIVITY_CLEAR_TOP finishes the screens above one of that class. As a
// device does, it runs the services the app starts, delivers the current connectivity (sticky broadcast) to each
// receiver that registers for it, shows posted notifications (`show`; `tap` on a notification's title opens it, before a view with that text), and hands the app the pushes that the backend stand-in keeps for this
// device's push token. Its web views load their pages (the client hears the start and the finish; nothing is
// rendered). Another app that the app opens (a browser, dialer, mail app, store) is reported and shows on top until
// `back` (a request for a result then hears RESULT_CANCELED). -Ddevice.offline=true starts the device offline. Tests drive the app through the same class.
package device;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.TimePicker;
import java.io.BufferedReader;
import java.io.File;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

public class Device {
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final java.util.Set<Object> told = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private final java.util.Map<String, Long> alarmDue = new java.util.HashMap<>();
    private long serverClock = SystemClock.elapsedRealtime(); // the device's time that the server's clock has followed up to
    private final java.util.Map<String, ServiceController<?>> running = new java.util.HashMap<>();
    private final java.util.Set<View> loading = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());
    private String outside; // the other app on top of this one
    private int startId, startedSeen;
    private ShadowActivity.PermissionsRequest allowed;
    // the app's AsyncTasks run one at a time in the order started, as AsyncTask.execute runs them on a device (its serial executor):
    // a screen's reload started after a save's upload reads what the upload kept
    private final ThreadPoolExecutor tasks = new ThreadPoolExecutor(1, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<>());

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
                if (Boolean.getBoolean("device.offline")) d.network(false); // a cold start without network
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
        if (!stack.isEmpty()) stack.peek().pause().stop();
        return open(cls, intent);
    }

    /** A new screen on top, with its intent as a device hands it over: through a parcel, so its extras' objects are copies. */
    private Activity open(Class<? extends Activity> cls, Intent intent) {
        ShadowPausedAsyncTask.overrideExecutor(tasks); // two devices of one test take turns
        ActivityController<? extends Activity> c = intent == null ? Robolectric.buildActivity(cls) : Robolectric.buildActivity(cls, parcelled(intent, cls.getClassLoader()));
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
        String out = "", was = outside;
        // a person takes a moment between two actions (the app ignores a second tap within a second)
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        serverFollows();
        try {
            // the screen hears each key of the user (Activity.onUserInteraction, as its window's dispatch calls it); a touch once its view is found (reach)
            if (w[0].equals("back") && dialog() == null && current() != null) current().onUserInteraction();
            switch (w[0]) {
                case "show": out = show(); break;
                case "tap": out = tap(line.substring(4).trim(), false); break;
                case "hold": out = tap(line.substring(5).trim(), true); break;
                case "type": {
                    View v = reach(w[1], false);
                    String text = w.length > 2 ? w[2] : "";
                    String[] hm = text.split("[:-]");
                    if (v instanceof TimePicker) { ((TimePicker) v).setHour(Integer.parseInt(hm[0])); ((TimePicker) v).setMinute(Integer.parseInt(hm[1])); }
                    else if (v instanceof DatePicker) ((DatePicker) v).updateDate(Integer.parseInt(hm[2]), Integer.parseInt(hm[0]) - 1, Integer.parseInt(hm[1]));
                    else if (v instanceof SearchView) { ((SearchView) v).setIconified(false); ((SearchView) v).setQuery(text, false); } // as typed in
                    else ((TextView) v).setText(text);
                    break;
                }
                case "pick": out = pick(reach(w[1], false), w.length > 2 ? w[2] : ""); break;
                case "back": { Dialog dl = dialog(); if (outside != null) left(); else if (dl != null) backKey(dl); else current().onBackPressed(); break; }
                case "shot": out = shot(w[1]); break;
                case "draw": out = stroke(reach(w[1], false), -1, -1); break;
                case "touch": { String[] p = line.split(" +"); out = stroke(reach(p[1], false), Float.parseFloat(p[2]), Float.parseFloat(p[3])); break; }
                case "scroll": out = stroke(reach(w[1], false), 0, -1); break;
                case "photo": out = answer(Activity.RESULT_OK, null); break;
                case "file": out = answer(Activity.RESULT_OK, new File(line.substring(5).trim()).getAbsoluteFile()); break;
                case "cancel": out = answer(Activity.RESULT_CANCELED, null); break;
                case "offline": case "online": network(w[0].equals("online")); break;
                case "wait": pass(Long.parseLong(w[1]) * 60_000L); break;
                case "allow": out = allow(); break;
                case "finger": if (ShadowBiometricPrompt.getCurrentPrompt() == null) out = "no biometric prompt"; else ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully(); break;
                case "location": out = locate(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
                default: out = "unknown command: " + w[0];
            }
        } catch (Refused e) {
            out = e.getMessage();
        } catch (RuntimeException | java.io.IOException e) {
            Throwable root = e;
            while (root.getCause() != null) root = root.getCause();
            out = "error: " + e + (root != e ? " (" + root + " at " + (root.getStackTrace().length > 0 ? root.getStackTrace()[0] : "?") + ")" : "");
        }
        idle();
        return outside != null && outside != was ? (out.isEmpty() ? "" : out + "\n") + "opened outside app: " + outside : out;
    }

    /** Lets the main looper, AsyncTasks and coroutines finish, and follows started and finished activities. */
    public void idle() {
        serverFollows();
        for (int quiet = 0, n = 0; quiet < 5 && n < 400; n++) {
            ShadowLooper.idleMainLooper();
            boolean busy = tasks.getActiveCount() > 0 || !tasks.getQueue().isEmpty() || !Shadows.shadowOf(Looper.getMainLooper()).isIdle() || threadsBusy();
            busy |= follow() | services() | sticky() | pushes() | (current() != null && pages(current().getWindow().getDecorView()))
                    | (dialog() != null && pages(dialog().getWindow().getDecorView()));
            quiet = busy ? 0 : quiet + 1;
            if (busy || quiet > 0) sleep(busy ? 20 : 10);
        }
    }

    private boolean follow() {
        Activity a = current();
        if (a == null) return false;
        Intent next = Shadows.shadowOf(a).getNextStartedActivity();
        if (next == null) next = Shadows.shadowOf(a.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent() == null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            Intent shown = Intent.ACTION_CHOOSER.equals(next.getAction()) && next.getParcelableExtra(Intent.EXTRA_INTENT) != null
                    ? next.getParcelableExtra(Intent.EXTRA_INTENT) : next; // another app: it shows on top until `back`
            outside = shown.getAction() + (shown.getData() != null ? " " + shown.getData() : shown.getType() != null ? " " + shown.getType() : "");
            return true;
        }
        if (next != null && next.getComponent() != null) {
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                boolean finishing = a.isFinishing();
                ActivityController<? extends Activity> starter = stack.peek(), top = null;
                if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) // the topmost screen of that class in the stack
                    for (ActivityController<? extends Activity> c : stack) if (c.get().getClass() == cls && !c.get().isFinishing()) { top = c; break; }
                if (top == null) launch(cls, next);
                else { // as a device does: the screens above it finish; a standard screen without SINGLE_TOP finishes too and starts
                    // anew with the intent, any other gets it in onNewIntent
                    boolean anew = (next.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) == 0 && standard(cls);
                    starter.pause().stop();
                    while (stack.peek() != top) stack.pop().destroy();
                    if (anew) { stack.pop().destroy(); open(cls, next); }
                    else top.newIntent(parcelled(next, cls.getClassLoader())).restart().resume();
                    finishing = false; // the starter went with the screens above
                }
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
            Shadows.shadowOf(parent).receiveResult(done.getIntent(), Shadows.shadowOf(done.get()).getResultCode(),
                    parcelled(Shadows.shadowOf(done.get()).getResultIntent(), parent.getClassLoader()));
            done.pause().stop().destroy();
            stack.peek().restart().resume(); // restart runs onRestart and onStart
            return true;
        }
        return false;
    }

    /** A screen of the standard launch mode (the manifest's default). */
    private static boolean standard(Class<? extends Activity> cls) {
        android.app.Application app = RuntimeEnvironment.getApplication();
        try {
            return app.getPackageManager().getActivityInfo(new android.content.ComponentName(app, cls), 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_MULTIPLE;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An intent as a device hands it from one screen to another: written to a parcel and read back, its extras read with the app's classes. */
    private static Intent parcelled(Intent intent, ClassLoader app) {
        if (intent == null) return null;
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(p);
            copy.setExtrasClassLoader(app);
            return copy;
        } finally {
            p.recycle();
        }
    }

    /** Plain worker threads, OkHttp calls and coroutine workers of the app that are still running. */
    private static boolean threadsBusy() {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            String n = t.getName();
            if (n.startsWith("Thread-") && !t.isDaemon() && t != Thread.currentThread()) return true;
            if ((n.startsWith("OkHttp") || n.startsWith("DefaultDispatcher-worker") || n.startsWith("Timer-")) && t.getState() == Thread.State.RUNNABLE) return true;
        }
        return false;
    }

    private static void sleep(long ms) { try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); } }

    /** The back key on a dialog as a device delivers it: down, then up while the dialog still shows, through its window (its key
     *  listener first, then its views; a key none consumes reaches Dialog.onKeyDown/onKeyUp, which call onBackPressed). */
    private static void backKey(Dialog dl) {
        View decor = dl.getWindow().getDecorView();
        decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        if (dl.isShowing()) decor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // a dialog of a screen that another one now covers is hidden behind it
        if (d != null && d.isShowing() && (activityOf(d.getContext()) == null || activityOf(d.getContext()) == current())) return d;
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
        if (outside != null) sb.append("outside app on top: ").append(outside).append(" (back returns)\n");
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(current()).getLastRequestedPermission();
        if (ShadowBiometricPrompt.getCurrentPrompt() != null) sb.append("biometric prompt: touch the sensor\n");
        if (asked != null && asked != allowed) sb.append("permission asked: ").append(String.join(", ", asked.requestedPermissions)).append('\n');
        for (android.service.notification.StatusBarNotification n : notifications().getActiveNotifications())
            sb.append("notification: ").append(n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TITLE))
                    .append(": ").append(n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TEXT)).append('\n');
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
        // the app's own ids, and a time or date dialog's picker (a framework id) that `type` sets
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) != 0x7f && !(v instanceof TimePicker || v instanceof DatePicker)) return null;
        try { return v.getResources().getResourceEntryName(v.getId()); } catch (RuntimeException e) { return null; }
    }

    /** A view that a device's finger can't reach: there but not shown (it or a parent is hidden), or disabled. */
    private static class Refused extends IllegalArgumentException {
        Refused(String why) { super(why); }
    }

    /** A shown view that a finger reaches: one of 0 px is refused; the screen hears the touch; a disabled one is refused, and for
     *  a tap one that the app made unclickable after giving it a click listener (a device's touch passes it by). */
    private View reach(String key, boolean tap) {
        View v = find(key);
        if (v.getWidth() == 0 || v.getHeight() == 0) throw new Refused("not shown: " + key);
        if (dialog() == null) current().onUserInteraction(); // as the window's dispatch calls it for a touch or key
        if (!v.isEnabled() || tap && v.hasOnClickListeners() && !v.isClickable()) throw new Refused("disabled: " + key);
        return v;
    }

    /** Finds a shown view by id name, or else by its text, in the open dialog while one shows (it covers the screen), else in the activity. */
    public View find(String key) {
        int[] n = {1};
        String asked = key;
        int hash = key.lastIndexOf('#');
        if (hash > 0 && key.substring(hash + 1).matches("\\d+")) { n[0] = Integer.parseInt(key.substring(hash + 1)); key = key.substring(0, hash); }
        int want = n[0];
        View v = byName(root(), key, n);
        n[0] = want;
        if (v == null && byName(root(), key, n, true) != null) throw new Refused("not shown: " + asked);
        if (v == null) throw new IllegalArgumentException("no view " + key);
        return v;
    }

    /** The n[0]-th shown view whose id name or text (line breaks read as spaces) is the key. */
    private View byName(View v, String key, int[] n) {
        return byName(v, key, n, false);
    }

    private View byName(View v, String key, int[] n, boolean hidden) {
        if (v.getVisibility() != View.VISIBLE && !hidden) return null;
        if ((key.equals(name(v)) || (v instanceof TextView && key.equals(((TextView) v).getText().toString().replace('\n', ' ').trim())))
                && --n[0] == 0) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = byName(((ViewGroup) v).getChildAt(i), key, n, hidden);
            if (f != null) return f;
        }
        return null;
    }

    private static android.app.NotificationManager notifications() {
        return RuntimeEnvironment.getApplication().getSystemService(android.app.NotificationManager.class);
    }

    private String tap(String key, boolean hold) {
        for (android.service.notification.StatusBarNotification n : notifications().getActiveNotifications()) // a posted notification first
            if (!hold && key.equals(String.valueOf(n.getNotification().extras.getCharSequence(android.app.Notification.EXTRA_TITLE)))) {
                if ((n.getNotification().flags & android.app.Notification.FLAG_AUTO_CANCEL) != 0) notifications().cancel(n.getTag(), n.getId());
                try { n.getNotification().contentIntent.send(); } catch (android.app.PendingIntent.CanceledException c) { return "error: " + c; }
                return "";
            }
        View v;
        try {
            v = reach(key, !hold);
        } catch (IllegalArgumentException e) {
            if (!showRow(root(), key)) throw e;
            v = reach(key, !hold); // a list row below the screen: scrolled into view, then tapped as shown
        }
        for (View c = v; c.getParent() instanceof View; c = (View) c.getParent()) {
            // a clickable view takes the tap itself, as on a device: a button inside a row, or a row with its own click listener
            // (the list hears no item click)
            if (!hold && c.isClickable()) break;
            if (c.getParent() instanceof AdapterView && !(hold && c.isLongClickable() && c == v)) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                if (!list.isEnabled()) return "disabled: " + key;
                int pos = list.getPositionForView(c);
                if (!hold) list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                else if (list.getOnItemLongClickListener() != null) list.getOnItemLongClickListener().onItemLongClick(list, c, pos, list.getItemIdAtPosition(pos));
                return "";
            }
        }
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (hold ? c.isLongClickable() : c.isClickable()) {
                if (!c.isEnabled()) return "disabled: " + key; // a disabled view takes no touch
                c.setPressed(true);
                if (hold) c.performLongClick(); else c.performClick();
                c.setPressed(false);
                return "";
            }
        }
        return "not clickable: " + key;
    }

    /** A list row off the screen that holds the key is scrolled into view, as a finger scrolls the list to it. */
    private boolean showRow(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof AbsListView && ((AbsListView) v).getAdapter() != null) {
            AbsListView list = (AbsListView) v;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                if ((i < list.getFirstVisiblePosition() || i > list.getLastVisiblePosition()) && row != null && byName(row, key, new int[] {1}) != null) {
                    // The list jumps straight to the row, whereas a finger's scroll on a device
                    // moves it through the rows in between and passes through touch-scroll, fling
                    // and idle states that a scroll listener would hear.
                    list.setSelection(i);
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the next frame lays the row out
                    return true;
                }
            }
        }
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            if (showRow(((ViewGroup) v).getChildAt(i), key)) return true;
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
        // The shot is always 480 by 800 px, with the root measured and laid out anew to that size
        // whatever the display's own size. A device's screenshot has the display's size and its
        // current layout.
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

    /** A finger on a view: a stroke across it (x < 0), a quick swipe up its middle that lets go moving (y < 0), or a touch at its
     *  point x, y (in the view's pixels). */
    private String stroke(View v, float x, float y) {
        int wd = v.getWidth(), ht = v.getHeight();
        boolean swipe = x >= 0 && y < 0;
        if (x >= wd || y >= ht) return "not on " + name(v) + " (" + wd + "x" + ht + ")";
        long t = SystemClock.uptimeMillis();
        java.util.List<MotionEvent> e = new java.util.ArrayList<>();
        if (x >= 0 && !swipe) e.add(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        else for (int i = 0; i <= 20; i++) // a zigzag from left to right, as a signature is written, or a swipe from bottom to top
            e.add(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, swipe ? wd / 2f : wd * (0.1f + i * 0.04f),
                    swipe ? ht * (0.9f - i * 0.04f) : ht * (i % 2 == 0 ? 0.35f : 0.65f), 0));
        MotionEvent last = e.get(e.size() - 1);
        e.add(MotionEvent.obtain(t, last.getEventTime() + (swipe ? 10 : 50), MotionEvent.ACTION_UP, last.getX(), last.getY(), 0));
        for (MotionEvent m : e) { // the clock moves with the finger, so what a touch posts runs in its time
            ShadowLooper.idleMainLooper(m.getEventTime() - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
            v.dispatchTouchEvent(m);
            m.recycle();
        }
        ShadowLooper.idleMainLooper(swipe ? 3000 : 100, TimeUnit.MILLISECONDS); // a flung list settles
        return "";
    }

    /** The user allows what the screen asked for in its last permission request. */
    private String allow() {
        ShadowActivity.PermissionsRequest asked = Shadows.shadowOf(current()).getLastRequestedPermission();
        if (asked == null || asked == allowed) return "no permission asked";
        allowed = asked;
        // Every permission in the request is granted together. On a device the user can grant some
        // and deny others, but no command here denies one.
        Shadows.shadowOf(current().getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        current().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        return "";
    }

    /** What the screen asked of other apps for a result, taken, the latest first (a plain start asks for none, the app's own screens
     *  are followed, permissions are for `allow`). */
    private static java.util.List<ShadowActivity.IntentForResult> asked(Activity a) {
        java.util.List<ShadowActivity.IntentForResult> all = new java.util.ArrayList<>();
        for (ShadowActivity.IntentForResult r; (r = Shadows.shadowOf(a).getNextStartedActivityForResult()) != null; ) // the latest first
            if (r.requestCode >= 0 && r.intent.getComponent() == null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(r.intent.getAction())) all.add(r);
        return all;
    }

    /** Back from the other app on top: an app started for a result answers RESULT_CANCELED, as on a device; any other is just left. */
    private void left() {
        outside = null;
        for (ShadowActivity.IntentForResult r : asked(current())) Shadows.shadowOf(current()).receiveResult(r.intent, Activity.RESULT_CANCELED, null);
    }

    /** The other app that the screen started for a result (a camera, gallery, file picker...) answers. */
    private String answer(int code, File file) throws java.io.IOException {
        Activity a = current();
        java.util.List<ShadowActivity.IntentForResult> all = asked(a);
        ShadowActivity.IntentForResult asked = all.isEmpty() ? null : all.get(0);
        if (asked == null) return "no other app was asked";
        Intent ask = asked.intent, back = new Intent();
        if (Intent.ACTION_CHOOSER.equals(ask.getAction()) && ask.getParcelableExtra(Intent.EXTRA_INTENT) != null) ask = ask.getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri into = ask.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        boolean picked = file != null;
        if (code == Activity.RESULT_OK && file == null) { // a small plain picture: a blue frame on white
            Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            b.eraseColor(0xFF3366CC);
            new Canvas(b).drawRect(10, 10, 150, 110, new android.graphics.Paint() {{ setColor(0xFFFFFFFF); }});
            if (MediaStore.ACTION_IMAGE_CAPTURE.equals(ask.getAction()) && into == null) back.putExtra("data", b);
            else {
                file = new File(a.getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
                try (FileOutputStream o = new FileOutputStream(file)) { b.compress(Bitmap.CompressFormat.JPEG, 90, o); }
            }
        }
        if (code == Activity.RESULT_OK && file != null) {
            if (!file.isFile()) return "no file " + file;
            if (into != null) try (java.io.OutputStream o = a.getContentResolver().openOutputStream(into)) { java.nio.file.Files.copy(file.toPath(), o); }
            else if (picked) { // a file picker answers with its content URI; the resolver gives its type
                Robolectric.setupContentProvider(Picked.class, Picked.AUTHORITY);
                back.setData(new android.net.Uri.Builder().scheme("content").authority(Picked.AUTHORITY).path(file.getPath()).build());
            } else back.setData(android.net.Uri.fromFile(file));
        }
        Shadows.shadowOf(a).receiveResult(asked.intent, code, back);
        outside = null; // back in the app
        return "answered " + ask.getAction();
    }

    /** The device's file picker: a picked file by its content URI, with its name, size and type (by its extension). */
    public static class Picked extends android.content.ContentProvider {
        static final String AUTHORITY = "device.files";

        private static File file(android.net.Uri uri) { return new File(uri.getPath()); }

        @Override public boolean onCreate() { return true; }

        @Override public String getType(android.net.Uri uri) {
            return android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(android.webkit.MimeTypeMap.getFileExtensionFromUrl(uri.getPath()).toLowerCase());
        }

        @Override public android.database.Cursor query(android.net.Uri uri, String[] cols, String sel, String[] args, String order) {
            if (cols == null) cols = new String[] {android.provider.OpenableColumns.DISPLAY_NAME, android.provider.OpenableColumns.SIZE};
            android.database.MatrixCursor c = new android.database.MatrixCursor(cols);
            Object[] row = new Object[cols.length];
            for (int i = 0; i < cols.length; i++)
                row[i] = android.provider.OpenableColumns.SIZE.equals(cols[i]) ? (Object) file(uri).length() : android.provider.OpenableColumns.DISPLAY_NAME.equals(cols[i]) ? file(uri).getName() : null;
            c.addRow(row);
            return c;
        }

        @Override public android.os.ParcelFileDescriptor openFile(android.net.Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(file(uri), android.os.ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues v) { return null; }

        @Override public int delete(android.net.Uri uri, String sel, String[] args) { return 0; }

        @Override public int update(android.net.Uri uri, android.content.ContentValues v, String sel, String[] args) { return 0; }
    }

    /** A web view first seen loads as a device's does: its client hears each page start and finish (nothing is drawn). */
    private boolean pages(View v) {
        if (v instanceof WebView && loading.add(v)) {
            ShadowWebView web = Shadows.shadowOf((WebView) v);
            web.performSuccessfulPageLoadClientCallbacks(); // the loads to come
            String url = web.getLastLoadedUrl(); // and one already begun
            if (url != null && web.getWebViewClient() != null) { web.getWebViewClient().onPageStarted((WebView) v, url, null); web.getWebViewClient().onPageFinished((WebView) v, url); }
            return true;
        }
        boolean any = false;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) any |= pages(((ViewGroup) v).getChildAt(i));
        return any;
    }

    private static boolean online() {
        NetworkInfo n = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        return n != null && n.isConnected();
    }

    private static Intent connectivity() {
        // The broadcast carries only EXTRA_NO_CONNECTIVITY. A device's connectivity broadcast also
        // carries the network's info and type extras.
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, !online());
    }

    /** The device's network goes down or up: the app's checks see it, and its receivers hear the change. */
    private void network(boolean on) {
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(!on ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        told.clear(); // each connectivity receiver hears the change (sticky)
    }

    /** A receiver that registers for connectivity hears the current state at once (the device's sticky broadcast). */
    private boolean sticky() {
        boolean heard = false;
        for (ShadowApplication.Wrapper r : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            if (r.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION) && told.add(r)) {
                r.broadcastReceiver.onReceive(r.context, connectivity());
                heard = true;
            }
        return heard;
    }

    /** Time passes: the clock moves on, handlers run as they fall due, and so do the app's alarms. */
    private void pass(long ms) {
        ShadowAlarmManager alarms = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class));
        idle(); // what the last action started settles first
        long end = SystemClock.elapsedRealtime() + ms;
        server.AgencyServer.pass(ms);
        serverClock = end;
        while (true) {
            ShadowAlarmManager.ScheduledAlarm next = null;
            long at = end;
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) {
                // the app sets wall-clock alarms by the host's clock, which a wait does not move: they count from when first seen
                long due = alarmDue.computeIfAbsent(key(a), k -> a.getType() == AlarmManager.RTC || a.getType() == AlarmManager.RTC_WAKEUP
                        ? SystemClock.elapsedRealtime() + a.getTriggerAtMs() - System.currentTimeMillis() : a.getTriggerAtMs());
                if (due <= at) { next = a; at = due; }
            }
            long now = SystemClock.elapsedRealtime(), timer = now + timers(0);
            if (timer < at) { at = timer; next = null; }
            if (at > now) { ShadowLooper.idleMainLooper(at - now, TimeUnit.MILLISECONDS); timers(at - now); }
            if (at == timer) { idle(); continue; } // a java.util.Timer's task runs on its thread, then what it posted
            if (next == null) break;
            alarms.fireAlarm(next);
            for (ShadowAlarmManager.ScheduledAlarm a : alarms.getScheduledAlarms()) // a repeating alarm comes again after its interval
                if (next.getIntervalMs() > 0 && !alarmDue.containsKey(key(a)) && a.getTriggerAtMs() == next.getTriggerAtMs() + next.getIntervalMs())
                    alarmDue.put(key(a), at + next.getIntervalMs());
            idle();
        }
    }

    /** The app's java.util.Timers count the host's time: their tasks come the passed time sooner (the timer's thread hears it).
     *  Returns how long until the first task falls due (Long.MAX_VALUE / 2 for none). */
    private static long timers(long passed) {
        long first = Long.MAX_VALUE / 2;
        try {
            java.lang.reflect.Field queue = Class.forName("java.util.TimerThread").getDeclaredField("queue"), tasks = queue.getType().getDeclaredField("queue"),
                    size = queue.getType().getDeclaredField("size"), due = java.util.TimerTask.class.getDeclaredField("nextExecutionTime");
            for (java.lang.reflect.AccessibleObject f : new java.lang.reflect.AccessibleObject[] {queue, tasks, size, due}) f.setAccessible(true);
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (!queue.getDeclaringClass().isInstance(t) || !t.getName().startsWith("Timer-")) continue; // the app's (a new Timer()), not the JDK's
                Object q = queue.get(t);
                synchronized (q) {
                    for (int i = 1; i <= size.getInt(q); i++) { // the queue is a heap from 1: moved all alike, it stays in order
                        Object task = ((Object[]) tasks.get(q))[i];
                        due.setLong(task, due.getLong(task) - passed);
                        first = Math.min(first, due.getLong(task) - System.currentTimeMillis());
                    }
                    q.notifyAll();
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        return first;
    }

    /** The server's clock moves as the device's does (the pause between two actions, a swipe), as a wait moves both. */
    private void serverFollows() {
        long now = SystemClock.elapsedRealtime();
        if (now > serverClock) { server.AgencyServer.pass(now - serverClock); serverClock = now; }
    }

    /** An alarm as the app set it (the shadow hands out copies). */
    private static String key(ShadowAlarmManager.ScheduledAlarm a) {
        return a.getType() + "@" + a.getTriggerAtMs() + "/" + java.util.Objects.hashCode(a.operation != null ? a.operation : a.onAlarmListener);
    }

    /** The device's position for the GPS and network providers. */
    private String locate(double lat, double lng) {
        ShadowLocationManager gps = Shadows.shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class));
        for (String p : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            // Both providers get the same fix, with a fixed 5 m accuracy and the current time. On
            // a device each provider reports its own position and accuracy.
            Location l = new Location(p);
            l.setLatitude(lat);
            l.setLongitude(lng);
            l.setAccuracy(5f);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            gps.setProviderEnabled(p, true);
            gps.simulateLocation(l);
        }
        return "";
    }

    /** Runs the services that the app starts and stops, as a device does; a service that stops itself ends. */
    private boolean services() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        boolean any = false;
        for (Intent i; (i = app.getNextStoppedService()) != null; any = true) {
            ServiceController<?> c = i.getComponent() == null ? null : running.remove(i.getComponent().getClassName());
            if (c != null) c.destroy();
        }
        java.util.List<Intent> started = app.getAllStartedServices(); // left in place: tests may look at them
        for (Intent i; startedSeen < started.size(); any = true) {
            if ((i = started.get(startedSeen++)).getComponent() == null) continue;
            ServiceController<?> c = running.get(i.getComponent().getClassName());
            try {
                @SuppressWarnings("unchecked")
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
                if (c == null) running.put(cls.getName(), c = Robolectric.buildService(cls, i).create());
            } catch (ClassNotFoundException e) {
                System.out.println("cannot start " + i.getComponent().getClassName());
                continue;
            }
            c.withIntent(i).startCommand(0, ++startId);
        }
        for (java.util.Iterator<ServiceController<?>> it = running.values().iterator(); it.hasNext(); ) {
            ServiceController<?> c = it.next();
            if (Shadows.shadowOf(c.get()).isStoppedBySelf()) { it.remove(); c.destroy(); any = true; }
        }
        return any;
    }

    /** The pushes that the backend stand-in keeps for this device's push token start the app's messaging service. */
    private boolean pushes() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String token = app.getSharedPreferences("com.google.firebase.messaging", android.content.Context.MODE_PRIVATE).getString("token", null);
        java.util.List<java.util.Map<String, String>> got = token == null ? java.util.List.of() : server.AgencyServer.takePushes(token);
        for (java.util.Map<String, String> data : got) {
            Intent push = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
            android.content.pm.ResolveInfo to = app.getPackageManager().resolveService(push, 0);
            if (to == null) continue;
            data.forEach(push::putExtra);
            app.startService(push.setClassName(app, to.serviceInfo.name));
        }
        return !got.isEmpty();
    }
}
