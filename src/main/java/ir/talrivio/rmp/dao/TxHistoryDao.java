/*
 * Maps TransactionRecord objects to the TX_HISTORY table, one row per record. Each row has an
 * auto-increment id, an INTEGER operation type and fifteen TEXT columns, which include the amount
 * and the date. Writes go through two bindValues overloads, and both fill the same seventeen
 * positional parameters from the entity's getters. Reads go through the two-argument readEntity,
 * which builds a new record from a cursor row using the same positions shifted by an offset. After
 * an insert, updateKeyAfterInsert stores the assigned row id on the record, and hasKey then lets
 * AbstractDao treat the record as stored. Refreshing an existing record in place is refused with
 * an exception.
 */
package ir.talrivio.rmp.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import data.TransactionRecord;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "TX_HISTORY".
 */
public class TxHistoryDao extends AbstractDao<TransactionRecord, Long> {

    /**
     * Keep this equal to the quoted name in createTable and dropTable, which repeat it as a
     * literal.
     */
    public static final String TABLENAME = "TX_HISTORY";

    /**
     * Column properties of the stored entity.
     */
    public static class Properties {
        /**
         * The ordinals 0 to 16 follow the column order in createTable and the cursor positions
         * read in readEntity. Bind indexes are these ordinals plus one, so DESTINATION_PAN, at
         * ordinal 8, binds at 9. Inserting a column in the middle shifts every later index in all
         * four places.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * OperationType is the only property besides Id that is not a String. It is stored in an
         * INTEGER column and read back with getInt.
         */
        public final static Property OperationType = new Property(1, Integer.class, "operationType", false, "OPERATION_TYPE");
        public final static Property OperationResult = new Property(2, String.class, "operationResult", false, "OPERATION_RESULT");
        public final static Property AccountNumber = new Property(3, String.class, "accountNumber", false, "ACCOUNT_NUMBER");
        public final static Property ShomarePeigiri = new Property(4, String.class, "shomarePeigiri", false, "SHOMARE_PEIGIRI");
        /**
         * Amount and, below, Date are held as String and stored as TEXT, so the database compares
         * and sorts them as text, not as numbers or timestamps.
         */
        public final static Property Amount = new Property(5, String.class, "amount", false, "AMOUNT");
        public final static Property SourcePan = new Property(6, String.class, "sourcePan", false, "SOURCE_PAN");
        public final static Property PhoneNumber = new Property(7, String.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property DestinationPan = new Property(8, String.class, "destinationPan", false, "DESTINATION_PAN");
        public final static Property PayeeName = new Property(9, String.class, "payeeName", false, "PAYEE_NAME");
        public final static Property Date = new Property(10, String.class, "date", false, "DATE");
        public final static Property ShenaseGhabz = new Property(11, String.class, "shenaseGhabz", false, "SHENASE_GHABZ");
        public final static Property ShenasePardakht = new Property(12, String.class, "shenasePardakht", false, "SHENASE_PARDAKHT");
        public final static Property ShenaseTaamin = new Property(13, String.class, "shenaseTaamin", false, "SHENASE_TAAMIN");
        public final static Property Description = new Property(14, String.class, "description", false, "DESCRIPTION");
        public final static Property UserDescription = new Property(15, String.class, "userDescription", false, "USER_DESCRIPTION");
        public final static Property ShareMessage = new Property(16, String.class, "shareMessage", false, "SHARE_MESSAGE");
    }


    public TxHistoryDao(DaoConfig config) {
        super(config);
    }

