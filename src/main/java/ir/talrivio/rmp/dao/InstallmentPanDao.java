/*
 * Maps InstallmentItem objects to and from the INSTALLMENT_PAN table through greenDAO's
 * AbstractDao hooks. bindValues clears the statement and binds id, card number and name at indexes
 * one to three via StatementBinds.bind. readEntity reads the same three columns back from the
 * cursor starting at offset. updateKeyAfterInsert puts SQLite's row id into the entity, after
 * which hasKey and getKey report it.
 */
package ir.talrivio.rmp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.PlainStatement;
import app.database.SqlDatabase;
import data.InstallmentItem;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import static ir.talrivio.rmp.dao.StatementBinds.bind;

/**
 * DAO for table "INSTALLMENT_PAN", the saved installment payee cards (kept apart from PAYEE_PAN).
 */
public class InstallmentPanDao extends AbstractDao<InstallmentItem, Long> {

    /**
     * createTable and dropTable write this name literally, so a rename must change all three.
     */
    public static final String TABLENAME = "INSTALLMENT_PAN";

    /**
     * Column properties; ordinals follow the column order in createTable and the cursor positions
     * read in readEntity. Bind indexes are these ordinals plus one.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Property and column names differ here: cardNumber is stored in PAN_VALUE and name in
         * PAN_TITLE.
         */
        public final static Property CardNumber = new Property(1, String.class, "cardNumber", false, "PAN_VALUE");
        public final static Property Name = new Property(2, String.class, "name", false, "PAN_TITLE");
    }

    public InstallmentPanDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(SqlDatabase db, boolean ifNotExists) {
        // With ifNotExists set, nothing happens when the table exists; without it, a repeated call
        // fails with an SQL error.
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
    protected Long updateKeyAfterInsert(InstallmentItem entity, long rowId) {
        // Storing the row id makes hasKey true, so later updates and deletes on this object reach
        // the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public InstallmentItem readEntity(Cursor cursor, int offset) {
        // Null-checking each cell keeps a NULL column as null instead of whatever the cursor
        // getter yields for NULL.
        return new InstallmentItem(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cardNumber
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // name
        );
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, InstallmentItem entity) {
        bindValues(new PlainStatement(stmt), entity);
    }

    /** Null fields are left unbound, so they are stored as SQL NULL. */
    @Override
    protected void bindValues(DatabaseStatement stmt, InstallmentItem item) {
        // Clearing is needed because a reused statement keeps earlier bindings, and a field that
        // is null now would otherwise repeat the last row's value.
        stmt.clearBindings();
        // A null id stays unbound, so SQLite assigns the next AUTOINCREMENT key.
        bind(stmt, 1, item.getId());
        bind(stmt, 2, item.getCardNumber());
        bind(stmt, 3, item.getName());
    }

    @Override
    public Long getKey(InstallmentItem entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    protected void readEntity(Cursor cursor, InstallmentItem entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCardNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected boolean hasKey(InstallmentItem entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
