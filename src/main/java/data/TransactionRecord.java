/*
 * Carries one transaction history entry between the screens and storage as a mutable bean whose
 * fields are all nullable wrappers and strings, with no checks on any value. Every field has its
 * plain getter and setter, and most also have alias getters or setters on that same field, so a
 * value set through one name reads back through each of the others. Only setDate transforms its
 * input; every other setter stores what it is given. The full constructor fills all seventeen
 * fields in declaration order, and the no-argument constructor leaves each one null.
 */
package data;

import ir.talrivio.rmp.Util.DateUtil;

/**
 * One entry of the local transaction history (table TX_HISTORY, TxHistoryDao). The screens write
 * and read its fields under several names; each alias below uses the same field.
 */
public class TransactionRecord {
    private Long id;
    /**
     * Kept as an Integer, so it is null until set; unboxing the result of getOperationType or
     * getOperationCode into an int would then throw NullPointerException.
     */
    private Integer operationType;
    private String operationResult;
    private String accountNumber;
    private String shomarePeigiri;
    /**
     * The amount is kept as text exactly as given; nothing here parses it or checks that it is
     * numeric.
     */
    private String amount;
    private String sourcePan;
    private String phoneNumber;
    private String destinationPan;
    private String payeeName;
    private String date;
    private String shenaseGhabz;
    private String shenasePardakht;
    private String shenaseTaamin;
    /** The error message of a failed operation. */
    private String description;
    /** The note the user typed. */
    private String userDescription;
    private String shareMessage;

    public TransactionRecord() {
    }

