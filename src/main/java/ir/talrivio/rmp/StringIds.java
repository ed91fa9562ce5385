/*
 * Maps readable names to R.string resource ids so the result dialogs can find their texts through
 * this class. Each field is a public static int that copies its R.string value when the class is
 * first initialized. The fields are not final, so an assignment anywhere in the app would change
 * the id that every later reader gets.
 */
package ir.talrivio.rmp;

/**
 * String resource ids used by the result dialogs, aliases of R.string.
 */
public abstract class StringIds {
    /**
     * Fields run in case-insensitive alphabetical order of their names. Odd spellings and mixed
     * casing are the real names of the matching R.string entries, so renaming a field here does
     * not rename the resource.
     */
    public static int agree = R.string.agree;
    public static int bought_operation_balance = R.string.bought_operation_balance;
    public static int bought_operation_cancel = R.string.bought_operation_cancel;
    public static int card_less_delete = R.string.card_less_delete;
    public static int charity = R.string.charity;
    public static int close = R.string.close;
    public static int CmController_Succeed = R.string.CmController_Succeed;
    public static int CmServerErrors = R.string.CmServerErrors;
    public static int create_card_less = R.string.create_card_less;
    public static int delete_card_less_message = R.string.delete_card_less_message;
    public static int delete_card_less_txt = R.string.delete_card_less_txt;
    public static int fail_operation = R.string.fail_operation;
    public static int FitrieTitle = R.string.FitrieTitle;
    public static int fragment_payee_continue = R.string.fragment_payee_continue;
    public static int IbanInquiry = R.string.IbanInquiry;
    public static int Info = R.string.Info;
    public static int lbl_reg_help_message = R.string.lbl_reg_help_message;
    public static int llMobileTopUp = R.string.llMobileTopUp;
    public static int Message_from_Offline_Transaction = R.string.Message_from_Offline_Transaction;
    public static int MobileTopUpResult = R.string.MobileTopUpResult;
    public static int name_address_card_number_not_found = R.string.name_address_card_number_not_found;
    public static int PreviewPrePayment = R.string.PreviewPrePayment;
    public static int PrveiewPBillPayment = R.string.PrveiewPBillPayment;
    public static int send_report = R.string.send_report;
    public static int success_operation = R.string.success_operation;
    public static int title_activity_card_transfer = R.string.title_activity_card_transfer;
    public static int title_activity_payee_info_not_found = R.string.title_activity_payee_info_not_found;
    public static int title_activity_register = R.string.title_activity_register;
    public static int title_Statements = R.string.title_Statements;
}
