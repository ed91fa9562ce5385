/*
 * Extends BaseResponseModel_CM with the outcome of a fund transfer: amount, available and ledger
 * balances, currency, effective date, source and destination card numbers, and a transfer id and
 * status. All values are kept as Strings exactly as received, so any arithmetic or date handling
 * is left to the caller.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class TransferResponseModel extends BaseResponseModel_CM {
    private String amount;
    @SerializedName("availableBalance")
    private String availableBalance;
    @SerializedName("currency")
    private String currency;
    /**
     * Raw text; no date parsing happens here.
     */
    @SerializedName("effectiveDate")
    private String effectiveDate;
    @SerializedName("fromCardNumber")
    private String fromCardNumber;
    @SerializedName("fundTransferId")
    private String fundTransferId;
    @SerializedName("fundTransferStatus")
    private String fundTransferStatus;
    /**
     * The ledger and available balances are separate strings, and this class does not compare or
     * reconcile them.
     */
    @SerializedName("ledgerBalance")
    private String ledgerBalance;
    @SerializedName("toCardNumber")
    private String toCardNumber;

    public String getAmount() {
        return amount;
    }

    public String getAvailableBalance() {
        return availableBalance;
    }

    public String getCurrency() {
        return currency;
    }

    public String getEffectiveDate() {
        return effectiveDate;
    }

    public String getFromCardNumber() {
        return fromCardNumber;
    }

    public String getFundTransferId() {
        return fundTransferId;
    }

    public String getFundTransferStatus() {
        return fundTransferStatus;
    }

    public String getLedgerBalance() {
        return ledgerBalance;
    }

    public String getToCardNumber() {
        return toCardNumber;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setEffectiveDate(String effectiveDate) {
        this.effectiveDate = effectiveDate;
    }

    public void setFromCardNumber(String fromCardNumber) {
        this.fromCardNumber = fromCardNumber;
    }

    public void setFundTransferId(String fundTransferId) {
        this.fundTransferId = fundTransferId;
    }

    public void setFundTransferStatus(String fundTransferStatus) {
        this.fundTransferStatus = fundTransferStatus;
    }

    public void setLedgerBalance(String ledgerBalance) {
        this.ledgerBalance = ledgerBalance;
    }

    public void setToCardNumber(String toCardNumber) {
        this.toCardNumber = toCardNumber;
    }
}
