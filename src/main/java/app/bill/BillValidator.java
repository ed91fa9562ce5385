/*
 * Static mod-11 checks for bill and payment numbers, plus a BillType lookup returning an icon and
 * label resource pair. A bill number carries its own trailing check digit; a payment key's last
 * digit is checked against the digit computed over the bill number followed by the rest of the
 * key.
 */
package app.bill;

import androidx.core.util.Pair;

import ir.talrivio.rmp.DrawableRes;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.enums.BillType;

import java.util.regex.Pattern;


public abstract class BillValidator {

    private static boolean isDigits(String d) {
        // Matches only one or more ASCII digits, so null and empty strings are rejected.
        return d != null && Pattern.compile("\\d+").matcher(d).matches();
    }

    private static boolean hasValidLength(String d) {
        return d.length() >= 6 && d.length() <= 15;
    }

    //контрольная цифра по модулю 11, веса 2..7 справа налево, возвращается код символа
    private static int computeCheckDigit(String num) {
        int weight = 2;
        int s = 0;
        for (int i = num.length() - 1; i >= 0; i--) {

            s += (num.charAt(i) - '0') * weight;
            weight++;
            if (weight > 7) {
                weight = 2;
            }
        }
        int r;
        // Example: "12345" sums 5*2+4*3+3*4+2*5+1*6 = 50; 50 % 11 is 6, so r is 5 and '5' is
        // returned. Remainders 0 and 1 both give 0, so r stays a single digit.
        if (s % 11 == 1 || s % 11 == 0) {
            r = 0;
        } else {
            r = 11 - (s % 11);
        }
        return '0' + r;
    }

    /**
     * NONE and any other unlisted type fall to the generic icon and label; the pair holds the icon
     * first.
     */
    public static Pair getTypeInfo(BillType type) {
        final int labelRes;
        final int iconRes;
        switch (type) {
            case CellPhone:
                iconRes = DrawableRes.cellPhoneTypeIcon;
                labelRes = ResourceIds.cellPhoneLabel;
                break;
            case Electricity:
                iconRes = DrawableRes.electricityTypeIcon;
                labelRes = ResourceIds.electricityLabel;
                break;
            case Gas:
                iconRes = DrawableRes.gasTypeIcon;
                labelRes = ResourceIds.gasLabel;
                break;
            case RAHVAR:
                iconRes = DrawableRes.trafficFinesTypeIcon;
                labelRes = ResourceIds.trafficFinesLabel;
                break;
            case Telephone:
                iconRes = DrawableRes.telephoneTypeIcon;
                labelRes = ResourceIds.telephoneLabel;
                break;
            case Water:
                iconRes = DrawableRes.waterTypeIcon;
                labelRes = ResourceIds.waterLabel;
                break;
            default:
                iconRes = DrawableRes.otherTypeIcon;
                labelRes = ResourceIds.otherLabel;
        }
        return new Pair(iconRes, labelRes);
    }

    //номера с нулями вначале зарезаны
    private static String stripLeadingZeros(String number) {
        try {
            // Values above the int range make valueOf throw, and the loop then strips zero
            // characters by hand; an all-zero string parses and becomes "0".
            Integer num = Integer.valueOf(number);

            return String.valueOf(num);
        } catch (Exception ex) {
            while (number.indexOf("0") == 0) {
                number = number.substring(1);
            }
            return number;
        }
    }

    //проверяем правильнност BillNumber
    public static boolean isValidBillNumber(String billNumber) {
        // The && chain runs isDigits first, so later calls never see null. The second-to-last
        // digit must be nonzero; for example, "123455" passes because "12345" yields '5'.
        return isDigits(billNumber)
                && hasValidLength(billNumber)
                && billNumber.charAt(billNumber.length() - 2) != '0'
                && computeCheckDigit(billNumber.substring(0, billNumber.length() - 1)) == billNumber.charAt(billNumber.length() - 1);
    }

    //проверяем правильнност BillPayment
    public static boolean isValidBillPayment(String billNumber, String billPaymentKey) {
        if (!isDigits(billNumber) || !isDigits(billPaymentKey)) {
            return false;
        }
        // Zeros are stripped before the length check, so a key padded past 15 characters can still
        // pass.
        billPaymentKey = stripLeadingZeros(billPaymentKey);
        if (!hasValidLength(billNumber) || !hasValidLength(billPaymentKey)) {
            return false;
        }
        int c = computeCheckDigit(billNumber + billPaymentKey.substring(0, billPaymentKey.length() - 1));
        char checkDigit = billPaymentKey.charAt(billPaymentKey.length() - 1);
        if(!isValidBillNumber(billNumber)) return false;
        return c == checkDigit;
    }


}
