/*
 * Inquiry reply that adds date, amount, bill id and payment id to the base result fields.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillInquiryResponse extends BaseResponseModel_CM {

    @SerializedName("date")
    @Expose
    private String date;

    /**
     * Primitive long, so if the reply omits amount it stays 0, and a zero amount cannot be told
     * apart from a missing one. BillResponseModel, by contrast, keeps its amount as a String.
     */
    @SerializedName("amount")
    @Expose
    private long amount;

    @SerializedName("billId")
    @Expose
    private String billId;


    @SerializedName("payId")
    @Expose
    private String payId;

    public long getAmount() {
        return amount;
    }

    public String getBillId() {
        return billId;
    }

    public String getDate() {
        return date;
    }



    public String getPayId() {
        return payId;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setDate(String date) {
        this.date = date;
    }



    public void setPayId(String payId) {
        this.payId = payId;
    }
}
