/*
 * Maps names to R.id view ids so the result dialogs can look up their views through this class
 * rather than through R.id directly. Each field is a public static int that is assigned its R.id
 * value once, when the class is first initialized. The fields are not final, so code elsewhere
 * could overwrite an id, and every later findViewById call that reads it would then use the new
 * value.
 */
package ir.talrivio.rmp;

/**
 * View ids used by the result dialogs, aliases of R.id.
 */
public abstract class ViewIds {
    /**
     * Fields run in case-insensitive alphabetical order of their names, with underscores sorting
     * before letters. For example, txt_amount comes before txtAvailableBalance, and tv_op_type
     * comes before txt_amount.
     */
    public static int actionLayout = R.id.actionLayout;
    public static int balanceLayout = R.id.balanceLayout;
    public static int billResultLayout = R.id.billResultLayout;
    public static int btnCancel = R.id.btnCancel;
    public static int btnOk = R.id.btnOk;
    public static int btnShare = R.id.btnShare;
    public static int cardLessLayout = R.id.cardLessLayout;
    public static int checkSum = R.id.checkSum;
    public static int checksumLayout = R.id.checksumLayout;
    /**
     * Each field's name is the same as the R.id entry it copies. The field is only as valid as the
     * resource it points to: if a layout id is renamed, this alias must be renamed with it, or the
     * class will no longer compile.
     */
    public static int cmView = R.id.cmView;
    public static int controller1 = R.id.controller1;
    public static int creator = R.id.creator;
    public static int errorFooter = R.id.errorFooter;
    public static int genericLayout = R.id.genericLayout;
    public static int iv_resultView = R.id.iv_resultView;
    public static int lastNameRow = R.id.lastNameRow;
    public static int ll = R.id.ll;
    public static int shabaView = R.id.shabaView;
    public static int stan1 = R.id.stan1;
    public static int statement = R.id.statement;
    public static int teammates = R.id.teammates;
    public static int ticketExpirationLayout = R.id.ticketExpirationLayout;
    public static int title = R.id.title;
    public static int transferLayout = R.id.transferLayout;
    public static int tv_cmCode = R.id.tv_cmCode;
    public static int tv_cmCode_label = R.id.tv_cmCode_label;
    public static int tv_errorMessage = R.id.tv_errorMessage;
    public static int tv_firstName = R.id.tv_firstName;
    public static int tv_iban = R.id.tv_iban;
    public static int tv_lastName = R.id.tv_lastName;
    public static int tv_mcn = R.id.tv_mcn;
    public static int tv_op_type = R.id.tv_op_type;
    public static int tv_op_type_label = R.id.tv_op_type_label;
    public static int txt_amount = R.id.txt_amount;
    public static int txt_date = R.id.txt_date;
    public static int txt_description = R.id.txt_description;
    public static int txtAvailableBalance = R.id.txtAvailableBalance;
    public static int txtBillAmount = R.id.txtBillAmount;
    public static int txtBillDescription = R.id.txtBillDescription;
    public static int txtBillError = R.id.txtBillError;
    public static int txtBillId = R.id.txtBillId;
    public static int txtBillTracing = R.id.txtBillTracing;
    public static int txtCardLessAgree = R.id.txtCardLessAgree;
    public static int txtCardLessAmount = R.id.txtCardLessAmount;
    public static int txtCardLessCard = R.id.txtCardLessCard;
    public static int txtCardLessChecksum = R.id.txtCardLessChecksum;
    public static int txtCardLessDescription = R.id.txtCardLessDescription;
    public static int txtCardLessExpiration = R.id.txtCardLessExpiration;
    public static int txtCardLessMessage = R.id.txtCardLessMessage;
    public static int txtCardLessPassword = R.id.txtCardLessPassword;
    public static int txtCardLessTracing = R.id.txtCardLessTracing;
    public static int txtFromCard = R.id.txtFromCard;
    public static int txtLedgerBalance = R.id.txtLedgerBalance;
    public static int txtPayeeFirstName = R.id.txtPayeeFirstName;
    public static int txtPayeeLastName = R.id.txtPayeeLastName;
    public static int txtPaymentId = R.id.txtPaymentId;
    public static int txtToCard = R.id.txtToCard;
    public static int txtTransferAmount = R.id.txtTransferAmount;
    public static int txtTransferDescription = R.id.txtTransferDescription;
    public static int txtTransferTracing = R.id.txtTransferTracing;
    public static int viewLastTransactions = R.id.viewLastTransactions;
}
