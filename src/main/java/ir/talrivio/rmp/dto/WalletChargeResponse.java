/*
 * Extends BaseResponseModel_CM with the reply to a wallet charge, using the same field names and
 * types as WalletAccessResponse. Long fields default to 0 when their key is missing, String fields
 * to null, and Object fields hold whatever JSON value Gson builds for them.
 */
package ir.talrivio.rmp.dto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WalletChargeResponse extends BaseResponseModel_CM {
    /**
     * Primitive, so to callers an absent value and a zero look the same.
     */
    @Expose
    @SerializedName("hop")
    private long hop;
    @Expose
    @SerializedName("htime")
    private long htime;
    @Expose
    @SerializedName("htran")
    private long htran;
    @Expose
    @SerializedName("ipg")
    private String ipg;
    /**
     * Object-typed fields like this one have no fixed schema here. By default Gson gives a map for
     * a JSON object, a list for an array, Double for a number, and a String or Boolean otherwise.
     */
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
     * Object rather than the Long used in WalletBalanceResponse, so a numeric balance arrives here
     * as a Double by default.
     */
    @Expose
    @SerializedName("wball")
    private Object wball;

    public long getHop() {
        return hop;
    }

    public long getHtime() {
        return htime;
    }

    public long getHtran() {
        return htran;
    }

    public String getIpg() {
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

    public Object getWball() {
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

    public void setIpg(String ipg) {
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

    public void setWball(Object wball) {
        this.wball = wball;
    }
}
