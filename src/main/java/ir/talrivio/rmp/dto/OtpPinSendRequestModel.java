package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Request for a pinless OTP; the caller sets both values already encrypted.
 */
public class OtpPinSendRequestModel {
    @SerializedName("cardNumber")
    private String cardNumber;
    @SerializedName("cardPin")
    private String cardPin;
    @SerializedName("agent")
    private String agent = "ANDROID";

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardPin(String cardPin) {
        this.cardPin = cardPin;
    }
}
