package app.database;

import android.database.Cursor;

import org.greenrobot.greendao.database.Database;

/**
 * Common interface over platform and SQLCipher databases, so schema code runs against either.
 * It is greenDAO's Database, so the DAOs run on it too.
 */
public interface SqlDatabase extends Database {
    boolean isLocked();

    void endTransaction();

    void beginTransaction();

    void close();

    void execSql(String sql);

    void setTransactionSuccessful();

    Cursor rawQuery(String sql, String[] selectionArgs);

    void execSqlWithArgs(String sql, Object[] args);

    SqlStatement compileStatement(String sql);

    Object getRawDatabase();

    @Override
    default void execSQL(String sql) {
        execSql(sql);
    }

    @Override
    default void execSQL(String sql, Object[] bindArgs) {
        execSqlWithArgs(sql, bindArgs);
    }

    @Override
    default boolean isDbLockedByCurrentThread() {
        return isLocked();
    }
}
