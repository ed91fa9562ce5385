/*
 * Holds card credentials (number, CVV2, expiry and PIN) that Gson writes into a JSON request body.
 * Each field goes under the key named in its @SerializedName annotation, and callers fill it
 * through the setters before it is serialized.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class AccountByCardRequestModel {

    @SerializedName("cardNumber")
    private String cardNumber;

    @SerializedName("cvv2")
    private String cvv2;

    @SerializedName("cardExpiration")
    private String cardExpiration;

    @SerializedName("pin")
    private String pin;

    /**
     * Set to ANDROID at construction, so the agent key is sent even if setAgent is never called. A
     * null set here would drop the key under Gson's default null handling.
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
