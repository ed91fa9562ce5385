/*
 * Passes the database name and version to DatabaseHelper, which calls onCreateTables for a new
 * database and onUpgradeTables for a version change. Both table lists must name the same six DAOs,
 * because an upgrade simply rebuilds through onCreateTables.
 */
package app.database;

import android.content.Context;

import ir.talrivio.rmp.dao.CardLessDao;
import ir.talrivio.rmp.dao.CardsDao;
import ir.talrivio.rmp.dao.InstallmentPanDao;
import ir.talrivio.rmp.dao.PayeePanDao;
import ir.talrivio.rmp.dao.TxHistoryDao;
import ir.talrivio.rmp.dao.VoucherMobilesDao;

/**
 * The app's database: creates the six tables; an upgrade drops and recreates them.
 */
public class AppDatabaseHelper extends DatabaseHelper {
    public static final String NAME = "rmp.db";
    /**
     * Raising this triggers onUpgradeTables, which discards every stored row in all six tables.
     */
    public static final int VERSION = 1;

    public AppDatabaseHelper(Context context) {
        super(context, NAME, VERSION);
    }

    @Override
    public void onCreateTables(SqlDatabase db) {
        CardsDao.createTable(db, false);
        CardLessDao.createTable(db, false);
        TxHistoryDao.createTable(db, false);
        PayeePanDao.createTable(db, false);
        InstallmentPanDao.createTable(db, false);
        VoucherMobilesDao.createTable(db, false);
    }

    @Override
    public void onUpgradeTables(SqlDatabase db, int oldVersion, int newVersion) {
        // oldVersion and newVersion are ignored; every table is dropped and recreated empty,
        // whatever the versions.
        CardsDao.dropTable(db, true);
        CardLessDao.dropTable(db, true);
        TxHistoryDao.dropTable(db, true);
        PayeePanDao.dropTable(db, true);
        InstallmentPanDao.dropTable(db, true);
        VoucherMobilesDao.dropTable(db, true);
        onCreateTables(db);
    }
}
