/*
 * A parent request type that presets the agent key to ANDROID; Gson also writes this inherited
 * field for subclasses such as BillInquiryRequest.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class BaseRequestDataModel {

    @SerializedName("agent")
    private String agent = "ANDROID";

    public String getAgent() {
        return agent;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }
}