    public TransactionRecord(Long id, Integer operationType, String operationResult, String accountNumber,
                             String shomarePeigiri, String amount, String sourcePan, String phoneNumber,
                             String destinationPan, String payeeName, String date, String shenaseGhabz,
                             String shenasePardakht, String shenaseTaamin, String description,
                             String userDescription, String shareMessage) {
        this.id = id;
        this.operationType = operationType;
        this.operationResult = operationResult;
        this.accountNumber = accountNumber;
        this.shomarePeigiri = shomarePeigiri;
        this.amount = amount;
        this.sourcePan = sourcePan;
        this.phoneNumber = phoneNumber;
        this.destinationPan = destinationPan;
        this.payeeName = payeeName;
        // The date is stored as given, without the DateUtil.formatDateTime step that setDate
        // applies, so a server timestamp passed here comes back unformatted from getDate.
        this.date = date;
        this.shenaseGhabz = shenaseGhabz;
        this.shenasePardakht = shenasePardakht;
        this.shenaseTaamin = shenaseTaamin;
        this.description = description;
        this.userDescription = userDescription;
        this.shareMessage = shareMessage;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public Integer getOperationType() { return operationType; }
    public void setOperationType(Integer operationType) { this.operationType = operationType; }
    /**
     * setType and setTransactionType write operationType just as setOperationType does, and
     * getOperationCode reads it back.
     */
    public void setType(Integer type) { this.operationType = type; }
    public void setTransactionType(Integer type) { this.operationType = type; }
    public Integer getOperationCode() { return operationType; }

    public String getOperationResult() { return operationResult; }
    public void setOperationResult(String operationResult) { this.operationResult = operationResult; }
    public void setStatus(String status) { this.operationResult = status; }
    public void setResult(String result) { this.operationResult = result; }

    public String getAccountNumber() { return accountNumber; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    public void setAccount(String account) { this.accountNumber = account; }
    public String getChargeInfo() { return accountNumber; }

    /** The tracking (reference) number of the operation. */
    public String getShomarePeigiri() { return shomarePeigiri; }
    public void setShomarePeigiri(String shomarePeigiri) { this.shomarePeigiri = shomarePeigiri; }
    /**
     * Each of these four setters overwrites the one tracking-number field, so whichever is called
     * last wins.
     */
    public void setTrackingCode(String code) { this.shomarePeigiri = code; }
    public void setTraceNumber(String number) { this.shomarePeigiri = number; }
    public void setReferenceNumber(String number) { this.shomarePeigiri = number; }
    public void setReference(String reference) { this.shomarePeigiri = reference; }
    public String getTracingNumber() { return shomarePeigiri; }
    public String getCardHolder() { return shomarePeigiri; }

    public String getAmount() { return amount; }
    public void setAmount(String amount) { this.amount = amount; }

    public String getSourcePan() { return sourcePan; }
    public void setSourcePan(String sourcePan) { this.sourcePan = sourcePan; }
    public void setSourceCard(String card) { this.sourcePan = card; }
    public void setCardNumber(String cardNumber) { this.sourcePan = cardNumber; }
    /**
     * setSourceCard, setCardNumber and setPanMasked all store into sourcePan as passed, so
     * getCardNumber and getSourcePanDisplay return whatever was set last.
     */
    public void setPanMasked(String pan) { this.sourcePan = pan; }
    public String getSourcePanDisplay() { return sourcePan; }
    public String getCardNumber() { return sourcePan; }

    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    /**
     * setContact and setMobile share phoneNumber, which getDetail and getValue also return.
     */
    public void setContact(String contact) { this.phoneNumber = contact; }
    public void setMobile(String mobile) { this.phoneNumber = mobile; }
    public String getDetail() { return phoneNumber; }
    public String getValue() { return phoneNumber; }

    public String getDestinationPan() { return destinationPan; }
    public void setDestinationPan(String destinationPan) { this.destinationPan = destinationPan; }
    public void setDestinationCard(String card) { this.destinationPan = card; }
    public String getCardPan() { return destinationPan; }

    public String getPayeeName() { return payeeName; }
    public void setPayeeName(String payeeName) { this.payeeName = payeeName; }
    /**
     * setDestinationOwner and setDestinationName both write payeeName, which getPayeeName and
     * getDestinationName read back.
     */
    public void setDestinationOwner(String name) { this.payeeName = name; }
    public void setDestinationName(String name) { this.payeeName = name; }
    public String getDestinationName() { return payeeName; }

    /** The date as shown to the user ("ساعت HH:mm - weekday y/MM/dd"), which the history lists and filters. */
    public String getDate() { return date; }
    /** Takes the server's timestamp ("yyyy-MM-dd'T'HH:mm:ss.SSS") and keeps it as shown to the user. */
    public void setDate(String date) { this.date = DateUtil.formatDateTime(date); }

    /**
     * Returns the same text as getDate, already formatted when it was set; no second formatting is
     * applied.
     */
    public String getFormattedDate() { return date; }

    /** The bill id. */
    public String getShenaseGhabz() { return shenaseGhabz; }
    public void setShenaseGhabz(String shenaseGhabz) { this.shenaseGhabz = shenaseGhabz; }
    public String getBillId() { return shenaseGhabz; }
    public String getBillInfo() { return shenaseGhabz; }

    /** The payment id (for card-less tickets, the ticket's STAN). */
    public String getShenasePardakht() { return shenasePardakht; }
    public void setShenasePardakht(String shenasePardakht) { this.shenasePardakht = shenasePardakht; }
    /**
     * setTicketStan writes the same field as setShenasePardakht, so an entry holds either a
     * payment id or a ticket STAN, never both.
     */
    public void setTicketStan(String ticketStan) { this.shenasePardakht = ticketStan; }
    public String getPaymentId() { return shenasePardakht; }
    public String getBillNote() { return shenasePardakht; }

    /** The social security (Taamin) id. */
    public String getShenaseTaamin() { return shenaseTaamin; }
    public void setShenaseTaamin(String shenaseTaamin) { this.shenaseTaamin = shenaseTaamin; }
    public String getTaminEjtemaieId() { return shenaseTaamin; }
    public String getBillReference() { return shenaseTaamin; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    /**
     * setErrorMessage writes description, the field for a failed operation's error, which stays
     * separate from userDescription.
     */
    public void setErrorMessage(String message) { this.description = message; }

    public String getUserDescription() { return userDescription; }
    public void setUserDescription(String userDescription) { this.userDescription = userDescription; }

    public String getShareMessage() { return shareMessage; }
    public void setShareMessage(String shareMessage) { this.shareMessage = shareMessage; }
    /**
     * setShareText and getShareText are other names for the shareMessage accessors.
     */
    public void setShareText(String text) { this.shareMessage = text; }
    public String getShareText() { return shareMessage; }
}
