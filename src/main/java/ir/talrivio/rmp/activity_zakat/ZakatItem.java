package ir.talrivio.rmp.activity_zakat;

import ir.talrivio.rmp.activity_charity.Charity;

import java.util.ArrayList;
import java.util.List;

/**
 * An institution that takes Zakat al-Fitr: its name (title) and destination card number (id).
 * The list mirrors the charity list.
 */
class ZakatItem {
    private final String title;
    private final String id;

    private ZakatItem(String title, String id) {
        this.title = title;
        this.id = id;
    }

    /** A fresh raw list on every call; callers cast each element to ZakatItem. */
    static List getCharities() {
        List items = new ArrayList();
        for (Object obj : Charity.buildCharityList()) {
            Charity charity = (Charity) obj;
            items.add(new ZakatItem(charity.getPersianName(), charity.getCardNumber()));
        }
        return items;
    }

    String getTitle() {
        return title;
    }

    String getId() {
        return id;
    }
}
