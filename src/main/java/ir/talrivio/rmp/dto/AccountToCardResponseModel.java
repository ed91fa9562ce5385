/*
 * Receives the JSON reply that pairs a card with its account and owner, filled by Gson field by
 * field. The status, error and result fields come from BaseResponseModel_CM, so callers can check
 * operationResult there before using these values.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class AccountToCardResponseModel extends BaseResponseModel_CM {

    @SerializedName("accountNumber")
    private String accountNumber;

    /**
     * Boxed Integer rather than int, so a reply without accountStatus leaves it null instead of 0,
     * and unboxing it without a null check would throw.
     */
    @SerializedName("accountStatus")
    private Integer accountStatus;

    @SerializedName("cardNumber")
    private String cardNumber;

    /**
     * Boxed Boolean, so a missing cardStatus key stays null, which is distinct from an explicit
     * false.
     */
    @SerializedName("cardStatus")
    private Boolean cardStatus;

    @SerializedName("firstName")
    private String firstName;

    @SerializedName("iban")
    private String iban;

    @SerializedName("lastName")
    private String lastName;

    public String getAccountNumber() {
        return accountNumber;
    }

    public Integer getAccountStatus() {
        return accountStatus;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public Boolean getCardStatus() {
        return cardStatus;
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

    public void setAccountStatus(Integer accountStatus) {
        this.accountStatus = accountStatus;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardStatus(Boolean cardStatus) {
        this.cardStatus = cardStatus;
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
