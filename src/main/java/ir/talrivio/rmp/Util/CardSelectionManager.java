package ir.talrivio.rmp.Util;

import android.view.View;

import app.otp.OtpPinController;
import data.CardInfo;

/**
 * The card a service screen works on and where its PIN comes from: the static PIN field for
 * voucher cards, otherwise the dynamic PIN of the OTP controller. Only the matching input is shown.
 */
public class CardSelectionManager {
    private final OtpPinController otp;
    private final InputFieldView pinField;
    private final boolean fromVoucher;
    private CardInfo selectedCard;

    public CardSelectionManager(OtpPinController otp, InputFieldView pinField, boolean fromVoucher, CardInfo card) {
        this.otp = otp;
        this.pinField = pinField;
        this.fromVoucher = fromVoucher;
        pinField.setVisibility(fromVoucher ? View.VISIBLE : View.GONE);
        otp.setContentVisibility(fromVoucher ? View.GONE : View.VISIBLE);
        setSelectedCard(card);
    }

    public CardInfo getSelectedCard() {
        return selectedCard;
    }

    /** The OTP controller looks its codes up by this card. */
    public void setSelectedCard(CardInfo card) {
        selectedCard = card;
        otp.setCard(card);
        pinField.setCallback(card);
    }

    public String getPin() {
        return fromVoucher ? pinField.getText() : (String) otp.resolveOtp().second;
    }

    /** Shows a toast and returns false when the PIN is missing or invalid. */
    public boolean validate() {
        return fromVoucher ? pinField.validate() : otp.isOtpValid();
    }

    public boolean isPinValid() {
        return validate();
    }

    /** Empties the PIN input; the card stays selected. */
    public void clear() {
        if (fromVoucher) pinField.clearText();
        else otp.clearInputs();
    }

    public void clearSelection() {
        clear();
    }

    public void reload() {
        clear();
    }
}
