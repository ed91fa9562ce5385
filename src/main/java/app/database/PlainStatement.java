/*
 * Wraps a platform SQLiteStatement behind SqlStatement, passing each call straight through. Bind
 * values by parameter index, which SQLite numbers from 1, then run it with execute, executeInsert
 * or simpleQueryForLong. Call clearBindings before reusing it with new values, and close it when
 * done.
 */
package app.database;

import android.database.sqlite.SQLiteStatement;

public class PlainStatement implements SqlStatement {
    private final SQLiteStatement statement;

    public PlainStatement(SQLiteStatement statement) {
        this.statement = statement;
    }

    @Override
    public long simpleQueryForLong() {
        return statement.simpleQueryForLong();
    }

    @Override
    public void bindString(int index, String value) {
        statement.bindString(index, value);
    }

    @Override
    public void bindLong(int index, long value) {
        statement.bindLong(index, value);
    }

    @Override
    public void close() {
        statement.close();
    }

    @Override
    public void clearBindings() {
        statement.clearBindings();
    }

    @Override
    public Object getRawStatement() {
        // Gives back the wrapped platform statement itself, so callers can use members that
        // SqlStatement lacks.
        return statement;
    }

    @Override
    public void execute() {
        statement.execute();
    }

    @Override
    public long executeInsert() {
        return statement.executeInsert();
    }

    @Override
    public void bindNull(int index) {
        statement.bindNull(index);
    }

    @Override
    public void bindBlob(int index, byte[] value) {
        statement.bindBlob(index, value);
    }

    @Override
    public void bindDouble(int index, double value) {
        statement.bindDouble(index, value);
    }
}
