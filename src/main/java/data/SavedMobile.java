/*
 * Holds one saved top-up mobile number with its id and a description as a plain bean, with no
 * checks on any value.
 */
package data;

/**
 * A saved top-up mobile number (table VOUCHER_MOBILES, VoucherMobilesDao).
 */
public class SavedMobile {
    private Long id;
    private String mobile_number;
    private String description;

    public SavedMobile() {
    }

    public SavedMobile(Long id, String mobile_number, String description) {
        this.id = id;
        this.mobile_number = mobile_number;
        this.description = description;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public String getMobile_number() { return mobile_number; }
    public void setMobile_number(String mobile_number) { this.mobile_number = mobile_number; }
    /**
     * getMsisdn and setMsisdn read and write the same mobile_number field as getMobile_number and
     * setMobile_number, so a change made through either pair shows in both.
     */
    public String getMsisdn() { return mobile_number; }
    public void setMsisdn(String msisdn) { this.mobile_number = msisdn; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
}
