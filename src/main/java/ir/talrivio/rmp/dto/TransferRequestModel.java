/*
 * Request body for a card-to-card transfer: the source card's number, expiration, cvv2 and pin,
 * the destination card number, amount, a description, an identifier and a masked source card.
 * Every field is a String with a plain setter, and Gson writes each one under its @SerializedName
 * key. agent starts as ANDROID.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class TransferRequestModel {
    @SerializedName("amount")
    private String amount;
    @SerializedName("cardExpiration")
    private String cardExpiration;
    /**
     * Independent of cardNumber. No masking is computed here, so a caller that changes the card
     * must update both fields.
     */
    @SerializedName("cardMasked")
    private String cardMasked;
    @SerializedName("cardNumber")
    private String cardNumber;
    @SerializedName("cvv2")
    private String cvv2;
    @SerializedName("description")
    private String description;
    /**
     * The destination card number is sent as raw text, and this class checks nothing about its
     * format.
     */
    @SerializedName("destinationCardNumber")
    private String destinationCardNumber;
    @SerializedName("identifier")
    private String identifier;
    @SerializedName("pin")
    private String pin;
    /**
     * Set at construction, so a caller that never calls setAgent sends ANDROID.
     */
    @SerializedName("agent")
    private String agent = "ANDROID";

    public String getAgent() {
        return agent;
    }

    public String getAmount() {
        return amount;
    }

    public String getCardExpiration() {
        return cardExpiration;
    }

    public String getCardMasked() {
        return cardMasked;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public String getCvv2() {
        return cvv2;
    }

    public String getDescription() {
        return description;
    }

    public String getDestinationCardNumber() {
        return destinationCardNumber;
    }

    public String getIdentifier() {
        return identifier;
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

    public void setCardExpiration(String cardExpiration) {
        this.cardExpiration = cardExpiration;
    }

    public void setCardMasked(String cardMasked) {
        this.cardMasked = cardMasked;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDestinationCardNumber(String destinationCardNumber) {
        this.destinationCardNumber = destinationCardNumber;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }
}
