/*
 * Request body for saving a bill by id, type and title. Every field is marked @Expose, so each is
 * still written when Gson is built to include only exposed fields.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BillAddRequest {

    @SerializedName("billId")
    @Expose
    private String billId;

    @SerializedName("billType")
    @Expose
    private String billType;

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * Has no getter or setter, so it is serialized as ANDROID.
     */
    @SerializedName("agent")
    @Expose
    private String agent ="ANDROID";

    /**
     * This explicit no-arg constructor is needed because the three-argument constructor removes
     * the implicit default one; with it, Gson can construct instances and still run the agent
     * initializer.
     */
    public BillAddRequest() {

    }

    public String getBillId() {
        return billId;
    }

    public String getBillType() {
        return billType;
    }

    public String getTitle() {
        return title;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public BillAddRequest(String billId, String billType, String title) {
        this.billId = billId;
        this.billType = billType;
        this.title = title;
    }
}
