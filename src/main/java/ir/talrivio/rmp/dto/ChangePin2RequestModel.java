/*
 * Request body for a PIN change, serialized by Gson with each field under the key in its
 * @SerializedName. The agent field is fixed to ANDROID, since it has no setter.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class ChangePin2RequestModel {

    @SerializedName("agent")
    private String agent = "ANDROID";

    @SerializedName("cardExpiration")
    private String cardExpiration ;
    @SerializedName("cardNumber")
    private String cardNumber ;
    @SerializedName("cvv2")
    private String cvv2 ;
    @SerializedName("pin")
    private String pin ;
    /**
     * The new PIN is stored in pinNew but is sent under the JSON key pin2, while the current PIN
     * uses pin; renaming the field does not change the wire key.
     */
    @SerializedName("pin2")
    private String pinNew ;

    public String getCardExpiration() {
        return cardExpiration;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCvv2() {
        return cvv2;
    }

    public String getPin() {
        return pin;
    }

    public String getPinNew() {
        return pinNew;
    }

    public void setCardExpiration(String cardExpiration) {
        this.cardExpiration = cardExpiration;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setPinNew(String pinNew) {
        this.pinNew = pinNew;
    }
}
