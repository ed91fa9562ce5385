package data;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.util.List;

import app.database.AppDatabaseHelper;
import app.database.SqlDatabase;
import ir.talrivio.rmp.Util.DebugLog;
import ir.talrivio.rmp.dao.CardLessDao;
import ir.talrivio.rmp.dao.CardsDao;
import ir.talrivio.rmp.dao.InstallmentPanDao;
import ir.talrivio.rmp.dao.PayeePanDao;
import ir.talrivio.rmp.dao.TxHistoryDao;
import ir.talrivio.rmp.dao.VoucherMobilesDao;

import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The local database. saveToken opens it after login through SQLCipher
 * (DatabaseHelper.openDatabase) with the key derived from the password, and fills the static DAO
 * of each table; several fields name the same DAO. instance holds the card operations of the
 * card screens. The DAOs are null until saveToken has run.
 */
public class CardRepository {
    public static CardsDao cardsDao, cardDao;
    public static CardLessDao cardLessDao, cardLessTicketDao;
    public static TxHistoryDao transactionDao, transactionsDao, transactions, txHistoryDao;
    /** Destination cards of transfers. */
    public static PayeePanDao savedCardsDao, transferCards;
    /** Installment payee cards. */
    public static InstallmentPanDao payeeDao, installmentCards;
    public static VoucherMobilesDao savedMobileDao;
    public static CardRepository instance;

    private static SqlDatabase database;

    /** Opens (creating or upgrading the tables) the encrypted database with key; an open one is closed first. */
    public static synchronized void saveToken(Context context, String key) {
        if (database != null) database.close();
        SqlDatabase db = new AppDatabaseHelper(context).openDatabase(key);
        database = db;
        cardsDao = cardDao = new CardsDao(new DaoConfig(db, CardsDao.class));
        cardLessDao = cardLessTicketDao = new CardLessDao(new DaoConfig(db, CardLessDao.class));
        transactionDao = transactionsDao = transactions = txHistoryDao =
                new TxHistoryDao(new DaoConfig(db, TxHistoryDao.class));
        savedCardsDao = transferCards = new PayeePanDao(new DaoConfig(db, PayeePanDao.class));
        payeeDao = installmentCards = new InstallmentPanDao(new DaoConfig(db, InstallmentPanDao.class));
        savedMobileDao = new VoucherMobilesDao(new DaoConfig(db, VoucherMobilesDao.class));
        instance = new CardRepository();
    }

    /**
     * Re-encrypts the open database, opened with oldKey, with newKey. False when no database is
     * open or the change fails.
     */
    public static synchronized boolean replaceToken(String oldKey, String newKey) {
        if (database == null) return false;
        try {
            ((net.sqlcipher.database.SQLiteDatabase) database.getRawDatabase()).changePassword(newKey);
            return true;
        } catch (RuntimeException e) {
            DebugLog.logError("CardRepository", "rekey failed", e);
            return false;
        }
    }

    public static boolean updateKey(String oldKey, String newKey) throws UnsupportedEncodingException {
        return replaceToken(oldKey, newKey);
    }

    public void saveCard(CardInfo card) {
        cardsDao.insert(card);
    }

    public List<CardInfo> getAllCards() {
        return cardsDao.loadAll();
    }

    /** All own cards; the screens check each card's expiry flag themselves. */
    public List<CardInfo> getEnabledCards() {
        return cardsDao.loadAll();
    }

    public long getCount() {
        return cardsDao.count();
    }

    public void updateCard(CardInfo card) {
        cardsDao.update(card);
    }

    public void deleteCard(CardInfo card) {
        cardsDao.delete(card);
    }

    public List<CardSelection> getCards() {
        return savedCardsDao.loadAll();
    }

    public long insertCard(CardSelection card) {
        return savedCardsDao.insert(card);
    }

    /** Saves a transfer's destination card. */
    public void submit(CardSelection card) {
        savedCardsDao.insert(card);
    }

    public void updateCard(CardSelection card) {
        savedCardsDao.update(card);
    }

    /** Deletes the destination card with this id. */
    public void deleteCard(Long id) {
        savedCardsDao.deleteByKey(id);
    }

    public void deleteCards(List<Long> ids) {
        savedCardsDao.deleteByKeyInTx(ids);
    }

    public void delete(TransactionRecord record) {
        transactionDao.delete(record);
    }

    public void delete(Card card) {
        cardLessDao.delete(card);
    }
}
