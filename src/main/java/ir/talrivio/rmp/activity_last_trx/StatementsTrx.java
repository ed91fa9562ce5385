/*
 * Holds one statement line that Gson fills from the reply's JSON. Each getter returns the string
 * under the same key, or null when the reply leaves that key out.
 */
package ir.talrivio.rmp.activity_last_trx;

import com.google.gson.annotations.SerializedName;

/**
 * One statement line of the last-transactions reply.
 */
public class StatementsTrx {
    @SerializedName("amount")
    private String amount;
    @SerializedName("date")
    private String date;
    @SerializedName("description")
    private String description;

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }
}
