/*
 * check returns true when either of two probes hits: first whether any of four files exists, then
 * whether either of two system properties reads exactly "1". Paths, property keys and the
 * reflected class name are stored Base64-encoded and decoded just before use.
 */
package security;

import android.content.Context;

import ir.talrivio.rmp.Util.Base64Decoder;

import java.io.File;
import java.lang.reflect.Method;

public abstract class DeviceStateChecker {
    private static boolean runChecks(Context context) {
        // File probes run first; the reflective property lookup runs only when no file was found.
        if (anyFileExists()) {
            return true;
        }

        return anyKeyEnabled(context);

    }

    // Calls the static "get" method of a class loaded by its encoded name; null on failure
    private static String lookupValue(String key) {
        try {
            Class<?> targetClass = Class.forName(
                    Base64Decoder.decodeBase64(
                            "YW5kcm9pZC5vcy5TeXN0ZW1Qcm9wZXJ0aWVz"));

            Method getMethod = targetClass.getMethod("get",
                    String.class);

            // The target is null because get is static; any reflective failure returns null, which
            // anyKeyEnabled treats as not set.
            return (String) getMethod.invoke(null, key);
        } catch (Exception e) {
            return null;
        }
    }

    private static boolean anyKeyEnabled(Context context) {
        String[] keys = {
                "cm8uZGVidWdnYWJsZQ==",
                "c2VydmljZS5hZGIucm9vdA=="
        };

        for (String key : keys) {
            String value = lookupValue(Base64Decoder.decodeBase64(key));
            // With the literal as receiver, a null value compares false instead of throwing.
            if ("1".equals(value)) {
                return true;
            }
        }

        return false;
    }

    public static boolean check(Context context) {
        return runChecks(context);

    }

    private static boolean anyFileExists() {
        String[] paths = {
                "L3N5c3RlbS9hcHAvU3VwZXJ1c2VyLmFwaw==",
                "L3N5c3RlbS9hcHAvU3VwZXJTVS5hcGs=",
                "L3N5c3RlbS9wcml2LWFwcC9TdXBlcnVzZXIuYXBr",
                "L3N5c3RlbS9wcml2LWFwcC9TdXBlclNVLmFwaw=="
        };

        for (String path : paths) {
            File file = new File(Base64Decoder.decodeBase64(path));
            if (file.exists()) {
                return true;
            }
        }

        return false;
    }
}
