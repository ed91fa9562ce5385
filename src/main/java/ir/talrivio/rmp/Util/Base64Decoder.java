/*
 * Decodes a Base64 string with Android's default flags and reads the resulting bytes as UTF-8
 * text.
 */
package ir.talrivio.rmp.Util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public abstract class Base64Decoder {
    public static String decodeBase64(String input) {
        byte[] bytes = Base64.decode(input, Base64.DEFAULT);
        String text = new String(bytes, StandardCharsets.UTF_8);
        return text;
    }
}
