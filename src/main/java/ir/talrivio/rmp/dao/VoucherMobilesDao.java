/*
 * Stores SavedMobile objects in the VOUCHER_MOBILES table, which has an auto-increment id plus
 * text columns for the mobile number and a description, through greenDAO's AbstractDao callbacks.
 * Writes bind the entity's getters to parameters 1 to 3. Reads build or refill an entity from
 * cursor columns offset to offset plus 2. After an insert, the assigned row id is written back
 * onto the entity. The schema, the Properties ordinals and these positions share one column order.
 */
package ir.talrivio.rmp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import data.SavedMobile;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "VOUCHER_MOBILES".
 */
public class VoucherMobilesDao extends AbstractDao<SavedMobile, Long> {

    /**
     * Name of the SQLite table this class maps to SavedMobile entities.
     */
    public static final String TABLENAME = "VOUCHER_MOBILES";

    /**
     * Column properties of the stored entity.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 2 follow the column order in createTable and the cursor positions read
         * in readEntity. Bind indexes are these ordinals plus one.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The entity field name is mobile_number, with the underscore, matching getMobile_number
         * and setMobile_number below. The column is MOBILE_NUMBER.
         */
        public final static Property Mobile_number = new Property(1, String.class, "mobile_number", false, "MOBILE_NUMBER");
        public final static Property Description = new Property(2, String.class, "description", false, "DESCRIPTION");
    }


    public VoucherMobilesDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(app.database.SqlDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MOBILE_NUMBER is plain TEXT with no UNIQUE constraint, so the same number can be stored
        // in several rows.
        db.execSql("CREATE TABLE " + constraint + "\"VOUCHER_MOBILES\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MOBILE_NUMBER\" TEXT," + // 1: mobile_number
                "\"DESCRIPTION\" TEXT);"); // 2: description
    }

    /** Drops the underlying database table. */
    public static void dropTable(app.database.SqlDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VOUCHER_MOBILES\"";
        db.execSql(sql);
    }

    @Override
    protected Long updateKeyAfterInsert(SavedMobile entity, long rowId) {
        // Copies the row id SQLite assigned onto the entity, so a later save of the same object
        // updates that row.
        return setKey(((SavedMobile) entity), rowId);
    }

    @Override
    public Long getKey(SavedMobile entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    
    @Override
    protected final void bindValues(SQLiteStatement stmt, SavedMobile entity) {
        // Parameters are reset to NULL first, so a null mobile number or description is stored as
        // NULL, not as a value bound earlier on this statement.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mobile_number = entity.getMobile_number();
        if (mobile_number != null) {
            stmt.bindString(2, mobile_number);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
    }

    @Override
    public SavedMobile readEntity(Cursor cursor, int offset) {
        // Columns are read by position from offset. With offset 2, id, mobile number and
        // description come from columns 2, 3 and 4.
        SavedMobile entity = new SavedMobile(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // mobile_number
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2) // description
        );
        return entity;
    }
     
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    protected final Long setKey(SavedMobile entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, SavedMobile entity) {
        // Binds the same values through greenDAO's DatabaseStatement wrapper. Keep it in step with
        // the SQLiteStatement overload.
        bindStatementValues(stmt, (SavedMobile) entity);
    }

    protected final void bindStatementValues(DatabaseStatement stmt, SavedMobile entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String mobile_number = entity.getMobile_number();
        if (mobile_number != null) {
            stmt.bindString(2, mobile_number);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(3, description);
        }
    }

    @Override
    protected void readEntity(Cursor cursor, SavedMobile entity, int offset) {
        // Refills the given entity in place instead of building a new one, using the same
        // positions as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMobile_number(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDescription(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected boolean hasKey(SavedMobile entity) {
        // A null id makes AbstractDao's save insert the entity. Otherwise save updates the row
        // with that id.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
