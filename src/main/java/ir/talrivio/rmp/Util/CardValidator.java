package ir.talrivio.rmp.Util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import ir.talrivio.rmp.ResourceIds;

import o4.CardInfo;

public abstract class CardValidator {

    public static boolean isHomeBankCard(CardInfo cardInfo) {
        // Compares the first six characters with a fixed prefix. A card number shorter than six
        // characters throws.
        return cardInfo != null && "589463".equals(cardInfo.getCardNumber().substring(0, 6));
    }

    /**
     * Accepts a length of 3 or 4 that is not all zeros. The first failing rule shows a toast and
     * returns false.
     */
    public static boolean validateCvv2(Context context, EditText cvv2) {
        if (TextUtils.isEmpty(cvv2.getText())) {
            DialogHelper.showToast(context, context.getString(ResourceIds.cvv2Empty), Toast.LENGTH_LONG);
            return false;
        } else if (cvv2.length() != 4 && cvv2.length() != 3) {
            BankCardUtils.showToast(context.getResources().getString(ResourceIds.cvv2InvalidLength));
            return false;
        } else if (cvv2.getText().toString().equals("000") || cvv2.getText().toString().equals("0000")) {
            BankCardUtils.showToast(context.getResources().getString(ResourceIds.cvv2AllZeros));
            return false;
        }
        return true;
    }

    public static boolean validateExpiry(Context context, CharSequence expireMonth, CharSequence expireYear) {
        if (TextUtils.isEmpty(expireMonth) || TextUtils.isEmpty(expireYear)) {
            DialogHelper.showToast(context, context.getString(ResourceIds.expireDateEmpty), Toast.LENGTH_LONG);
            return false;
        }
        try {
            int expMonth = Integer.parseInt(expireMonth.toString());
            // Valid months are 1 through 12.
            if (expMonth > 12 || expMonth <= 0) {
                BankCardUtils.showToast(context.getResources().getString(ResourceIds.invalidExpireMonth));
                return false;
            }
            int expYear = Integer.parseInt(expireYear.toString());
            // Years 11 through 95 are rejected. 0–10 and 96–99 pass, as do negatives and values
            // above 99. For example, "05" and "98" pass but "50" fails.
            if (expYear < 96 && expYear > 10) {
                BankCardUtils.showToast(context.getResources().getString(ResourceIds.invalidExpireYear));
                return false;
            }
        } catch (Exception ex) {
            DialogHelper.showToast(context, context.getString(ResourceIds.invalidExpireDate), Toast.LENGTH_LONG);
            DebugLog.logError("", "validation of card info exception", ex);
            return false;
        }
        return true;
    }

}
