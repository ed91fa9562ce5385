/*
 * Request body that sends a charge amount as a JSON number, together with an agent fixed at
 * ANDROID.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletChargeRequest {
    /**
     * A primitive long, so an amount that was never set is sent as 0.
     */
    @Expose
    @SerializedName("amount")
    private long amount;
    @Expose
    @SerializedName("agent")
    private final String agent = "ANDROID";

    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }
}
