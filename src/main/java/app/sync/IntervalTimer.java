/*
 * Counts down a fixed duration on a Handler bound to the thread that creates the timer. It calls
 * onTick at each interval with the time left, and onFinish once time runs out. start fixes the end
 * time from elapsedRealtime and posts the first message, and each handled message schedules the
 * next one. cancel removes pending messages and stops further scheduling.
 */
package app.sync;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class IntervalTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    /**
     * End point in elapsedRealtime milliseconds, so wall-clock changes do not shift it.
     */
    private long finishTime;
    private boolean cancelled = false;

    public IntervalTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public abstract void onFinish();

    public abstract void onTick(long millisUntilFinished);


    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            try {
                synchronized (IntervalTimer.this) {
                    final long millisLeft = finishTime - SystemClock.elapsedRealtime();

                    if (millisLeft <= 0) {
                        onFinish();
                    } else if (millisLeft < countDownInterval) {
                        // no tick, just delay until done
                        sendMessageDelayed(obtainMessage(1), millisLeft);
                    } else {
                        long lastTickStart = SystemClock.elapsedRealtime();
                        // With 10000 ms total and a 1000 ms interval, ticks report about 10000,
                        // 9000 and so on down to 1000; the following message finds nothing left
                        // and calls onFinish.
                        onTick(millisLeft);

                        // take into account user's onTick taking time to execute
                        long delay = lastTickStart + countDownInterval - SystemClock.elapsedRealtime();

                        // special case: user's onTick took more than interval to
                        // complete, skip to next interval
                        while (delay < 0) delay += countDownInterval;
                        // A cancel made from inside onTick is seen here, so no further message is
                        // queued.
                        if (!cancelled) {
                            sendMessageDelayed(obtainMessage(1), delay);
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    };

    public final void cancel() {

        handler.removeMessages(1);
        cancelled = true;
    }


    /**
     * A zero or negative duration calls onFinish at once, on the calling thread, without any tick.
     */
    public synchronized final IntervalTimer start() {
        if (millisInFuture <= 0) {
            onFinish();
            return this;
        }
        finishTime = SystemClock.elapsedRealtime() + millisInFuture;
        handler.sendMessage(handler.obtainMessage(1));
        cancelled = false;
        return this;
    }
}
