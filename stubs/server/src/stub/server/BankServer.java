package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the bank's server, not the real one: a small HTTPS server (the JDK's HttpsServer)
 * that answers the endpoints of ir.talrivio.rmp.ApiEndpoints, so the app can be run and tested on
 * this machine. Its state lives in memory, seeded on every start from bank.json; its certificate
 * and key are server.p12 (password changeit), both in the server's directory (stubs/server).
 * Registration codes and dynamic PINs are "sent" into an SMS outbox that tests read with
 * {@link #lastSms(String)} / {@link #lastCode(String)}.
 */
public final class BankServer {

    public static final String DEFAULT_DIR = "stubs/server";
    private static final char[] PASSWORD = "changeit".toCharArray();
    /** Print each request and SMS (main turns it on). */
    static volatile boolean verbose;

    private final HttpsServer http;
    private final ExecutorService pool;
    private final Bank bank;
    private final String pin;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private BankServer(HttpsServer http, ExecutorService pool, Bank bank, String pin) {
        this.http = http;
        this.pool = pool;
        this.bank = bank;
        this.pin = pin;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the files in stubs/server (or -Dbank.server.dir). */
    public static BankServer start(int port) throws Exception {
        return start(port, new File(System.getProperty("bank.server.dir", DEFAULT_DIR)));
    }

    public static BankServer start(int port, File dir) throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(dir, "server.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer http = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(ssl));
        ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "bank-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);

        Bank.Data data;
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dir, "bank.json")), StandardCharsets.UTF_8)) {
            data = new Gson().fromJson(in, Bank.Data.class);
        }
        String base = "https://127.0.0.1:" + http.getAddress().getPort() + "/";
        Certificate cert = keyStore.getCertificate(keyStore.aliases().nextElement());
        String pin = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(cert.getPublicKey().getEncoded()));
        BankServer server = new BankServer(http, pool, new Bank(data, base), pin);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Base address, e.g. https://127.0.0.1:8443/ */
    public String baseUrl() {
        return bank.base;
    }

    /** Base64 SHA-256 of the certificate's public key: the pin RestApiClient checks. */
    public String pin() {
        return pin;
    }

    /** Text of the last SMS sent to a phone number (activation code or dynamic PIN), or null. */
    public String lastSms(String phone) {
        String[] m = lastMessage(phone);
        return m == null ? null : m[2];
    }

    /** The code carried by the last SMS sent to a phone number, or null. */
    public String lastCode(String phone) {
        String[] m = lastMessage(phone);
        return m == null ? null : m[3];
    }

    /** The sender number of the outbox's messages (one of ApiEndpoints.smsSenderNumbers). */
    public String smsSender() {
        return bank.data.smsSender;
    }

    /** Ledger balance of a card, as later calls see it. */
    public long balance(String pan) {
        synchronized (bank) {
            return bank.card(pan).balance;
        }
    }

    /** The payment id printed on a bill of this bill id and amount (final term, this year). */
    public String paymentId(String billId, long amount) {
        return Bank.payId(billId, amount, false);
    }

    /** "billId title" of each bill a user has saved, in order. */
    public List<String> savedBills(String phone) {
        synchronized (bank) {
            List<String> list = new ArrayList<>();
            for (Bank.SavedBill s : bank.users.get(phone).saved) {
                list.add(s.billId + " " + s.title);
            }
            return list;
        }
    }

    private String[] lastMessage(String phone) {
        synchronized (bank) {
            for (int i = bank.outbox.size() - 1; i >= 0; i--) {
                if (bank.outbox.get(i)[1].equals(phone)) {
                    return bank.outbox.get(i);
                }
            }
            return null;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        Object out;
        String path = ex.getRequestURI().getPath();
        try {
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            synchronized (bank) {
                out = route(ex, path.replaceAll("^/+|/+$", "").split("/"), body);
            }
        } catch (Bank.HttpError e) {
            status = e.status;
            out = e.body;
        } catch (Exception e) {
            status = 500;
            out = bank.errorBody("96", "SYSTEM_ERROR", String.valueOf(e));
        }
        boolean html = out instanceof String;
        byte[] bytes = (html ? (String) out : gson.toJson(out)).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", (html ? "text/html" : "application/json") + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        if (verbose) {
            System.out.println(ex.getRequestMethod() + " " + path + " -> " + status);
        }
    }

    private Object route(HttpExchange ex, String[] p, String body) throws IOException {
        String path = String.join("/", p);
        String authorization = ex.getRequestHeaders().getFirst("Authorization");
        if (path.equals("oauth/token")) {
            return bank.token(authorization, form(body));
        } else if (p.length == 3 && p[0].equals("register") && p[2].equals("request")) {
            return bank.register(p[1], json(body));
        } else if (p.length == 3 && p[0].equals("register") && p[2].equals("verify")) {
            return bank.verify(p[1], json(body));
        } else if (p.length == 3 && p[0].equals("app") && p[2].equals("app_version")) {
            return bank.appVersion(json(body));
        } else if (p.length == 2 && p[0].equals("pages")) {
            return Bank.page(p[1], "صفحه نمونه سرور جایگزین بانک");
        } else if (p.length == 3 && p[0].equals("wallet") && p[1].equals("ipg")) {
            return bank.walletPage(p[2], ex.getRequestURI().getQuery());
        } else if (p.length == 2 && p[0].equals("outbox")) {
            // the SMS gateway's view, for runs by hand
            List<Map<String, String>> list = new ArrayList<>();
            for (String[] m : bank.outbox) {
                if (m[1].equals(p[1])) {
                    Map<String, String> sms = new HashMap<>();
                    sms.put("from", m[0]);
                    sms.put("text", m[2]);
                    list.add(sms);
                }
            }
            return list;
        }
        Bank.User user = bank.user(authorization);
        if (path.equals("api/user/details")) {
            return bank.userDetails(user);
        } else if (path.equals("app/bins")) {
            return bank.data.bins;
        } else if (path.equals("app/links")) {
            return bank.links();
        } else if (p.length >= 3 && p[0].equals("app")) {
            if (!p[1].equals(user.phone)) {
                throw bank.http(403, "403", "FORBIDDEN", "این نشست متعلق به کاربر دیگری است");
            }
            return bank.call(user, path.substring(p[0].length() + p[1].length() + 2), json(body));
        }
        throw bank.http(404, "404", "NOT_FOUND", "مسیر یافت نشد: " + path);
    }

    /** The request's JSON object, or null for an empty body. */
    private JsonObject json(String body) {
        if (body.trim().isEmpty()) {
            return null;
        }
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (RuntimeException ignored) {
            // answered below
        }
        throw bank.http(400, "100", "BAD_REQUEST", "بدنه درخواست JSON معتبر نیست");
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Runs by hand: BankServer [port=8443] [dir=stubs/server]. */
    public static void main(String[] args) throws Exception {
        verbose = true;
        BankServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443,
                new File(args.length > 1 ? args[1] : DEFAULT_DIR));
        System.out.println("Bank stand-in at " + server.baseUrl() + " (certificate pin " + server.pin() + ")");
    }
}
