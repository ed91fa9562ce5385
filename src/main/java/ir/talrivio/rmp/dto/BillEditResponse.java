package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to editing a saved bill; a non-null id means it was saved.
 */
public class BillEditResponse extends BaseResponseModel_CM {
    @SerializedName("id")
    private Long id;

    public Long getId() {
        return id;
    }
}
