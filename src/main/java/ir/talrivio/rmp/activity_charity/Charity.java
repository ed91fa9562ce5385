/*
 * Builds a fixed, in-memory catalogue of twelve charity records and hands them out as a list. Each
 * record holds a sequence number, a card number and names in Persian, English and a short form.
 * buildCharityList is the only factory; it creates a new list and new objects on every call, so a
 * caller can change what it gets without affecting later calls. Outside code can read only the
 * Persian name and card number, and records can be filled only from within this package.
 */
package ir.talrivio.rmp.activity_charity;

import java.util.ArrayList;
import java.util.List;

public class Charity {
    private String persianName;
    private String englishName;
    /**
     * englishName and shortName are written by the builder but have no getter here, so only code
     * in this class can read them.
     */
    private String shortName;
    private String cardNumber;
    /**
     * Holds the one-based position as text, made with String.valueOf, so 3 becomes "3"; nothing in
     * this class reads it back.
     */
    private String number;

    /**
     * Returns a raw List, so callers see elements as Object and must cast to Charity; entries
     * appear in the same order as their number field, 1 through 12.
     */
    public static List buildCharityList() {
        List charityList = new ArrayList<>();

        // One variable is reused, but each block assigns a fresh Charity before filling it;
        // without the reassignment, the setters would overwrite the entry already added and the
        // list would hold the same object several times.
        Charity charity = new Charity();
        charity.setNumber(String.valueOf(1));
        charity.setCardNumber("5894637000066420");
        charity.setPersianName("محک");
        charity.setEnglishName("MAHAK");
        charity.setShortName("MAHAK");
        charityList.add(charity);


        charity = new Charity();
        charity.setNumber(String.valueOf(2));
        charity.setCardNumber("5894631850259730");
        charity.setPersianName("هلال احمر");
        charity.setEnglishName("Helal Ahmar");
        charity.setShortName("Helal");
        charityList.add(charity);


        charity = new Charity();
        charity.setNumber(String.valueOf(3));
        charity.setCardNumber("5894637000004231");
        charity.setPersianName("مهرانه زنجان");
        charity.setEnglishName("mehrane zanjan");
        charity.setShortName("mehraneZanjan");
        charityList.add(charity);


        charity = new Charity();
        charity.setNumber(String.valueOf(4));
        charity.setCardNumber("5894631814266425");
        charity.setPersianName("موسسه خیریه کهریزک");
        charity.setEnglishName("Kahrizak Hospice Charity");
        charity.setShortName("KAHRIZAK");
        charityList.add(charity);


        charity = new Charity();
        charity.setNumber(String.valueOf(5));
        charity.setCardNumber("5894637000066651");
        charity.setPersianName("سازمان بهزیستی کشور");
        charity.setEnglishName("Behzisti Bi Sarparast");
        charity.setShortName("Behzisti");
        charityList.add(charity);


        charity = new Charity();
        charity.setNumber(String.valueOf(6));
        charity.setCardNumber("5894637000194156");
        charity.setPersianName("نذورات حرم مطهر رضوی");
        charity.setEnglishName("Nozorat Astan Ghods");
        charity.setShortName("AstanGhods");
        charityList.add(charity);


        charity = new Charity();
        charity.setNumber(String.valueOf(7));
        charity.setCardNumber("5894637000056553");
        charity.setPersianName("موسسه خیریه اشرف الانبیا");
        charity.setEnglishName("Sharaf Anbia Charity");
        charity.setShortName("ANBIA");
        charityList.add(charity);


        charity = new Charity();
        charity.setNumber(String.valueOf(8));
        charity.setCardNumber("5894637000069051");
        charity.setPersianName("بنیاد امور بیماری های خاص");
        charity.setEnglishName("Bonyad Omor Bimari Khas");
        charity.setShortName("Bimari Khas");
        charityList.add(charity);


        charity = new Charity();
        charity.setNumber(String.valueOf(9));
        charity.setCardNumber("5894637000066669");
        charity.setPersianName("ستاد مردمی رسیدگی به امور دیه");
        charity.setEnglishName("Setad Mardomi Residegi Be Omor Diyeh");
        charity.setShortName("Omor Diyeh");
        charityList.add(charity);


        charity = new Charity();
        charity.setNumber(String.valueOf(10));
        charity.setCardNumber("5894637000048998");
        charity.setPersianName("انجمن حمایت از بیماران سرطانی (رضا)");
        charity.setEnglishName("Hemayat az bimaran saratani");
        charity.setShortName("Reza");
        charityList.add(charity);


        charity = new Charity();
        charity.setNumber(String.valueOf(11));
        charity.setCardNumber("5894637000035540");
        charity.setPersianName("آسایشگاه معلولین و سالمندان کهریزیک");
        charity.setEnglishName("Kahrizak Hospice Charity 2");
        charity.setShortName("KAHRIZAK2");
        charityList.add(charity);


        charity = new Charity();
        charity.setNumber(String.valueOf(12));
        charity.setCardNumber("5894637000067725");
        charity.setPersianName("کمک های مردمی کمیته امداد امام خمینی (ره)");
        charity.setEnglishName("Emam Khomeini Committee");
        charity.setShortName("KOMITEH EMDAD");
        charityList.add(charity);

        // The result is a mutable ArrayList of exactly twelve entries, rebuilt from scratch on
        // each call.
        return charityList;
    }

    /**
     * Returns the name exactly as the builder set it, with no copying or normalisation.
     */
    public String getPersianName() {
        return persianName;
    }

    void setPersianName(String persianName) {
        this.persianName = persianName;
    }

    void setShortName(String shortName) {
        this.shortName = shortName;
    }

    void setEnglishName(String englishName) {
        this.englishName = englishName;
    }

    /**
     * The card number is kept as text, so its digits come back exactly as written, with no numeric
     * parsing or formatting.
     */
    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Setters are package-private, so only code in this package can fill or change a record.
     */
    void setNumber(String number) {
        this.number = number;
    }

    void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }
}
