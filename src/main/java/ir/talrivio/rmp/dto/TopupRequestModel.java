/*
 * Request body for a top-up: amount, target msisdn and operator, plus the paying card's number,
 * expiration, cvv2 and pin. Gson serializes it under the @SerializedName keys, and agent defaults
 * to ANDROID.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

import ir.talrivio.rmp.enums.Operator;

public class TopupRequestModel {
    @SerializedName("amount")
    private String amount;
    @SerializedName("cardExpiration")
    private String cardExpiration;
    @SerializedName("cardNumber")
    private String cardNumber;
    @SerializedName("cvv2")
    private String cvv2;
    /**
     * Stored exactly as given. This class does not normalize prefixes or digits.
     */
    @SerializedName("msisdn")
    private String msisdn;
    @SerializedName("operator")
    private Operator operator;
    @SerializedName("pin")
    private String pin;
    @SerializedName("agent")
    private String agent = "ANDROID";

    public String getAgent() {
        return agent;
    }

    public String getAmount() {
        return amount;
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

    public String getMsisdn() {
        return msisdn;
    }

    public Operator getOperator() {
        return operator;
    }

    public String getPin() {
        return pin;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setAmount(String amount) {
        this.amount = amount;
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

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public void setOperator(Operator operator) {
        this.operator = operator;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
