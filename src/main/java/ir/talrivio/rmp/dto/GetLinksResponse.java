/*
 * Gson-filled reply holding a list of name and value pairs. A missing links key leaves the list
 * null.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Server-supplied links; each name is a DynamicLink constant name.
 */
public class GetLinksResponse {
    @SerializedName("links")
    private List<Link> links;

    public List<Link> getLinks() {
        return links;
    }

    /**
     * One name and value pair. Gson fills both from the JSON and leaves any absent key null.
     */
    public static class Link {
        @SerializedName("name")
        private String name;
        @SerializedName("value")
        private String value;

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }
}
