package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

/**
 * Adds the top-up date to the fields inherited from BaseResponseModel_CM.
 */
public class TopupResponseModel extends BaseResponseModel_CM {
    @SerializedName("effectiveDate")
    private String effectiveDate;

    public String getEffectiveDate() {
        return effectiveDate;
    }
}
