/*
 * Data holder with two values behind alias pairs: the card number (panValue) and its title
 * (panTitle). getNumber, getCardNumber and getPan all read one field, and each matching setter
 * writes it. getName, getTitle and setMessage share the title field.
 */
package data;

/**
 * A saved destination card (table PAYEE_PAN, PayeePanDao).
 */
public class CardSelection {
    private Long id;
    private String panValue;
    private String panTitle;

    public CardSelection() {
    }

    public CardSelection(Long id, String panValue, String panTitle) {
        this.id = id;
        this.panValue = panValue;
        this.panTitle = panTitle;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public String getPanValue() { return panValue; }
    public void setPanValue(String panValue) { this.panValue = panValue; }
    public String getNumber() { return panValue; }
    /**
     * Each of these setters overwrites the same panValue, so the last call wins.
     */
    public void setNumber(String number) { this.panValue = number; }
    public String getCardNumber() { return panValue; }
    public void setCardNumber(String cardNumber) { this.panValue = cardNumber; }
    public String getPan() { return panValue; }
    public void setPan(String pan) { this.panValue = pan; }

    public String getPanTitle() { return panTitle; }
    public void setPanTitle(String panTitle) { this.panTitle = panTitle; }
    public String getTitle() { return panTitle; }
    public void setTitle(String title) { this.panTitle = title; }
    public String getName() { return panTitle; }
    /**
     * Writes the title field; a message set here replaces the card's title.
     */
    public void setMessage(String message) { this.panTitle = message; }
}
