package t5;

/**
 * A SQL fragment with one "?" and the value bound to it. Booleans are stored as 1/0, so they are
 * compared as such.
 */
public class WhereCondition {
    final String sql;
    final String value;

    public WhereCondition(String sql, Object value) {
        this.sql = sql;
        this.value = value instanceof Boolean ? ((Boolean) value ? "1" : "0") : String.valueOf(value);
    }
}
