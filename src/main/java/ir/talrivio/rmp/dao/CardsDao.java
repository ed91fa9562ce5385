package ir.talrivio.rmp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.database.PlainStatement;
import app.database.SqlDatabase;
import app.database.SqlStatement;
import data.CardInfo;
import data.DaoConfig;
import p5.a_2;
import p5.g_2;

/**
 * DAO for table "CARDS", the user's own cards.
 */
public class CardsDao extends a_2<CardInfo> {

    public static final String TABLENAME = "CARDS";

    /**
     * Column properties; ordinals follow the column order in createTable and the cursor positions
     * read in D. Bind indexes are these ordinals plus one.
     */
    public static class Properties {
        public final static g_2 Id = new g_2(0, Long.class, "id", true, "_id");
        public final static g_2 PanMaskedValue = new g_2(1, String.class, "panMaskedValue", false, "PAN_MASKED_VALUE");
        public final static g_2 PanTitle = new g_2(2, String.class, "title", false, "PAN_TITLE");
        public final static g_2 CardId = new g_2(3, String.class, "cardId", false, "CARD_ID");
        public final static g_2 ExpireYear = new g_2(4, Integer.class, "expireYear", false, "EXPIRE_YEAR");
        public final static g_2 ExpireMonth = new g_2(5, Integer.class, "expireMonth", false, "EXPIRE_MONTH");
        public final static g_2 ExpireDateSaved = new g_2(6, Boolean.class, "expireDateSaved", false, "EXPIRE_DATE_SAVED");
    }

    public CardsDao(SqlDatabase db, DaoConfig config) {
        super(db, config);
    }

    /** Creates the underlying database table. */
    public static void createTable(SqlDatabase db, boolean ifNotExists) {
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
    protected Object I(Object entity, long rowId) {
        ((CardInfo) entity).setId(rowId);
        return rowId;
    }

    @Override
    public CardInfo D(Cursor cursor, int offset) {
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
        CardInfo card = (CardInfo) entity;
        stmt.clearBindings();
        bind(stmt, 1, card.getId());
        bind(stmt, 2, card.getPanMaskedValue());
        bind(stmt, 3, card.getTitle());
        bind(stmt, 4, card.getCardId());
        bind(stmt, 5, card.getExpireYear());
        bind(stmt, 6, card.getExpireMonth());
        bind(stmt, 7, card.getExpireDateSaved());
    }

    @Override
    public Object o(Object entity) {
        return entity != null ? ((CardInfo) entity).getId() : null;
    }
}
