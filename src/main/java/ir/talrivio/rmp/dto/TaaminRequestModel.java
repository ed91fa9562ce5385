/*
 * Request body for a bill payment: bill id, bill type, payment id and amount, plus the paying
 * card's number, expiration, cvv2, pin and masked form. Every value is a String, so nothing here
 * parses or checks the amount or the ids, and whatever text the setters receive is sent as is.
 * Gson writes each field under its @SerializedName key.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class TaaminRequestModel {
    /**
     * Held as text rather than a number, so formatting such as digit grouping or leading zeros
     * reaches the JSON unchanged.
     */
    @SerializedName("amount")
    private String amount;
    @SerializedName("billId")
    private String billId;
    @SerializedName("billType")
    private String billType;
    @SerializedName("cardExpiration")
    private String cardExpiration;
    @SerializedName("cardNumber")
    private String cardNumber;
    @SerializedName("cvv2")
    private String cvv2;
    /**
     * Separate from cardNumber. Nothing in this class derives one from the other, so callers must
     * fill both.
     */
    @SerializedName("panMasked")
    private String panMasked;
    @SerializedName("paymentId")
    private String paymentId;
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

    public String getBillId() {
        return billId;
    }

    public String getBillType() {
        return billType;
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

    public String getPanMasked() {
        return panMasked;
    }

    public String getPaymentId() {
        return paymentId;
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

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setBillType(String billType) {
        this.billType = billType;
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

    public void setPanMasked(String panMasked) {
        this.panMasked = panMasked;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
