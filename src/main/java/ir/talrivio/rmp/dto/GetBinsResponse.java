package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One bank of the BIN list: its id, title and the six-digit card prefixes it owns.
 */
public class GetBinsResponse {
    @SerializedName("id")
    private String id;
    @SerializedName("title")
    private String title;
    @SerializedName("binFormat")
    private List<String> binFormat;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getBinFormat() {
        return binFormat;
    }
}
