/*
 * Request body for removing a cardless ticket: it sends the card credentials, amount and contact,
 * together with the ticketStan that identifies the ticket. Only agent carries @SerializedName, so
 * the rest use their field names as JSON keys, and renaming any of them changes the wire format.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class CardLessDeleteRequestModel {

    /**
     * Unlike CardLessCreateRequestModel, this body has no credential field.
     */
    private Long amount;
    private String pin;
    private String cvv2;
    private String cardNumber;
    private String cardExpiration;
    private String contact;
    /**
     * Uses the same key as the ticketStan field of CardLessCreateResponseModel.
     */
    private String ticketStan;
    /**
     * Final and without a setter, so every instance sends ANDROID.
     */
    @SerializedName("agent")
    private final String agent = "ANDROID";

    public CardLessDeleteRequestModel() {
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

    public String getCvv2() {
        return cvv2;
    }

    public String getPin() {
        return pin;
    }

    public String getTicketStan() {
        return ticketStan;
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

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setTicketStan(String ticketStan) {
        this.ticketStan = ticketStan;
    }

    public String getAgent() {
        return agent;
    }
}
