/*
 * Maps one entry with the three upper-case JSON keys BANK_BIN, BANK_CODE and BANK_NAME onto string
 * fields through @SerializedName, so the Java field names need not match the keys.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShetabiBankBinModel {
    @Expose
    @SerializedName("BANK_BIN")
    private String bANKBIN;
    @Expose
    @SerializedName("BANK_CODE")
    private String bANKCODE;
    @Expose
    @SerializedName("BANK_NAME")
    private String bANKNAME;

    public String getBANKBIN() {
        return bANKBIN;
    }

    public String getBANKCODE() {
        return bANKCODE;
    }

    public String getBANKNAME() {
        return bANKNAME;
    }

    public void setBANKBIN(String bANKBIN) {
        this.bANKBIN = bANKBIN;
    }

    public void setBANKCODE(String bANKCODE) {
        this.bANKCODE = bANKCODE;
    }

    public void setBANKNAME(String bANKNAME) {
        this.bANKNAME = bANKNAME;
    }
}
