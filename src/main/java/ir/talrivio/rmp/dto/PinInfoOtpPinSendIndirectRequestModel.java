/*
 * Nested payload holding a transaction type, a destination card and a bill id, set together
 * through the constructor and changeable later through setters.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

import ir.talrivio.rmp.enums.TransactionType;

public class PinInfoOtpPinSendIndirectRequestModel {

    @SerializedName("txType")
    private TransactionType txType;

    @SerializedName("toCard")
    private String toCard;

    /**
     * Under Gson's default settings a null toCard or billId is left out, so passing null for
     * either to the constructor drops that key from the JSON.
     */
    @SerializedName("billId")
    private String billId;

    public PinInfoOtpPinSendIndirectRequestModel(TransactionType txType, String toCard, String billId) {
        this.txType = txType;
        this.toCard = toCard;
        this.billId = billId;
    }

    public String getBillId() {
        return billId;
    }

    public String getToCard() {
        return toCard;
    }

    public TransactionType getTxType() {
        return txType;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setToCard(String toCard) {
        this.toCard = toCard;
    }

    public void setTxType(TransactionType txType) {
        this.txType = txType;
    }
}
