package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Request body that sends the activation code received by SMS.
 */
public class RegisterCheckResponse {
    @SerializedName("activationCode")
    private String activationCode;
    @SerializedName("agent")
    private String agent = "ANDROID";

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }
}
