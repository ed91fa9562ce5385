package data;

/**
 * A row of the destination-card list: the card and whether it is checked for deletion.
 */
public class CardItem {
    private CardSelection card;
    private boolean checked;

    public CardSelection getCard() { return card; }
    public void setCard(CardSelection card) { this.card = card; }

    public boolean isChecked() { return checked; }
    public void setChecked(boolean checked) { this.checked = checked; }
}
