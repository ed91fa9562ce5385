/*
 * Classifies cards through lookupBankBin, which matches a card's first digits against
 * Repo.loadBanks() and reports whether a bank was found and whether its BIN is 589463.
 * getCardsForType, isValidRefahiCard and showRefahiCardWarning all filter on those two flags. The
 * prefixes 58946320 and 58946340 split that group further into regular and voucher cards, and the
 * warning dialogs are built on those checks. Amount helpers share formatWithSeparators, which
 * inserts the Arabic comma U+060C, and normalizeDigits, which strips it again before parsing. The
 * only shared state is a lazily loaded Typeface and one Gson instance.
 */
package ir.talrivio.rmp.Util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import callback.Callback;

import security.DialogWindowHelper;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.activity_card_management.CardsManagementActivity;
import ir.talrivio.rmp.activity_home.HomeActivity;
import ir.talrivio.rmp.dto.ShetabiBankBinModel;
import ir.talrivio.rmp.dto.Triplet;
import ir.talrivio.rmp.enums.DynamicLink;
import ir.talrivio.rmp.enums.IranBankCardType;
import ir.talrivio.rmp.enums.RefahBankCardType;
import ir.talrivio.rmp.service.sync.BillActions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import text.StringUtils;
import data.CardInfo;
import data.CardRepository;

import org.json.JSONException;
import org.json.JSONObject;

import app.network.AuthCallback;

/**
 * Static helpers for card numbers, card checks (CVV2, expiry), Refah-related warnings, amount and
 * length validation, digit formatting and keyboard handling. A few methods are instance methods
 * and need an instance.
 */
public class CardValidator {

    /**
     * Loaded once by getTypeface and reused afterwards; it stays null until the first call.
     */
    private static Typeface typeface;
    /**
     * Reused by toJsonObject for every conversion.
     */
    private static final Gson gson = new Gson();

    // ── Card checks ───────────────────────────────────────────────────────────

    public static boolean isHomeBankCard(CardInfo cardInfo) {
        // True when the card number's first six characters are 589463. It throws if the card's
        // number is null or shorter than six characters.
        return cardInfo != null && "589463".equals(cardInfo.getCardNumber().substring(0, 6));
    }

    /**
     * Checks run in order and stop at the first failure: empty, then a length other than 3 or 4,
     * then exactly 000 or 0000. The empty case toasts through the given context, and the later
     * cases toast through the application context via showToast.
     */
    public static boolean validateCvv2(Context context, EditText cvv2) {
        if (TextUtils.isEmpty(cvv2.getText())) {
            DialogHelper.showToast(context, context.getString(ResourceIds.cvv2Empty), Toast.LENGTH_LONG);
            return false;
        } else if (cvv2.length() != 4 && cvv2.length() != 3) {
            showToast(context.getResources().getString(ResourceIds.cvv2InvalidLength));
            return false;
        } else if (cvv2.getText().toString().equals("000") || cvv2.getText().toString().equals("0000")) {
            showToast(context.getResources().getString(ResourceIds.cvv2AllZeros));
            return false;
        }
        return true;
    }

    /**
     * Both parts must be non-empty and parse as integers. Any parse failure falls to the catch,
     * which shows the generic invalid-date toast and logs the exception.
     */
    public static boolean validateExpiry(Context context, CharSequence expireMonth, CharSequence expireYear) {
        if (TextUtils.isEmpty(expireMonth) || TextUtils.isEmpty(expireYear)) {
            DialogHelper.showToast(context, context.getString(ResourceIds.expireDateEmpty), Toast.LENGTH_LONG);
            return false;
        }
        try {
            int expMonth = Integer.parseInt(expireMonth.toString());
            // Only months 1 to 12 pass, so 00 and 13 are both rejected.
            if (expMonth > 12 || expMonth <= 0) {
                showToast(context.getResources().getString(ResourceIds.invalidExpireMonth));
                return false;
            }
            int expYear = Integer.parseInt(expireYear.toString());
            // Only years 11 through 95 are rejected, so for example 05 and 98 are accepted while
            // 25 is not.
            if (expYear < 96 && expYear > 10) {
                showToast(context.getResources().getString(ResourceIds.invalidExpireYear));
                return false;
            }
        } catch (Exception ex) {
            DialogHelper.showToast(context, context.getString(ResourceIds.invalidExpireDate), Toast.LENGTH_LONG);
            DebugLog.logError("", "validation of card info exception", ex);
            return false;
        }
        return true;
    }

