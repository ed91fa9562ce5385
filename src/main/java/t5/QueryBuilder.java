package t5;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import p5.a_2;
import p5.g_2;

/**
 * SELECT (or DELETE) over one DAO's table with AND-ed conditions, their values passed as
 * parameters. The one-letter names call the readable ones: o where, m orderDesc, k list,
 * n unique, d buildDelete.
 */
public class QueryBuilder<T> {
    private final a_2<T> dao;
    private final List<WhereCondition> conditions = new ArrayList<>();
    private final StringBuilder orderBy = new StringBuilder();

    public QueryBuilder(a_2<T> dao) {
        this.dao = dao;
    }

    public QueryBuilder<T> where(WhereCondition condition, WhereCondition... more) {
        conditions.add(condition);
        Collections.addAll(conditions, more);
        return this;
    }

    /** Highest values first. */
    public QueryBuilder<T> orderDesc(g_2... properties) {
        for (g_2 property : properties)
            orderBy.append(orderBy.length() == 0 ? " ORDER BY \"" : ",\"").append(property.columnName).append("\" DESC");
        return this;
    }

    public List<T> list() {
        return dao.queryRaw(whereSql() + orderBy, args());
    }

    /** The first matching row, or null when none matches. */
    public T unique() {
        List<T> rows = list();
        return rows.isEmpty() ? null : rows.get(0);
    }

    public DeleteQuery buildDelete() {
        return new DeleteQuery(dao.getDatabase(), "DELETE FROM \"" + dao.getTablename() + "\"" + whereSql(),
                (Object[]) args());
    }

    private String whereSql() {
        StringBuilder sb = new StringBuilder();
        for (WhereCondition condition : conditions) sb.append(sb.length() == 0 ? " WHERE " : " AND ").append(condition.sql);
        return sb.toString();
    }

    private String[] args() {
        String[] args = new String[conditions.size()];
        for (int i = 0; i < args.length; i++) args[i] = conditions.get(i).value;
        return args;
    }
}
