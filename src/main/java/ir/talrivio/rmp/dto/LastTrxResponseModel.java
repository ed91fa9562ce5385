/*
 * Gson target for the last transactions reply: the statements list is filled from the statements
 * key as StatementsTrx items, and the status fields come from BaseResponseModel_CM through its
 * getters.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

import ir.talrivio.rmp.activity_last_trx.StatementsTrx;

import java.util.ArrayList;

public class LastTrxResponseModel extends BaseResponseModel_CM {
   @SerializedName("statements")
   private ArrayList<StatementsTrx> statements ;

    public ArrayList<StatementsTrx> getStatements() {
        return statements;
    }

    public void setStatements(ArrayList statements) {
        this.statements = statements;
    }

    @Override
    public String toString() {
        return "LastTrxResponseModel{" +
                "statements=" + statements +
                ", operationResult='" + getOperationResult() +
                "\', errorCode='" + getErrorCode() +
                "\', errorMessage='" + getErrorMessage() +
                "\', operationType='" + getOperationType() +
                "\', cmUUID='" + getCmUUID() +
                "\', cmCode='" + getCmCode() +
                "\'}";
    }
}
