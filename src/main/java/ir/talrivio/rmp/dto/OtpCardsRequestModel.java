/*
 * Request body whose only JSON field is agent, fixed to ANDROID.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class OtpCardsRequestModel {
    @SerializedName("agent")
    private String agent = "ANDROID";

    public String getAgent() {
        return agent;
    }
}
