/*
 * Request body whose only content is an agent field fixed at ANDROID, with no setter.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletBalanceRequest {
    @Expose
    @SerializedName("agent")
    private final String agent = "ANDROID";
}
