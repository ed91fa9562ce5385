/*
 * Gson-filled reply listing the user's saved bills, each one a BillInfo holding its server id,
 * bill id, type and title. BillAddResponse reuses BillInfo for the bill it adds.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The user's saved bills.
 */
public class BillGetAllResponse extends BaseResponseModel_CM {
    @SerializedName("billInfos")
    private List<BillInfo> billInfos;

    /**
     * Null when the reply has no billInfos key, so callers must check before iterating.
     */
    public List<BillInfo> getBillInfos() {
        return billInfos;
    }

    /**
     * One saved bill; type is a BillType name.
     */
    public static class BillInfo {
        @SerializedName("id")
        private Long id;
        @SerializedName("billId")
        private String billId;
        @SerializedName("type")
        private String type;
        @SerializedName("title")
        private String title;

        public Long getId() {
            return id;
        }

        public String getBillId() {
            return billId;
        }

        public String getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }
    }
}
