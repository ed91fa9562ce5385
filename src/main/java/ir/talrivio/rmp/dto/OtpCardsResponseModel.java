/*
 * Gson target for a cards list reply: cardsList is filled from the cardsList key, and the status
 * fields come from BaseResponseModel_CM.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OtpCardsResponseModel extends BaseResponseModel_CM {
    @SerializedName("cardsList")
    private ArrayList<String>cardsList ;

    public ArrayList<String> getCardsList() {
        return cardsList;
    }

    public void setCardsList(ArrayList cardsList) {
        this.cardsList = cardsList;
    }

    @Override
    public String toString() {
        return "OtpCardsResponseModel{" +
                "cardsList=" + cardsList +
                ", operationResult='" + getOperationResult() +
                "\', errorCode='" + getErrorCode() +
                "\', errorMessage='" + getErrorMessage() +
                "\', operationType='" + getOperationType() +
                "\', cmUUID='" + getCmUUID() +
                "\', cmCode='" + getCmCode() +
                "\'}";
    }
}
