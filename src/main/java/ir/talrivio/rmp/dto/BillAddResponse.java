package ir.talrivio.rmp.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply to adding a bill; a success holds exactly the one added bill.
 */
public class BillAddResponse extends BaseResponseModel_CM {
    @SerializedName("billInfos")
    private List<BillGetAllResponse.BillInfo> billInfos;

    public List<BillGetAllResponse.BillInfo> getBillInfos() {
        return billInfos;
    }
}
