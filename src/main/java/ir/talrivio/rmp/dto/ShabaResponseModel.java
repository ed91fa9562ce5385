/*
 * Extends BaseResponseModel_CM with five account-holder strings parsed from the JSON keys
 * accountNumber, accountStatus, firstName, iban and lastName. The setters and getters pass values
 * through unchanged.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class ShabaResponseModel extends BaseResponseModel_CM {
    @SerializedName("accountNumber")
    private String accountNumber;
    /**
     * Kept as raw text with no mapping to a fixed set of values, so comparisons must match the
     * server's exact string.
     */
    @SerializedName("accountStatus")
    private String accountStatus;
    @SerializedName("firstName")
    private String firstName;
    @SerializedName("iban")
    private String iban;
    @SerializedName("lastName")
    private String lastName;

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAccountStatus() {
        return accountStatus;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getIban() {
        return iban;
    }

    public String getLastName() {
        return lastName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAccountStatus(String accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setIban(String iban) {
        this.iban = iban;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }
}
