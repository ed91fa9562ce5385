package app.database;

import android.database.Cursor;

/**
 * Common interface over platform and SQLCipher databases, so schema code runs against either.
 */
public interface SqlDatabase {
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
}
