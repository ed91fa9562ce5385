package ir.talrivio.rmp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.PlainStatement;
import app.database.SqlDatabase;
import app.database.SqlStatement;
import data.Card;
import data.DaoConfig;
import p5.a_2;
import p5.g_2;

/**
 * DAO for table "CARD_LESS", the card-less withdrawal tickets.
 */
public class CardLessDao extends a_2<Card> {

    public static final String TABLENAME = "CARD_LESS";

    /**
     * Column properties; ordinals follow the column order in createTable and the cursor positions
     * read in D. Bind indexes are these ordinals plus one.
     */
    public static class Properties {
        public final static g_2 Id = new g_2(0, Long.class, "id", true, "_id");
        public final static g_2 CardNumber = new g_2(1, String.class, "cardNumber", false, "CARD_NUMBER");
        public final static g_2 Amount = new g_2(2, Long.class, "amount", false, "AMOUNT");
        public final static g_2 Contact = new g_2(3, String.class, "contact", false, "CONTACT");
        public final static g_2 TicketExpiration = new g_2(4, String.class, "ticketExpiration", false, "TICKET_EXPIRATION");
        public final static g_2 TicketStan = new g_2(5, String.class, "ticketStan", false, "TICKET_STAN");
    }

    public CardLessDao(SqlDatabase db, DaoConfig config) {
        super(db, config);
    }

    /** Creates the underlying database table. */
    public static void createTable(SqlDatabase db, boolean ifNotExists) {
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
    protected Object I(Object entity, long rowId) {
        ((Card) entity).setId(rowId);
        return rowId;
    }

    @Override
    public Card D(Cursor cursor, int offset) {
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
        Card card = (Card) entity;
        stmt.clearBindings();
        bind(stmt, 1, card.getId());
        bind(stmt, 2, card.getCardNumber());
        bind(stmt, 3, card.getAmount());
        bind(stmt, 4, card.getContact());
        bind(stmt, 5, card.getTicketExpiration());
        bind(stmt, 6, card.getTicketStan());
    }

    @Override
    public Object o(Object entity) {
        return entity != null ? ((Card) entity).getId() : null;
    }
}
