/*
 * Maps a Date to and from a nullable long. Null passes through both ways, and 1500, for example,
 * reads back as 1.5 seconds after the epoch.
 */
package chat.persistence;

import java.util.Date;

/** Stores dates as epoch milliseconds. */
public final class DateConverter {
    public Date fromDb(Long value) {
        return value == null ? null : new Date(value);
    }

    public Long toDb(Date date) {
        return date == null ? null : date.getTime();
    }
}
