/*
 * Block reply giving the card number, its account and whether the card is blocked, plus the base
 * result fields.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class BlockCardResponseModel extends BaseResponseModel_CM {

    @SerializedName("accountNumber")
    private String accountNumber;

    /**
     * Primitive boolean, so a reply without this key reads as false, the same as not blocked.
     */
    @SerializedName("blocked")
    private boolean blocked;

    /**
     * The key here is cardNo, not cardNumber as in the request.
     */
    @SerializedName("cardNo")
    private String cardNo;

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getCardNo() {
        return cardNo;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }


}
