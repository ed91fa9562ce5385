/*
 * Request body for a history query, serialized by Gson with the keys in each @SerializedName; it
 * carries the card number, expiration, CVV2 and PIN as set by the caller.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class HistoryRequestModel implements RequestModel {
    /**
     * Unlike the other fields, agent starts as ANDROID and so is sent even when no setter is
     * called. setAgent can override it, and under Gson's default settings setting it to null
     * leaves the key out.
     */
    @SerializedName("agent")
    private String agent  ="ANDROID";
    @SerializedName("cardExpiration")
    private String cardExpiration ;
    @SerializedName("cardNumber")
    private String cardNumber ;
    @SerializedName("cvv2")
    private String cvv2 ;
    @SerializedName("pin")
    private String pin ;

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
