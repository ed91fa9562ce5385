/*
 * Opens one named, versioned database through either the platform SQLite helper or a SQLCipher
 * helper. Both helpers' lifecycle callbacks are routed to the same abstract onCreateTables and
 * onUpgradeTables, so a subclass writes its schema once. Platform databases are wrapped as
 * PlainDatabase and SQLCipher ones as CipherDatabase. Both paths then call afterOpen, which does
 * nothing unless a subclass overrides it.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseHelper extends SQLiteOpenHelper {
    private final Context context;

    private final String databaseName;

    private final int version;

    /**
     * Built lazily on the first openDatabase call and reused afterwards, so its constructor, and
     * the native library load inside it, runs at most once per helper.
     */
    private CipherOpenHelper cipherHelper;

    /**
     * Read only when the cipher helper is built; while true, that helper loads the SQLCipher
     * native libraries before any database is opened.
     */
    private boolean encrypted = true;

    public DatabaseHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.context = context;
        this.databaseName = name;
        this.version = version;
    }

    private CipherOpenHelper getCipherHelper() {
        if (cipherHelper == null) {
            cipherHelper = new CipherOpenHelper(context, databaseName, version, encrypted);
        }
        return cipherHelper;
    }

    public abstract void onCreateTables(SqlDatabase db);

    public abstract void onUpgradeTables(SqlDatabase db, int oldVersion, int newVersion);

    @Override
    public void onCreate(SQLiteDatabase db) {
        onCreateTables(wrap(db));
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        afterOpen(wrap(db));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onUpgradeTables(wrap(db), oldVersion, newVersion);
    }

    public SqlDatabase openDatabase(String password) {
        CipherOpenHelper helper = getCipherHelper();

        // Opening the encrypted file with the password runs the cipher helper's onCreate or
        // onUpgrade first when the file is new or older than version.
        return helper.wrap(helper.getReadableDatabase(password));
    }

    public void afterOpen(SqlDatabase db) {
    }

    protected SqlDatabase wrap(SQLiteDatabase db) {
        return new PlainDatabase(db);
    }

    private class CipherOpenHelper extends net.sqlcipher.database.SQLiteOpenHelper {
        public CipherOpenHelper(Context context, String name, int version, boolean encrypted) {
            super(context, name, null, version);

            if (encrypted)
                net.sqlcipher.database.SQLiteDatabase.loadLibs(context);
        }

        protected SqlDatabase wrap(net.sqlcipher.database.SQLiteDatabase db) {
            return new CipherDatabase(db);
        }

        @Override
        public void onCreate(net.sqlcipher.database.SQLiteDatabase db) {
            DatabaseHelper.this.onCreateTables(wrap(db));
        }

        @Override
        public void onOpen(net.sqlcipher.database.SQLiteDatabase db) {
            afterOpen(wrap(db));
        }

        @Override
        public void onUpgrade(net.sqlcipher.database.SQLiteDatabase db, int oldVersion, int newVersion) {
            DatabaseHelper.this.onUpgradeTables(wrap(db), oldVersion, newVersion);
        }
    }
}
