/*
 * Plain data holder for one stored card, with four values behind its many aliases: the masked
 * number, the user's title, the server card id and the expiry. Each getter returns its field
 * unchanged, and each alias setter writes the same field as the primary setter. Several aliases do
 * not match what they return. getBankId returns the server card id, not a bank id. isEnabled and
 * hasDetails return the expiry-saved flag.
 */
package data;

/**
 * One of the user's own cards (table CARDS, CardsDao). The screens read its fields under several
 * names; each alias below returns the same field.
 */
public class CardInfo {
    private Long id;
    /** The card number, masked as "589463******1234". */
    private String panMaskedValue;
    private String title;
    /** The card's id at the server. */
    private String cardId;
    private Integer expireYear;
    private Integer expireMonth;
    private Boolean expireDateSaved;

    public CardInfo() {
    }

    public CardInfo(Long id, String panMaskedValue, String title, String cardId, Integer expireYear,
                    Integer expireMonth, Boolean expireDateSaved) {
        this.id = id;
        this.panMaskedValue = panMaskedValue;
        this.title = title;
        this.cardId = cardId;
        this.expireYear = expireYear;
        this.expireMonth = expireMonth;
        this.expireDateSaved = expireDateSaved;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public String getPanMaskedValue() { return panMaskedValue; }
    public void setPanMaskedValue(String panMaskedValue) { this.panMaskedValue = panMaskedValue; }
    /**
     * Every getter from here to getDisplayPan returns the same stored masked value. That includes
     * getFullNumber and getNotice.
     */
    public String getCardNumber() { return panMaskedValue; }
    public String getNumber() { return panMaskedValue; }
    public void setNumber(String number) { this.panMaskedValue = number; }
    public String getPan() { return panMaskedValue; }
    public String getPanMasked() { return panMaskedValue; }
    public String getMaskedPan() { return panMaskedValue; }
    public String getFullNumber() { return panMaskedValue; }
    public String getNotice() { return panMaskedValue; }
    public String getDisplayNumber() { return panMaskedValue; }
    public String getDisplayPan() { return panMaskedValue; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    /**
     * Each alias here returns the user's title for the card. getBankTitle is that same title, not
     * a bank name.
     */
    public String getName() { return title; }
    public void setName(String name) { this.title = name; }
    public String getLabel() { return title; }
    public String getCardName() { return title; }
    public String getDisplayName() { return title; }
    public String getAccountName() { return title; }
    public String getBankTitle() { return title; }

    public String getCardId() { return cardId; }
    public void setCardId(String cardId) { this.cardId = cardId; }
    /**
     * Returns the server card id string, the same value as getCardId.
     */
    public String getBankId() { return cardId; }

    public Integer getExpireYear() { return expireYear; }
    public void setExpireYear(Integer expireYear) { this.expireYear = expireYear; }
    /**
     * All four getters return the stored year. setYear takes an int, so unlike setExpireYear it
     * cannot clear the year to null.
     */
    public Integer getExpiryYear() { return expireYear; }
    public Integer getExpYear() { return expireYear; }
    public Integer getYear() { return expireYear; }
    public void setYear(int year) { this.expireYear = year; }

    public Integer getExpireMonth() { return expireMonth; }
    public void setExpireMonth(Integer expireMonth) { this.expireMonth = expireMonth; }
    /**
     * Same pattern as the year: setMonth(int) always stores a value, while setExpireMonth(Integer)
     * can store null.
     */
    public Integer getExpiryMonth() { return expireMonth; }
    public Integer getExpMonth() { return expireMonth; }
    public Integer getMonth() { return expireMonth; }
    public void setMonth(int month) { this.expireMonth = month; }

    /** Whether the expiry date is stored with the card. */
    public Boolean getExpireDateSaved() { return expireDateSaved; }
    public void setExpireDateSaved(Boolean expireDateSaved) { this.expireDateSaved = expireDateSaved; }
    /**
     * Every getter down to isEnabled returns the same Boolean, which may be null. A caller that
     * unboxes it in a condition must handle null.
     */
    public Boolean getHasExpireDate() { return expireDateSaved; }
    public Boolean hasExpireDate() { return expireDateSaved; }
    public Boolean hasExpiry() { return expireDateSaved; }
    public Boolean getHasExpiry() { return expireDateSaved; }
    public Boolean getExpirySaved() { return expireDateSaved; }
    public Boolean getExpireSaved() { return expireDateSaved; }
    public Boolean hasSavedExpireDate() { return expireDateSaved; }
    public Boolean hasDetails() { return expireDateSaved; }
    public void setHasDetails(Boolean hasDetails) { this.expireDateSaved = hasDetails; }
    public Boolean isEnabled() { return expireDateSaved; }
}
