/*
 * Gson target for a PIN OTP reply, adding the PIN text, a validity value, a regenerate value and
 * extra info text to the status fields inherited from BaseResponseModel_CM.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class OtpPinSendResponseModel extends BaseResponseModel_CM {

    @SerializedName("additionalInfo")
    private String additionalInfo;
    @SerializedName("pin")
    private String pin;
    /**
     * Both timing fields are primitive longs, so a key absent from the reply leaves 0 and cannot
     * be told apart from a 0 that was sent.
     */
    @SerializedName("regenerate")
    private long regenerate;
    @SerializedName("validity")
    private long validity;

    public String getAdditionalInfo() {
        return additionalInfo;
    }

    public String getPin() {
        return pin;
    }

    public long getRegenerate() {
        return regenerate;
    }

    public long getValidity() {
        return validity;
    }

    public void setAdditionalInfo(String additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setRegenerate(long regenerate) {
        this.regenerate = regenerate;
    }

    public void setValidity(long validity) {
        this.validity = validity;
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
                "\', pin='" + pin +
                "\', validity='" + validity +
                "\', additionalInfo='" + additionalInfo +
                "\', regenerate='" + regenerate +
                "\'}";
    }
}
