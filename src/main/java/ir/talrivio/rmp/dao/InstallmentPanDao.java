package ir.talrivio.rmp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.PlainStatement;
import app.database.SqlDatabase;
import app.database.SqlStatement;
import data.DaoConfig;
import data.InstallmentItem;
import p5.a_2;
import p5.g_2;

/**
 * DAO for table "INSTALLMENT_PAN", the saved installment payee cards (kept apart from PAYEE_PAN).
 */
public class InstallmentPanDao extends a_2<InstallmentItem> {

    public static final String TABLENAME = "INSTALLMENT_PAN";

    /**
     * Column properties; ordinals follow the column order in createTable and the cursor positions
     * read in D. Bind indexes are these ordinals plus one.
     */
    public static class Properties {
        public final static g_2 Id = new g_2(0, Long.class, "id", true, "_id");
        public final static g_2 CardNumber = new g_2(1, String.class, "cardNumber", false, "PAN_VALUE");
        public final static g_2 Name = new g_2(2, String.class, "name", false, "PAN_TITLE");
    }

    public InstallmentPanDao(SqlDatabase db, DaoConfig config) {
        super(db, config);
    }

    /** Creates the underlying database table. */
    public static void createTable(SqlDatabase db, boolean ifNotExists) {
        db.execSql("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"INSTALLMENT_PAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PAN_VALUE\" TEXT," + // 1: cardNumber
                "\"PAN_TITLE\" TEXT);"); // 2: name
    }

    /** Drops the underlying database table. */
    public static void dropTable(SqlDatabase db, boolean ifExists) {
        db.execSql("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"INSTALLMENT_PAN\"");
    }

    @Override
    protected Object I(Object entity, long rowId) {
        ((InstallmentItem) entity).setId(rowId);
        return rowId;
    }

    @Override
    public InstallmentItem D(Cursor cursor, int offset) {
        return new InstallmentItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cardNumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // name
        );
    }

    @Override
    public Long E(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected void d(SQLiteStatement stmt, Object entity) {
        e(new PlainStatement(stmt), entity);
    }

    /** Null fields are left unbound, so they are stored as SQL NULL. */
    @Override
    protected void e(SqlStatement stmt, Object entity) {
        InstallmentItem item = (InstallmentItem) entity;
        stmt.clearBindings();
        bind(stmt, 1, item.getId());
        bind(stmt, 2, item.getCardNumber());
        bind(stmt, 3, item.getName());
    }

    @Override
    public Object o(Object entity) {
        return entity != null ? ((InstallmentItem) entity).getId() : null;
    }
}
