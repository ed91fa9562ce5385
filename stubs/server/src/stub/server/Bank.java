/*
 * Keeps a bank's users, cards, bills, tokens, activation codes, card-less tickets and wallet
 * requests in memory, seeded from the parsed data, and answers each service request with a map
 * that becomes the JSON reply. Registration hands out a code, verification turns it into a
 * password, and the password grant turns that into a bearer token that user() resolves for the
 * per-user calls in call(). Card operations go through auth(), which decrypts the card fields with
 * the user's AES key, and money moves only through debit() and credit(). Refusals are thrown as
 * Fail and turned into FAIL envelopes, and transport errors as HttpError.
 */
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The stand-in bank's state (seeded from bank.json, then kept in memory) and its services. Every
 * method is called under the server's lock. Business refusals come back as HTTP 200 with
 * operationResult FAIL and an ISO 8583-style cmCode; transport faults as {@link HttpError}.
 */
final class Bank {

    // ---- data file shapes (Gson) ----
    static final class Data {
        String smsSender;
        App app;
        List<User> users = new ArrayList<>();
        List<Card> cards = new ArrayList<>();
        Map<String, Operator> operators = new HashMap<>();
        List<Bill> bills = new ArrayList<>();
        List<JsonObject> bins = new ArrayList<>();
        List<Link> links = new ArrayList<>();
    }

    static final class App {
        String latestVersion, minVersion, updateURL, interval;
    }

    static final class User {
        String phone, password;
        transient String key;
        transient final List<SavedBill> saved = new ArrayList<>();
        transient final Map<String, String> cardIds = new LinkedHashMap<>(); // server card id -> PAN
        transient boolean walletGranted;
        transient long wallet;
    }

    static final class Card {
        String pan, pin, pin2, cvv2, expiry, firstName, lastName, firstNameEn, lastNameEn, account, iban, status, mobile;
        long balance;
        int accountStatus = 1;
        List<Tx> transactions = new ArrayList<>();
        transient boolean pin2Suspended;
        transient String dynPin;
        transient long dynUntil;

        boolean blocked() {
            return !"ACTIVE".equals(status);
        }
    }

    static final class Tx {
        String amount, date, description;

        Tx(String amount, String date, String description) {
            this.amount = amount;
            this.date = date;
            this.description = description;
        }
    }

    static final class Operator {
        List<String> prefixes = new ArrayList<>();
        long minAmount, maxAmount;
    }

    static final class Bill {
        String type, id, billId;
        long debt, midDebt;
    }

    static final class Link {
        String name, value;

        Link(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    static final class SavedBill {
        long id;
        String billId, type, title;
    }

    static final class Ticket {
        String stan, pan, contact, credential, expiration;
        long amount;
        boolean cancelled;
    }

    /** A refusal shown to the user: cmCode, a subCode name and the message. */
    static final class Fail extends RuntimeException {
        final String code, name;

        Fail(String code, String name, String message) {
            super(message);
            this.code = code;
            this.name = name;
        }
    }

    /** A transport-level error: HTTP status plus an ErrorResponse body. */
    static final class HttpError extends RuntimeException {
        final int status;
        final Map<String, Object> body;

        HttpError(int status, Map<String, Object> body) {
            super(String.valueOf(body.get("errorMessage")));
            this.status = status;
            this.body = body;
        }
    }

    static final long TOKEN_TTL = 3600_000L, CODE_TTL = 300_000L;
    static final int OTP_VALIDITY = 120, OTP_REGENERATE = 60;
    /** The prefixes SmsCodeReceiver looks for (activation code, single-use PIN). */
    static final String ACTIVATION_SMS = "کد فعال سازي : ", OTP_SMS = "رمز يکبارمصرف ";

    final Data data;
    final String base;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Card> cards = new LinkedHashMap<>();
    final Map<String, Object[]> tokens = new HashMap<>();       // token -> {phone, expiry}
    final Map<String, String[]> codes = new HashMap<>();        // phone -> {code, expiry}
    final List<String[]> outbox = new ArrayList<>();            // {from, to, text, code}
    final Map<String, Ticket> tickets = new LinkedHashMap<>();  // stan -> card-less ticket
    final Map<String, Object[]> ipg = new HashMap<>();          // wallet token -> {phone, kind, amount}
    final Set<String> paidBills = new HashSet<>();              // "billId/payId"
    final List<String[]> topups = new ArrayList<>();            // {operator, msisdn, amount}
    private final SecureRandom random = new SecureRandom();
    private final AtomicLong seq = new AtomicLong(random.nextInt(900000));

    Bank(Data data, String base) {
        this.data = data;
        this.base = base;
        for (User u : data.users) {
            u.key = newKey();
            users.put(u.phone, u);
        }
        for (Card c : data.cards) {
            cards.put(c.pan, c);
        }
    }

    // ---- registration and login ----

    Map<String, Object> register(String phone, JsonObject b) {
        String ph = digits(phone);
        String userName = str(b, "userName");
        if (!ph.matches("09\\d{9}") || (userName != null && !digits(userName).equals(ph))) {
            throw http(400, "100", "INVALID_MOBILE", "شماره موبایل نامعتبر است");
        }
        String code = String.format("%05d", random.nextInt(100000));
        codes.put(ph, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_TTL)});
        sms(ph, ACTIVATION_SMS + code, code);
        return registration(true, null);
    }

