/*
 * Maps CardInfo objects to and from the CARDS table through greenDAO's AbstractDao hooks.
 * bindValues clears the statement and binds each field at its column ordinal plus one through
 * StatementBinds.bind. readEntity reads the seven columns back from the cursor starting at offset,
 * in createTable's order. updateKeyAfterInsert stores SQLite's row id in the entity after an
 * insert, which is what hasKey and getKey then report. Properties, createTable, both readEntity
 * methods and bindValues must keep the same column order, or values land in the wrong fields.
 */
package ir.talrivio.rmp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.PlainStatement;
import app.database.SqlDatabase;
import data.CardInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import static ir.talrivio.rmp.dao.StatementBinds.bind;

/**
 * DAO for table "CARDS", the user's own cards.
 */
public class CardsDao extends AbstractDao<CardInfo, Long> {

    /**
     * Must match the name that createTable and dropTable spell out literally.
     */
    public static final String TABLENAME = "CARDS";

    /**
     * Column properties; ordinals follow the column order in createTable and the cursor positions
     * read in readEntity. Bind indexes are these ordinals plus one.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property PanMaskedValue = new Property(1, String.class, "panMaskedValue", false, "PAN_MASKED_VALUE");
        /**
         * The entity property is title but the column is PAN_TITLE, so queries built from this
         * Property filter on PAN_TITLE.
         */
        public final static Property PanTitle = new Property(2, String.class, "title", false, "PAN_TITLE");
        public final static Property CardId = new Property(3, String.class, "cardId", false, "CARD_ID");
        public final static Property ExpireYear = new Property(4, Integer.class, "expireYear", false, "EXPIRE_YEAR");
        public final static Property ExpireMonth = new Property(5, Integer.class, "expireMonth", false, "EXPIRE_MONTH");
        /**
         * Stored as INTEGER: bind writes true as 1 and false as 0, and readEntity turns any
         * non-zero value back into true.
         */
        public final static Property ExpireDateSaved = new Property(6, Boolean.class, "expireDateSaved", false, "EXPIRE_DATE_SAVED");
    }

    public CardsDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(SqlDatabase db, boolean ifNotExists) {
        // With ifNotExists set, nothing happens when CARDS already exists; without it, a repeated
        // call raises an SQL error.
        db.execSql("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CARDS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"PAN_MASKED_VALUE\" TEXT," + // 1: panMaskedValue
                "\"PAN_TITLE\" TEXT," + // 2: title
                "\"CARD_ID\" TEXT," + // 3: cardId
                "\"EXPIRE_YEAR\" INTEGER," + // 4: expireYear
                "\"EXPIRE_MONTH\" INTEGER," + // 5: expireMonth
                "\"EXPIRE_DATE_SAVED\" INTEGER);"); // 6: expireDateSaved
    }

    /** Drops the underlying database table. */
    public static void dropTable(SqlDatabase db, boolean ifExists) {
        db.execSql("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARDS\"");
    }

    @Override
    protected Long updateKeyAfterInsert(CardInfo entity, long rowId) {
        // After the new row id is stored here, hasKey returns true, so updates and deletes on this
        // object address the inserted row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public CardInfo readEntity(Cursor cursor, int offset) {
        // Each cell is null-checked so that NULL stays null. For expireDateSaved, a stored 1 reads
        // as true, 0 as false and NULL as null, not false.
        return new CardInfo(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // panMaskedValue
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // cardId
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4), // expireYear
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // expireMonth
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0 // expireDateSaved
        );
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id column; offset lets the caller read it from a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, CardInfo entity) {
        bindValues(new PlainStatement(stmt), entity);
    }

    /** Null fields are left unbound, so they are stored as SQL NULL. */
    @Override
    protected void bindValues(DatabaseStatement stmt, CardInfo card) {
        // Bindings from the previous use of this statement stay in place unless cleared, and a
        // null field now would otherwise reuse them.
        stmt.clearBindings();
        // A null id is left unbound, so SQLite picks the next AUTOINCREMENT key; a set id is
        // written as given.
        bind(stmt, 1, card.getId());
        bind(stmt, 2, card.getPanMaskedValue());
        bind(stmt, 3, card.getTitle());
        bind(stmt, 4, card.getCardId());
        bind(stmt, 5, card.getExpireYear());
        bind(stmt, 6, card.getExpireMonth());
        bind(stmt, 7, card.getExpireDateSaved());
    }

    @Override
    public Long getKey(CardInfo entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * Overwrites every field of an existing entity in place, id included, with the same NULL and
     * boolean handling as the other readEntity.
     */
    @Override
    protected void readEntity(Cursor cursor, CardInfo entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setPanMaskedValue(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCardId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setExpireYear(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
        entity.setExpireMonth(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setExpireDateSaved(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
    }

    @Override
    protected boolean hasKey(CardInfo entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
