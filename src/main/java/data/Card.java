package data;

/**
 * A card-less withdrawal ticket (table CARD_LESS, CardLessDao). Passed between screens as Gson
 * JSON, so its field names are its JSON keys.
 */
public class Card {
    private Long id;
    /** The masked number of the card the ticket was made from. */
    private String cardNumber;
    private Long amount;
    /** The mobile number the ticket was sent to. */
    private String contact;
    private String ticketExpiration;
    private String ticketStan;

    public Card() {
    }

    public Card(Long id, String cardNumber, Long amount, String contact, String ticketExpiration, String ticketStan) {
        this.id = id;
        this.cardNumber = cardNumber;
        this.amount = amount;
        this.contact = contact;
        this.ticketExpiration = ticketExpiration;
        this.ticketStan = ticketStan;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }
    public String getPanMasked() { return cardNumber; }

    public Long getAmount() { return amount; }
    public void setAmount(Long amount) { this.amount = amount; }

    public String getContact() { return contact; }
    public void setContact(String contact) { this.contact = contact; }
    public String getTitle() { return contact; }

    public String getTicketExpiration() { return ticketExpiration; }
    public void setTicketExpiration(String ticketExpiration) { this.ticketExpiration = ticketExpiration; }
    public String getDate() { return ticketExpiration; }

    public String getTicketStan() { return ticketStan; }
    public void setTicketStan(String ticketStan) { this.ticketStan = ticketStan; }
    public String getDescription() { return ticketStan; }
}
