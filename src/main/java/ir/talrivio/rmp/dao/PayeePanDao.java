/*
 * Maps CardSelection objects to the PAYEE_PAN table, which has an auto-increment id and two text
 * columns, through greenDAO's AbstractDao callbacks. AbstractDao calls bindValues to turn an
 * entity into statement parameters. It calls readEntity and readKey to turn a cursor row back into
 * an entity or its key, and updateKeyAfterInsert to store the new row id on the entity. The schema
 * in createTable, the Properties ordinals, the bind indexes and the cursor offsets share one
 * column order and must change together.
 */
package ir.talrivio.rmp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import data.CardSelection;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "PAYEE_PAN".
 */
public class PayeePanDao extends AbstractDao<CardSelection, Long> {

    /**
     * This must match the quoted literal that createTable and dropTable use.
     */
    public static final String TABLENAME = "PAYEE_PAN";

    /**
     * Column properties of the stored entity.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 2 follow the column order in createTable and the cursor positions read
         * in readEntity. Bind indexes are these ordinals plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PanValue = new Property(1, String.class, "panValue", false, "PAN_VALUE");
        public final static Property PanTitle = new Property(2, String.class, "panTitle", false, "PAN_TITLE");
    }


    public PayeePanDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(app.database.SqlDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, inserting NULL makes SQLite assign the
        // id, and ids of deleted rows are not reused.
        db.execSql("CREATE TABLE " + constraint + "\"PAYEE_PAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PAN_VALUE\" TEXT," + // 1: panValue
                "\"PAN_TITLE\" TEXT);"); // 2: panTitle
    }

    /** Drops the underlying database table. */
    public static void dropTable(app.database.SqlDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PAYEE_PAN\"";
        db.execSql(sql);
    }

    @Override
    protected Long updateKeyAfterInsert(CardSelection entity, long rowId) {
        // Runs after an insert. setKey writes the new row id into the entity, so a later update or
        // delete of that object targets this row.
        return setKey(((CardSelection) entity), rowId);
    }

    @Override
    public Long getKey(CardSelection entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    
    @Override
    protected final void bindValues(SQLiteStatement stmt, CardSelection entity) {
        // Every parameter is reset to NULL first, so a null field skipped below stores NULL rather
        // than a value bound earlier on this statement. Example: id null, panValue "x" and
        // panTitle null bind NULL, "x", NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String panValue = entity.getPanValue();
        if (panValue != null) {
            stmt.bindString(2, panValue);
        }
 
        String panTitle = entity.getPanTitle();
        if (panTitle != null) {
            stmt.bindString(3, panTitle);
        }
    }

    @Override
    public CardSelection readEntity(Cursor cursor, int offset) {
        // offset is where this table's columns start in the cursor. With offset 3, id, panValue
        // and panTitle come from columns 3, 4 and 5. isNull turns SQL NULL into null instead of a
        // getter's value.
        CardSelection entity = new CardSelection(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // panValue
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // panTitle
        );
        return entity;
    }
     
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    protected final Long setKey(CardSelection entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, CardSelection entity) {
        // This overload takes greenDAO's DatabaseStatement wrapper instead of the Android
        // SQLiteStatement, and both paths must bind the same indexes.
        bindStatementValues(stmt, (CardSelection) entity);
    }

    protected final void bindStatementValues(DatabaseStatement stmt, CardSelection entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String panValue = entity.getPanValue();
        if (panValue != null) {
            stmt.bindString(2, panValue);
        }
 
        String panTitle = entity.getPanTitle();
        if (panTitle != null) {
            stmt.bindString(3, panTitle);
        }
    }

    @Override
    protected void readEntity(Cursor cursor, CardSelection entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPanValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPanTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected boolean hasKey(CardSelection entity) {
        // AbstractDao's save uses this check: a null id means insert, and any other id means
        // update the row with that id.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
