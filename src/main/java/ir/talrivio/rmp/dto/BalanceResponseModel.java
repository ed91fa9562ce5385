/*
 * A balance reply that adds available balance, ledger balance and currency to the result fields of
 * BaseResponseModel_CM. CardLessCreateResponseModel extends it and so inherits these fields too.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class BalanceResponseModel extends BaseResponseModel_CM {

    /**
     * The amounts are Strings, so numeric use needs parsing, and the server's formatting is kept
     * exactly.
     */
    @SerializedName("availableBalance")
    private String availableBalance;

    @SerializedName("currency")
    private String currency;

    @SerializedName("ledgerBalance")
    private String ledgerBalance;

    public String getAvailableBalance() {
        return availableBalance;
    }

    public String getCurrency() {
        return currency;
    }

    public String getLedgerBalance() {
        return ledgerBalance;
    }

    public void setAvailableBalance(String availableBalance) {
        this.availableBalance = availableBalance;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setLedgerBalance(String ledgerBalance) {
        this.ledgerBalance = ledgerBalance;
    }


}
