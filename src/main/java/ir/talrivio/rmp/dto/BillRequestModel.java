/*
 * Bill payment body that joins the bill's identifiers (type, bill id, payment id, amount) with the
 * paying card's credentials, all written by Gson under their @SerializedName keys.
 * BillResponseModel reads several of the same keys back.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class BillRequestModel {

    @SerializedName("billType")
    private String billType;

    /**
     * A String, so the amount is sent exactly as set, with no numeric formatting or range check
     * here.
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("billId")
    private String billId;

    /**
     * The key is paymentId, while BillInquiryResponse reads its payment identifier under payId, so
     * values moved between the two must be copied by hand.
     */
    @SerializedName("paymentId")
    private String paymentId;

    @SerializedName("cardNumber")
    private String cardNumber;

    /**
     * Sent alongside the full cardNumber. Nothing here derives one from the other, so each must be
     * set separately.
     */
    @SerializedName("panMasked")
    private String panMasked;

    @SerializedName("cvv2")
    private String cvv2;

    @SerializedName("cardExpiration")
    private String cardExpiration;

    @SerializedName("pin")
    private String pin;

    /**
     * Initialized to ANDROID, so the agent key is present unless setAgent clears or replaces it.
     */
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
