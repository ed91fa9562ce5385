/*
 * Request body for creating a cardless ticket from card credentials, an amount, a credential and a
 * contact. Only agent has @SerializedName; the other fields are written under their Java names, so
 * renaming a field changes its JSON key.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class CardLessCreateRequestModel {

    private String cardExpiration;
    /**
     * Boxed Long, so leaving amount unset sends no amount key under Gson's default null handling,
     * rather than sending 0.
     */
    private Long amount;
    private String credential;
    private String pin;
    private String cvv2;
    private String cardNumber;
    private String contact;
    /**
     * Final with no setter, so every instance sends ANDROID.
     */
    @SerializedName("agent")
    private final String agent = "ANDROID";

    public CardLessCreateRequestModel() {
    }

    public Long getAmount() {
        return amount;
    }

    public String getCardExpiration() {
        return cardExpiration;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getContact() {
        return contact;
    }

    public String getCredential() {
        return credential;
    }

    public String getCvv2() {
        return cvv2;
    }

    public String getPin() {
        return pin;
    }

    public void setAmount(Long amount) {
        this.amount = amount;
    }

    public void setCardExpiration(String cardExpiration) {
        this.cardExpiration = cardExpiration;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCredential(String credential) {
        this.credential = credential;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getAgent() {
        return agent;
    }
}
