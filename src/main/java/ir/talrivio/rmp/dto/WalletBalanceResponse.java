/*
 * Extends BaseResponseModel_CM with the wallet balance reply. It has the same field names as the
 * access and charge replies, but ipg is Object and wball is a boxed Long, so the balance arrives
 * as an integer or null rather than as a Double.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletBalanceResponse extends BaseResponseModel_CM {
    @Expose
    @SerializedName("hop")
    private long hop;
    @Expose
    @SerializedName("htime")
    private long htime;
    @Expose
    @SerializedName("htran")
    private long htran;
    /**
     * Object here, unlike the String in the access and charge replies. A JSON string still lands
     * as a String, but other shapes are accepted too.
     */
    @Expose
    @SerializedName("ipg")
    private Object ipg;
    @Expose
    @SerializedName("qst")
    private Object qst;
    @Expose
    @SerializedName("rrn")
    private Object rrn;
    @Expose
    @SerializedName("st")
    private long st;
    @Expose
    @SerializedName("stk")
    private Object stk;
    @Expose
    @SerializedName("stm")
    private String stm;
    @Expose
    @SerializedName("tkn")
    private Object tkn;
    /**
     * A boxed Long. A missing or null key leaves it null, so unboxing it directly throws. A JSON
     * number with a fractional part cannot be read as a Long, and Gson throws during parsing.
     */
    @Expose
    @SerializedName("wball")
    private Long wball;

    public long getHop() {
        return hop;
    }

    public long getHtime() {
        return htime;
    }

    public long getHtran() {
        return htran;
    }

    public Object getIpg() {
        return ipg;
    }

    public Object getQst() {
        return qst;
    }

    public Object getRrn() {
        return rrn;
    }

    public long getSt() {
        return st;
    }

    public Object getStk() {
        return stk;
    }

    public String getStm() {
        return stm;
    }

    public Object getTkn() {
        return tkn;
    }

    public Long getWball() {
        return wball;
    }

    public void setHop(long hop) {
        this.hop = hop;
    }

    public void setHtime(long htime) {
        this.htime = htime;
    }

    public void setHtran(long htran) {
        this.htran = htran;
    }

    public void setIpg(Object ipg) {
        this.ipg = ipg;
    }

    public void setQst(Object qst) {
        this.qst = qst;
    }

    public void setRrn(Object rrn) {
        this.rrn = rrn;
    }

    public void setSt(long st) {
        this.st = st;
    }

    public void setStk(Object stk) {
        this.stk = stk;
    }

    public void setStm(String stm) {
        this.stm = stm;
    }

    public void setTkn(Object tkn) {
        this.tkn = tkn;
    }

    public void setWball(Long wball) {
        this.wball = wball;
    }
}
