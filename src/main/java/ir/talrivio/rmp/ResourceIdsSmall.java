/*
 * Holds int values in public static fields that are not final: a run of numeric literals, and
 * aliases copied from the generated R.integer class when this class is initialized. An R.integer
 * field is an Android resource id, so an alias gives the id, and the number itself comes from a
 * resources lookup.
 */
package ir.talrivio.rmp;

public abstract class ResourceIdsSmall {
    /**
     * The literals rise with gaps: C is six past B and D is 37 past C, while D through J and K
     * through O are each consecutive.
     */
    public static int idLowerA = 2131361797;
    public static int idLowerB = 2131361798;
    public static int idLowerC = 2131361804;
    public static int idLowerD = 2131361841;
    public static int idLowerE = 2131361842;
    public static int idLowerF = 2131361843;
    public static int idLowerG = 2131361844;
    public static int idLowerH = 2131361845;
    public static int idLowerI = 2131361846;
    public static int idLowerJ = 2131361847;
    public static int idLowerK = 2131361850;
    public static int idLowerL = 2131361851;
    public static int idLowerM = 2131361852;
    public static int idLowerN = 2131361853;
    public static int idLowerO = 2131361854;

    // Resource names the code reads; each is an alias of R.integer.
    public static int amount_max_length = R.integer.amount_max_length;
    /**
     * Snake-case and camel-case pairs such as amount_max_length and amountMaxLength, or min_amount
     * and minAmount, point to separate R.integer entries and are set separately.
     */
    public static int amountMaxLength = R.integer.amountMaxLength;
    public static int billIdMaxLength = R.integer.billIdMaxLength;
    public static int card_less_min_amount = R.integer.card_less_min_amount;
    public static int cellPhoneMaxLength = R.integer.cellPhoneMaxLength;
    public static int limitedAmountMaxLength = R.integer.limitedAmountMaxLength;
    public static int max_amount_length = R.integer.max_amount_length;
    public static int max_length_bill_id = R.integer.max_length_bill_id;
    public static int max_length_mobile = R.integer.max_length_mobile;
    public static int max_length_telephone = R.integer.max_length_telephone;
    public static int mciMinAmount = R.integer.mciMinAmount;
    public static int min_amount = R.integer.min_amount;
    public static int min_transfer_amount = R.integer.min_transfer_amount;
    public static int minAmount = R.integer.minAmount;
    public static int password_max_length = R.integer.password_max_length;
    public static int password_min_length = R.integer.password_min_length;
    public static int rahvarMaxLength = R.integer.rahvarMaxLength;
    public static int telephoneMaxLength = R.integer.telephoneMaxLength;
}
