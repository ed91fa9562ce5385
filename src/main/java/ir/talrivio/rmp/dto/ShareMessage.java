/*
 * Holds the details of one banking operation and turns them into multi-line, localized text for
 * sharing. Flow-specific bulk setters fill it: the setOperation methods cover a just-finished
 * operation and the setHistory methods add fields for a stored record. A matching getOperation
 * renderer, or getShareMessage for history records, then reads it back. Every renderer builds its
 * lines from resource labels fetched through the passed Context or Activity and ends each line
 * with System.lineSeparator(). The integer operation type, from 1 to 10, picks which lines appear.
 * The result line depends only on whether the result string equals "SUCCESS". Two static helpers
 * map the same codes to a share title and a ShareMessageType.
 */
package ir.talrivio.rmp.dto;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import ir.talrivio.rmp.IdRes;
import ir.talrivio.rmp.StringResources;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.enums.ShareMessageType;

import text.StringUtils;

public class ShareMessage {
    /**
     * Printed only on failed results, by getOperationBills and by the history header; successful
     * messages never show it.
     */
    private String trxDescription;
    private String amount;
    private String date;
    private String tracingNumber;
    private String trxType;
    private String sourcePan;
    private String phoneNumber;
    private String accountNumber;

    /**
     * Optional; the card-less renderers add its line only when StringUtils.isNotEmpty accepts it,
     * so it can stay null.
     */
    private String ticketStan;
    private String desPan;
    private String payeeName;

    private String billType;
    private String billId;
    private String billPaymentId;
    private String taminEjtemaieId;
    /**
     * Compared by exact, case-sensitive equality with "SUCCESS"; any other value, null included,
     * is shown as a failure.
     */
    private String OperationResult;
    /**
     * Layout selector from 1 to 10. getShareMessage, getOperationBills and getOperationTransfer
     * read it through switch, equals or int comparison, so it must be set before they run.
     */
    private Integer OperationType;

    private String firstName;
    private String lastName;
    private String iban;
    /**
     * Only read by getCardStatusText, which turns it into the active or inactive label.
     */
    private boolean cardStatus;

    /**
     * Null-tolerant because the literal is the receiver. A null or "FAILED" result gives false, so
     * color and result text fall to the failure branch.
     */
    private boolean getTrxStatus() {
        return "SUCCESS".equals(getOperationResult());
    }

