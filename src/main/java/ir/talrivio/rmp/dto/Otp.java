/*
 * Holds one OTP with its card PAN and service, timing it from a creation time taken once in the
 * constructor in whole seconds since the epoch; both countdown methods measure against that
 * instant.
 */
package ir.talrivio.rmp.dto;

import ir.talrivio.rmp.enums.OtpEnabledService;

public class Otp {
    private final long creationTs ;
    private final OtpEnabledService otpForService;
    private final long valid; // Otp valid
    private final long regenerate; // Otp regenerate
    private String otp; //the Otp
    private String pan;

    public Otp(long valid, long regenerate, String otp, String pan, OtpEnabledService serviceType){
        // Dividing milliseconds by 1000 gives seconds, so valid and regenerate must also be in
        // seconds.
        creationTs = System.currentTimeMillis() / 1000;
        this.valid = valid ;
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

    public long getRemainTime(){
        long now = System.currentTimeMillis() / 1000;

        // Seconds left until creationTs + valid, clamped at zero; created at 1000 with valid 120,
        // it gives 70 at 1050 and 0 from 1120 on.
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

    public void setOtp(String otp) {
        this.otp = otp;
    }

    public Otp setPan(String pan) {
        this.pan = pan;
        return this ;
    }
}
