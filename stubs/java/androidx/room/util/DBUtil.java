// Stand-in for AndroidX Room's DBUtil (not served as a usable jar): runs a query on a RoomDatabase and makes cancellation signals.
package androidx.room.util;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteQuery;

public final class DBUtil {
    private DBUtil() {
    }

    public static Cursor query(RoomDatabase db, SupportSQLiteQuery sqLiteQuery, boolean maybeCopy,
                               CancellationSignal signal) {
        // maybeCopy is ignored here, whereas Room may copy a windowed cursor whose rows exceed its
        // window.
        return db.query(sqLiteQuery, signal);
    }

    public static CancellationSignal createCancellationSignal() {
        return new CancellationSignal();
    }
}