    public String getTrxDescription() {
        return trxDescription;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getTracingNumber() {
        return tracingNumber;
    }

    public String getTrxType() {
        return trxType;
    }

    public String getSourcePan() {
        // The field holds the raw number and masking happens on every read, so the stored value
        // never changes. Dashes are stripped first so a pre-grouped number such as "6037-...."
        // gives maskAndGroup plain digits, with 6, 11, 4 and "-" passed as given. sourcePan must
        // be non-null before any renderer calls this.
        String maskedCard = CardValidator.maskAndGroup(sourcePan.replace("-", ""), 6, 11, 4, "-");
        // The digits are converted to Persian before the swap, but replace matches the literal
        // "*", so every mask star becomes "X" either way.
        return CardValidator.toPersianDigits(maskedCard).replace("*", "X");
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getTicketStan() {
        return ticketStan;
    }

    public String getDesPan() {
        return desPan;
    }

    public String getPayeeName() {
        return payeeName;
    }

    public String getBillType() {
        return billType;
    }

    public String getBillId() {
        return billId;
    }

    public String getBillPaymentId() {
        return billPaymentId;
    }

    public Integer getOperationType() {
        return OperationType;
    }

    public String getOperationResult() {
        return OperationResult;
    }

    public String getTaminEjtemaieId() {
        return taminEjtemaieId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getIban() {
        return iban;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public boolean getCardStatus() {
        return cardStatus;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSourcePan(String sourcePan) {
        this.sourcePan = sourcePan;
    }

    public void setTracingNumber(String tracingNumber) {
        this.tracingNumber = tracingNumber;
    }

    public void setTrxType(String trxType) {
        this.trxType = trxType;
    }

    public void setTrxDescription(String trxDescription) {
        this.trxDescription = trxDescription;
    }

    public void setOperationType(Integer operationType) {
        OperationType = operationType;
    }

    public void setOperationResult(String operationResult) {
        OperationResult = operationResult;
    }

    public void setTicketStan(String ticketStan) {
        this.ticketStan = ticketStan;
    }

    /**
     * Fills the fields getOperationBills reads, including the operation type its switch needs.
     * Like every bulk setter here it overwrites only its own fields, so a reused instance keeps
     * values such as phoneNumber or desPan from earlier calls.
     */
    public void setOperationBills(String operationResult, String trxDescription, String amount, String date, String tracingNumber, String sourcePan, Integer operationType, String billId, String billPaymentId, String taminEjtemaieId) {
        setOperationResult(operationResult);
        setTrxDescription(trxDescription);
        setAmount(amount);
        setDate(date);
        setTracingNumber(tracingNumber);
        setSourcePan(sourcePan);
        setOperationType(operationType);
        this.billId = billId;
        this.billPaymentId = billPaymentId;
        this.taminEjtemaieId = taminEjtemaieId;
    }

    /**
     * Fills everything getOperationCardless prints. ticketStan is stored as given, unlike
     * setCardLess, which may skip it.
     */
    public void setOperationCardLess(String operationResult, String amount, String date,
                                     String tracingNumber, String ticketStan, String sourcePan, Integer operationType, String phoneNumber,String trxType) {
        setOperationResult(operationResult);
        setAmount(amount);
        setDate(date);
        setTracingNumber(tracingNumber);
        setTicketStan(ticketStan);
        setSourcePan(sourcePan);
        setOperationType(operationType);
        setTrxType(trxType);
        this.phoneNumber = phoneNumber;
    }

    /**
     * Leaves the operation type untouched, which getOperationCharge does not need. getShareMessage
     * does need it, so on the history path it must be set separately.
     */
    public void setOperationCharge(String operationResult, String amount, String date, String tracingNumber
            , String sourcePan, String trxType, String phoneNumber, String accountNumber) {
        setOperationResult(operationResult);
        setAmount(amount);
        setDate(date);
        setTracingNumber(tracingNumber);
        setSourcePan(sourcePan);
        setTrxType(trxType);
        this.phoneNumber = phoneNumber;
        this.accountNumber = accountNumber;
    }

    /**
     * The type passed here decides whether getOperationTransfer adds a transfer line (1), an
     * installment line (3) or no type line.
     */
    public void setOperationTransfer(String operationResult, String amount, String date,
                                     String tracingNumber, String sourcePan, Integer operationType, String payeeName, String desPan) {
        setOperationResult(operationResult);
        setAmount(amount);
        setDate(date);
        setTracingNumber(tracingNumber);
        setSourcePan(sourcePan);
        setOperationType(operationType);
        this.desPan = desPan;
        this.payeeName = payeeName;
    }

    /**
     * Same fields as the fetrie variant. The renderers for these two flows print the caller's
     * trxType text instead of a type looked up from the operation code.
     */
    public void setOperationTransferCharity(String operationResult, String amount, String date,
                                            String tracingNumber, String sourcePan, String trxType, String payeeName, String desPan) {
        setOperationResult(operationResult);
        setAmount(amount);
        setDate(date);
        setTracingNumber(tracingNumber);
        setSourcePan(sourcePan);
        setTrxType(trxType);
        this.desPan = desPan;
        this.payeeName = payeeName;
    }

    /**
     * Identical in effect to setOperationTransferCharity. Only the calling flow and the matching
     * renderer differ.
     */
    public void setOperationTransferFetrie(String operationResult, String amount, String date,
                                           String tracingNumber, String sourcePan, String trxType, String payeeName, String desPan) {
        setOperationResult(operationResult);
        setAmount(amount);
        setDate(date);
        setTracingNumber(tracingNumber);
        setSourcePan(sourcePan);
        setTrxType(trxType);
        this.desPan = desPan;
        this.payeeName = payeeName;
    }

    /**
     * With cardLess true, ticketStan is ignored and any earlier value stays. For example, after
     * setCardLess("x", "0912...", "123", true), getTicketStan() still returns whatever was there
     * before, null for a new instance.
     */
    public void setCardLess(String trxType, String phoneNumber, String ticketStan, boolean cardLess) {
        this.trxType = trxType;
        this.phoneNumber = phoneNumber;
        if (!cardLess)
            setTicketStan(ticketStan);
    }

    /**
     * The setHistory methods set only fields specific to the record type. Result, amount, date,
     * tracing number, source card and operation type must come from the other setters before
     * getShareMessage runs.
     */
    public void setHistoryCharge(String trxType, String phoneNumber, String accountNumber) {
        this.trxType = trxType;
        this.phoneNumber = phoneNumber;
        this.accountNumber = accountNumber;
    }

    /**
     * billType is stored only here, and only getShareMessage_history_bill prints it.
     */
    public void setHistoryBill(String trxType, String billType, String billId, String billPaymentId) {
        this.trxType = trxType;
        this.billType = billType;
        this.billId = billId;
        this.billPaymentId = billPaymentId;
    }

    public void setHistoryTransfer(String trxType, String desPan, String payeeName) {
        this.trxType = trxType;
        this.desPan = desPan;
        this.payeeName = payeeName;
    }

    /**
     * Same three fields as setHistoryTransfer, setHistoryCharity and setHistoryInstallment. The
     * operation type alone tells the records apart.
     */
    public void setHistoryFetrie(String trxType, String desPan, String payeeName) {
        this.trxType = trxType;
        this.desPan = desPan;
        this.payeeName = payeeName;
    }

    public void setHistoryCharity(String trxType, String desPan, String payeeName) {
        this.trxType = trxType;
        this.desPan = desPan;
        this.payeeName = payeeName;
    }

    public void setHistoryInstallment(String trxType, String desPan, String payeeName) {
        this.trxType = trxType;
        this.desPan = desPan;
        this.payeeName = payeeName;
    }

    /**
     * Leaves billType alone, so the police-fine history block does not print one.
     */
    public void setHistoryPoliceFine(String trxType, String billId, String billPaymentId) {
        this.trxType = trxType;
        this.billId = billId;
        this.billPaymentId = billPaymentId;
    }

    /**
     * Matches getShareMessage_history_taminEjtemaie, the block for operation type 4.
     */
    public void setHistoryTaminEjtemaie(String trxType, String taminEjtemaieId) {
        this.trxType = trxType;
        this.taminEjtemaieId = taminEjtemaieId;
    }

    /**
     * Sets no source card, so only getOperationShaba, which never calls getSourcePan, is safe to
     * use right after this alone.
     */
    public void setOperationShaba(String firstName, String lastName, String iban) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.iban = iban;
    }

    /**
     * Shares the firstName, lastName and iban fields with setOperationShaba, so whichever call
     * runs last wins.
     */
    public void setAccountDataByCard(String firstName, String lastName, String iban, String sourcePan, String accountNumber, boolean cardStatus) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.iban = iban;
        this.cardStatus = cardStatus;
        this.accountNumber = accountNumber;
        // Routed through the setter for uniformity. The raw number is stored and
        // getAccountDataByCard masks it through getSourcePan.
        setSourcePan(sourcePan);
    }

    /**
     * Returns resource identifiers from IdRes rather than color values; the caller resolves them.
     */
    public int getTrxResultColor() {
        if (getTrxStatus())
            return IdRes.successColor;
        else
            return IdRes.failureColor;
    }

    /**
     * Only the Context's getString is used, so any Context works, not just an Activity.
     */
    public String getTrxResult_fromOperationResult(Context activity) {
        if (getTrxStatus())
            return activity.getString(StringResources.trxResultSuccess);
        else
            return activity.getString(StringResources.trxResultFailed);
    }

    /**
     * The amount line comes second here, right after the result, and the payee name comes last.
     * Amount, date, tracing number and destination must all be non-null for the digit conversion
     * and replace calls.
     */
    public String getOperationTransfer(Context activity) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(activity.getString(StringResources.trxResultLabel) + " " + getTrxResult_fromOperationResult(activity) + System.lineSeparator());
        // The separator grouping is applied to the Latin-digit amount first and the result then
        // converted to Persian digits. For example, "1500000" is grouped by formatWithSeparators
        // before conversion.
        buffer.append(activity.getString(StringResources.amountLabel) + " " + CardValidator.toPersianDigits(CardValidator.formatWithSeparators(this.getAmount())) + " " + activity.getString(StringResources.currencyUnit) + System.lineSeparator());
        buffer.append(activity.getString(StringResources.dateLabel) + " " + CardValidator.toPersianDigits(this.getDate()) + System.lineSeparator());
        buffer.append(activity.getString(StringResources.tracingNumberLabel) + " " + CardValidator.toPersianDigits(this.getTracingNumber()) + System.lineSeparator());
        // No space is added after the label, unlike the other lines, and dashes that
        // getSourcePan's grouping left are removed again.
        buffer.append(activity.getString(StringResources.sourceCardLabel) + CardValidator.toPersianDigits(this.getSourcePan().replace("-", "").replace("*", "X")) + System.lineSeparator());
        // Integer.equals compares by value against the boxed literal. Type 1 adds the transfer
        // name, type 3 the installment name, and any other type leaves the line out.
        if (getOperationType().equals(1))
            buffer.append(activity.getString(StringResources.operationTypeLabel) + " " + activity.getString(StringResources.transferTypeName) + System.lineSeparator());
        else if (getOperationType().equals(3))
            buffer.append(activity.getString(StringResources.operationTypeLabel) + " " + activity.getString(StringResources.installmentTypeName) + System.lineSeparator());
        // Dashes are removed from the destination card as with the source card, but no masking is
        // applied to it.
        buffer.append(activity.getString(StringResources.destinationLabel) + " " + CardValidator.toPersianDigits(this.getDesPan().replace("-", "")) + System.lineSeparator());
        buffer.append(activity.getString(StringResources.payeeNameLabel) + " " + this.getPayeeName() + System.lineSeparator());
        return buffer.toString();
    }

    /**
     * Builds the same lines in the same order as getOperationTransferCharity, with the operation
     * type taken from the free text in trxType.
     */
    public String getOperationTransferFetrie(Context activity) {
        return activity.getString(StringResources.trxResultLabel) + " " + getTrxResult_fromOperationResult(activity) + System.lineSeparator() +
                activity.getString(StringResources.amountLabel) + " " + CardValidator.toPersianDigits(CardValidator.formatWithSeparators(this.getAmount())) + " " + activity.getString(StringResources.currencyUnit) + System.lineSeparator() +
                activity.getString(StringResources.dateLabel) + " " + CardValidator.toPersianDigits(this.getDate()) + System.lineSeparator() +
                activity.getString(StringResources.tracingNumberLabel) + " " + CardValidator.toPersianDigits(this.getTracingNumber()) + System.lineSeparator() +
                activity.getString(StringResources.sourceCardLabel) + CardValidator.toPersianDigits(this.getSourcePan().replace("-", "").replace("*", "X")) + System.lineSeparator() +
                activity.getString(StringResources.operationTypeLabel) + " " + getTrxType() + System.lineSeparator() +
                activity.getString(StringResources.destinationLabel) + " " + CardValidator.toPersianDigits(this.getDesPan().replace("-", "")) + System.lineSeparator() +
                activity.getString(StringResources.payeeNameLabel) + " " + this.getPayeeName() + System.lineSeparator();
    }

    /**
     * Identical output layout to getOperationTransferFetrie; what differs is the trxType text the
     * caller stored.
     */
    public String getOperationTransferCharity(Context activity) {
        return activity.getString(StringResources.trxResultLabel) + " " + getTrxResult_fromOperationResult(activity) + System.lineSeparator() +
                activity.getString(StringResources.amountLabel) + " " + CardValidator.toPersianDigits(CardValidator.formatWithSeparators(this.getAmount())) + " " + activity.getString(StringResources.currencyUnit) + System.lineSeparator() +
                activity.getString(StringResources.dateLabel) + " " + CardValidator.toPersianDigits(this.getDate()) + System.lineSeparator() +
                activity.getString(StringResources.tracingNumberLabel) + " " + CardValidator.toPersianDigits(this.getTracingNumber()) + System.lineSeparator() +
                activity.getString(StringResources.sourceCardLabel) + CardValidator.toPersianDigits(this.getSourcePan().replace("-", "").replace("*", "X")) + System.lineSeparator() +
                activity.getString(StringResources.operationTypeLabel) + " " + getTrxType() + System.lineSeparator() +
                activity.getString(StringResources.destinationLabel) + " " + CardValidator.toPersianDigits(this.getDesPan().replace("-", "")) + System.lineSeparator() +
                activity.getString(StringResources.payeeNameLabel) + " " + this.getPayeeName() + System.lineSeparator();
    }

    /**
     * Unlike the transfer renderers, this one takes an Activity and uses the source-pan label
     * rather than the source-card label.
     */
    public String getOperationCardless(Activity activity) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(activity.getString(StringResources.trxResultLabel) + " " + getTrxResult_fromOperationResult(activity) + System.lineSeparator());
        buffer.append(activity.getString(StringResources.amountLabel) + " " + CardValidator.toPersianDigits(CardValidator.formatWithSeparators(this.getAmount())) + " " + activity.getString(StringResources.currencyUnit) + System.lineSeparator());
        buffer.append(activity.getString(StringResources.dateLabel) + " " + CardValidator.toPersianDigits(this.getDate()) + System.lineSeparator());
        buffer.append(activity.getString(StringResources.tracingNumberLabel) + " " + CardValidator.toPersianDigits(this.getTracingNumber()) + System.lineSeparator());
        // The ticket value is printed as stored, without Persian digit conversion.
        if (StringUtils.isNotEmpty(getTicketStan())) {
            buffer.append(activity.getString(StringResources.ticketStanLabel) + " " + getTicketStan() + System.lineSeparator());
        }
        buffer.append(activity.getString(StringResources.sourcePanLabel) + CardValidator.toPersianDigits(this.getSourcePan().replace("-", "").replace("*", "X")) + System.lineSeparator());
        // phoneNumber must be non-null here because it goes straight into toPersianDigits.
        buffer.append(activity.getString(StringResources.cardLessPhoneLabel) + " " + CardValidator.toPersianDigits(this.getPhoneNumber()) + System.lineSeparator());
        buffer.append(activity.getString(StringResources.operationTypeLabel) + " " + getTrxType() + System.lineSeparator());
        return buffer.toString();
    }

    /**
     * The type line comes from trxType text and is placed before the phone and account lines.
     * Neither phone nor account gets the "null" check that the history charge block applies.
     */
    public String getOperationCharge(Activity activity) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(activity.getString(StringResources.trxResultLabel) + " " + getTrxResult_fromOperationResult(activity) + System.lineSeparator());
        buffer.append(activity.getString(StringResources.amountLabel) + " " + CardValidator.toPersianDigits(CardValidator.formatWithSeparators(this.getAmount())) + " " + activity.getString(StringResources.currencyUnit) + System.lineSeparator());
        buffer.append(activity.getString(StringResources.dateLabel) + " " + CardValidator.toPersianDigits(this.getDate()) + System.lineSeparator());
        buffer.append(activity.getString(StringResources.tracingNumberLabel) + " " + CardValidator.toPersianDigits(this.getTracingNumber()) + System.lineSeparator());
        buffer.append(activity.getString(StringResources.sourcePanLabel) + CardValidator.toPersianDigits(this.getSourcePan().replace("-", "").replace("*", "X")) + System.lineSeparator());
        buffer.append(activity.getString(StringResources.operationTypeLabel) + " " + getTrxType() + System.lineSeparator());
        buffer.append(activity.getString(StringResources.chargePhoneLabel) + " " + CardValidator.toPersianDigits(this.getPhoneNumber()) + System.lineSeparator());
        buffer.append(activity.getString(StringResources.accountNumberLabel) + " " + CardValidator.toPersianDigits(this.getAccountNumber()) + System.lineSeparator());
        return buffer.toString();
    }

