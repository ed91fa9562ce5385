/*
 * The common shape of service replies: Gson fills the result status, error code, error message and
 * related ids, and each typed response extends this class to add its own payload. The static
 * string constants are not serialized, because Gson skips static fields by default.
 */
package ir.talrivio.rmp.dto;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import text.StringUtils;

@Keep
public class BaseResponseModel_CM {

    public static final String BALANCE = "BALANCE";
    /**
     * The constant's name and its value differ: the string it holds is LASTTRX, with no
     * underscore.
     */
    public static final String LAST_TRX = "LASTTRX";

    public static final String SUCCESS_RESULT = "SUCCESS";
    public static final String FAILED_RESULT = "FAIL";


    @SerializedName("account")
    private String account;

    @SerializedName("cmUUID")
    private String cmUUID;

    @SerializedName("cmCode")
    private String cmCode;

    @SerializedName("operationResult")
    private String operationResult;

    @SerializedName("operationType")
    private String operationType;

    @SerializedName("errorCode")
    private String errorCode;

    @SerializedName("errorMessage")
    private String errorMessage;

    @SerializedName("subCode")
    private String subCode;

    public String getAccount() {
        return account;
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

    public String getOperationType() {
        return operationType;
    }

    public String getSubCode() {
        return subCode;
    }

    public void setAccount(String account) {
        this.account = account;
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
     * Gson fills errorMessage straight into the field, not through this setter, so the
     * substitution below happens only when code calls setErrorMessage directly.
     */
    public void setErrorMessage(String errorMessage) {

        // Empty messages and raw service (WSDL) errors are replaced by a generic message
        if (StringUtils.isNotEmpty(errorMessage)) {
            // For example, a message holding a service URL ending in ?wsdl becomes the generic
            // text, while a message such as "Card expired" is kept unchanged.
            if (StringUtils.contains(errorMessage, "?wsdl")) {
                this.errorMessage = "متاسفانه مشکلی در پردازش درخواست شما به موجود آمده است";
            } else {
                this.errorMessage = errorMessage;
            }
        } else {
            this.errorMessage = "متاسفانه مشکلی در پردازش درخواست شما به موجود آمده است";
        }

    }

    public void setOperationResult(String operationResult) {
        this.operationResult = operationResult;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public void setSubCode(String subCode) {
        this.subCode = subCode;
    }

    /**
     * Returns the fixed SUCCESS constant, not this reply's status; to test a reply, compare
     * getOperationResult() with this value.
     */
    public String getSuccessResult() {
        return SUCCESS_RESULT;
    }


}
