/*
 * Request body for editing a saved bill, filled through setters only. Gson writes the four fields
 * under their annotated keys along with the BaseRequestDataModel fields. A field left unset stays
 * null, which Gson leaves out of the JSON by default.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Changes a saved bill, found by its id.
 */
public class BillEditRequest extends BaseRequestDataModel {
    @SerializedName("id")
    private Long id;
    @SerializedName("billId")
    private String billId;
    @SerializedName("billType")
    private String billType;
    @SerializedName("title")
    private String title;

    public void setId(Long id) {
        this.id = id;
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
}
