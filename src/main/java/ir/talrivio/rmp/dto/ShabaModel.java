package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Request body asking for the IBAN (shaba) of an account number.
 */
public class ShabaModel {
    @SerializedName("accountNumber")
    private String accountNumber;
    @SerializedName("agent")
    private String agent = "ANDROID";

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