    Map<String, Object> verify(String phone, JsonObject b) {
        String ph = digits(phone);
        String[] pending = codes.get(ph);
        String code = digits(str(b, "activationCode"));
        if (pending == null || System.currentTimeMillis() > Long.parseLong(pending[1]) || !pending[0].equals(code)) {
            return registration(false, null);
        }
        codes.remove(ph);
        User u = users.get(ph);
        if (u == null) {
            u = new User();
            u.phone = ph;
            users.put(ph, u);
        }
        u.password = Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
        u.key = newKey();
        return registration(true, u.password);
    }

    /** RequestCodeResponse: activated only when a password is handed out. */
    private Map<String, Object> registration(boolean ok, String password) {
        Map<String, Object> m = ok ? envelope("REGISTER", null)
                : failBody(new Fail("12", "INVALID_ACTIVATION_CODE", "کد فعال سازی نادرست یا منقضی است"), "REGISTER");
        m.put("activated", password != null);
        m.put("password", password);
        return m;
    }

    /** OAuth2 password grant for client web_app (empty secret). */
    Map<String, Object> token(String authorization, Map<String, String> form) {
        if (!"Basic d2ViX2FwcDo=".equals(authorization)) {
            throw oauthError(401, "invalid_client", "کلاینت نامعتبر است");
        }
        if (!"password".equals(form.get("grant_type"))) {
            throw oauthError(400, "unsupported_grant_type", "نوع درخواست پشتیبانی نمی شود");
        }
        User u = users.get(digits(form.get("username")));
        if (u == null || u.password == null || !u.password.equals(form.get("password"))) {
            throw oauthError(400, "invalid_grant", "نام کاربری یا رمز عبور نادرست است");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, new Object[]{u.phone, System.currentTimeMillis() + TOKEN_TTL});
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", token);
        m.put("token_type", "bearer");
        m.put("expires_in", TOKEN_TTL / 1000);
        m.put("scope", "read write");
        return m;
    }

    private HttpError oauthError(int status, String error, String message) {
        HttpError e = http(status, String.valueOf(status), error.toUpperCase(), message);
        e.body.put("error", error);
        e.body.put("error_description", message);
        return e;
    }

    /** The user of a bearer token, or 401. */
    User user(String authorization) {
        String t = authorization == null ? "" : authorization.trim();
        Object[] entry = t.regionMatches(true, 0, "bearer ", 0, 7) ? tokens.get(t.substring(7).trim()) : null;
        if (entry == null || System.currentTimeMillis() > (Long) entry[1]) {
            throw http(401, "401", "UNAUTHORIZED", "نشست نامعتبر یا منقضی است");
        }
        return users.get((String) entry[0]);
    }

    Map<String, Object> userDetails(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", u.key);
        m.put("userName", u.phone);
        return m;
    }

    // ---- public data ----

    Map<String, Object> appVersion(JsonObject b) {
        String client = str(b, "clientVersion");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("version", Double.parseDouble(data.app.latestVersion));
        m.put("latest", compareVersions(client, data.app.latestVersion) >= 0);
        m.put("deactivate", compareVersions(client, data.app.minVersion) < 0);
        m.put("updateURL", data.app.updateURL.replace("{base}", base));
        m.put("interval", data.app.interval);
        return m;
    }

