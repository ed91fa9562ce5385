/*
 * Accepts a URL only if java.net.URL parses it, URLUtil accepts it and Patterns.WEB_URL matches
 * all of it; any exception is logged and gives false.
 */
package ir.talrivio.rmp.Util;

import android.util.Patterns;
import android.webkit.URLUtil;

import java.net.URL;

public abstract class UrlUtils {
    public static boolean isValidUrl(String url) {
        try {
            URL uri = new URL(url);
            return URLUtil.isValidUrl(url) && Patterns.WEB_URL.matcher(url).matches();
        } catch (Throwable ex) {
            DebugLog.logError("WebUtils", ex.toString());
        }
        return false;
    }
}
