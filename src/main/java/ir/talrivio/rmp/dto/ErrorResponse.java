/*
 * Gson target for an error body: each string field is filled from the JSON key named in its
 * @SerializedName and read back through plain getters and setters. It declares all six fields
 * itself rather than inheriting them, and any key missing from the body leaves its field null.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class ErrorResponse {
    @SerializedName("cmCode")
     private String cmCode ;
    @SerializedName("cmUUID")
     private String cmUUID ;
    @SerializedName("errorCode")
     private String errorCode ;
    @SerializedName("errorMessage")
     private String errorMessage ;
    /**
     * operationResult is kept as raw text, and callers compare the string themselves, because
     * nothing here parses it.
     */
    @SerializedName("operationResult")
     private String operationResult ;
    @SerializedName("subCode")
     private String subCode ;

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

    public String getSubCode() {
        return subCode;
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

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }
}