    Map<String, Object> links() {
        List<Link> list = new ArrayList<>();
        for (Link l : data.links) {
            list.add(new Link(l.name, l.value.replace("{base}", base)));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("links", list);
        return m;
    }

    /** The wallet's payment page: grants wallet access or credits a charge, once per token. */
    String walletPage(String tkn, String query) {
        Object[] p = ipg.remove(tkn);
        if (p == null) {
            return page("کیف پول", "این درخواست معتبر نیست یا قبلا انجام شده است.");
        }
        User u = users.get((String) p[0]);
        if ("access".equals(p[1])) {
            u.walletGranted = true;
            return page("کیف پول", "دسترسی به کیف پول داده شد.");
        }
        String asked = query == null ? "" : query.replaceAll(".*(?:^|&)amount=(\\d+).*", "$1");
        long amount = asked.matches("\\d{1,15}") ? Long.parseLong(asked) : (Long) p[2];
        // No payment is taken here: the wallet is credited with the amount from the query, or the
        // requested amount, as soon as the page is opened, whereas a real payment gateway collects
        // the money before confirming a charge.
        u.wallet += amount;
        return page("کیف پول", "کیف پول به مبلغ " + amount + " ریال شارژ شد. موجودی: " + u.wallet);
    }

    static String page(String title, String text) {
        return "<!DOCTYPE html><html dir=\"rtl\"><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + text + "</p></body></html>";
    }

    // ---- user services: app/{user}/{op} ----

    Map<String, Object> call(User u, String op, JsonObject b) {
        try {
            switch (op) {
                case "card/add": return addCard(u, b);
                case "balance": return balance(u, b);
                case "last_trx": return lastTransactions(u, b);
                case "account_by_card": return accountInfo(op, card(str(b, "cardNumber"))); // a look-up by number only
                case "card_status": return accountInfo(op, auth(u, b, true, false));
                case "account_to_card": return accountInfo(op, owned(u, card(str(b, "cardNumber"))));
                case "block_card": return blockCard(u, b);
                case "change_pin2": return changePin2(u, b);
                case "suspend_pin2":
                    Card card = auth(u, b, false, false);
                    card.pin2Suspended = true; // later calls refuse the static PIN2
                    return envelope("SUSPEND_PIN2", card);
                case "topup": return topUp(u, b);
                case "bill_payment": return payBill(u, b);
                case "otp/cards": return otpCards(u);
                case "otp/pin": return otpPin(u, b);
                case "otp/pin_indirect": return otpPinIndirect(u, b);
                case "shaba": return shaba(b);
                case "transfer": return transfer(u, b);
                case "payee_info": return payeeInfo(b);
                case "cardless/create": return createCardLess(u, b);
                case "cardless/delete": return deleteCardLess(u, b);
                case "bill/inquiry": return inquireBill(u, b);
                case "bill/add": return addBill(u, b);
                case "bill/edit": return editBill(u, b);
                case "bill/delete": return deleteBill(u, b);
                case "bill/all": return envelope("BILL_GET_ALL", null, "billInfos", new ArrayList<>(u.saved));
                case "wallet/access": return walletAnswer(u, "WALLET_ACCESS", "access", 0);
                case "wallet/balance": return u.walletGranted ? walletAnswer(u, "WALLET_BALANCE", null, 0) : walletDenied();
                case "wallet/charge":
                    long amount = amount(str(b, "amount"));
                    return u.walletGranted ? walletAnswer(u, "WALLET_CHARGE", "charge", amount) : walletDenied();
                default: throw http(404, "404", "NOT_FOUND", "سرویس یافت نشد: " + op);
            }
        } catch (Fail f) {
            return failBody(f, op.toUpperCase().replace('/', '_'));
        }
    }

    private Map<String, Object> addCard(User u, JsonObject b) {
        String pan = digits(str(b, "pan"));
        if (!pan.matches("\\d{16}") || !luhn(pan)) {
            throw http(400, "100", "INVALID_CARD", "شماره کارت نامعتبر است");
        }
        if (!knownBin(pan)) {
            throw http(400, "100", "UNKNOWN_BANK", "بانک صادرکننده کارت شناخته نشد");
        }
        String id = null;
        for (Map.Entry<String, String> e : u.cardIds.entrySet()) {
            if (e.getValue().equals(pan)) {
                id = e.getKey();
            }
        }
        if (id == null) {
            id = String.valueOf(seq.incrementAndGet());
            u.cardIds.put(id, pan);
        }
        return envelope("ADD_CARD", null, "pan", pan, "id", id);
    }

    private Map<String, Object> balance(User u, JsonObject b) {
        Card c = auth(u, b, false, false);
        return envelope("GET_BALANCE", c, "availableBalance", String.valueOf(available(c)),
                "ledgerBalance", String.valueOf(c.balance), "currency", "IRR");
    }

    private Map<String, Object> lastTransactions(User u, JsonObject b) {
        if (b == null) {
            throw fail("12", "INVALID_REQUEST", "کارت مشخص نشده است");
        }
        Card c = auth(u, b, false, false);
        List<Tx> recent = new ArrayList<>(c.transactions.subList(0, Math.min(10, c.transactions.size())));
        return envelope("MINI_STATEMENT", c, "statements", recent);
    }

    private Map<String, Object> accountInfo(String op, Card c) {
        return envelope(op.toUpperCase(), c, "accountNumber", c.account, "accountStatus", c.accountStatus,
                "cardNumber", c.pan, "cardStatus", !c.blocked(), "firstName", c.firstName, "lastName", c.lastName,
                "iban", c.iban);
    }

    /** Blocks an active card and unblocks a blocked one: the block and unblock screens send the same request. */
    private Map<String, Object> blockCard(User u, JsonObject b) {
        Card c = auth(u, b, true, false);
        c.status = c.blocked() ? "ACTIVE" : "BLOCKED";
        return envelope("BLOCK_CARD", c, "accountNumber", c.account, "blocked", c.blocked(), "cardNo", c.pan);
    }

    private Map<String, Object> changePin2(User u, JsonObject b) {
        Card c = auth(u, b, false, true);
        String pin2 = dec(u, b, "pin2", false);
        if (!pin2.matches("\\d{5,12}")) {
            throw fail("12", "INVALID_NEW_PIN", "رمز دوم جدید باید ۵ تا ۱۲ رقم باشد");
        }
        c.pin2 = pin2;
        c.pin2Suspended = false;
        return envelope("CHANGE_PIN2", c);
    }

    private Map<String, Object> topUp(User u, JsonObject b) {
        Card c = auth(u, b, false, false);
        String name = str(b, "operator");
        Operator op = name == null ? null : data.operators.get(name);
        String msisdn = digits(str(b, "msisdn")).replaceFirst("^(98|0098)(?=9\\d{9}$)", "").replaceFirst("^(?=9\\d{9}$)", "0");
        if (op == null || msisdn.length() != 11 || !op.prefixes.contains(msisdn.substring(0, 4))) {
            throw fail("12", "INVALID_MSISDN", "شماره موبایل با اپراتور انتخاب شده مطابقت ندارد");
        }
        long amount = amount(str(b, "amount"));
        if (amount < op.minAmount || amount > op.maxAmount) {
            throw fail("13", "INVALID_AMOUNT", "مبلغ شارژ باید بین " + op.minAmount + " و " + op.maxAmount + " ریال باشد");
        }
        debit(c, amount, "خرید شارژ " + name + " " + msisdn);
        topups.add(new String[]{name, msisdn, String.valueOf(amount)});
        return envelope("TOPUP", c, "effectiveDate", stamp(), "availableBalance", String.valueOf(available(c)),
                "ledgerBalance", String.valueOf(c.balance));
    }

    /**
     * Pays a bill by bill id + payment id (amount = payment id digits before the last five, times
     * 1000, as BillNumber reads it), or a Taamin debt (billType "1") by its id and amount.
     */
    private Map<String, Object> payBill(User u, JsonObject b) {
        Card c = auth(u, b, false, false);
        String type = str(b, "billType");
        String billId = digits(str(b, "billId")).replaceFirst("^0+", "");
        String payId = digits(str(b, "paymentId")).replaceFirst("^0+", "");
        long amount;
        if ("1".equals(type)) {
            Bill t = findBill("Taamin", billId);
            amount = amount(str(b, "amount"));
            if (t == null) {
                throw fail("25", "BILL_NOT_FOUND", "شناسه پرداخت تامین اجتماعی یافت نشد");
            } else if (t.debt == 0) {
                throw fail("94", "ALREADY_PAID", "بدهی برای این شناسه وجود ندارد");
            } else if (amount != t.debt) {
                throw fail("13", "INVALID_AMOUNT", "مبلغ با بدهی (" + t.debt + " ریال) برابر نیست");
            }
            debit(c, amount, "پرداخت تامین اجتماعی " + billId);
            t.debt = 0;
        } else {
            if (!validBillId(billId) || !validPayId(billId, payId)) {
                throw fail("12", "INVALID_BILL", "شناسه قبض یا شناسه پرداخت نامعتبر است");
            }
            amount = Long.parseLong(payId.substring(0, payId.length() - 5)) * 1000;
            String asked = digits(str(b, "amount"));
            if (amount <= 0 || (!asked.isEmpty() && Long.parseLong(asked) != amount)) {
                throw fail("13", "INVALID_AMOUNT", "مبلغ قبض نامعتبر است");
            }
            if (paidBills.contains(billId + "/" + payId)) {
                throw fail("94", "ALREADY_PAID", "این قبض قبلا پرداخت شده است");
            }
            debit(c, amount, "پرداخت قبض " + billId);
            paidBills.add(billId + "/" + payId);
            for (Bill s : data.bills) {
                if (s.billId.equals(billId) && payId.equals(payId(s.billId, s.debt, false))) {
                    s.debt = 0;
                } else if (s.billId.equals(billId) && payId.equals(payId(s.billId, s.midDebt, true))) {
                    s.midDebt = 0;
                }
            }
        }
        return envelope("BILL_PAYMENT", c, "paymentStatus", "PAID", "availableBalance", String.valueOf(available(c)),
                "ledgerBalance", String.valueOf(c.balance), "currency", "IRR", "amount", String.valueOf(amount),
                "billId", billId, "billType", type, "cardNumber", c.pan, "effectiveDate", stamp(), "paymentId", payId);
    }

    private Map<String, Object> otpCards(User u) {
        List<String> pans = new ArrayList<>();
        for (Card c : cards.values()) {
            if (u.phone.equals(c.mobile)) {
                pans.add(c.pan);
            }
        }
        return envelope("OTP_CARDS", null, "cardsList", pans);
    }

    /** Direct dynamic PIN: card number and its static PIN2 (5-12 digits, as the screens ask), AES/CBC; the PIN comes back in the answer. */
    private Map<String, Object> otpPin(User u, JsonObject b) {
        Card c = owned(u, card(dec(u, b, "cardNumber", true)));
        String secret = dec(u, b, "cardPin", true);
        if (c.blocked()) {
            throw fail("62", "BLOCKED_CARD", "کارت مسدود است");
        } else if (!secret.equals(c.pin2)) {
            throw fail("55", "INCORRECT_PIN", "رمز کارت نادرست است");
        }
        newDynamicPin(c);
        return envelope("DYNAMIC_PIN", c, "pin", c.dynPin, "validity", OTP_VALIDITY, "regenerate", OTP_REGENERATE,
                "additionalInfo", "");
    }

    /** Indirect dynamic PIN: card by its server id, CVV2 and expiry (AES/CBC); the PIN goes by SMS. */
    private Map<String, Object> otpPinIndirect(User u, JsonObject b) {
        String pan = u.cardIds.get(str(b, "cardId"));
        if (pan == null) {
            throw fail("25", "CARD_NOT_FOUND", "کارت در فهرست کارت های شما نیست");
        }
        Card c = owned(u, card(pan));
        if (c.blocked()) {
            throw fail("62", "BLOCKED_CARD", "کارت مسدود است");
        }
        checkExpiry(c, dec(u, b, "exp", true));
        if (!c.cvv2.equals(dec(u, b, "cvv2", true))) {
            throw fail("63", "INCORRECT_CVV2", "کد CVV2 نادرست است");
        }
        dec(u, b, "amount", true);
        newDynamicPin(c);
        sms(c.mobile, OTP_SMS + c.dynPin, c.dynPin);
        return envelope("DYNAMIC_PIN", c, "regenerate", OTP_REGENERATE);
    }

    private Map<String, Object> shaba(JsonObject b) {
        String account = digits(str(b, "accountNumber"));
        for (Card c : cards.values()) {
            if (account.equals(c.account) && c.iban != null) {
                return envelope("SHABA", c, "accountNumber", c.account, "accountStatus", String.valueOf(c.accountStatus),
                        "firstName", c.firstName, "lastName", c.lastName, "iban", c.iban);
            }
        }
        throw fail("25", "ACCOUNT_NOT_FOUND", "حساب یافت نشد");
    }

    private Map<String, Object> transfer(User u, JsonObject b) {
        Card from = auth(u, b, false, false);
        Card to = destination(from, b);
        long amount = amount(str(b, "amount"));
        String note = str(b, "description");
        debit(from, amount, "انتقال به کارت " + mask(to.pan) + (note == null || note.isEmpty() ? "" : " - " + note));
        credit(to, amount, "انتقال از کارت " + mask(from.pan));
        return envelope("FUND_TRANSFER", from, "amount", String.valueOf(amount), "availableBalance", String.valueOf(available(from)),
                "ledgerBalance", String.valueOf(from.balance), "currency", "IRR", "effectiveDate", stamp(),
                "fromCardNumber", from.pan, "fundTransferId", String.valueOf(seq.incrementAndGet()),
                "fundTransferStatus", "DONE", "toCardNumber", to.pan);
    }

    /** Names the owner of the destination card; the credentials are checked by the transfer itself. */
    private Map<String, Object> payeeInfo(JsonObject b) {
        Card from = card(str(b, "cardNumber"));
        if (from.blocked()) {
            throw fail("62", "BLOCKED_CARD", "کارت مسدود است");
        }
        Card to = destination(from, b);
        return envelope("PAYEE_INQUIRY", from, "cardNumber", to.pan, "active", String.valueOf(!to.blocked()),
                "amount", String.valueOf(amount(str(b, "amount"))), "firstName", to.firstName, "lastName", to.lastName,
                "firstNameInEnglish", to.firstNameEn, "lastNameInEnglish", to.lastNameEn);
    }

    private Card destination(Card from, JsonObject b) {
        Card to = cards.get(digits(str(b, "destinationCardNumber")));
        if (to == null) {
            throw fail("14", "INVALID_DESTINATION", "کارت مقصد نامعتبر است");
        } else if (to.blocked()) {
            throw fail("62", "DESTINATION_BLOCKED", "کارت مقصد مسدود است");
        } else if (to == from) {
            throw fail("12", "SAME_CARD", "کارت مبدا و مقصد یکسان است");
        }
        return to;
    }

    /** A card-less withdrawal ticket holds the amount until it is cancelled or expires (the next day). */
    private Map<String, Object> createCardLess(User u, JsonObject b) {
        Card c = auth(u, b, false, false);
        long amount = amount(str(b, "amount"));
        if (amount > available(c)) {
            throw fail("51", "INSUFFICIENT_FUNDS", "موجودی کافی نیست");
        }
        Ticket t = new Ticket();
        do {
            t.stan = String.format("%06d", random.nextInt(1000000));
        } while (tickets.containsKey(t.stan));
        t.pan = c.pan;
        t.amount = amount;
        t.contact = str(b, "contact");
        t.credential = digits(str(b, "credential"));
        t.expiration = jalaliDate(1).replace("/", "");
        tickets.put(t.stan, t);
        return envelope("CARD_LESS_ADD", c, "availableBalance", String.valueOf(available(c)),
                "ledgerBalance", String.valueOf(c.balance), "currency", "IRR", "ticketStan", t.stan,
                "ticketExpiration", t.expiration);
    }

    private Map<String, Object> deleteCardLess(User u, JsonObject b) {
        Card c = auth(u, b, false, false);
        Ticket t = tickets.get(digits(str(b, "ticketStan")));
        if (t == null || t.cancelled || !t.pan.equals(c.pan) || t.expiration.compareTo(jalaliDate(0).replace("/", "")) < 0) {
            throw fail("25", "TICKET_NOT_FOUND", "درخواست برداشت بدون کارت فعالی با این شماره یافت نشد");
        }
        if (str(b, "amount") != null && amount(str(b, "amount")) != t.amount) {
            throw fail("13", "INVALID_AMOUNT", "مبلغ با مبلغ درخواست برابر نیست");
        }
        t.cancelled = true;
        return envelope("CARD_LESS_CANCEL", c, "originalCardNo", c.pan);
    }

    /** Current (toDate=false) or mid-term (toDate=true) debt of a subscription, with its payment id. */
    private Map<String, Object> inquireBill(User u, JsonObject b) {
        String id = digits(str(b, "id"));
        String type = str(b, "billType");
        if (bool(b, "saved")) {
            SavedBill s = saved(u, b);
            id = s.billId;
            type = s.type;
        }
        Bill bill = findBill(type, id);
        if (bill == null) {
            throw fail("25", "BILL_NOT_FOUND", "قبضی با این مشخصات یافت نشد");
        }
        boolean mid = bool(b, "toDate");
        long amount = mid ? bill.midDebt : bill.debt;
        return envelope("BILL_INQUIRY", null, "date", jalaliDate(0), "amount", amount, "billId", bill.billId,
                "payId", payId(bill.billId, amount, mid));
    }

    private Map<String, Object> addBill(User u, JsonObject b) {
        String billId = digits(str(b, "billId"));
        String type = str(b, "billType");
        if (billId.isEmpty() || type == null) {
            throw fail("12", "INVALID_BILL", "شناسه قبض نامعتبر است");
        }
        for (SavedBill s : u.saved) {
            if (s.billId.equals(billId) && s.type.equals(type)) {
                throw fail("12", "DUPLICATE_BILL", "این قبض قبلا ذخیره شده است");
            }
        }
        SavedBill s = new SavedBill();
        s.id = seq.incrementAndGet();
        s.billId = billId;
        s.type = type;
        s.title = str(b, "title");
        u.saved.add(s);
        return envelope("BILL_ADD", null, "billInfos", Collections.singletonList(s));
    }

    private Map<String, Object> editBill(User u, JsonObject b) {
        SavedBill s = saved(u, b);
        s.title = str(b, "title") != null ? str(b, "title") : s.title;
        s.billId = str(b, "billId") != null ? digits(str(b, "billId")) : s.billId;
        s.type = str(b, "billType") != null ? str(b, "billType") : s.type;
        return envelope("BILL_EDIT", null, "id", s.id);
    }

    private Map<String, Object> deleteBill(User u, JsonObject b) {
        u.saved.remove(saved(u, b));
        return envelope("BILL_DELETE", null);
    }

    private SavedBill saved(User u, JsonObject b) {
        String id = digits(str(b, "id"));
        for (SavedBill s : u.saved) {
            if (String.valueOf(s.id).equals(id)) {
                return s;
            }
        }
        throw fail("25", "BILL_NOT_FOUND", "قبض ذخیره شده یافت نشد");
    }

    /** Wallet answer; for access and charge a one-time payment-page address (ipg) to open. */
    private Map<String, Object> walletAnswer(User u, String op, String kind, long amount) {
        Map<String, Object> m = envelope(op, null, "st", 0, "stm", "OK", "hop", seq.incrementAndGet(),
                "htime", System.currentTimeMillis() / 1000, "htran", seq.incrementAndGet(),
                "wball", u.walletGranted ? u.wallet : null);
        if (kind != null) {
            String tkn = UUID.randomUUID().toString().replace("-", "");
            ipg.put(tkn, new Object[]{u.phone, kind, amount});
            m.put("tkn", tkn);
            m.put("rrn", m.get("cmUUID"));
            m.put("ipg", base + "wallet/ipg/" + tkn);
        }
        return m;
    }

    private Map<String, Object> walletDenied() {
        Map<String, Object> m = failBody(new Fail("1332", "WALLET_ACCESS_DENIED", "دسترسی به کیف پول داده نشده است"), "WALLET");
        m.put("st", 1332);
        m.put("stm", m.get("errorMessage"));
        return m;
    }

    // ---- card checks and money ----

    Card card(String pan) {
        Card c = cards.get(digits(pan));
        if (c == null) {
            throw fail("14", "INVALID_CARD", "شماره کارت نامعتبر است");
        }
        return c;
    }

    private Card owned(User u, Card c) {
        if (!u.phone.equals(c.mobile)) {
            throw fail("1700", "CARD_NOT_REGISTERED", "کارت به نام شماره موبایل شما ثبت نشده است");
        }
        return c;
    }

    /**
     * Checks card number, status, expiry, CVV2 and PIN (AES/ECB fields). The PIN is the static
     * PIN2 unless suspended, or a live dynamic PIN; pin1Ok also accepts the first PIN.
     */
    private Card auth(User u, JsonObject b, boolean blockedOk, boolean pin1Ok) {
        Card c = card(str(b, "cardNumber"));
        if (!blockedOk && c.blocked()) {
            throw fail("62", "BLOCKED_CARD", "کارت مسدود است");
        }
        checkExpiry(c, dec(u, b, "cardExpiration", false));
        if (!c.cvv2.equals(dec(u, b, "cvv2", false))) {
            throw fail("63", "INCORRECT_CVV2", "کد CVV2 نادرست است");
        }
        String pin = dec(u, b, "pin", false);
        boolean dynamic = c.dynPin != null && c.dynPin.equals(pin) && System.currentTimeMillis() < c.dynUntil;
        if (!dynamic && !(pin1Ok && c.pin.equals(pin))) {
            if (!c.pin2.equals(pin)) {
                throw fail("55", "INCORRECT_PIN", "رمز کارت نادرست است");
            } else if (c.pin2Suspended) {
                throw fail("57", "STATIC_PIN_SUSPENDED", "رمز دوم ایستا غیرفعال است؛ از رمز پویا استفاده کنید");
            }
        }
        return c;
    }

    /** The card's expiry is YYMM (Jalali); the screens send it as YY/MM, MM/YY or MMYY, so either order matches. */
    private void checkExpiry(Card c, String sent) {
        String[] parts = sent.trim().split("\\D+");
        String d = parts.length == 2 ? pad2(parts[0]) + pad2(parts[1]) : digits(sent);
        String yymm = c.expiry;
        if (!d.equals(yymm) && !d.equals(yymm.substring(2) + yymm.substring(0, 2))) {
            throw fail("54", "INCORRECT_EXPIRY", "تاریخ انقضای کارت نادرست است");
        }
        int[] today = jalali(Calendar.getInstance());
        if ((1400 + Integer.parseInt(yymm.substring(0, 2))) * 100 + Integer.parseInt(yymm.substring(2)) < today[0] * 100 + today[1]) {
            throw fail("54", "EXPIRED_CARD", "کارت منقضی شده است");
        }
    }

    private void newDynamicPin(Card c) {
        c.dynPin = String.format("%06d", random.nextInt(1000000));
        c.dynUntil = System.currentTimeMillis() + OTP_VALIDITY * 1000L;
    }

    /** Balance less the amounts held by live card-less tickets. */
    long available(Card c) {
        long held = 0;
        String today = jalaliDate(0).replace("/", "");
        for (Ticket t : tickets.values()) {
            if (t.pan.equals(c.pan) && !t.cancelled && t.expiration.compareTo(today) >= 0) {
                held += t.amount;
            }
        }
        return c.balance - held;
    }

    private void debit(Card c, long amount, String description) {
        if (amount > available(c)) {
            throw fail("51", "INSUFFICIENT_FUNDS", "موجودی کافی نیست");
        }
        c.balance -= amount;
        c.transactions.add(0, new Tx(String.valueOf(amount), now(), "برداشت: " + description));
    }

    private void credit(Card c, long amount, String description) {
        c.balance += amount;
        c.transactions.add(0, new Tx(String.valueOf(amount), now(), "واریز: " + description));
    }

    private Bill findBill(String type, String id) {
        for (Bill s : data.bills) {
            if (s.type.equalsIgnoreCase(String.valueOf(type)) && (s.id.equals(id) || s.billId.equals(id))) {
                return s;
            }
        }
        return null;
    }

    private boolean knownBin(String pan) {
        for (JsonObject bin : data.bins) {
            for (JsonElement format : bin.getAsJsonArray("binFormat")) {
                if (pan.startsWith(format.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- bill numbers (the format app/bill/BillValidator checks) ----

    /** Mod-11 check digit, weights 2..7 from the right. */
    static int checkDigit(String n) {
        int w = 2, s = 0;
        for (int i = n.length() - 1; i >= 0; i--) {
            s += (n.charAt(i) - '0') * w;
            w = w == 7 ? 2 : w + 1;
        }
        return s % 11 < 2 ? 0 : 11 - s % 11;
    }

    static boolean validBillId(String id) {
        int n = id.length();
        return id.matches("\\d{6,15}") && id.charAt(n - 2) != '0' && checkDigit(id.substring(0, n - 1)) == id.charAt(n - 1) - '0';
    }

    static boolean validPayId(String billId, String payId) {
        int n = payId.length();
        return payId.matches("\\d{6,15}") && checkDigit(billId + payId.substring(0, n - 1)) == payId.charAt(n - 1) - '0';
    }

    /** Payment id = amount/1000, year digit, period (01 final, 02 mid-term), own check digit, check over bill id. */
    static String payId(String billId, long amount, boolean mid) {
        String body = (amount / 1000) + String.valueOf(jalali(Calendar.getInstance())[0] % 10) + (mid ? "02" : "01");
        body += checkDigit(body);
        return body + checkDigit(billId + body);
    }

    // ---- envelopes ----

    /** BaseResponseModel_CM success envelope plus the given key/value pairs. */
    Map<String, Object> envelope(String op, Card c, Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("account", c == null ? null : c.account);
        m.put("cmUUID", traceId());
        m.put("cmCode", "0");
        m.put("operationResult", "SUCCESS");
        m.put("operationType", op);
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    Map<String, Object> failBody(Fail f, String op) {
        Map<String, Object> m = errorBody(f.code, f.name, f.getMessage());
        m.put("operationType", op);
        return m;
    }

    /** ErrorResponse: operationResult, errorCode, errorMessage, cmCode, cmUUID, subCode. */
    Map<String, Object> errorBody(String code, String name, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("operationResult", "FAIL");
        m.put("errorCode", code);
        m.put("errorMessage", message);
        m.put("cmCode", code);
        m.put("cmUUID", traceId());
        m.put("subCode", code + "," + name);
        return m;
    }

    HttpError http(int status, String code, String name, String message) {
        return new HttpError(status, errorBody(code, name, message));
    }

    static Fail fail(String code, String name, String message) {
        return new Fail(code, name, message);
    }

    /** Unique trace id; its last six digits are the tracing number the screens show. */
    private String traceId() {
        return String.format("%d%06d", System.currentTimeMillis() / 1000, seq.incrementAndGet() % 1000000);
    }

    private void sms(String to, String text, String code) {
        // Nothing is delivered to a phone: the message is only appended to the outbox and, in
        // verbose mode, printed, whereas a real SMS gateway would send it to the recipient.
        outbox.add(new String[]{data.smsSender, to, text, code});
        if (BankServer.verbose) {
            System.out.println("SMS " + data.smsSender + " -> " + to + ": " + text);
        }
    }

    // ---- field helpers ----

    static String str(JsonObject b, String key) {
        JsonElement e = b == null ? null : b.get(key);
        return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    static boolean bool(JsonObject b, String key) {
        return "true".equalsIgnoreCase(str(b, key));
    }

    /** Decrypts a client-encrypted field with the user's key: AES/ECB/PKCS5 or AES/CBC/PKCS5 with a zero IV. */
    String dec(User u, JsonObject b, String key, boolean cbc) {
        String v = str(b, key);
        if (v == null || v.isEmpty()) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(cbc ? "AES/CBC/PKCS5Padding" : "AES/ECB/PKCS5Padding");
            SecretKeySpec k = new SecretKeySpec(Base64.getDecoder().decode(u.key), "AES");
            if (cbc) {
                cipher.init(Cipher.DECRYPT_MODE, k, new IvParameterSpec(new byte[16]));
            } else {
                cipher.init(Cipher.DECRYPT_MODE, k);
            }
            return digitsToAscii(new String(cipher.doFinal(Base64.getMimeDecoder().decode(v)), StandardCharsets.UTF_8)).trim();
        } catch (Exception e) {
            throw http(400, "119", "KEY_MISMATCH", "فیلد " + key + " با کلید جاری رمزگشایی نشد");
        }
    }

    static String digitsToAscii(String s) {
        StringBuilder sb = new StringBuilder();
        for (char ch : (s == null ? "" : s).toCharArray()) {
            sb.append(ch >= '\u06F0' && ch <= '\u06F9' ? (char) (ch - '\u06F0' + '0')
                    : ch >= '\u0660' && ch <= '\u0669' ? (char) (ch - '\u0660' + '0') : ch);
        }
        return sb.toString();
    }

    static String digits(String s) {
        return digitsToAscii(s).replaceAll("\\D", "");
    }

    private static String pad2(String s) {
        return s.length() == 1 ? "0" + s : s;
    }

    private static long amount(String s) {
        String d = digits(s);
        if (d.isEmpty() || d.length() > 15 || Long.parseLong(d) <= 0) {
            throw fail("13", "INVALID_AMOUNT", "مبلغ نامعتبر است");
        }
        return Long.parseLong(d);
    }

    static boolean luhn(String pan) {
        int s = 0;
        for (int i = 0; i < pan.length(); i++) {
            int d = pan.charAt(pan.length() - 1 - i) - '0';
            s += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return s % 10 == 0;
    }

    static String mask(String pan) {
        return pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
    }

    private static int compareVersions(String a, String b) {
        String[] x = String.valueOf(a).split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt("0" + digits(x[i])) : 0, q = i < y.length ? Integer.parseInt("0" + digits(y[i])) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private String newKey() {
        byte[] k = new byte[16];
        random.nextBytes(k);
        return Base64.getEncoder().encodeToString(k);
    }

    // ---- Jalali dates ----

    /** Now as the local timestamp "yyyy-MM-dd'T'HH:mm:ss.SSS" the app reads an operation's effectiveDate in. */
    static String stamp() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS").format(new java.util.Date());
    }

    /** Now as Jalali "yyyy/MM/dd HH:mm:ss". */
    static String now() {
        Calendar c = Calendar.getInstance();
        return jalaliDate(0) + String.format(" %02d:%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND));
    }

    /** Today plus the given days as Jalali "yyyy/MM/dd". */
    static String jalaliDate(int plusDays) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, plusDays);
        int[] j = jalali(c);
        return String.format("%04d/%02d/%02d", j[0], j[1], j[2]);
    }

    /** Gregorian to Jalali (the usual arithmetic conversion). */
    static int[] jalali(Calendar c) {
        int gy = c.get(Calendar.YEAR), gm = c.get(Calendar.MONTH) + 1, gd = c.get(Calendar.DAY_OF_MONTH);
        int[] before = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400 + gd + before[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        int jm = days < 186 ? 1 + (int) days / 31 : 7 + (int) (days - 186) / 30;
        int jd = days < 186 ? 1 + (int) days % 31 : 1 + (int) (days - 186) % 30;
        return new int[]{(int) jy, jm, jd};
    }
}
