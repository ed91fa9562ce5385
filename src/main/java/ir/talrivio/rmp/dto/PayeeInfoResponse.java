/*
 * Gson target for a payee info reply: twelve string fields are filled from the keys named in their
 * @SerializedName, alongside the status fields inherited from BaseResponseModel_CM. Every value,
 * including active and amount, stays as the raw text of the reply, so callers parse flags and
 * numbers themselves. Any key missing from the reply leaves its field null, and nothing here
 * checks that the names, card and account belong together.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class PayeeInfoResponse extends BaseResponseModel_CM{

    @SerializedName( "accountNumber")
    private String accountNumber;
    /**
     * Kept as a string, not a boolean, so a test such as "true".equals(getActive()) depends on the
     * exact text the server sends.
     */
    @SerializedName( "active")
    private String active;
    /**
     * The amount is text, and parsing it with Long.parseLong throws NumberFormatException on null
     * or on any non-digit character.
     */
    @SerializedName( "amount")
    private String amount;
    @SerializedName( "cardAdditionalInfo")
    private String cardAdditionalInfo;
    @SerializedName( "cardNumber")
    private String cardNumber;
    @SerializedName( "cardType")
    private String cardType;
    @SerializedName( "customerNumber")
    private String customerNumber;
    /**
     * Two name pairs are kept, firstName and lastName plus the firstNameInEnglish and
     * lastNameInEnglish variants, and each is filled only if its own key is present.
     */
    @SerializedName( "firstName")
    private String firstName;
    @SerializedName( "firstNameInEnglish")
    private String firstNameInEnglish;
    @SerializedName( "lastName")
    private String lastName;
    @SerializedName( "lastNameInEnglish")
    private String lastNameInEnglish;
    @SerializedName( "ownerDetails")
    private String ownerDetails;

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getActive() {
        return active;
    }

    public String getAmount() {
        return amount;
    }

    public String getCardAdditionalInfo() {
        return cardAdditionalInfo;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCustomerNumber() {
        return customerNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getFirstNameInEnglish() {
        return firstNameInEnglish;
    }

    public String getLastName() {
        return lastName;
    }

    public String getLastNameInEnglish() {
        return lastNameInEnglish;
    }

    public String getOwnerDetails() {
        return ownerDetails;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardAdditionalInfo(String cardAdditionalInfo) {
        this.cardAdditionalInfo = cardAdditionalInfo;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setFirstNameInEnglish(String firstNameInEnglish) {
        this.firstNameInEnglish = firstNameInEnglish;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setLastNameInEnglish(String lastNameInEnglish) {
        this.lastNameInEnglish = lastNameInEnglish;
    }

    public void setOwnerDetails(String ownerDetails) {
        this.ownerDetails = ownerDetails;
    }

}
