/*
 * Tests the System tab of Messaging, where notification categories show unread badges read from
 * the DANotification table. The first test marks a category read, swipes it away and undoes the
 * swipe, checking the read and hidden times on the server after each step. The second test pulls
 * the category's list down and expects the next page to be appended. The swipe and pull are built
 * from raw MotionEvents on a 480x800 layout, so the real touch handlers run.
 */
package com.talbeno.android.streamchat.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.talbeno.android.digitalagency.R;
import device.Device;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import server.AgencyServer;

/**
 * The System tab lists msmith's notification categories with their unread counts; "Mark all read" in General messages
 * marks the category read on the server (MarkBulk action 2); a category swiped away is hidden (action 0) and Undo brings it
 * back (action 1).
 */
@RunWith(RobolectricTestRunner.class)
public class SystemNotificationsTest {
    private final Device device = new Device();

    /**
     * Returns the first column of the first row as a long, for the COUNT queries below. The int
     * expectations in assertEquals widen to long.
     */
    private static long count(String sql) throws Exception {
        return ((Number) AgencyServer.query(sql).get(0).values().iterator().next()).longValue();
    }

    /** Drags the list's first row to the left, as a finger swipe does. */
    private void swipeFirstRow(RecyclerView list) {
        // Without a measure and layout pass the rows have no positions, and getChildAt(0) and its
        // bounds would not reflect a real screen.
        View root = list.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        View row = list.getChildAt(0);
        // The gesture starts 10px inside the right edge at the row's vertical centre. Ten moves of
        // 45px, one every 10ms, carry it 450px left, and the lift at 120ms ends there.
        float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - i * 45, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 450, y, 0));
        // the removal's answer is awaited without the full idle, which would run out the Snackbar's time
        for (int i = 0; i < 300 && device.show().contains("General messages"); i++) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new IllegalStateException(e); }
        }
    }

    @Test
    public void markAllReadAndSwipeAwayWithUndo() throws Exception {
        MessagingSession.open(device);
        String categories = device.show();
        // Before anything is read, the two categories show badges of 14 and 1.
        assertTrue(categories, categories.contains("#imgBtnRound \"14\"") && categories.contains("General messages")
                && categories.contains("#imgBtnRound \"1\"") && categories.contains("Document alerts"));

        device.cmd("tap General messages");
        assertTrue(device.current() instanceof SystemMessageActivity);
        assertTrue(device.show(), device.show().contains("Reminder 12"));
        device.cmd("tap checkboxMarkAllRead");
        device.cmd("tap Yes");
        assertTrue(device.show(), device.show().contains("No messages"));
        // Mark all read sets a read time on every unread GENERAL row for msmith.
        assertEquals(0, count("SELECT COUNT(*) FROM DANotification WHERE UserName = 'msmith' AND InternalName = 'GENERAL' AND ReadDateTime IS NULL"));
        device.cmd("back");
        // Back on the list, the badge is now 0.
        assertTrue(device.show(), device.show().contains("#imgBtnRound \"0\""));

        swipeFirstRow(device.current().findViewById(R.id.messageListView));
        assertFalse(device.show(), device.show().contains("General messages"));
        // The swipe hides every GENERAL row for msmith, read or not, by setting its hidden time.
        assertEquals(15, count("SELECT COUNT(*) FROM DANotification WHERE UserName = 'msmith' AND InternalName = 'GENERAL' AND HiddenDateTime IS NOT NULL"));
        device.cmd("tap UNDO");
        assertTrue(device.show(), device.show().contains("General messages"));
        // Undo clears the hidden time on all of msmith's rows, not only those in the swiped
        // category.
        assertEquals(0, count("SELECT COUNT(*) FROM DANotification WHERE UserName = 'msmith' AND HiddenDateTime IS NOT NULL"));
    }

    @Test
    public void pullToRefreshLoadsTheNextPage() throws Exception {
        MessagingSession.open(device);
        device.cmd("tap General messages");
        // Only the first page is loaded at first: an early reminder is present and the next page's
        // item is not.
        assertTrue(device.show(), device.show().contains("Reminder 3") && !device.show().contains("Staff meeting moved"));

        // a finger pulls the list down from its top and lets go
        View pull = device.find("swipeRefresh");
        View root = pull.getRootView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        // The finger starts 20px from the top at the horizontal centre, moves down 60px every
        // 10ms, and lifts 600px lower, a pull long enough to trigger the refresh.
        float x = pull.getWidth() / 2f, y = 20;
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) pull.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * 60, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + 600, 0));
        // The full idle runs the refresh's load before the list is checked.
        device.idle();
        assertTrue(device.show(), device.show().contains("Staff meeting moved"));   // the next page is appended
        assertTrue(device.show(), device.dialog() == null);                         // and no error is shown
    }
}