    /** Creates the underlying database table. */
    public static void createTable(app.database.SqlDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // The column list must stay in ordinal order because readEntity reads by position, not by
        // name. With ifNotExists true, an existing table is kept as it is, even if its columns
        // differ from this list.
        db.execSql("CREATE TABLE " + constraint + "\"TX_HISTORY\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"OPERATION_TYPE\" INTEGER," + // 1: operationType
                "\"OPERATION_RESULT\" TEXT," + // 2: operationResult
                "\"ACCOUNT_NUMBER\" TEXT," + // 3: accountNumber
                "\"SHOMARE_PEIGIRI\" TEXT," + // 4: shomarePeigiri
                "\"AMOUNT\" TEXT," + // 5: amount
                "\"SOURCE_PAN\" TEXT," + // 6: sourcePan
                "\"PHONE_NUMBER\" TEXT," + // 7: phoneNumber
                "\"DESTINATION_PAN\" TEXT," + // 8: destinationPan
                "\"PAYEE_NAME\" TEXT," + // 9: payeeName
                "\"DATE\" TEXT," + // 10: date
                "\"SHENASE_GHABZ\" TEXT," + // 11: shenaseGhabz
                "\"SHENASE_PARDAKHT\" TEXT," + // 12: shenasePardakht
                "\"SHENASE_TAAMIN\" TEXT," + // 13: shenaseTaamin
                "\"DESCRIPTION\" TEXT," + // 14: description
                "\"USER_DESCRIPTION\" TEXT," + // 15: userDescription
                "\"SHARE_MESSAGE\" TEXT);"); // 16: shareMessage
    }

    /** Drops the underlying database table. */
    public static void dropTable(app.database.SqlDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TX_HISTORY\"";
        // Dropping the table deletes every stored record. With ifExists false, a missing table is
        // an error.
        db.execSql(sql);
    }

    @Override
    protected Long updateKeyAfterInsert(TransactionRecord entity, long rowId) {
        // Gives the freshly inserted record the id SQLite assigned, so saving the same object
        // again updates that row instead of inserting a copy.
        return setKey(((TransactionRecord) entity), rowId);
    }

    @Override
    public Long getKey(TransactionRecord entity) {
        // A null entity and an unsaved entity both yield a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    
    @Override
    protected final void bindValues(SQLiteStatement stmt, TransactionRecord entity) {
        // Parameters skipped below because their field is null stay NULL after this clear, instead
        // of keeping values bound for a previous record.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves parameter 1 NULL, and SQLite assigns the next id on insert.
            // Example: a record with only id 5 and amount "1000" set binds 5 at 1, "1000" at 6 and
            // NULL everywhere else.
            stmt.bindLong(1, id);
        }
 
        Integer operationType = entity.getOperationType();
        if (operationType != null) {
            // The Integer is unboxed and widened to long for binding. readEntity reads it back with
            // getInt, so only values within the int range round-trip.
            stmt.bindLong(2, operationType);
        }
 
        String operationResult = entity.getOperationResult();
        if (operationResult != null) {
            stmt.bindString(3, operationResult);
        }
 
        String accountNumber = entity.getAccountNumber();
        if (accountNumber != null) {
            stmt.bindString(4, accountNumber);
        }
 
        String shomarePeigiri = entity.getShomarePeigiri();
        if (shomarePeigiri != null) {
            stmt.bindString(5, shomarePeigiri);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(6, amount);
        }
 
        String sourcePan = entity.getSourcePan();
        if (sourcePan != null) {
            stmt.bindString(7, sourcePan);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(8, phoneNumber);
        }
 
        String destinationPan = entity.getDestinationPan();
        if (destinationPan != null) {
            stmt.bindString(9, destinationPan);
        }
 
        String payeeName = entity.getPayeeName();
        if (payeeName != null) {
            stmt.bindString(10, payeeName);
        }
 
        String date = entity.getDate();
        if (date != null) {
            // The date is bound as text with no formatting here, so the stored string is exactly
            // what getDate returns.
            stmt.bindString(11, date);
        }
 
        String shenaseGhabz = entity.getShenaseGhabz();
        if (shenaseGhabz != null) {
            stmt.bindString(12, shenaseGhabz);
        }
 
        String shenasePardakht = entity.getShenasePardakht();
        if (shenasePardakht != null) {
            stmt.bindString(13, shenasePardakht);
        }
 
        String shenaseTaamin = entity.getShenaseTaamin();
        if (shenaseTaamin != null) {
            stmt.bindString(14, shenaseTaamin);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(15, description);
        }
 
        String userDescription = entity.getUserDescription();
        if (userDescription != null) {
            stmt.bindString(16, userDescription);
        }
 
        String shareMessage = entity.getShareMessage();
        if (shareMessage != null) {
            // shareMessage is the last parameter, 17, which matches ordinal 16 and the final
            // column in createTable.
            stmt.bindString(17, shareMessage);
        }
    }

