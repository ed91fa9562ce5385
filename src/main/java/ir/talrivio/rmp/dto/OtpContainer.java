/*
 * Holds an OTP, its card PAN, its type and its timing, built by chaining the setters, each of
 * which returns this. Unlike Otp, creationTs is not set automatically, so the caller must supply
 * it in seconds since the epoch for both countdowns to mean anything.
 */
package ir.talrivio.rmp.dto;

import ir.talrivio.rmp.enums.OtpType;

public class OtpContainer {
    private long creationTs ;
    private String otp;
    private OtpType otpType;
    private String pan;
    private long regenerate;
    private long valid; // OTP valid for seconds



    public long getCreationTs() {
        return creationTs;
    }

    public String getOtp() {
        return otp;
    }

    public OtpType getOtpType() {
        return otpType;
    }

    public String getPan() {
        return pan;
    }

    public long getRegenerate() {
        return regenerate;
    }

    public long getRemainTime(){
        long now = System.currentTimeMillis() / 1000;

        // With creationTs left at 0, the deadline is valid seconds after the epoch, so this
        // returns 0; with creationTs 1000 and valid 60, it returns 30 at 1030.
        if(now < (valid+ creationTs)) return (valid+ creationTs) - now; // return remaining seconds
        else return 0;
    }


    public long getRemainTimeRegenerate(){
        long now = System.currentTimeMillis() / 1000;// get second from epoch
        if(now < (regenerate + creationTs)) return (regenerate +creationTs)-now ;
        else return 0;
    }

    public long getValid() {
        return valid;
    }

    public OtpContainer setCreationTs(long creationTs) {
        this.creationTs = creationTs;
        return this ;
    }

    public OtpContainer setOtp(String otp) {
        this.otp = otp;
        return this ;
    }

    public OtpContainer setOtpType(OtpType otpType) {
        this.otpType = otpType;
        return this ;
    }

    public OtpContainer setPan(String pan) {
        this.pan = pan;
        return this ;
    }

    public OtpContainer setRegenerate(long regenerate) {
        this.regenerate = regenerate;
        return this ;
    }

    public OtpContainer setValid(long valid) {
        this.valid = valid;
        return this ;
    }
}
