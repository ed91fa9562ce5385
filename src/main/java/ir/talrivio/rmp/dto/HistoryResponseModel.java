/*
 * Gson target for a history reply: status text in operationResult, errorCode and errorMessage, the
 * source card number and a list of statements. All values are kept as received, with no checks.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryResponseModel {
    @SerializedName("errorCode")
     private String errorCode ;
    @SerializedName("errorMessage")
     private String errorMessage ;
    @SerializedName("operationResult")
     private String operationResult ;
    @SerializedName("sourceCardNo")
     private String sourceCardNo ;
    /**
     * Elements are typed as Object, so Gson fills them with generic values such as maps for JSON
     * objects; callers cast or read keys themselves, and the list is null if the key is absent.
     */
    @SerializedName("statements")
     private List< Object > statements ;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getOperationResult() {
        return operationResult;
    }

    public String getSourceCardNo() {
        return sourceCardNo;
    }

    public List< Object > getStatements() {
        return statements;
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

    public void setSourceCardNo(String sourceCardNo) {
        this.sourceCardNo = sourceCardNo;
    }

    public void setStatements(List<Object> statements) {
        this.statements = statements;
    }
}
