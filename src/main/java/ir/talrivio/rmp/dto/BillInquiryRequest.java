/*
 * Bill inquiry body built on BaseRequestDataModel, so Gson writes the inherited agent key along
 * with id, billType and the two flags.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillInquiryRequest extends BaseRequestDataModel {

    @SerializedName("id")
    @Expose
    private String id;

    @SerializedName("billType")
    @Expose
    private String billType;

    /**
     * Primitive boolean, so an unset flag is sent as false rather than left out. Its getter is
     * named getToDate, not isToDate.
     */
    @SerializedName("toDate")
    @Expose
    private boolean toDate;

    @SerializedName("saved")
    @Expose
    private boolean saved;

    /**
     * Kept alongside the four-argument constructor, which would otherwise remove the implicit
     * default, so no-arg construction stays possible.
     */
    public BillInquiryRequest() {
    }

    public String getBillType() {
        return billType;
    }

    public String getId() {
        return id;
    }

    public boolean getToDate() {
        return toDate;
    }

    public boolean isSaved() {
        return saved;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSaved(boolean saved) {
        this.saved = saved;
    }

    public void setToDate(boolean toDate) {
        this.toDate = toDate;
    }

    public BillInquiryRequest(String id, String billType, boolean toDate, boolean saved) {
        this.id = id;
        this.billType = billType;
        this.toDate = toDate;
        this.saved = saved;
    }
}
