/*
 * Request body with agent and userName; the fields are public as well as having accessors, and
 * agent has no default, so it stays null unless set.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

public class RegisterReq {
    @SerializedName("agent")
    public String agent;
    @SerializedName("userName")
    public String userName;


    public String getAgent() {
        return agent;
    }

    public String getUserName() {
        return userName;
    }

    public void setAgent(String agent) {
        this.agent = agent;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
