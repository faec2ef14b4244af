/*
 * A SupportSQLiteQuery that keeps a SQL string and an optional array of arguments, binding each
 * argument to its 1-based parameter by its runtime type. bindAll is public and static, so arrays
 * can be bound to any SupportSQLiteProgram without building a query.
 */
package app.sqlite;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

/**
 * A {@link SupportSQLiteQuery} holding a SQL string and its optional bind arguments.
 */
public final class SimpleSQLiteQuery implements SupportSQLiteQuery {
    private final String query;
    /**
     * May be null, which means the query has no arguments.
     */
    private final Object[] bindArgs;

    /**
     * Creates an SQLiteQuery.
     *
     * @param query The query to compile.
     */
    public SimpleSQLiteQuery(String query) {
        this(query, null);
    }

    /**
     * Creates an SQLiteQuery.
     *
     * @param query    The query to compile.
     * @param bindArgs The bind arguments; may be null.
     */
    public SimpleSQLiteQuery(String query, Object[] bindArgs) {
        this.query = query;
        this.bindArgs = bindArgs;
    }

    @Override
    public String getSql() {
        return query;
    }

    @Override
    public void bindTo(SupportSQLiteProgram statement) {
        bindAll(statement, bindArgs);
    }

    @Override
    public int getArgCount() {
        // A null array counts as zero arguments.
        return bindArgs == null ? 0 : bindArgs.length;
    }

    /**
     * Array index i binds to SQLite parameter i + 1, since SQLite parameters are numbered from 1.
     * A null array binds nothing.
     */
    public static void bindAll(SupportSQLiteProgram statement, Object[] bindArgs) {
        if (bindArgs == null) {
            return;
        }
        for (int i = 0, size = bindArgs.length; i < size; i++) {
            bindArgument(statement, i + 1, bindArgs[i]);
        }
    }

    private static void bindArgument(SupportSQLiteProgram statement, int position, Object arg) {
        if (arg == null) {
            statement.bindNull(position);
        } else if (arg instanceof byte[]) {
            statement.bindBlob(position, (byte[]) arg);
        } else if (arg instanceof Float) {
            // Floats are widened to double; Integer, Short and Byte below are widened to long.
            statement.bindDouble(position, (Float) arg);
        } else if (arg instanceof Double) {
            statement.bindDouble(position, (Double) arg);
        } else if (arg instanceof Long) {
            statement.bindLong(position, (Long) arg);
        } else if (arg instanceof Integer) {
            statement.bindLong(position, (Integer) arg);
        } else if (arg instanceof Short) {
            statement.bindLong(position, (Short) arg);
        } else if (arg instanceof Byte) {
            statement.bindLong(position, (Byte) arg);
        } else if (arg instanceof String) {
            statement.bindString(position, (String) arg);
        } else if (arg instanceof Boolean) {
            Boolean bool = (Boolean) arg;
            // Booleans are stored as 1 or 0, since SQLite has no boolean type.
            statement.bindLong(position, bool ? 1 : 0);
        } else {
            // Any other type, such as Character, is rejected with an IllegalArgumentException
            // naming the value and its parameter index.
            throw new IllegalArgumentException("Cannot bind " + arg + " at index " + position
                    + " Supported types: null, byte[], float, double, long, int, short, byte,"
                    + " string");
        }
    }
}
