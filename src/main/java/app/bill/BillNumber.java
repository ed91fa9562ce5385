/*
 * Wraps a bill number and an optional payment number, with leading zeros stripped once in the
 * constructors. The second-to-last bill digit selects the bill category: typeCode reads it,
 * companyName and billType map it, and iconResId reads it again on its own. amount and paymentKey
 * slice fixed widths off the numbers, and the validity checks hand both strings to BillValidator.
 */
package app.bill;

import ir.talrivio.rmp.DrawableRes;
import ir.talrivio.rmp.enums.BillType;

public class BillNumber {

    private String billNumber;
    private String paymentNumber;


    /**
     * Leaves paymentNumber null, so paymentKey returns 0 and isBillPaymentValid returns false.
     */
    public BillNumber(String billNumber) {
        this.billNumber = billNumber.replaceFirst("^0*", "");
    }

    public BillNumber(String billNumber, String paymentNumber) {
        this.paymentNumber = paymentNumber.replaceFirst("^0*", "");
        this.billNumber = billNumber.replaceFirst("^0*", "");
    }

    /**
     * Returns a SenderNumbers code, not a typeCode digit; any unmatched name gives -1, and a null
     * name throws NullPointerException.
     */
    public static int typeFromCompanyName(String name) {
        switch (name) {
            case "شرکت آب و فاضلاب":
                return SenderNumbers.WATER.getCode();

            case "شرکت گاز":
                return SenderNumbers.GAS.getCode();

            case "شرکت برق":
                return SenderNumbers.ELECTRICITY.getCode();

            case "تلفن ثابت":
                return SenderNumbers.LANDLINE_PHONE.getCode();

            case "موبایل":
                return SenderNumbers.CELL_PHONE.getCode();

            default:
                return -1;
        }
    }

    /**
     * Digits without a case, such as 0 or 8, get the catch-all label; -1 gives an empty string.
     */
    public String companyName() {
        switch (typeCode()) {
            case 1:
                return "شرکت آب و فاضلاب";
            case 2:
                return "شرکت برق";
            case 3:
                return "شرکت گاز";
            case 4:
                return "شرکت مخابرات";
            case 5:
                return "شرکت ارتباطات سیار";
            case 6:
                return "عوارض شهرداری";
            case 7:
                return "سازمان مالیات";
            case 9:
                return "جرائم راهنمایی و رانندگی";
            case -1:
                return "";
            default:
                return "سایر سازمان ها";

        }
    }

    public int typeCode() {
        if (billNumber != null && billNumber.length() >= 2) {
            // For "1234567815" the second-to-last character is '1', giving 1; a non-digit
            // character yields an unrelated int.
            int digit = billNumber.toCharArray()[billNumber.length() - 2] - '0';
            return digit;
        } else {
            return -1;
        }

    }

    /**
     * Returns null below two characters; digit 7 has no case here and gets the generic icon.
     */
    public Integer iconResId() {

        if (billNumber != null && billNumber.length() >= 2) {
            int digit = billNumber.toCharArray()[billNumber.length() - 2] - '0';
            switch (digit) {
                case 1:
                    return DrawableRes.waterIcon;
                case 2:
                    return DrawableRes.electricityIcon;
                case 3:
                    return DrawableRes.gasIcon;
                case 4:
                    return DrawableRes.telephoneIcon;
                case 5:
                    return DrawableRes.cellPhoneIcon;
                case 6:
                    return DrawableRes.municipalityIcon;
                case 9:
                    return DrawableRes.trafficFinesIcon;
                default:
                    return DrawableRes.otherIcon;

            }
        } else {
            return null;
        }

    }

    /**
     * Only 1 to 5 and 9 map to specific types; all else gives NONE.
     */
    public BillType billType() {

        switch (typeCode()) {
            case 1:
                return BillType.Water;
            case 2:
                return BillType.Electricity;
            case 3:
                return BillType.Gas;
            case 4:
                return BillType.Telephone;
            case 5:
                return BillType.CellPhone;
            case 6:
                return BillType.NONE;
            case 7:
                return BillType.NONE;
            case 9:
                return BillType.RAHVAR;
            case -1:
                return BillType.NONE;
            default:
                return BillType.NONE;
        }
    }

    public int amount() {
        if (billNumber == null || billNumber.equals("") || billNumber.length() < 6)
            return 0;
        // Reads the three characters before the last two: "1234567815" has length 10, so
        // substring(5, 8) is "678", giving 678; non-digits make parseInt throw.
        return Integer.parseInt(this.billNumber.substring(billNumber.length() - 5, billNumber.length() - 2));
    }

    public Long paymentKey() {
        if (paymentNumber == null || paymentNumber.length() < 5)
            return 0L;
        // Drops the last five characters and appends three zeros: "123456789" gives 1234000, and a
        // five-character number gives "000", so 0.
        return Long.valueOf(paymentNumber.substring(0, paymentNumber.length() - 5) + "000");
    }

    public boolean isBillNumberValid() {
        return BillValidator.isValidBillNumber(billNumber);
    }

    public boolean isBillPaymentValid() {
        return BillValidator.isValidBillPayment(billNumber, paymentNumber);
    }



}
