/*
 * Gson target for the indirect send reply, adding only regenerate to the status fields inherited
 * from BaseResponseModel_CM.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class OtpPinSendIndirectResponseModel extends BaseResponseModel_CM {
    /**
     * A primitive long, so a reply without this key leaves it at 0, and callers cannot tell that
     * apart from an explicit 0.
     */
    @SerializedName("regenerate")
    private long regenerate;

    public long getRegenerate() {
        return regenerate;
    }

    public void setRegenerate(long regenerate) {
        this.regenerate = regenerate;
    }

    @Override
    public String toString() {
        return "OtpPinSendResponseModel{" +
                ", operationResult='" + getOperationResult() +
                "\', errorCode='" + getErrorCode() +
                "\', errorMessage='" + getErrorMessage() +
                "\', operationType='" + getOperationType() +
                "\', cmUUID='" + getCmUUID() +
                "\', cmCode='" + getCmCode() +
                "\', regenerate='" + regenerate +
                "\'}";
    }
}
