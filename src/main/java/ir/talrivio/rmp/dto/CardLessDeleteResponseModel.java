/*
 * Delete reply that adds originalCardNo, read under its field name, to the base result fields.
 */
package ir.talrivio.rmp.dto;

public class CardLessDeleteResponseModel extends BaseResponseModel_CM {

    private String originalCardNo;

    public String getOriginalCardNo() {
        return originalCardNo;
    }

    public void setOriginalCardNo(String originalCardNo) {
        this.originalCardNo = originalCardNo;
    }
}
