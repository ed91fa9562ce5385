/*
 * Holds an OTP with its PAN and service and tracks only a regeneration window; the creation time
 * is taken in the constructor in whole seconds since the epoch.
 */
package ir.talrivio.rmp.dto;

import ir.talrivio.rmp.enums.OtpEnabledService;

public class OtpIndirect {

    private String otp; //the Otp
    private String pan;
    private final long creationTs ;
    private final long regenerate; // Otp regenerate
    private final OtpEnabledService otpForService;

    public OtpIndirect(long regenerate, String otp, String pan, OtpEnabledService serviceType ){
        creationTs = System.currentTimeMillis() / 1000;
        this.regenerate = regenerate ;
        this.otp = otp ;
        this.pan = pan ;
       this.otpForService = serviceType ;
    }

    public long getCreationTs() {
        return creationTs;
    }

    public String getOtp() {
        return otp;
    }

    public OtpEnabledService getOtpForService() {
        return otpForService;
    }

    public String getPan() {
        return pan;
    }

    public long getRegenerate() {
        return regenerate;
    }

    /**
     * Counts down to creationTs + regenerate and clamps at zero; created at 500 with regenerate
     * 90, it returns 40 at 550 and 0 from 590 on.
     */
    public long getRemainTime(){
        long now = System.currentTimeMillis() / 1000;
        if (now < getRegenerate() + creationTs) {
            return (getRegenerate() + creationTs) - now;
        }
        else {
            return 0;
        }
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public OtpIndirect setPan(String pan) {
        this.pan = pan;
        return this ;
    }
}
