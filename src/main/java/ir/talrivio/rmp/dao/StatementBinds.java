package ir.talrivio.rmp.dao;

import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * The one bind rule of CardsDao, CardLessDao and InstallmentPanDao.
 */
final class StatementBinds {
    private StatementBinds() {
    }

    /** Binds value unless it is null: numbers and booleans (1/0) as long, the rest as text. */
    static void bind(DatabaseStatement stmt, int index, Object value) {
        if (value instanceof Boolean) stmt.bindLong(index, (Boolean) value ? 1 : 0);
        else if (value instanceof Number) stmt.bindLong(index, ((Number) value).longValue());
        else if (value != null) stmt.bindString(index, value.toString());
    }
}
