package data;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.database.SqlDatabase;
import p5.a_2;
import p5.g_2;

/**
 * Table name and columns of one DAO, read from its TABLENAME and Properties fields.
 */
public class DaoConfig {
    public final SqlDatabase db;
    public final String tablename;
    /** Indexed by ordinal. */
    public final g_2[] properties;
    public final String[] allColumns;
    public final String pkColumn;

    public DaoConfig(SqlDatabase db, Class<? extends a_2> daoClass) {
        this.db = db;
        try {
            tablename = (String) daoClass.getField("TABLENAME").get(null);
            List<g_2> found = new ArrayList<>();
            for (Field field : Class.forName(daoClass.getName() + "$Properties").getFields())
                if (field.getType() == g_2.class) found.add((g_2) field.get(null));
            properties = new g_2[found.size()];
            allColumns = new String[found.size()];
            String pk = null;
            for (g_2 property : found) {
                properties[property.ordinal] = property;
                allColumns[property.ordinal] = property.columnName;
                if (property.primaryKey) pk = property.columnName;
            }
            pkColumn = pk;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("No DAO properties in " + daoClass.getName(), e);
        }
    }
}
