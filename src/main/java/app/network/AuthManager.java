/*
 * Runs a two-step sign-in over Volley. login posts the stored credentials as a password-grant form
 * and caches the returned access token as OtpCache's secondary key. fetchUserDetails then sends
 * that token as a bearer header and caches the user's key as the primary key. ensureAuthenticated
 * chains the two steps, skipping login when a secondary key is already cached. Both requests are
 * logged through ApiClient and added to the shared RequestQueueHolder queue, and results reach the
 * caller only through AuthCallback.
 */
package app.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.PackageHelper;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.ApiEndpoints;
import ir.talrivio.rmp.dto.OauthDto;
import ir.talrivio.rmp.dto.UserDetails;
import ir.talrivio.rmp.ResourceIds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class AuthManager {

    /**
     * The secondary key is read when the request builds its headers, so it must already be set.
     * Parsed responses go to onUserDetailsReceived and failures go to onUserDetailsError.
     */
    private void fetchUserDetails(AuthCallback callback) {
        StringRequest userRequest = new StringRequest(
                Request.Method.GET,
                ApiEndpoints.USER_DETAILS_URL,
                response -> onUserDetailsReceived(callback, response),
                error -> onUserDetailsError(callback, error)
        ) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Authorization", "bearer " + OtpCache.getInstance().getSecondaryKey());
                return headers;
            }
        };
        ApiClient.logRequest(userRequest);
        RequestQueueHolder.getInstance().getQueue().add(userRequest);
    }

    /**
     * Parses the body with Gson into UserDetails and hands the callback the extracted key, which
     * is the same value stored as the primary key.
     */
    private static void onUserDetailsReceived(AuthCallback callback, String response) {
        Gson gson = new Gson();
        UserDetails userDetails = gson.fromJson(response, UserDetails.class);
        String primaryKey = userDetails.getKey();
        OtpCache.getInstance().setPrimaryKey(primaryKey);
        if (callback != null)
            callback.onSuccess(primaryKey);
    }

    private static void onUserDetailsError(AuthCallback callback, VolleyError error) {
        ApiClient.logError(error);
        if (callback != null) {
            // A null error is only logged, and the callback then hears nothing.
            if (error == null) return;
            NetworkResponse networkResponse = error.networkResponse;
            if (networkResponse != null) {
                callback.onError(error, Integer.toString(networkResponse.statusCode));
            } else {
                // Without a network response, as on a timeout or lost connection, the caller still
                // gets a status string, here "500".
                callback.onError(error, Integer.toString(500));
            }
        }
    }

    public void ensureAuthenticated(final AuthCallback callback) {
        // A missing secondary key means no login has happened yet, so login runs first and user
        // details are fetched only after it succeeds. Otherwise the cached token is reused
        // directly.
        if (OtpCache.getInstance().getSecondaryKey() == null)
            login(new AuthCallback() {
                @Override
                public void onSuccess(Object result) {
                    fetchUserDetails(callback);
                }

                @Override
                public void onError(Exception e, String message) {
                    callback.onError(e, message);
                }
            });
        else {
            fetchUserDetails(callback);
        }

    }

    public void login(final AuthCallback callback) {
        StringRequest loginRequest = new StringRequest(
                Request.Method.POST,
                ApiEndpoints.LOGIN_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Gson gson = new Gson();
                        OauthDto oauth = gson.fromJson(response, OauthDto.class);
                        // The access_token field becomes the secondary key used by later
                        // bearer-authenticated requests. The callback receives the raw response
                        // string, not the token.
                        String secondaryKey = oauth.getAccess_token();
                        OtpCache.getInstance().setSecondaryKey(secondaryKey);
                        if (callback != null)
                            callback.onSuccess(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The user also sees a toast and the progress dialog is closed before the
                        // callback is told, with an empty message.
                        DialogHelper.showShortToast(MyApplication.applicationContext.getString(ResourceIds.login_failed), MyApplication.applicationContext);
                        DialogHelper.dismissProgressDialog();
                        ApiClient.logError(error);
                        if (callback != null)
                            callback.onError(error, "");
                    }
                }) {

            @Override
            public byte[] getBody() {

                // The stored password is encrypted on first use; encrypted values carry a marker prefix.
                String enc = AppPrefs.getString2("SFSDFSDFKJKJUCVVPHNSSDFERGSDFWCFPOVDFGTFCKJSDK");
                // The marker is 31 characters long, so substring(31) leaves only the ciphertext,
                // which is decrypted with PackageHelper.getEncodedDeviceModel() as the key. An
                // unmarked value is encrypted and stored back, but this request still sends the
                // plain value.
                if (enc.startsWith("XJOWNG209UTWAOESH9EDNBHBGNSJHGS")) {
                    try {
                        // If decryption throws, enc keeps the marked ciphertext, and that text is
                        // sent as the password.
                        enc = CryptoUtil.decryptAes(enc.substring(31), PackageHelper.getEncodedDeviceModel());
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                } else
                    AppPrefs.putString("SFSDFSDFKJKJUCVVPHNSSDFERGSDFWCFPOVDFGTFCKJSDK", "XJOWNG209UTWAOESH9EDNBHBGNSJHGS" + CryptoUtil.encryptAes(enc, PackageHelper.getEncodedDeviceModel()));


                return buildLoginBody(AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"), enc).getBytes();
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                // These are fixed Basic client credentials, separate from the user credentials
                // sent in the form body.
                headers.put("Authorization", "Basic d2ViX2FwcDo=");
                return headers;
            }
        };

        ApiClient.logRequest(loginRequest);
        RequestQueueHolder.getInstance().getQueue().add(loginRequest);
    }

    public String buildLoginBody(String username, String password) {
        // For example, username "a b" and password "x&y" give
        // grant_type=password&username=a+b&password=x%26y.
        String temp = "grant_type=password&username=" + encodeFormValue(username) + "&password=" + encodeFormValue(password);
        return temp;
    }

    private static String encodeFormValue(String value) {
        // A null value is sent as the literal text "null". If UTF-8 were unsupported, the raw
        // value would be sent unencoded.
        if (value == null) return "null";
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