    // ── Card dialog ───────────────────────────────────────────────────────────

    public static void showRefahiCardWarning(Activity activity, String cardNumber,
                                             IranBankCardType cardType, CardInfo cardInfo,
                                             Callback onConfirm) {
        // Nothing is shown for a null card. The dialog text uses the cardNumber argument, while
        // the BIN lookup uses the number stored in cardInfo.
        if (cardInfo == null) return;
        String cardNum = cardInfo.getCardNumber();
        if (cardType == IranBankCardType.REFAHI) {
            Triplet<Boolean, String, Boolean> bankInfo = lookupBankBin(cardNum);
            // The dialog appears only when the BIN is known and is not 589463. Confirming runs
            // onConfirm, and cancelling opens HomeActivity and finishes the current activity.
            if (bankInfo.getFirst() && !bankInfo.getThird()) {
                String message = String.format(
                        activity.getString(R.string.confirm_refahi_card), cardNumber);
                DialogHelper.showDialogWithButtons(activity,
                        activity.getString(R.string.str_attention), message,
                        false, true,
                        activity.getString(R.string.libel_small_yes),
                        onConfirm,
                        activity.getString(R.string.str_cancel),
                        () -> navigateToHome(activity),
                        null, null, false);
            }
        }
    }

    /**
     * Returns false in exactly the case where showRefahiCardWarning shows its dialog: type REFAHI,
     * a non-empty number, and a known BIN other than 589463. A null cardInfo counts as valid.
     */
    public static boolean isValidRefahiCard(IranBankCardType cardType, CardInfo cardInfo) {
        if (cardInfo == null) return true;
        String cardNum = cardInfo.getCardNumber();
        if (cardType == IranBankCardType.REFAHI && !StringUtils.isEmpty(cardNum)) {
            Triplet<Boolean, String, Boolean> bankInfo = lookupBankBin(cardNum);
            if (bankInfo.getFirst() && !bankInfo.getThird()) return false;
        }
        return true;
    }

    public static boolean isVoucherRefahCard(String cardNumber) {
        if (StringUtils.isEmpty(cardNumber)) return false;
        // Dashes are removed first, so a formatted number such as 5894-6340-1234-5678 matches the
        // same way as plain digits.
        return cardNumber.replaceAll("-", "").startsWith("58946340");
    }

    public static boolean isRegularRefahCard(String cardNumber) {
        if (StringUtils.isEmpty(cardNumber)) return false;
        // This prefix differs from isVoucherRefahCard's in the seventh digit, so no number
        // satisfies both.
        return cardNumber.replaceAll("-", "").startsWith("58946320");
    }

    private static void navigateToHome(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }

    private static void navigateToHomeOnClose(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }

    /**
     * Navigation happens only when the caller asked for it; otherwise the button's action does
     * nothing here.
     */
    private static void navigateToHomeIf(boolean returnToHome, Activity activity) {
        if (returnToHome) {
            activity.startActivity(new Intent(activity, HomeActivity.class));
            activity.finish();
        }
    }

    private static void navigateToHomeIfFlagged(boolean returnToHome, Activity activity) {
        if (returnToHome) {
            activity.startActivity(new Intent(activity, HomeActivity.class));
            activity.finish();
        }
    }

    // ── Mask / format ─────────────────────────────────────────────────────────

    private static String maskRange(String str, int start, int end) {
        try {
            // Null or empty input yields an empty string, and so does any exception.
            if (str == null || str.equals("")) return "";
            char[] ch = new char[str.length()];
            // Indices from start through end inclusive become '*'. Indices beyond the string's
            // length are never reached.
            for (int i = 0; i < str.length(); i++)
                ch[i] = (i >= start && i <= end) ? '*' : str.charAt(i);
            return String.valueOf(ch);
        } catch (Exception ignored) {}
        return "";
    }

    /**
     * Masks first, then groups. For example, 1234567890123456 with start 6, end 11, group size 4
     * and separator - becomes 123456******3456 and then 1234-56**-****-3456.
     */
    public static String maskAndGroup(String str, int start, int end,
                                      int groupSize, String separator) {
        return groupAndJoin(maskRange(str, start, end), groupSize, separator, false);
    }

