/*
 * Volley JSON request that adds a bearer Authorization header built from the secondary key held in
 * OtpCache, so calls made after login carry the access token. Errors are passed straight on to the
 * parent request's delivery.
 */
package app.network;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import ir.talrivio.rmp.OtpCache;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AuthJsonRequest extends JsonObjectRequest {

    private AuthCallback callback;

    public AuthJsonRequest(int method, String url, JSONObject jsonRequest, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(method, url, jsonRequest, listener, errorListener);
        this.callback = callback;
    }

    @Override
    public void deliverError(VolleyError error) {
        super.deliverError(error);
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // When no secondary key is cached, the header map stays empty and the request goes out
        // without any Authorization header.
        if (OtpCache.getInstance().getSecondaryKey() != null)
            headers.put("Authorization", "bearer " + OtpCache.getInstance().getSecondaryKey());
        return headers;
    }
}
