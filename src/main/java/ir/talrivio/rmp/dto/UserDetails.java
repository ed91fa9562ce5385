package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

/**
 * User details reply; key is the Base64 AES key used to encrypt card fields.
 */
public class UserDetails {
    @SerializedName("key")
    private String key;

    public String getKey() {
        return key;
    }
}
