/*
 * Performs HTTPS calls to the API, using password-grant OAuth and public-key pinning.
 * fetchUserDetails builds bearer headers through getJsonHeaders, which gets a token via
 * getAccessToken. When the token cached in OtpCache is blank, refreshAccessToken posts
 * buildOauthBody to the OAuth endpoint first. callRest sends the request, checks the server chain
 * against the pins, reads a 200 body as text, retries once with a fresh token on 401 when asked,
 * and turns other status codes into ErrorResponseException. The token in OtpCache is the only
 * state shared between calls.
 */
package ir.talrivio.rmp.service.sync;

import android.net.http.X509TrustManagerExtensions;
import android.util.Base64;
import android.util.Pair;

import com.google.gson.Gson;

import ir.talrivio.rmp.ApiEndpoints;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.Util.DebugLog;
import ir.talrivio.rmp.Util.PackageHelper;
import ir.talrivio.rmp.dto.ErrorResponse;
import ir.talrivio.rmp.dto.UserDetails;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import text.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lazily created singleton that calls the API over HTTPS and checks the server chain against two
 * pinned public-key hashes, plus the configured server's pin, on every request.
 */
public class RestApiClient {

  /**
   * Created on the first getInstance call; getInstance is synchronized, so concurrent first calls
   * still get a single instance.
   */
  private static RestApiClient instance;

  private RestApiClient() {
  }

  public static synchronized RestApiClient getInstance() {
    if (instance == null) {
      instance = new RestApiClient();
    }
    return instance;
  }

  private void refreshAccessToken()
          throws SyncException, ErrorResponseException, IOException, KeyStoreException, NoSuchAlgorithmException, JSONException {
    // refreshTaken is false here, so a 401 from the token endpoint throws SyncException instead of
    // re-entering token refresh.
    String oauthJson = callRestPost(false, ApiEndpoints.oauthUrl, buildOauthBody(), getAuthHeaders());
    JSONObject oauth = new JSONObject(oauthJson);
    // A reply without access_token throws JSONException and leaves the cached key as it was.
    OtpCache.getInstance().setSecondaryKey(oauth.getString("access_token"));
  }

  private String getAccessToken()
          throws SyncException, ErrorResponseException, IOException, KeyStoreException, NoSuchAlgorithmException, JSONException {
    // A blank cached token triggers one network round trip before the header is built; otherwise
    // the cached value is reused as is, with no expiry check.
    if (StringUtils.isBlank(OtpCache.getInstance().getSecondaryKey())) {
      refreshAccessToken();
    }
    return OtpCache.getInstance().getSecondaryKey();
  }

  /**
   * Headers for the token request only: a form-encoded body and a fixed Basic credential, not the
   * bearer token.
   */
  private Pair[] getAuthHeaders() {
    return new Pair[]{
            new Pair<>("Content-Type", "application/x-www-form-urlencoded"),
            new Pair<>("Authorization", "Basic d2ViX2FwcDo=")};
  }

  private String buildOauthBody() {
    // The stored password is kept either plain or prefixed and encrypted; the first read of a
    // plain value rewrites it encrypted, and later reads decrypt it.
    String str = AppPrefs.getString2("SFSDFSDFKJKJUCVVPHNSSDFERGSDFWCFPOVDFGTFCKJSDK");
    // a stored password carries this prefix once it has been encrypted
    if (str.startsWith("XJOWNG209UTWAOESH9EDNBHBGNSJHGS")) {
      try {
        // substring(31) drops the 31-character prefix before decryption, using the same
        // device-model key that encrypts it below.
        str = CryptoUtil.decryptAes(str.substring(31), PackageHelper.getEncodedDeviceModel());
      } catch (Throwable e) {
        DebugLog.logError("RestApiCall", "getOauthTokenBody: ", e);
        e.printStackTrace();
      }
    } else {
      // This branch still sends the plain value it just read; the encrypted copy is only for later
      // reads.
      AppPrefs.putString("SFSDFSDFKJKJUCVVPHNSSDFERGSDFWCFPOVDFGTFCKJSDK", "XJOWNG209UTWAOESH9EDNBHBGNSJHGS" +
              CryptoUtil.encryptAes(str, PackageHelper.getEncodedDeviceModel()));
    }

    final String userName = AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR");
    final String password = str;
    // Both values are form-encoded, so a password such as "a&b" is sent as "a%26b" and cannot
    // break the parameter list.
    return String.format("grant_type=password&username=%s&password=%s", formEncode(userName), formEncode(password));
  }

