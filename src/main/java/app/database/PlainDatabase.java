/*
 * Adapts the platform SQLiteDatabase to SqlDatabase, the same interface CipherDatabase implements,
 * so callers do not depend on which backend opened the file. Every method delegates one-to-one and
 * keeps no state. compileStatement returns a PlainStatement, so compiled statements share the
 * common interface as well.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class PlainDatabase implements SqlDatabase {
    /**
     * The wrapped platform handle; getRawDatabase returns it as-is for code that needs the
     * platform API directly.
     */
    private final SQLiteDatabase database;

    public PlainDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    @Override
    public boolean isLocked() {
        return database.isDbLockedByCurrentThread();
    }

    @Override
    public void endTransaction() {
        database.endTransaction();
    }

    @Override
    public void beginTransaction() {
        database.beginTransaction();
    }

    @Override
    public void close() {
        database.close();
    }

    @Override
    public void execSql(String sql) {
        database.execSQL(sql);
    }

    @Override
    public void setTransactionSuccessful() {
        database.setTransactionSuccessful();
    }

    @Override
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return database.rawQuery(sql, selectionArgs);
    }

    @Override
    public void execSqlWithArgs(String sql, Object[] args) {
        database.execSQL(sql, args);
    }

    @Override
    public SqlStatement compileStatement(String sql) {
        return new PlainStatement(database.compileStatement(sql));
    }

    @Override
    public Object getRawDatabase() {
        return database;
    }

    @Override
    public boolean inTransaction() {
        return database.inTransaction();
    }

    @Override
    public boolean isOpen() {
        return database.isOpen();
    }
}