    /**
     * The toast is always shown through the application context with the long duration.
     */
    public static void showToast(String message) {
        DialogHelper.showToast(MyApplication.applicationContext, message, Toast.LENGTH_LONG);
    }

    public static void goToHome(Activity activity) {
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }

    /**
     * Instance method. When no link is cached for this key, it asks BillActions to reload the
     * links and shows a short error toast instead of opening anything.
     */
    public void openDynamicLink(Activity activity, DynamicLink dynamicLink) {
        if (StringUtils.isNotEmpty(MyApplication.getLink(dynamicLink)))
            openUrl(activity, MyApplication.getLink(dynamicLink));
        else {
            BillActions.loadLinks(activity, true);
            DialogHelper.showShortToast(activity.getString(R.string.web_service_error1), activity);
        }
    }

    /**
     * Keeps the first six and last four characters with six asterisks between them, so
     * 1234567890123456 becomes 123456******3456. There is no catch here, so a number shorter than
     * six characters throws.
     */
    public static String maskCardNumber(String cardNumber) {
        if (cardNumber == null || cardNumber.equals("")) return "";
        return cardNumber.substring(0, 4) + cardNumber.substring(4, 6)
                + "******" + cardNumber.substring(cardNumber.length() - 4);
    }

    /**
     * Applies the same masking with dashes, so 1234567890123456 becomes 1234-56**-****-3456. Any
     * exception, such as one from a too-short number, returns an empty string.
     */
    public static String formatMaskedCardNumber(String cardNumber) {
        try {
            if (cardNumber == null || cardNumber.equals("")) return "";
            return cardNumber.substring(0, 4) + "-" + cardNumber.substring(4, 6)
                    + "**-****-" + cardNumber.substring(cardNumber.length() - 4);
        } catch (Exception ignored) {}
        return "";
    }

    /** Luhn (mod-10) algorithm. */
    public static boolean isValidLuhn(String cardNumber) {
        // Walks from the rightmost digit and doubles every second one. For example, with 18 the 8
        // is added as is and the 1 is doubled to 2, giving a sum of 10, so it passes. A non-digit
        // character makes parseInt throw.
        int length = cardNumber.length();
        boolean isEven = false;
        int sum = 0;
        for (int i = length - 1; i >= 0; i--) {
            int digit = Integer.parseInt(cardNumber.substring(i, i + 1));
            if (isEven) {
                digit *= 2;
                // This equals adding the two digits of the product: 7 doubles to 14, and 14 % 10 +
                // 1 = 5 = 1 + 4.
                if (digit > 9) digit = digit % 10 + 1;
            }
            sum += digit;
            isEven = !isEven;
        }
        return sum % 10 == 0;
    }

