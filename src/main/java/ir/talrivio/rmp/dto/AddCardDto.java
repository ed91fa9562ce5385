/*
 * Models an add-card exchange: pan and agent go out, and the same object also carries result
 * fields such as cmUUID, operationResult, errorCode and errorMessage that Gson fills from the
 * reply. It does not extend BaseResponseModel_CM, so it repeats those keys itself and gets none of
 * that class's behavior.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class AddCardDto  {

    @SerializedName("pan")
    private String pan;

    @SerializedName("cmUUID")
    private String cmUUID;

    @SerializedName("cmCode")
    private String cmCode;

    @SerializedName("operationResult")
    private String operationResult;

    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("errorMessage")
    private String errorMessage;

    @SerializedName("subCode")
    private String subCode;

    /**
     * Kept as a String, so any id the server sends is held verbatim without numeric parsing.
     */
    @SerializedName("id")
    private String id;

    /**
     * Defaults to ANDROID from the initializer, which runs because Gson can build this class
     * through its implicit no-arg constructor.
     */
    @SerializedName("agent")
    private String agent = "ANDROID";

    public String getAgent() {
        return agent;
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

    public String getId() {
        return id;
    }

    public String getOperationResult() {
        return operationResult;
    }

    public String getPan() {
        return pan;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setAgent(String agent) {
        this.agent = agent;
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

    /**
     * Unlike BaseResponseModel_CM.setErrorMessage, this stores the text unchanged, so an empty
     * message or one containing ?wsdl reaches callers as it is.
     */
    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOperationResult(String operationResult) {
        this.operationResult = operationResult;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }
}
