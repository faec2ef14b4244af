// Stand-in for AndroidX Room's CoroutinesRoom (not served as a usable jar): runs a DAO's callable for a suspending call and hands back its result.
package androidx.room;

import android.os.CancellationSignal;

import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

public final class CoroutinesRoom {
    private CoroutinesRoom() {
    }

    // The callable runs on the calling thread and its result is returned directly (the call does not suspend).
    // Like the suspending original, it declares no checked exception: the callable's exception passes on as it is.
    public static <R> Object execute(RoomDatabase db, boolean inTransaction, Callable<R> callable,
                                     Continuation<? super R> continuation) {
        // The db and inTransaction arguments are ignored here, unlike Room, which runs the
        // callable on the database's query or transaction dispatcher.
        try {
            return callable.call();
        } catch (Exception e) {
            throw CoroutinesRoom.<RuntimeException>rethrow(e);
        }
    }

    public static <R> Object execute(RoomDatabase db, boolean inTransaction, CancellationSignal cancellationSignal,
                                     Callable<R> callable, Continuation<? super R> continuation) {
        if (cancellationSignal != null) cancellationSignal.throwIfCanceled();
        return execute(db, inTransaction, callable, continuation);
    }

    @SuppressWarnings("unchecked")
    private static <E extends Exception> E rethrow(Exception e) throws E {
        throw (E) e;
    }
}
