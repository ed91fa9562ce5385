package p5;

import t5.WhereCondition;

/**
 * One column of a DAO's entity (greenDAO's Property under its short name): ordinal, Java type,
 * field name, primary-key flag and column name. eq/a and like make query conditions on it.
 */
public class g_2 {
    public final int ordinal;
    public final Class<?> type;
    public final String name;
    public final boolean primaryKey;
    public final String columnName;

    public g_2(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        this.ordinal = ordinal;
        this.type = type;
        this.name = name;
        this.primaryKey = primaryKey;
        this.columnName = columnName;
    }

    /** Column equals value; the value is passed as a parameter. */
    public WhereCondition eq(Object value) {
        return new WhereCondition("\"" + columnName + "\"=?", value);
    }

    /** Column LIKE pattern; % and _ in the pattern act as wildcards. */
    public WhereCondition like(String pattern) {
        return new WhereCondition("\"" + columnName + "\" LIKE ?", pattern);
    }
}
