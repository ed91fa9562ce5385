/*
 * Copies string ids from R.string into static int fields when the class initializes, and these
 * resolve to text only through the Android resources. Because the fields are not final, they are
 * not compile-time constants, cannot be switch case labels, and hold only ids, never the text
 * itself.
 */
package ir.talrivio.rmp;

/**
 * String resource ids used by the card-less screens, aliases of R.string.
 */
public abstract class ResourceStrings {
    /**
     * Only the id of this format string is held here; any placeholders in it are filled by the
     * caller's formatting call.
     */
    public static int amount_hint_format = R.string.amount_hint_format;
    public static int amount_label = R.string.amount_label;
    public static int amount_unit = R.string.amount_unit;
    public static int cancel = R.string.cancel;
    public static int card_less_create_title = R.string.card_less_create_title;
    public static int card_not_selected = R.string.card_not_selected;
    public static int colon = R.string.colon;
    public static int confirm = R.string.confirm;
    public static int confirm_title = R.string.confirm_title;
    public static int contact_label = R.string.contact_label;
    public static int enter_amount = R.string.enter_amount;
    public static int enter_pin = R.string.enter_pin;
    public static int equivalent_amount_label = R.string.equivalent_amount_label;
    public static int invalid_mobile_number = R.string.invalid_mobile_number;
    public static int invalid_pin = R.string.invalid_pin;
    public static int min_amount_error = R.string.min_amount_error;
    public static int mobile_number = R.string.mobile_number;
    public static int no_internet_connection = R.string.no_internet_connection;
    public static int please_enter = R.string.please_enter;
    public static int please_wait = R.string.please_wait;
    public static int request_cancelled = R.string.request_cancelled;
    public static int request_failed = R.string.request_failed;
    public static int select_source_card = R.string.select_source_card;
    public static int source_card_label = R.string.source_card_label;
    public static int truncated_amount_unit = R.string.truncated_amount_unit;
    public static int unknown_response = R.string.unknown_response;
    /**
     * The three validation_* entries are separate resource ids, not lengths or limits, so none of
     * them says how long an input may be.
     */
    public static int validation_length_suffix = R.string.validation_length_suffix;
    public static int validation_max_length = R.string.validation_max_length;
    public static int validation_min_length = R.string.validation_min_length;
}
