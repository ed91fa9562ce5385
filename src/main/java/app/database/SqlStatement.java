package app.database;

/**
 * Compiled statement over either backend; getRawStatement returns the wrapped library object.
 */
public interface SqlStatement {
    long simpleQueryForLong();

    void bindString(int index, String value);

    void bindLong(int index, long value);

    void close();

    void clearBindings();

    Object getRawStatement();

    void execute();

    long executeInsert();
}
