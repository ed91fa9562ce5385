/*
 * Holds one saved installment payee card as a plain bean with an id, a card number and a name,
 * each read and written through its own getter and setter, with no checks on any value.
 */
package data;

/**
 * A saved installment payee card (table INSTALLMENT_PAN, InstallmentPanDao).
 */
public class InstallmentItem {
    private Long id;
    private String cardNumber;
    private String name;

    public InstallmentItem() {
    }

    public InstallmentItem(Long id, String cardNumber, String name) {
        this.id = id;
        this.cardNumber = cardNumber;
        this.name = name;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public String getCardNumber() { return cardNumber; }
    public void setCardNumber(String cardNumber) { this.cardNumber = cardNumber; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * Another name for getName that returns the same field.
     */
    public String getTitle() { return name; }
}
