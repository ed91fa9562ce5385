/*
 * Request body with card number, expiration, cvv2 and pin strings. It is filled through setters
 * and serialized by Gson under the keys given in @SerializedName.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class SuspendPin2RequestModel {
    @SerializedName("cardExpiration")
    private String cardExpiration;
    @SerializedName("cardNumber")
    private String cardNumber;
    @SerializedName("cvv2")
    private String cvv2;
    @SerializedName("pin")
    private String pin;
    /**
     * Starts as ANDROID on every new instance, so the request names that agent unless setAgent
     * replaces it. If the value is set to null, Gson by default leaves the key out.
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
}
