/*
 * Turns the body of a failed Volley response into a JSONObject, reading the bytes as UTF-8.
 */
package ir.talrivio.rmp.Util;

import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public abstract class VolleyErrorParser {
    public static JSONObject parseErrorBody(VolleyError error) {
        try {
            // A null error, a missing networkResponse, or a body that is empty or not a JSON
            // object all land in the catch, which logs the problem and returns null.
            String responseBody = new String(error.networkResponse.data, StandardCharsets.UTF_8);
            JSONObject data = new JSONObject(responseBody);
            return data;
        } catch (Throwable e) {
            DebugLog.logError("HelperVolleyErrorL3", e.toString());
        }
        return null;
    }
}
