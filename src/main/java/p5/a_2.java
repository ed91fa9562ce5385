package p5;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import app.database.SqlDatabase;
import app.database.SqlStatement;
import data.DaoConfig;
import t5.QueryBuilder;

/**
 * Base of the DAOs (greenDAO's AbstractDao under its short name). Builds INSERT, UPDATE, DELETE
 * and SELECT from the DaoConfig columns, binds through e, reads through D and sets the key after
 * an insert through I. Keys are the Long "_id" column. The one-letter names call the readable
 * ones: s insert, F update, g delete, u loadAll, C queryBuilder.
 */
public abstract class a_2<T> {
    protected final SqlDatabase db;
    protected final DaoConfig config;

    public a_2(SqlDatabase db, DaoConfig config) {
        this.db = db;
        this.config = config;
    }

    /** Stores the row id of an insert on the entity. */
    protected abstract Object I(Object entity, long rowId);

    /** Reads the entity whose columns start at offset. */
    public abstract T D(Cursor cursor, int offset);

    /** Reads the key at offset. */
    public abstract Object E(Cursor cursor, int offset);

    /** Binds the entity's columns to a platform statement. */
    protected abstract void d(SQLiteStatement stmt, Object entity);

    /** Binds the entity's columns in column order, from index 1. */
    protected abstract void e(SqlStatement stmt, Object entity);

    /** The entity's key. */
    public abstract Object o(Object entity);

    public SqlDatabase getDatabase() {
        return db;
    }

    public String getTablename() {
        return config.tablename;
    }

    /** Inserts the entity (a null id lets SQLite pick it), sets its key and returns the row id. */
    public long insert(T entity) {
        StringBuilder values = new StringBuilder("?");
        for (int i = 1; i < config.allColumns.length; i++) values.append(",?");
        SqlStatement stmt = db.compileStatement("INSERT INTO \"" + config.tablename + "\" ("
                + columns() + ") VALUES (" + values + ")");
        try {
            e(stmt, entity);
            long rowId = stmt.executeInsert();
            I(entity, rowId);
            return rowId;
        } finally {
            stmt.close();
        }
    }

    /** Writes every column of the row with the entity's key. */
    public void update(T entity) {
        StringBuilder set = new StringBuilder();
        for (String column : config.allColumns) set.append(set.length() == 0 ? "\"" : ",\"").append(column).append("\"=?");
        SqlStatement stmt = db.compileStatement("UPDATE \"" + config.tablename + "\" SET " + set
                + " WHERE \"" + config.pkColumn + "\"=?");
        try {
            e(stmt, entity);
            stmt.bindLong(config.allColumns.length + 1, (Long) o(entity));
            stmt.execute();
        } finally {
            stmt.close();
        }
    }

    public void delete(T entity) {
        deleteByKey((Long) o(entity));
    }

    public void deleteByKey(Long key) {
        db.execSqlWithArgs("DELETE FROM \"" + config.tablename + "\" WHERE \"" + config.pkColumn + "\"=?",
                new Object[]{key});
    }

    /** Deletes the rows of all keys in one transaction. */
    public void deleteByKeyInTx(Iterable<Long> keys) {
        db.beginTransaction();
        try {
            for (Long key : keys) deleteByKey(key);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public List<T> loadAll() {
        return queryRaw("");
    }

    public long count() {
        SqlStatement stmt = db.compileStatement("SELECT COUNT(*) FROM \"" + config.tablename + "\"");
        try {
            return stmt.simpleQueryForLong();
        } finally {
            stmt.close();
        }
    }

    /** Rows of a SELECT over all columns; where is the SQL after the table name, args its values. */
    public List<T> queryRaw(String where, String... args) {
        Cursor cursor = db.rawQuery("SELECT " + columns() + " FROM \"" + config.tablename + "\" " + where, args);
        try {
            List<T> list = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) list.add(D(cursor, 0));
            return list;
        } finally {
            cursor.close();
        }
    }

    public QueryBuilder<T> queryBuilder() {
        return new QueryBuilder<>(this);
    }

    /** Binds value unless it is null: numbers and booleans (1/0) as long, the rest as text. */
    protected static void bind(SqlStatement stmt, int index, Object value) {
        if (value instanceof Boolean) stmt.bindLong(index, (Boolean) value ? 1 : 0);
        else if (value instanceof Number) stmt.bindLong(index, ((Number) value).longValue());
        else if (value != null) stmt.bindString(index, value.toString());
    }

    private String columns() {
        StringBuilder sb = new StringBuilder();
        for (String column : config.allColumns) sb.append(sb.length() == 0 ? "\"" : ",\"").append(column).append('"');
        return sb.toString();
    }
}
