/*
 * Card credentials for a block request, serialized by Gson with each field under its
 * @SerializedName key. It adds a second PIN field beside the usual number, CVV2, expiry and PIN.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class BlockCardRequestModel {

    @SerializedName("cardExpiration")
    private String cardExpiration;

    @SerializedName("cardNumber")
    private String cardNumber;

    @SerializedName("cvv2")
    private String cvv2;

    @SerializedName("pin")
    private String pin;

    /**
     * The Java name pinNew differs from the JSON key pin2, so the server sees this value only as
     * pin2.
     */
    @SerializedName("pin2")
    private String pinNew;


    /**
     * Starts as ANDROID, so the agent key is sent by default.
     */
    @SerializedName("agent")
    private String agent = "ANDROID";

    public String getAgent() {
        return agent;
    }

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

    public void setAgent(String agent) {
        this.agent = agent;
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
