// Stand-in for AndroidX Room's RoomDatabaseKt (not served as a usable jar): withTransaction runs a block inside a database transaction.
package androidx.room;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class RoomDatabaseKt {
    private RoomDatabaseKt() {
    }

    public static <R> Object withTransaction(RoomDatabase db, Function1<? super Continuation<? super R>, ?> block,
                                             Continuation<? super R> continuation) {
        // The block runs on the calling thread, whereas Room switches to its transaction
        // dispatcher.
        db.beginTransaction();
        try {
            Object result = block.invoke(continuation);
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }
}
