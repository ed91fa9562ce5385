/*
 * A Parcelable holder for one bank card's number, owner, IBAN, label and expiry. It also carries a
 * bank title and id resolved from the card number. The public constructor performs that lookup
 * through BankLogoResolver. The Parcel constructor restores the stored values directly, so no
 * lookup runs again.
 */
package ir.talrivio.rmp.view.carosuel;

import android.os.Parcel;
import android.os.Parcelable;

import ir.talrivio.rmp.Util.BankLogoResolver;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.dto.GetBinsResponse;

public class BankCardModel implements Parcelable {
    private String cardNumber;
    private String ownerName;
    private String iban;
    private int bankId;
    private String bankTitle;
    private String cardLabel;
    private String expiry;

    public BankCardModel(String cardNumber, String ownerName, String iban, String cardLabel, String expiry) {
        this.cardNumber = cardNumber;
        this.ownerName = ownerName;
        this.iban = iban;
        this.cardLabel = cardLabel;
        this.expiry = expiry;

        // When no bin response matches the card number, bankTitle stays null and bankId stays 0.
        BankLogoResolver resolver = new BankLogoResolver();
        GetBinsResponse binResponse = resolver.findBinResponse(cardNumber);
        if (binResponse != null) {
            this.setBankTitle(binResponse.getTitle());
            // bankId holds the value returned by getBankLogoResId for the matched bin id, not the
            // bin id itself.
            this.setBankId(resolver.getBankLogoResId(binResponse.getId()));
        }

    }


    public int getBankId() {
        return bankId;
    }

    public String getBankTitle() {
        return bankTitle;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getIban() {
        return iban;
    }

    public String getOwnerName() {
        return ownerName;
    }

    /**
     * Strips the dashes and normalizes the digits, so "6037-9912-3456-7890" yields
     * "6037991234567890".
     */
    public String getCardNumeric() {
        return DigitConverter.normalizeDigits(cardNumber.replace("-", ""));
    }

    public String getCardLabel() {
        return cardLabel;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public void setBankTitle(String bankTitle) {
        this.bankTitle = bankTitle;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in BankCardModel(Parcel). Both follow: number,
        // owner, IBAN, bankId, title, label, expiry.
        dest.writeString(this.cardNumber);
        dest.writeString(this.ownerName);
        dest.writeString(this.iban);
        dest.writeInt(this.bankId);
        dest.writeString(this.bankTitle);
        dest.writeString(this.cardLabel);
        dest.writeString(this.expiry);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    protected BankCardModel(Parcel in) {
        this.cardNumber = in.readString();
        this.ownerName = in.readString();
        this.iban = in.readString();
        this.bankId = in.readInt();
        this.bankTitle = in.readString();
        this.cardLabel = in.readString();
        this.expiry = in.readString();
    }

    /**
     * Android requires this static CREATOR field in order to rebuild instances and arrays from a
     * Parcel.
     */
    public static final Parcelable.Creator<BankCardModel> CREATOR = new Parcelable.Creator<BankCardModel>() {
        @Override
        public BankCardModel createFromParcel(Parcel source) {
            return new BankCardModel(source);
        }

        @Override
        public BankCardModel[] newArray(int size) {
            return new BankCardModel[size];
        }
    };
}
