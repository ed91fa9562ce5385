/*
 * Decides whether a Volley error carries a server-side failure body, by parsing it through
 * VolleyErrorParser and checking its operationResult and cmCode fields.
 */
package ir.talrivio.rmp.Util;

import com.android.volley.VolleyError;

import org.json.JSONObject;

import text.StringUtils;

public abstract class ErrorResultChecker {
    public static boolean isFailResponse(final VolleyError error) {
        JSONObject errJson = VolleyErrorParser.parseErrorBody(error);
        String retVal = "";
        String operationResult = "";
        if (errJson != null) {
            // operationResult is read first, so if it is missing the JSONException skips cmCode
            // too; a failed lookup is only logged and leaves the field empty.
            try {
                operationResult = errJson.getString("operationResult");
                retVal = errJson.getString("cmCode");
            } catch (Throwable tr) {
                DebugLog.logError("devOnErrorNetwork", tr.toString());
            }
        }
        // True requires a parsed body, a cmCode that StringUtils.hasValue accepts, and an
        // operationResult equal to FAIL in any letter case, such as fail.
        return errJson != null && StringUtils.hasValue(retVal) && "FAIL".equalsIgnoreCase(operationResult);
    }
}