  private static String formEncode(String value) {
    // A null value becomes the literal text "null" rather than an empty field.
    if (value == null) {
      return "null";
    }
    try {
      return URLEncoder.encode(value, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is a charset every Java platform must support, so this fallback to the raw value is
      // not reached in practice.
      return value;
    }
  }

  /**
   * pinning certificate *
   */
  private void pinCertificates(HttpsURLConnection conn) throws KeyStoreException, NoSuchAlgorithmException, SSLException {

    // Uses the system trust manager so the chain is validated for this host before its keys are
    // compared with the pins.
    TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
    // use the system's default trust store
    trustManagerFactory.init((KeyStore) null);

    X509TrustManager x509TrustManager = null;
    // The first X509TrustManager the factory returns is the one used.
    for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
      if (trustManager instanceof X509TrustManager) {
        x509TrustManager = (X509TrustManager) trustManager;
        break;
      }
    }
    X509TrustManagerExtensions trustManagerExt = new X509TrustManagerExtensions(x509TrustManager);

    // Pins are Base64 SHA-256 hashes of a certificate's encoded public key, the same format
    // verifyPins computes.
    Set<String> pinned = new HashSet();
    pinned.add("xsu4RmtSkCMLu8bSqONKqoEffWj1c70Ib/BmuY3RBOQ=");
    pinned.add("v5oJFzR+R1Ltk1dkGQ2wR7hDXp0TVyDwIfxNPPIzvKc=");
    // plus the configured server's own pin (setting server.pin), when one is set
    if (!ApiEndpoints.SERVER_PIN.isEmpty()) {
      pinned.add(ApiEndpoints.SERVER_PIN);
    }
    verifyPins(trustManagerExt, conn, pinned);
  }

  private List getServerCertificateChain(X509TrustManagerExtensions trustManagerExt, HttpsURLConnection conn) throws SSLException {
    // Called after connect(), so the handshake has completed and the peer certificates are
    // available.
    Certificate[] serverCertificates = conn.getServerCertificates();
    X509Certificate[] x509Certificates = Arrays.copyOf(serverCertificates, serverCertificates.length,
            X509Certificate[].class);
    final String host = conn.getURL().getHost();
    try {
      // Returns the chain as validated against the system trust store for this host, which is the
      // list verifyPins walks; a validation failure is rethrown as SSLException.
      return trustManagerExt.checkServerTrusted(x509Certificates, "RSA", host);
    } catch (CertificateException e) {
      DebugLog.logError("RestApiCall", "trust: ", e);
      throw new SSLException(e);
    }
  }

  private void verifyPins(X509TrustManagerExtensions trustManagerExt, HttpsURLConnection conn, Set<String> pinned) throws SSLException {
    try {
      // digest() resets the MessageDigest, so each certificate's key is hashed on its own even
      // though one instance is reused.
      MessageDigest digest = MessageDigest.getInstance("SHA-256");
      List certChain = getServerCertificateChain(trustManagerExt, conn);
      String pins = "";
      Iterator iterator = certChain.iterator();
      // Walks the validated chain and accepts as soon as any certificate's key hash is pinned, so
      // a match on an intermediate or root is enough.
      while (iterator.hasNext()) {
        X509Certificate x509Certificate = (X509Certificate) iterator.next();
        digest.update(x509Certificate.getPublicKey().getEncoded(), 0, x509Certificate.getPublicKey().getEncoded().length);
        String pinServer = Base64.encodeToString(digest.digest(), Base64.NO_WRAP);
        // These per-certificate lines are collected only to build the failure message.
        pins = pins + "    sha256/" + pinServer + " : " + x509Certificate.getSubjectDN().toString() + System.lineSeparator();
        if (pinned.contains(pinServer)) {
          return;
        }
      }
      // Reached when no key in the chain matched, including an empty chain; the message lists
      // every hash and subject checked.
      throw new SSLPeerUnverifiedException("Certificate pinning failure\n  Peer certificate chain:" + System.lineSeparator() + pins);
    } catch (NoSuchAlgorithmException e) {
      DebugLog.logError("RestApiCall", "pinning: ", e);
      throw new SSLException(e);
    }
  }

