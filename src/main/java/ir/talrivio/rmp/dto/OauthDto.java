package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Token reply of the password grant; only the access token is read.
 */
public class OauthDto {
    @SerializedName("access_token")
    private String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
