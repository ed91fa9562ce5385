/*
 * Bill payment reply: beyond the base result fields, it returns the payment status, the bill
 * details (type, id, payment id, amount, card number, effective date) and the card's balances. All
 * of these are kept as Strings from the JSON.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class BillResponseModel extends BaseResponseModel_CM {

    /**
     * Held as free text with no defined set of values here, so any check must match the server's
     * exact strings.
     */
    @SerializedName("paymentStatus")
    private String paymentStatus;

    /**
     * These are the same three balance keys as in BalanceResponseModel, but this class extends
     * BaseResponseModel_CM directly, so it cannot be treated as a BalanceResponseModel.
     */
    @SerializedName("availableBalance")
    private String availableBalance;

    @SerializedName("currency")
    private String currency;

    @SerializedName("ledgerBalance")
    private String ledgerBalance;

    /**
     * A String, unlike the long amount in BillInquiryResponse, so comparing the two requires
     * parsing this one first.
     */
    @SerializedName("amount")
    private String amount;

    @SerializedName("billId")
    private String billId;

    @SerializedName("billType")
    private String billType;

    @SerializedName("cardNumber")
    private String cardNumber;

    /**
     * The date text is kept verbatim, with no parsing or time-zone handling here.
     */
    @SerializedName("effectiveDate")
    private String effectiveDate;

    @SerializedName("paymentId")
    private String paymentId;

    public String getAmount() {
        return amount;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public String getBillId() {
        return billId;
    }

    public String getBillType() {
        return billType;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCurrency() {
        return currency;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getLedgerBalance() {
        return ledgerBalance;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPaymentStatus() {
        return paymentStatus;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setLedgerBalance(String ledgerBalance) {
        this.ledgerBalance = ledgerBalance;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setPaymentStatus(String paymentStatus) {
        this.paymentStatus = paymentStatus;
    }


}
