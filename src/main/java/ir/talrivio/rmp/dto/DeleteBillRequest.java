package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Deletes a saved bill, found by its id.
 */
public class DeleteBillRequest extends BaseRequestDataModel {
    @SerializedName("id")
    private Long id;

    public void setId(Long id) {
        this.id = id;
    }
}
