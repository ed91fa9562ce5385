package t5;

import app.database.SqlDatabase;

/**
 * DELETE over the rows a QueryBuilder's conditions select.
 */
public class DeleteQuery {
    private final SqlDatabase db;
    private final String sql;
    private final Object[] args;

    DeleteQuery(SqlDatabase db, String sql, Object[] args) {
        this.db = db;
        this.sql = sql;
        this.args = args;
    }

    public void executeDeleteWithoutDetachingEntities() {
        db.execSqlWithArgs(sql, args);
    }
}
