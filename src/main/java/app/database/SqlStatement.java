package app.database;

import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * Compiled statement over either backend; getRawStatement returns the wrapped library object.
 * It is greenDAO's DatabaseStatement, which the DAOs bind.
 */
public interface SqlStatement extends DatabaseStatement {
    long simpleQueryForLong();

    void bindString(int index, String value);

    void bindLong(int index, long value);

    void close();

    void clearBindings();

    Object getRawStatement();

    void execute();

    long executeInsert();
}
