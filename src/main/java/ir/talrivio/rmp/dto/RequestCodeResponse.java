/*
 * Holds the reply to a code request as Gson maps it from JSON. Each private field is bound through
 * @SerializedName to the JSON key of the same name, and plain getters and setters expose them. The
 * class carries its own errorCode, errorMessage and operationResult strings instead of extending a
 * base class, so callers read the status directly from this object.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class RequestCodeResponse {
    /**
     * A primitive boolean. When the key is missing or null, Gson leaves it at false, so a false
     * value cannot be told apart from an absent one.
     */
    @SerializedName("activated")
    private boolean activated;
    @SerializedName("activationCode")
    private String activationCode;
    @SerializedName("cmCode")
    private String cmCode;
    @SerializedName("cmUUID")
    private String cmUUID;
    @SerializedName("errorCode")
    private String errorCode;
    @SerializedName("errorMessage")
    private String errorMessage;
    @SerializedName("operationResult")
    private String operationResult;
    @SerializedName("password")
    private String password;
    @SerializedName("subCode")
    private String subCode;

    public String getActivationCode() {
        return activationCode;
    }

    public String getCmCode() {
        return cmCode;
    }

    public String getCmUUID() {
        return cmUUID;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getOperationResult() {
        return operationResult;
    }

    public String getPassword() {
        return password;
    }

    public String getSubCode() {
        return subCode;
    }

    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }

    public void setActivationCode(String activationCode) {
        this.activationCode = activationCode;
    }

    public void setCmCode(String cmCode) {
        this.cmCode = cmCode;
    }

    public void setCmUUID(String cmUUID) {
        this.cmUUID = cmUUID;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setOperationResult(String operationResult) {
        this.operationResult = operationResult;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }
}
