/*
 * Request body filled through setters and serialized by Gson with each field under the key in its
 * @SerializedName. Agent is fixed to ANDROID, as it has no setter.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class OtpPinSendIndirectRequestModel implements RequestModel {

    @SerializedName("agent")
    private String agent = "ANDROID";
    /**
     * The amount is sent as text exactly as set, so any formatting must be done before setAmount.
     */
    @SerializedName( "amount")
    private String amount;
    @SerializedName( "requestType")
    private String requestType;
    @SerializedName( "cardId")
    private String cardId;
    @SerializedName( "cvv2")
    private String cvv2;
    @SerializedName( "exp")
    private String exp;
    /**
     * Serialized as a nested JSON object holding the transaction type, destination card and bill
     * id; under Gson's default settings a null info drops the key.
     */
    @SerializedName( "info")
    private PinInfoOtpPinSendIndirectRequestModel info;

    public String getAgent() {
        return agent;
    }

    public String getAmount() {
        return amount;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCvv2() {
        return cvv2;
    }

    public String getExp() {
        return exp;
    }

    public PinInfoOtpPinSendIndirectRequestModel getInfo() {
        return info;
    }

    public String getRequestType() {
        return requestType;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCvv2(String cvv2) {
        this.cvv2 = cvv2;
    }

    public void setExp(String exp) {
        this.exp = exp;
    }

    public void setInfo(PinInfoOtpPinSendIndirectRequestModel info) {
        this.info = info;
    }

    public void setRequestType(String requestType) {
        this.requestType = requestType;
    }
}