  /**
   * method is an HTTP verb or POST_GET; refreshTaken allows one token-refresh retry on a 401.
   */
  protected String callRest(String method, boolean refreshTaken, String urlString, String postBody, Pair... headers)
          throws SyncException, ErrorResponseException, IOException, KeyStoreException, NoSuchAlgorithmException, JSONException {
    DebugLog.logVerbose("RestApiCall", "call_rest_start: " + urlString);
    String result = null;
    BufferedReader bufReader = null;
    HttpsURLConnection conn = null;
    try {
      URL url = new URL(urlString);
      conn = (HttpsURLConnection) url.openConnection();
      // Ten-second connect and read timeouts; either expiry throws SocketTimeoutException.
      conn.setConnectTimeout(10 * 1000);
      conn.setReadTimeout(10 * 1000);
      // Output is enabled only when a body exists, which is what lets getOutputStream below
      // succeed.
      if (postBody != null) {
        conn.setDoInput(true);
        conn.setDoOutput(true);
      }

      // Headers are set before any stream is opened, because they cannot be changed once the
      // request has been sent.
      for (Pair<String, String> pair : headers) {
        conn.setRequestProperty(pair.first, pair.second);
      }

      // POST_GET picks the method from the presence of a body
      if (method.equalsIgnoreCase("POST_GET")) {
        // GET method
        if (postBody == null) {
          conn.setRequestMethod("GET");
        } else {
          conn.setRequestMethod("POST");
          OutputStream os = conn.getOutputStream();
          // getBytes() uses the platform default charset, which on Android is UTF-8.
          os.write(postBody.getBytes());
          os.flush();
        }
      } else {
        // Any other verb is used as given, and a body is written for it too when present.
        conn.setRequestMethod(method);
        if (postBody != null) {
          OutputStream os = conn.getOutputStream();
          os.write(postBody.getBytes());
          os.flush();
        }
      }

      conn.connect();
      // Pinning runs after connect(), once the server's certificates are known; a mismatch throws
      // SSLException before the response is read.
      pinCertificates(conn);

      // Only 200 counts as success; other 2xx codes fall into the error branch below.
      if (conn.getResponseCode() == 200) {
        bufReader = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
        StringBuilder sb = new StringBuilder();
        int read;
        // Reads one char at a time into the builder until the end of the stream.
        while ((read = bufReader.read()) >= 0) {
          sb.append((char) read);
        }
        result = sb.toString();
        try {
          DebugLog.logVerbose("RestApiCall", "call_rest_response: " + result.length() + " chars");
        } catch (Throwable e) {
          DebugLog.logError("RestApiCall", "call_rest_response: " + e);
        }
      } else {
        if (conn.getResponseCode() == 401) {
          // On a 401 with refreshTaken, the cached token is cleared and the call is repeated with
          // getJsonHeaders() instead of the original headers, so getAccessToken fetches a new
          // token; the retry passes false, so a second 401 throws SyncException.
          if (refreshTaken) {
            OtpCache.getInstance().setSecondaryKey(null);
            result = callRestPost(false, urlString, postBody, getJsonHeaders());
          } else {
            throw new SyncException(String.format("{'ResponseCode':%d ,'URL':'%s'}", conn.getResponseCode(), urlString));
          }
        } else {
          // When getErrorStream returns null, the message parsed below stays empty.
          InputStream errorStream = conn.getErrorStream();

          ByteArrayOutputStream baos = new ByteArrayOutputStream();
          if (errorStream != null) {
            BufferedInputStream bufferedInputStream = new BufferedInputStream(errorStream);
            for (int read = bufferedInputStream.read(); read != -1; read = bufferedInputStream.read()) {
              baos.write((byte) read);
            }
          }
          final String strErrorMessage = baos.toString("UTF-8");
          // The error body is parsed as JSON into ErrorResponse and attached to the exception
          // along with the status code and URL.
          final ErrorResponse errorResponse = new Gson().fromJson(strErrorMessage, ErrorResponse.class);

          throw new ErrorResponseException(String.format("{'ResponseCode':%d ,'URL':'%s'}", conn.getResponseCode(), urlString), errorResponse);
        }
      }
    } catch (Throwable e) {
      // Every failure is logged and rethrown unchanged; the finally block still closes the reader
      // and disconnects.
      DebugLog.logError("RestApiCall", "call_rest: ", e);
      throw e;
    } finally {
      try {
        if (bufReader != null) {
          bufReader.close();
        }
        if (conn != null) {
          conn.disconnect();
        }
      } catch (IOException e) {
        DebugLog.logError("RestApiCall", "close connection: ", e);
        e.printStackTrace();
      }
    }
    return result;
  }

  /**
   * POST_GET means GET when postBody is null and POST otherwise.
   */
  protected String callRestPost(boolean refreshTaken, String urlString, String postBody, Pair... headers)
          throws SyncException, ErrorResponseException, IOException, NoSuchAlgorithmException, KeyStoreException, JSONException {
    return callRest("POST_GET", refreshTaken, urlString, postBody, headers);
  }

  protected Pair[] getJsonHeaders()
          throws SyncException, ErrorResponseException, IOException, KeyStoreException, NoSuchAlgorithmException, JSONException {
    // Evaluating these headers may itself make the token request, before the caller's own request
    // is sent.
    return new Pair[]{
            new Pair<>("Content-Type", "application/json"),
            new Pair<>("Authorization", "bearer " + getAccessToken())
    };
  }

  public UserDetails fetchUserDetails()
          throws SyncException, ErrorResponseException, IOException, NoSuchAlgorithmException, KeyStoreException, JSONException {
    // refreshTaken true allows one retry with a new token if the cached one is rejected with 401;
    // the null body makes this a GET.
    String res = callRestPost(true, ApiEndpoints.userDetailsUrl, null, getJsonHeaders());
    return new Gson().fromJson(res, UserDetails.class);
  }
}