    /**
     * Reads a raw resource with the platform default charset and joins its lines without newlines,
     * so line breaks are lost. When reading fails, it prints the stack trace and returns null.
     */
    public static String readRawResource(android.content.Context context, int resId) {
        String result;
        try {
            InputStream inputStream = context.getResources().openRawResource(resId);
            BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder out = new StringBuilder();
            try {
                String line;
                while ((line = in.readLine()) != null) out.append(line);
            } finally {
                // Closing the reader in finally also closes the underlying resource stream, even
                // when readLine throws.
                in.close();
            }
            result = out.toString();
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    // ── Keyboard ──────────────────────────────────────────────────────────────

    public static void hideKeyboard(View v, android.content.Context context) {
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    // ── Warnings ──────────────────────────────────────────────────────────────

    public boolean showNotVoucherWarning(Activity activity, CardInfo cardInfo,
                                         Callback onConfirm) {
        // Returns true only when the warning dialog was shown, which happens for a non-null card
        // whose number lacks the voucher prefix. A voucher card or a null card returns false with
        // no dialog.
        if (cardInfo == null) return false;
        if (!isVoucherRefahCard(cardInfo.getCardNumber())) {
            String message = activity.getString(R.string.warning_select_voucher_card);
            DialogHelper.showDialogWithButtons(activity,
                    activity.getString(R.string.str_attention), message,
                    false, false,
                    activity.getString(R.string.libel_small_yes),
                    onConfirm,
                    activity.getString(R.string.str_cancel),
                    () -> navigateToHomeOnClose(activity),
                    null, null, false);
            return true;
        }
        return false;
    }

    public boolean showRegularRefahWarning(Activity activity, String cardType,
                                           String cardNumber, boolean navigateToHome) {
        // Returns true and shows a one-button notice when the number has the regular prefix. The
        // button's action goes home only if navigateToHome is set.
        if (isRegularRefahCard(cardNumber)) {
            String message = String.format(activity.getString(R.string.warning_notice_card_selection),
                    cardType, activity.getString(R.string.nonRefahBank));
            DialogHelper.showDialogWithButtons(activity,
                    activity.getString(R.string.str_attention), message,
                    false, false,
                    activity.getString(R.string.libel_small_yes),
                    () -> navigateToHomeIf(navigateToHome, activity),
                    null, null, null, null, false);
            return true;
        }
        return false;
    }

    public boolean showVoucherWarning(Activity activity, String cardType,
                                      String cardNumber, boolean navigateToHome) {
        // Mirrors showRegularRefahWarning for the voucher prefix, with the voucherBank string in
        // the message.
        if (isVoucherRefahCard(cardNumber)) {
            String message = String.format(activity.getString(R.string.warning_notice_card_selection),
                    cardType, activity.getString(R.string.voucherBank));
            DialogHelper.showDialogWithButtons(activity,
                    activity.getString(R.string.str_attention), message,
                    false, false,
                    activity.getString(R.string.libel_small_yes),
                    () -> navigateToHomeIfFlagged(navigateToHome, activity),
                    null, null, null, null, false);
            return true;
        }
        return false;
    }

    public boolean showRefahWarnings(Activity activity, String cardType,
                                     String cardNumber, boolean navigateToHome) {
        // Both checks run without short-circuit. Because the two prefixes never overlap, at most
        // one dialog appears, and the result says whether one did.
        boolean r1 = showRegularRefahWarning(activity, cardType, cardNumber, navigateToHome);
        boolean r2 = showVoucherWarning(activity, cardType, cardNumber, navigateToHome);
        return r1 || r2;
    }

    // ── Card selection dialog ─────────────────────────────────────────────────

    public static void showCardSelectionDialog(Activity activity, AuthCallback authCallback,
                                               IranBankCardType cardType,
                                               RefahBankCardType refahBankCardType,
                                               Callback callback) {
        // The dialog is not cancelable, so it closes through the button, through the empty-list
        // group, or through the dialog reference handed to CardListAdapter.
        final Dialog dialog = new Dialog(activity,
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_pan_select);
        dialog.setCancelable(false);

        ListView listView = dialog.findViewById(R.id.lstPanSel);
        Button available = dialog.findViewById(R.id.btnAvailable);

        final List<CardInfo> list = getCardsForType(cardType, refahBankCardType);

        // With an empty list, the list view is hidden and the grpAvailable group is shown. Tapping
        // that group opens card management, and the button returns to HomeActivity.
        if (list.size() == 0) {
            available.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) { dialog.dismiss(); goToHome(activity); }
            });
            LinearLayout availableGroup = dialog.findViewById(R.id.grpAvailable);
            availableGroup.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            availableGroup.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                    activity.startActivity(new Intent(activity, CardsManagementActivity.class));
                }
            });
        } else {
            available.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    dialog.dismiss();
                    // The dialog is dismissed before callback runs, so the callback sees it
                    // already closed.
                    if (list.size() != 0) callback.call();
                }
            });
        }

        // The adapter is set in both branches, with an empty list when nothing matched.
        listView.setAdapter(new CardListAdapter(activity,
                R.layout.list_item_card_qr, list, activity, list, authCallback, dialog));
        DialogWindowHelper.applyDialogSecurity(dialog);
        dialog.show();
    }

    /**
     * Picks from the repository's enabled cards using lookupBankBin's flags for each card's first
     * six digits. SHETABI keeps known BINs other than 589463, ALL_CARDS returns the repository
     * list unfiltered, and every REFAHI variant keeps only BIN 589463. Null cards and null numbers
     * are skipped, but a number shorter than six characters throws at substring.
     */
    public static List<CardInfo> getCardsForType(IranBankCardType cardType,
                                                  RefahBankCardType refahBankCardType) {
        List<CardInfo> enabledCardList = CardRepository.instance.getEnabledCards();
        List<CardInfo> list = new ArrayList<>();
        switch (cardType) {
            case SHETABI:
                for (CardInfo card : enabledCardList) {
                    if (card != null && card.getCardNumber() != null) {
                        Triplet<Boolean, String, Boolean> bankInfo =
                                lookupBankBin(card.getCardNumber().substring(0, 6));
                        if (bankInfo.getFirst() && !bankInfo.getThird()) list.add(card);
                    }
                }
                return list;
            case ALL_CARDS:
                return enabledCardList;
            case REFAHI:
                // REFAH_REGULAR keeps 589463 cards that have neither the 58946320 nor the 58946340
                // prefix. VOUCHER_CARD_REFAHI keeps only the 58946340 prefix, and any other value
                // keeps all 589463 cards.
                switch (refahBankCardType) {
                    case REFAH_REGULAR:
                        for (CardInfo card : enabledCardList) {
                            if (card != null && card.getCardNumber() != null) {
                                Triplet<Boolean, String, Boolean> bankInfo =
                                        lookupBankBin(card.getCardNumber().substring(0, 6));
                                if (bankInfo.getFirst() && bankInfo.getThird()) {
                                    String cardNum = card.getCardNumber();
                                    if (!isVoucherRefahCard(cardNum) && !isRegularRefahCard(cardNum))
                                        list.add(card);
                                }
                            }
                        }
                        return list;
                    case VOUCHER_CARD_REFAHI:
                        for (CardInfo card : enabledCardList) {
                            if (card != null && card.getCardNumber() != null) {
                                Triplet<Boolean, String, Boolean> bankInfo =
                                        lookupBankBin(card.getCardNumber().substring(0, 6));
                                if (bankInfo.getFirst() && bankInfo.getThird()
                                        && isVoucherRefahCard(card.getCardNumber()))
                                    list.add(card);
                            }
                        }
                        return list;
                    default:
                        for (CardInfo card : enabledCardList) {
                            if (card != null && card.getCardNumber() != null) {
                                Triplet<Boolean, String, Boolean> bankInfo =
                                        lookupBankBin(card.getCardNumber().substring(0, 6));
                                if (bankInfo.getFirst() && bankInfo.getThird()) list.add(card);
                            }
                        }
                        return list;
                }
            // Reached only for a cardType not listed above, since every REFAHI branch returns; the
            // result is an empty list.
            default:
                return list;
        }
    }

    // ── Number / string utilities ─────────────────────────────────────────────

    public static String formatAmountTruncated(String textAmount) {
        // Drops the last character before grouping, so 12340 becomes 1234 and then 1،234. Null or
        // single-character input returns an ASCII 0.
        if (StringUtils.isEmpty(textAmount) || textAmount.length() < 2) return "0";
        return formatWithSeparators(textAmount.substring(0, textAmount.length() - 1));
    }

    /**
     * Removes existing dashes and inserts one after every four characters, with no trailing dash.
     * For example, 1234567890123456 gets (16 - 1) / 4 = 3 dashes and becomes 1234-5678-9012-3456;
     * 1234 gets none; 12345 becomes 1234-5. The result is capped at 23 characters, so 20 digits
     * with 4 dashes (24 characters) lose the last one.
     */
    public static String formatCardNumberWithDashes(String tail) {
        if (StringUtils.isEmpty(tail)) return tail;
        String s = tail.replaceAll("-", "");
        int len = s.length();
        if (len >= 5) {
            int numOfDashes = 4;
            int startIndex = 0;
            for (int i = 0; i < (len - 1) / 4; i++) {
                // startIndex counts the dashes already inserted, so the split point advances by
                // four digits plus one dash each time: 4, then 9, then 14.
                s = s.substring(0, numOfDashes + startIndex) + "-"
                        + s.substring(numOfDashes + startIndex);
                startIndex++;
                numOfDashes += 4;
            }
        }
        return s.length() > 23 ? s.substring(0, 23) : s;
    }

    /**
     * Each character that Character.isDigit accepts, including non-ASCII digits, is replaced by
     * its value formatted with the fa-IR NumberFormat. Every other character is copied as is. Null
     * or empty input returns an empty string.
     */
    public static String toPersianDigits(String input) {
        if (TextUtils.isEmpty(input)) return "";
        char[] arrC = input.toCharArray();
        NumberFormat nf = NumberFormat.getInstance(new Locale("fa", "IR"));
        StringBuilder output = new StringBuilder();
        for (char c : arrC) {
            if (Character.isDigit(c)) output.append(nf.format(Character.getNumericValue(c)));
            else output.append(c);
        }
        return output.toString();
    }

    /**
     * Returns the pair (valid, message), with an empty message when valid. The empty check comes
     * first, then the minimum and maximum lengths. emptyMessage is formatted with the hint, and
     * the other two messages with the hint and the limit, so minL 10 fills their second
     * placeholder with 10.
     */
    public static Pair<Boolean, String> validateLength(long minL, long maxL, String input,
                                                       String hint, String minlMessage,
                                                       String maxlMessage, String emptyMessage) {
        String errorMessage = "";
        boolean isValid;
        if (StringUtils.isEmpty(input)) {
            errorMessage = String.format(emptyMessage, hint);
            isValid = false;
        } else if (input.length() < minL) {
            errorMessage = String.format(minlMessage, hint, minL);
            isValid = false;
        } else if (input.length() > maxL) {
            errorMessage = String.format(maxlMessage, hint, maxL);
            isValid = false;
        } else {
            isValid = true;
        }
        return new Pair<>(isValid, errorMessage);
    }

    /**
     * The input loses its Arabic commas and passes through DigitConverter.normalizeDigits before
     * it is parsed as a long. An empty value gives mandatory_input, an unparsable one gives
     * incorrect_balance_sheba, and a value below minValue gives the caller's message with minValue
     * grouped, for example 10000 as 10،000. A null tAmount throws in normalizeDigits.
     */
    public static Pair<Boolean, String> validateMinAmount(Context context, long minValue,
                                                          String tAmount, String message) {
        tAmount = normalizeDigits(tAmount);
        long amount = 0L;
        String error = "";
        try {
            if (StringUtils.isEmpty(tAmount))
                error = context.getString(R.string.mandatory_input);
            else
                amount = Long.parseLong(tAmount);
        } catch (Throwable th) {
            error = context.getString(R.string.incorrect_balance_sheba);
        }
        boolean isValid = false;
        if (StringUtils.isEmpty(error)) {
            if (amount < minValue) {
                error = String.format(message, formatWithSeparators(String.valueOf(minValue)));
            } else {
                isValid = true;
            }
        }
        return new Pair<>(isValid, error);
    }

    public static Pair<Boolean, String> validateAmountStep(Context context, String tAmount) {
        tAmount = normalizeDigits(tAmount);
        long amount = 0L;
        String error = "";
        try {
            if (StringUtils.isEmpty(tAmount))
                error = context.getString(R.string.mandatory_input);
            else
                amount = Long.parseLong(tAmount);
        } catch (Throwable th) {
            error = context.getString(R.string.incorrect_balance_sheba);
        }
        boolean isValid = false;
        // Only a nonzero amount is checked against the min_trans_amount and amount_step resources.
        // Empty, unparsable and zero input all return false, and zero does so with an empty
        // message. With a step of 1000 and the minimum met, 25000 passes and 25500 fails.
        if (amount != 0) {
            if (amount < context.getResources().getInteger(R.integer.min_trans_amount)
                    || amount % context.getResources().getInteger(R.integer.amount_step) != 0) {
                error = context.getString(R.string.invalid_amount_step);
            } else {
                isValid = true;
            }
        }
        return new Pair<>(isValid, error);
    }

    /**
     * With rwl set, existing separators are removed first so regrouping does not double them. A
     * wnum of 0 returns the text unsplit, which also keeps splitIntoChunks from looping on a zero
     * step. For example, 12345678 with 4 and a space gives 1234 5678.
     */
    public static String groupAndJoin(String tmp, int wnum, String wnuml, boolean rwl) {
        if (rwl) tmp = tmp.replace(wnuml, "");
        return (wnum == 0) ? tmp : join(wnuml, splitIntoChunks(tmp, wnum));
    }

    public static String normalizeDigits(String input) {
        // Arabic commas (U+060C) are removed before the digit conversion, so text grouped by
        // formatWithSeparators can be parsed with Long.parseLong. A null input throws.
        return DigitConverter.normalizeDigits(input.replace("\u060c", ""));
    }

    /**
     * Converts through a Gson JSON string, so the fields follow Gson's reflection rules. It
     * returns null if org.json cannot parse that string.
     */
    public static JSONObject toJsonObject(Object obj) {
        JSONObject jsonObject = null;
        try { jsonObject = new JSONObject(gson.toJson(obj)); }
        catch (JSONException e) { e.printStackTrace(); }
        return jsonObject;
    }

    private static List<String> splitIntoChunks(String text, int chunkSize) {
        List<String> strings = new ArrayList<>();
        int length = text.length();
        // The last chunk holds the remainder, so 12345678 with size 3 gives 123, 456 and 78.
        for (int i = 0; i < length; i += chunkSize)
            strings.add(text.substring(i, Math.min(length, i + chunkSize)));
        return strings;
    }

    /**
     * A null or empty list gives an empty string, and the separator goes only between chunks.
     */
    private static String join(String ss, List<String> chunks) {
        if (chunks != null && chunks.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < chunks.size(); i++) {
                sb.append(chunks.get(i));
                if (i != chunks.size() - 1) sb.append(ss);
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Scans Repo.loadBanks() in order and takes the first entry whose BANKBIN equals the
     * same-length prefix of requestedBin, so a shorter BIN listed earlier wins over a longer one
     * listed later. It returns (found, bank name, BIN equals 589463). Null, empty or
     * under-six-character input returns (false, empty, false).
     */
    private static Triplet<Boolean, String, Boolean> lookupBankBin(String requestedBin) {
        String bankName = "";
        boolean isFound = false;
        boolean isShetabi = false;
        if (!StringUtils.isEmpty(requestedBin) && requestedBin.length() >= 6) {
            for (ShetabiBankBinModel shetabiBankInfo : Repo.loadBanks()) {
                // Each BANKBIN must be no longer than requestedBin, or substring throws; the
                // callers pass six digits.
                if (shetabiBankInfo.getBANKBIN().equals(
                        requestedBin.substring(0, shetabiBankInfo.getBANKBIN().length()))) {
                    bankName = shetabiBankInfo.getBANKNAME();
                    isShetabi = shetabiBankInfo.getBANKBIN().equals("589463");
                    isFound = true;
                    break;
                }
            }
        }
        return new Triplet<>(isFound, bankName, isShetabi);
    }

    // ── URL / misc ────────────────────────────────────────────────────────────

    public static void openUrl(Activity activity, String url) {
        // Builds an implicit ACTION_VIEW intent. startActivity throws ActivityNotFoundException
        // when no app handles the URI, and nothing here catches it.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        activity.startActivity(intent);
    }

    /**
     * Targets one browser package first. When that package cannot handle the intent, it falls back
     * to openUrl and lets the system pick a handler.
     */
    public static void openUrlInChrome(Activity activity, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setPackage("com.android.chrome");
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            openUrl(activity, url);
        }
    }

    public static String formatWithSeparators(String inputText) {
        // Empty or null input returns the Persian digit zero U+06F0, not an ASCII 0.
        if (TextUtils.isEmpty(inputText)) return "\u06f0";
        inputText = inputText.replaceAll("\u060c", "");
        int length = inputText.length();
        // Old separators are stripped first, then (length - 1) / 3 separators are inserted. For
        // 1234567 that gives 2 separators: the first at index 7 - 3 = 4 gives 1234،567, and the
        // next at 7 - 6 = 1 gives 1،234،567. length is not updated because each insert lands left
        // of the positions still to be used.
        if (length >= 4) {
            int commaNeeded = (length - 1) / 3;
            // separators are inserted from the right, every three digits
            int digitCountFromEnd = 3;
            for (int commaSetCount = 0; commaSetCount < commaNeeded; commaSetCount++) {
                int insertAt = length - digitCountFromEnd;
                inputText = inputText.substring(0, insertAt) + "\u060c"
                        + inputText.substring(insertAt);
                digitCountFromEnd += 3;
            }
        }
        return inputText;
    }

    /**
     * Loads the font asset on the first call and caches it in the static field for later calls.
     */
    public static Typeface getTypeface() {
        if (typeface == null)
            typeface = Typeface.createFromAsset(MyApplication.applicationContext.getAssets(),
                    "font/BYekan.ttf");
        return typeface;
    }

    /**
     * Descends through nested ViewGroups. Every TextView leaf, including subclasses such as Button
     * and EditText, gets the typeface and has subpixel positioning added to its existing paint
     * flags.
     */
    public static void applyTypefaceRecursively(final Typeface typeface, ViewGroup v) {
        for (int i = 0; i < v.getChildCount(); i++) {
            View child = v.getChildAt(i);
            if (child instanceof ViewGroup) {
                applyTypefaceRecursively(typeface, (ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
                ((TextView) child).setPaintFlags(
                        ((TextView) child).getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG);
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Does nothing when no view has focus. Otherwise it also sets the window's soft input mode
        // to hidden before hiding the keyboard.
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focus is requested first because the soft keyboard attaches to the focused view.
     */
    public static void showKeyboard(View v, android.content.Context context) {
        v.requestFocus();
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * From one minute on, it formats as MM:SS with minutes taken modulo an hour; below a minute,
     * it gives only SS. For example, 125000 ms gives 02:05, 3725000 ms (1 h 2 min 5 s) also gives
     * 02:05, and 45000 ms gives 45.
     */
    public static String formatDuration(long l) {
        return l >= 60000 ? String.format(Locale.US, "%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(l)
                        - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(l)),
                TimeUnit.MILLISECONDS.toSeconds(l)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l)))
                : String.format(Locale.US, "%02d",
                TimeUnit.MILLISECONDS.toSeconds(l)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(l)));
    }

    public static boolean isFeatureEnabled() {
        // Reads a stored boolean flag, which is false when the key was never written.
        return AppPrefs.getBoolean2("FPESSVMTKNRSJADKxFED42GF4x34DxHCS453");
    }

    /**
     * An empty string returns true, and Character.isDigit also accepts non-ASCII digits.
     */
    public static boolean isNumeric(String str) {
        for (char c : str.toCharArray()) if (!Character.isDigit(c)) return false;
        return true;
    }

    /** Validates the two check digits (positions 15 and 16) of a 29-digit account number. */
    public static boolean isValidAccountNumber(String account) {
        // Exactly 29 ASCII digits are required.
        String input = "^[0-9]{29}$";
        if (!Pattern.compile(input).matcher(account).matches()) return false;
        int[] list = new int[29];
        int number;
        for (int i = 0; i < account.length(); i = i + 1) {
            number = Integer.parseInt(account.substring(i, i + 1));
            list[i] = number;
        }
        // Digits 0 to 14 are weighted 2, 3, 4, 5, 6, 7 repeating and summed modulo 11, and a
        // remainder of 10 becomes 0. The result must equal digit 15.
        number = (2 * list[0] + 3 * list[1] + 4 * list[2] + 5 * list[3] + 6 * list[4]
                + 7 * list[5] + 2 * list[6] + 3 * list[7] + 4 * list[8] + 5 * list[9]
                + 6 * list[10] + 7 * list[11] + 2 * list[12] + 3 * list[13] + 4 * list[14]) % 11;
        number = (number == 10) ? 0 : number;
        if (number != list[15]) return false;
        // Weights 3, 4, 5 repeat over digits 0 to 14, digit 15 gets 6, digits 17 to 26 get 7, 2,
        // 3, 4, 5, 6, 7, 2, 3, 4, and digits 27 and 28 get 3 and 4. Digit 16 itself is left out.
        // The sum is taken modulo 11 with 10 mapped to 0, as before.
        number = (3 * list[0] + 4 * list[1] + 5 * list[2] + 3 * list[3] + 4 * list[4]
                + 5 * list[5] + 3 * list[6] + 4 * list[7] + 5 * list[8] + 3 * list[9]
                + 4 * list[10] + 5 * list[11] + 3 * list[12] + 4 * list[13] + 5 * list[14]
                + 6 * list[15] + 7 * list[17] + 2 * list[18] + 3 * list[19] + 4 * list[20]
                + 5 * list[21] + 6 * list[22] + 7 * list[23] + 2 * list[24] + 3 * list[25]
                + 4 * list[26] + 3 * list[27] + 4 * list[28]) % 11;
        number = (number == 10) ? 0 : number;
        if (number != list[16]) return false;
        System.out.println();
        return true;
    }
}
