// Stand-in for Stream Chat client call.Call (not served as a usable jar): work run when executed or enqueued; enqueue
// hands the Result to the callback on the main thread.
package io.getstream.chat.android.client.call;

import android.os.Handler;
import android.os.Looper;

import io.getstream.chat.android.client.errors.ChatError;
import io.getstream.chat.android.client.utils.Result;

import java.util.concurrent.Callable;

public class Call<T> {

    public interface Callback<T> {
        void onResult(Result<T> result);
    }

    private final Callable<T> work;
    private volatile boolean canceled;

    public Call(Callable<T> work) {
        this.work = work;
    }

    public Result<T> execute() {
        try {
            return Result.success(work.call());
        } catch (Exception e) {
            return Result.error(new ChatError(e.getMessage(), e));
        }
    }

    public void enqueue(Callback<T> callback) {
        // Runs the work on the caller's thread before posting the result, unlike Stream Chat,
        // whose enqueue runs the call in the background.
        Result<T> result = execute();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!canceled && callback != null) {
                callback.onResult(result);
            }
        });
    }

    public void enqueue() {
        enqueue(null);
    }

    public void cancel() {
        canceled = true;
    }
}
