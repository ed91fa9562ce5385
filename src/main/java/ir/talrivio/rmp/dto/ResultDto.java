/*
 * Carries a server result: a balance string, error and status strings, an operation type, and an
 * optional list of StatementsTrx entries that Gson parses from the statementsTrxes key. Five
 * fields are public, so code can read or assign them directly as well as through the accessors.
 * Only the list is private.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

import ir.talrivio.rmp.activity_last_trx.StatementsTrx;

import java.util.ArrayList;

public class ResultDto {
    @SerializedName("balanceValue")
    public String balanceValue;
    @SerializedName("errorCode")
    public String errorCode;
    @SerializedName("errorMessage")
    public String errorMessage;
    @SerializedName("operationResult")
    public String operationResult;
    @SerializedName("operationType")
    public String operationType;
    /**
     * Stays null when the JSON has no statementsTrxes key, so callers must check it before
     * iterating. An empty JSON array gives an empty list instead.
     */
    @SerializedName("statementsTrxes")
    private ArrayList<StatementsTrx> statementsTrxes;

    public String getBalanceValue() {
        return balanceValue;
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

    public String getOperationType() {
        return operationType;
    }

    public ArrayList<StatementsTrx> getStatementsTrx() {
        return statementsTrxes;
    }

    public void setBalanceValue(String balanceValue) {
        this.balanceValue = balanceValue;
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

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setStatementsTrxes(ArrayList<StatementsTrx> statementsTrxes) {
        this.statementsTrxes = statementsTrxes;
    }
}