    /**
     * The amount is not printed up front. Each case of the switch adds it after its own
     * identifiers, so a type other than 2, 4 or 5 yields a message with no amount.
     */
    public String getOperationBills(Context activity) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(activity.getString(StringResources.trxResultLabel) + " " + getTrxResult_fromOperationResult(activity) + System.lineSeparator());
        // Failure detail is added right after the result. On success the message moves straight on
        // to the date.
        if (!getTrxStatus())
            buffer.append(activity.getString(StringResources.trxDescriptionLabel) + " " + getTrxDescription() + System.lineSeparator());
        buffer.append(activity.getString(StringResources.dateLabel) + " " + CardValidator.toPersianDigits(this.getDate()) + System.lineSeparator());
        buffer.append(activity.getString(StringResources.tracingNumberLabel) + " " + CardValidator.toPersianDigits(this.getTracingNumber()) + System.lineSeparator());
        buffer.append(activity.getString(StringResources.sourceCardLabel) + CardValidator.toPersianDigits(this.getSourcePan().replace("-", "").replace("*", "X")) + System.lineSeparator());
        // Switching on the Integer unboxes it. Codes other than 2, 4 and 5 match no case and add
        // nothing below the source card.
        switch (getOperationType()) {
            case 2:
                buffer.append(activity.getString(StringResources.operationTypeLabel) + " " + activity.getString(StringResources.billTypeName) + System.lineSeparator());
                buffer.append(activity.getString(StringResources.billIdLabel) + " " + CardValidator.toPersianDigits(this.getBillId()) + System.lineSeparator());
                buffer.append(activity.getString(StringResources.billPaymentIdLabel) + " " + CardValidator.toPersianDigits(this.getBillPaymentId()) + System.lineSeparator());
                buffer.append(activity.getString(StringResources.amountLabel) + " " + CardValidator.toPersianDigits(CardValidator.formatWithSeparators(this.getAmount())) + " " + activity.getString(StringResources.currencyUnit) + System.lineSeparator());
                // A fixed closing sentence literal ends the bill case. Cases 4 and 5 end with
                // their own fixed sentences.
                buffer.append("پرداخت قبض شما از طریق موسسه نمونه انجام شد" + System.lineSeparator());
                break;
            case 4:
                buffer.append(activity.getString(StringResources.operationTypeLabel) + " " + activity.getString(StringResources.taminTypeName) + System.lineSeparator());
                buffer.append(activity.getString(StringResources.taminEjtemaieIdLabel) + " " + CardValidator.toPersianDigits(this.getTaminEjtemaieId()) + System.lineSeparator());
                buffer.append(activity.getString(StringResources.amountLabel) + " " + CardValidator.toPersianDigits(CardValidator.formatWithSeparators(this.getAmount())) + " " + activity.getString(StringResources.currencyUnit) + System.lineSeparator());
                buffer.append("پرداخت حق بیمه شما از طریق موسسه نمونه انجام شد" + System.lineSeparator());
                break;
            case 5:
                buffer.append(activity.getString(StringResources.operationTypeLabel) + " " + activity.getString(StringResources.policeFineTypeName) + System.lineSeparator());
                buffer.append(activity.getString(StringResources.billIdLabel) + " " + CardValidator.toPersianDigits(this.getBillId()) + System.lineSeparator());
                buffer.append(activity.getString(StringResources.billPaymentIdLabel) + " " + CardValidator.toPersianDigits(this.getBillPaymentId()) + System.lineSeparator());
                buffer.append(activity.getString(StringResources.amountLabel) + " " + CardValidator.toPersianDigits(CardValidator.formatWithSeparators(this.getAmount())) + " " + activity.getString(StringResources.currencyUnit) + System.lineSeparator());
                buffer.append("پرداخت قبض جریمه شما از طریق موسسه نمونه انجام شد" + System.lineSeparator());
                break;
        }
        return buffer.toString();
    }

    /**
     * Two spaces separate label and value here, and the values are printed as stored, without
     * digit conversion.
     */
    public String getOperationShaba(Context activity) {
        return activity.getString(StringResources.ibanLabel) + "  " + getIban() + System.lineSeparator() +
                getFirstName() + "  " + getLastName() + System.lineSeparator();
    }

    /**
     * Every value goes through toPersianDigits, including names and the status text, so digits
     * anywhere in them are converted as well. The card line puts a fixed prefix resource before
     * the masked card.
     */
    public String getAccountDataByCard(Activity activity) {
        return activity.getString(StringResources.firstNameLabel) + " " + CardValidator.toPersianDigits(getFirstName()) + System.lineSeparator() +
                activity.getString(StringResources.lastNameLabel) + " " + CardValidator.toPersianDigits(getLastName()) + System.lineSeparator() +
                activity.getString(StringResources.ibanLabel) + " " + CardValidator.toPersianDigits(getIban()) + System.lineSeparator() +
                activity.getString(StringResources.cardNumberLabel) + " " + activity.getString(StringResources.accountCardPrefix) + CardValidator.toPersianDigits(getSourcePan()) + System.lineSeparator() +
                activity.getString(StringResources.accountNumberLabel) + " " + CardValidator.toPersianDigits(getAccountNumber()) + System.lineSeparator() +
                activity.getString(StringResources.cardStatusLabel) + " " + CardValidator.toPersianDigits(getCardStatusText(activity)) + System.lineSeparator();
    }

    /**
     * Maps the boolean to one of two label resources; false, the field default, gives the inactive
     * label.
     */
    public String getCardStatusText(Activity activity) {
        if (getCardStatus())
            return activity.getString(StringResources.cardStatusActive);
        else
            return activity.getString(StringResources.cardStatusInactive);
    }

    /**
     * Header part of every history message. Unlike the getOperation renderers, it prints amount,
     * date and tracing number exactly as stored, without digit conversion or grouping.
     */
    private String getShareMessage_history_body_top(Activity activity) {
        StringBuffer buffer = new StringBuffer();
        // Both branches print the same result line; the failure branch also adds the description
        // line.
        if ("SUCCESS".equals(getOperationResult())) {
            buffer.append(activity.getString(StringResources.trxResultLabel) + " " + getTrxResult_fromOperationResult(activity) + System.lineSeparator());
        } else {
            buffer.append(activity.getString(StringResources.trxResultLabel) + " " + getTrxResult_fromOperationResult(activity) + System.lineSeparator());
            buffer.append(activity.getString(StringResources.trxDescriptionLabel) + " " + getTrxDescription() + System.lineSeparator());
        }
        // The int comparison unboxes operationType. Bills (type 2) skip the amount here because
        // getShareMessage_history_bill prints it after the bill identifiers.
        if (2 != getOperationType()) {// For Bill is not included.
            buffer.append(activity.getString(StringResources.amountLabel) + " " + getAmount() + " " + activity.getString(StringResources.currencyUnit) + System.lineSeparator());
        }
        // Date and tracing number appear for every type, in this order, right after the optional
        // amount.
        buffer.append(activity.getString(StringResources.dateLabel) + " " + getDate() + System.lineSeparator());
        buffer.append(activity.getString(StringResources.tracingNumberLabel) + " " + getTracingNumber() + System.lineSeparator());
        // Types 9 and 10 both use the card-less layout, with the source-pan label and a phone
        // line. Only type 9 may add the ticket line, and only when StringUtils.isNotEmpty returns
        // true for it.
        if (9 == getOperationType() || 10 == getOperationType()) {
            if (9 == getOperationType() && StringUtils.isNotEmpty(getTicketStan())) {
                buffer.append(activity.getString(StringResources.ticketStanLabel) + " " + getTicketStan() + System.lineSeparator());
            }
            // The masked card gets a fixed prefix resource, and there is no space between label
            // and prefix.
            buffer.append(activity.getString(StringResources.sourcePanLabel) + activity.getString(StringResources.historyCardPrefix) + getSourcePan() + System.lineSeparator());
            buffer.append(activity.getString(StringResources.cardLessPhoneLabel) + " " + CardValidator.toPersianDigits(getPhoneNumber()) + System.lineSeparator());
        } else {
            // Types 1 to 8 take this branch and show the source-card label without a phone line.
            buffer.append(activity.getString(StringResources.sourceCardLabel) + activity.getString(StringResources.historyCardPrefix) + getSourcePan() + System.lineSeparator());
        }
        return buffer.toString();
    }

    /**
     * Footer for type 1: the stored trxType text, then the destination card and payee, with the
     * destination printed without masking or dash removal.
     */
    private String getShareMessage_history_transfer(Activity activity) {
        return activity.getString(StringResources.historyTrxTypeLabel) + " " + getTrxType() + System.lineSeparator() +
                activity.getString(StringResources.destinationLabel) + " " + getDesPan() + System.lineSeparator() +
                activity.getString(StringResources.payeeNameLabel) + " " + getPayeeName() + System.lineSeparator();
    }

    /**
     * Adds only a type line. tcps set to true (type 10) picks the second card-less name and false
     * (type 9) picks the first.
     */
    private String getShareMessage_history_cardLess(Activity activity, boolean tcps) {
        StringBuffer buffer = new StringBuffer();
        if (tcps) {
            buffer.append(activity.getString(StringResources.operationTypeLabel) + " " + activity.getString(StringResources.cardLessSecondTypeName) + System.lineSeparator());
        } else {
            buffer.append(activity.getString(StringResources.operationTypeLabel) + " " + activity.getString(StringResources.cardLessFirstTypeName) + System.lineSeparator());
        }
        return buffer.toString();
    }

    /**
     * Footer for type 6. The phone is printed as stored, and only the account number gets digit
     * conversion.
     */
    private String getShareMessage_history_charge(Activity activity) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(activity.getString(StringResources.historyTrxTypeLabel) + " " + getTrxType() + System.lineSeparator());
        buffer.append(activity.getString(StringResources.historyPhoneLabel) + " " + getPhoneNumber() + System.lineSeparator());
        // An empty account number, or the literal text "null" in any case, both show "---". For
        // example, "NULL" gives "---" and "1234" gives its Persian-digit form.
        if (!TextUtils.isEmpty(getAccountNumber()) && !"null".equalsIgnoreCase(getAccountNumber())) {
            buffer.append(activity.getString(StringResources.accountNumberLabel) + " " + CardValidator.toPersianDigits(getAccountNumber() + System.lineSeparator()));
        } else {
            buffer.append(activity.getString(StringResources.accountNumberLabel) + " " + "---" + System.lineSeparator());
        }
        return buffer.toString();
    }

    /**
     * Footer for type 2, listing bill type, bill id and payment id before the amount that the
     * header left out for bills.
     */
    private String getShareMessage_history_bill(Activity activity) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(activity.getString(StringResources.historyTrxTypeLabel) + " " + getTrxType() + System.lineSeparator());
        buffer.append(activity.getString(StringResources.billTypeLabel) + " " + getBillType() + System.lineSeparator());
        buffer.append(activity.getString(StringResources.historyBillIdLabel) + " " + getBillId() + System.lineSeparator());
        buffer.append(activity.getString(StringResources.billPaymentIdLabel) + " " + getBillPaymentId() + System.lineSeparator());
        // Through getShareMessage_history_body_bottom this runs only for type 2, so the amount is
        // always added there.
        if (2 == getOperationType()) {
            buffer.append(activity.getString(StringResources.amountLabel) + " " + getAmount() + " " + activity.getString(StringResources.currencyUnit) + System.lineSeparator());
        }

        return buffer.toString();
    }

    /**
     * Same three lines as the transfer, fetrie and installment footers; only the trxType text
     * stored by the caller differs.
     */
    private String getShareMessage_history_charity(Activity activity) {
        return activity.getString(StringResources.historyTrxTypeLabel) + " " + getTrxType() + System.lineSeparator() +
                activity.getString(StringResources.destinationLabel) + " " + getDesPan() + System.lineSeparator() +
                activity.getString(StringResources.payeeNameLabel) + " " + getPayeeName() + System.lineSeparator();
    }

    private String getShareMessage_history_fetrie(Activity activity) {
        return activity.getString(StringResources.historyTrxTypeLabel) + " " + getTrxType() + System.lineSeparator() +
                activity.getString(StringResources.destinationLabel) + " " + getDesPan() + System.lineSeparator() +
                activity.getString(StringResources.payeeNameLabel) + " " + getPayeeName() + System.lineSeparator();
    }

    private String getShareMessage_history_installment(Activity activity) {
        return activity.getString(StringResources.historyTrxTypeLabel) + " " + getTrxType() + System.lineSeparator() +
                activity.getString(StringResources.destinationLabel) + " " + getDesPan() + System.lineSeparator() +
                activity.getString(StringResources.payeeNameLabel) + " " + getPayeeName() + System.lineSeparator();
    }

    /**
     * Footer for type 5: bill id and payment id without a bill-type line, and the header has
     * already printed the amount.
     */
    private String getShareMessage_history_police(Activity activity) {
        return activity.getString(StringResources.historyTrxTypeLabel) + " " + getTrxType() + System.lineSeparator() +
                activity.getString(StringResources.historyBillIdLabel) + " " + getBillId() + System.lineSeparator() +
                activity.getString(StringResources.billPaymentIdLabel) + " " + getBillPaymentId() + System.lineSeparator();
    }

    /**
     * Footer for type 4, showing only the type text and the stored identifier, printed as is.
     */
    private String getShareMessage_history_taminEjtemaie(Activity activity) {
        return activity.getString(StringResources.historyTrxTypeLabel) + " " + getTrxType() + System.lineSeparator() +
                activity.getString(StringResources.taminEjtemaieIdLabel) + " " + getTaminEjtemaieId() + System.lineSeparator();
    }

    /**
     * Dispatches on the operation code to one footer builder. Any code outside 1 to 10 appends
     * nothing, so the message ends after the header.
     */
    private String getShareMessage_history_body_bottom(Activity activity) {
        StringBuffer buffer = new StringBuffer();
        // Switching on the Integer unboxes it, so operationType must be set before a history
        // message is built.
        switch (getOperationType()) {
            case 1: // Transaction
                buffer.append(getShareMessage_history_transfer(activity));
                break;
            case 2: // Bills
                buffer.append(getShareMessage_history_bill(activity));
                break;
            case 3: // Installment
                buffer.append(getShareMessage_history_installment(activity));
                break;
            case 4: // TAAMIN
                buffer.append(getShareMessage_history_taminEjtemaie(activity));
                break;
            case 5: // POLICE
                buffer.append(getShareMessage_history_police(activity));
                break;
            case 6: // TOPUP
                buffer.append(getShareMessage_history_charge(activity));
                break;
            case 7: // CHARITY
                buffer.append(getShareMessage_history_charity(activity));
                break;
            case 8: // FETRIE
                buffer.append(getShareMessage_history_fetrie(activity));
                break;
            case 9: // CardLess
                buffer.append(getShareMessage_history_cardLess(activity, false));
                break;
            case 10: // CardLess
                buffer.append(getShareMessage_history_cardLess(activity, true));
                break;
        }
        return buffer.toString();
    }

    /**
     * The header must come first; the footer only adds the type-specific lines after it.
     */
    private String getShareMessage_history(Activity activity) {
        return getShareMessage_history_body_top(activity) + getShareMessage_history_body_bottom(activity);
    }

    /**
     * Public entry point for history sharing; it gives the same text as getShareMessage_history.
     */
    public String getShareMessage(Activity activity) {
        return getShareMessage_history(activity);
    }

    /**
     * Only code 6 gets the charge title; every other int, including codes outside 1 to 10, gets
     * the default title.
     */
    public static String getShareTitle_history(Activity activity, int operationType) {
        if (6 == operationType) {
            return activity.getString(StringResources.chargeShareTitle);//charge
        } else {
            return activity.getString(StringResources.defaultShareTitle);
        }
    }

    /**
     * Uses the same codes as the history footer switch, so a record's type and its share category
     * stay aligned.
     */
    public static ShareMessageType getShareType_history(int operationType) {
        ShareMessageType shareType;
        switch (operationType) {
            case 1:
                shareType = ShareMessageType.Transaction;
                break;
            case 2:
                shareType = ShareMessageType.Bills;
                break;
            case 3:
                shareType = ShareMessageType.Installment;
                break;
            case 4:
                shareType = ShareMessageType.TAAMIN;
                break;
            case 5:
                shareType = ShareMessageType.POLICE;
                break;
            case 6:
                shareType = ShareMessageType.MobileTopUp;
                break;
            case 7:
                shareType = ShareMessageType.Charity;
                break;
            case 8:
                shareType = ShareMessageType.Fetrie;
                break;
            // Both card-less codes share one category, while the message body still tells them
            // apart through getShareMessage_history_cardLess.
            case 9:
            case 10:
                shareType = ShareMessageType.CardLess;
                break;
            // Unknown codes map to None rather than throwing, mirroring the empty footer that
            // getShareMessage_history_body_bottom builds for them.
            default:
                shareType = ShareMessageType.None;
                break;
        }
        return shareType;
    }
}
