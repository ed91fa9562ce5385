/*
 * Maps Card objects to and from the CARD_LESS table through greenDAO's AbstractDao hooks. Writes
 * go through bindValues, which clears the statement and then binds each field at its column
 * ordinal plus one using StatementBinds.bind. Reads go through readEntity, which takes the six
 * columns from the cursor starting at offset. After an insert, updateKeyAfterInsert copies
 * SQLite's row id into the entity, so hasKey and getKey then see a key. Properties, createTable,
 * both readEntity methods and bindValues must keep the same column order.
 */
package ir.talrivio.rmp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.PlainStatement;
import app.database.SqlDatabase;
import data.Card;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import static ir.talrivio.rmp.dao.StatementBinds.bind;

/**
 * DAO for table "CARD_LESS", the card-less withdrawal tickets.
 */
public class CardLessDao extends AbstractDao<Card, Long> {

    /**
     * Must match the name spelled out in createTable and dropTable, which write it literally
     * instead of using this constant.
     */
    public static final String TABLENAME = "CARD_LESS";

    /**
     * Column properties; ordinals follow the column order in createTable and the cursor positions
     * read in readEntity. Bind indexes are these ordinals plus one.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CardNumber = new Property(1, String.class, "cardNumber", false, "CARD_NUMBER");
        public final static Property Amount = new Property(2, Long.class, "amount", false, "AMOUNT");
        public final static Property Contact = new Property(3, String.class, "contact", false, "CONTACT");
        public final static Property TicketExpiration = new Property(4, String.class, "ticketExpiration", false, "TICKET_EXPIRATION");
        public final static Property TicketStan = new Property(5, String.class, "ticketStan", false, "TICKET_STAN");
    }

    public CardLessDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(SqlDatabase db, boolean ifNotExists) {
        // With ifNotExists set, nothing happens when CARD_LESS already exists; without it, a
        // second call fails with an SQL error. AMOUNT is INTEGER because bind stores the Long
        // amount with bindLong.
        db.execSql("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"CARD_LESS\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CARD_NUMBER\" TEXT," + // 1: cardNumber
                "\"AMOUNT\" INTEGER," + // 2: amount
                "\"CONTACT\" TEXT," + // 3: contact
                "\"TICKET_EXPIRATION\" TEXT," + // 4: ticketExpiration
                "\"TICKET_STAN\" TEXT);"); // 5: ticketStan
    }

    /** Drops the underlying database table. */
    public static void dropTable(SqlDatabase db, boolean ifExists) {
        db.execSql("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CARD_LESS\"");
    }

    @Override
    protected Long updateKeyAfterInsert(Card entity, long rowId) {
        // Writing the new row id back means hasKey turns true, so later update or delete calls on
        // the same object find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Card readEntity(Cursor cursor, int offset) {
        // Every cell is null-checked first so that a NULL column comes back as null. Otherwise it
        // would return whatever getLong or getString yields for NULL.
        return new Card(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // cardNumber
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // amount
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // contact
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // ticketExpiration
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // ticketStan
        );
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the id column is read; offset lets the caller point at this table's columns inside
        // a wider row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Card entity) {
        bindValues(new PlainStatement(stmt), entity);
    }

    /** Null fields are left unbound, so they are stored as SQL NULL. */
    @Override
    protected void bindValues(DatabaseStatement stmt, Card card) {
        // A compiled statement keeps its earlier bindings. Without clearing them, a field that is
        // null now would be written with the previous row's value.
        stmt.clearBindings();
        // A null id stays unbound, so SQLite assigns the next AUTOINCREMENT key; an id that is set
        // is written as given.
        bind(stmt, 1, card.getId());
        bind(stmt, 2, card.getCardNumber());
        bind(stmt, 3, card.getAmount());
        bind(stmt, 4, card.getContact());
        bind(stmt, 5, card.getTicketExpiration());
        bind(stmt, 6, card.getTicketStan());
    }

    @Override
    public Long getKey(Card entity) {
        return entity != null ? entity.getId() : null;
    }

    /**
     * Fills an existing entity in place, overwriting every field including id, with the same NULL
     * handling as the other readEntity.
     */
    @Override
    protected void readEntity(Cursor cursor, Card entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCardNumber(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAmount(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setContact(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTicketExpiration(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setTicketStan(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    protected boolean hasKey(Card entity) {
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
}