    @Override
    public TransactionRecord readEntity(Cursor cursor, int offset) {
        // Arguments are passed in ordinal order 0 to 16, each read from offset plus its ordinal.
        // With offset 0, shareMessage comes from column 16; with offset 4, it comes from column
        // 20. isNull turns a NULL column into null, which getInt alone would not give.
        TransactionRecord entity = new TransactionRecord(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // operationType
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // operationResult
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // accountNumber
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // shomarePeigiri
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // amount
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sourcePan
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // phoneNumber
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // destinationPan
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // payeeName
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // date
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // shenaseGhabz
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // shenasePardakht
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // shenaseTaamin
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // description
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // userDescription
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16) // shareMessage
        );
        return entity;
    }
     
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the id at offset, without touching the other sixteen columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    protected final Long setKey(TransactionRecord entity, long rowId) {
        // Changes the record in place. The boxed id returned is the value AbstractDao uses as the
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    protected void bindValues(DatabaseStatement stmt, TransactionRecord entity) {
        // This is the greenDAO DatabaseStatement path. bindStatementValues repeats the
        // SQLiteStatement binding index for index, so any column change must be made in both.
        bindStatementValues(stmt, (TransactionRecord) entity);
    }

    protected final void bindStatementValues(DatabaseStatement stmt, TransactionRecord entity) {
        // Uses the same clearing and index scheme as the SQLiteStatement overload, from id at 1
        // through shareMessage at 17.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer operationType = entity.getOperationType();
        if (operationType != null) {
            stmt.bindLong(2, operationType);
        }
 
        String operationResult = entity.getOperationResult();
        if (operationResult != null) {
            stmt.bindString(3, operationResult);
        }
 
        String accountNumber = entity.getAccountNumber();
        if (accountNumber != null) {
            stmt.bindString(4, accountNumber);
        }
 
        String shomarePeigiri = entity.getShomarePeigiri();
        if (shomarePeigiri != null) {
            stmt.bindString(5, shomarePeigiri);
        }
 
        String amount = entity.getAmount();
        if (amount != null) {
            stmt.bindString(6, amount);
        }
 
        String sourcePan = entity.getSourcePan();
        if (sourcePan != null) {
            stmt.bindString(7, sourcePan);
        }
 
        String phoneNumber = entity.getPhoneNumber();
        if (phoneNumber != null) {
            stmt.bindString(8, phoneNumber);
        }
 
        String destinationPan = entity.getDestinationPan();
        if (destinationPan != null) {
            stmt.bindString(9, destinationPan);
        }
 
        String payeeName = entity.getPayeeName();
        if (payeeName != null) {
            stmt.bindString(10, payeeName);
        }
 
        String date = entity.getDate();
        if (date != null) {
            stmt.bindString(11, date);
        }
 
        String shenaseGhabz = entity.getShenaseGhabz();
        if (shenaseGhabz != null) {
            stmt.bindString(12, shenaseGhabz);
        }
 
        String shenasePardakht = entity.getShenasePardakht();
        if (shenasePardakht != null) {
            stmt.bindString(13, shenasePardakht);
        }
 
        String shenaseTaamin = entity.getShenaseTaamin();
        if (shenaseTaamin != null) {
            stmt.bindString(14, shenaseTaamin);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(15, description);
        }
 
        String userDescription = entity.getUserDescription();
        if (userDescription != null) {
            stmt.bindString(16, userDescription);
        }
 
        String shareMessage = entity.getShareMessage();
        if (shareMessage != null) {
            stmt.bindString(17, shareMessage);
        }
    }

    /**
     * Not supported: setDate takes the server's timestamp, not the stored text. Only
     * AbstractDao.refresh calls this, and the app never refreshes a record.
     */
    @Override
    protected void readEntity(Cursor cursor, TransactionRecord entity, int offset) {
        // Loading still works through the two-argument readEntity, which builds a new
        // TransactionRecord instead of filling an existing one. A caller of this form gets the
        // exception, and no field of the passed record is changed.
        throw new UnsupportedOperationException("TX_HISTORY records are not refreshed");
    }

    @Override
    protected boolean hasKey(TransactionRecord entity) {
        // AbstractDao's save checks this: a null id means insert, and any id means update of that
        // row.
        return entity.getId() != null;
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true permits updates through this DAO, matched on _id.
        return true;
    }
}
