/*
 * Drives a two-tab one-time-password panel, Harimi and Pinless, inside an activity or fragment
 * layout. bindViews must run first: it finds the views, wires clicks, selects the Harimi tab and
 * restores any cached code. The submit methods then either reuse a live code from OtpCache or
 * validate the inputs and send a request once ensureAuthenticated has stored the encryption key in
 * OtpCache. Replies return through CardsCallback, PinlessPinCallback, IndirectPinCallback and
 * RetryCallback, which call back into package-private members to start the paired countdowns, fill
 * inputs or report errors.
 */
package app.otp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import at.grabner.circleprogress.AnimationState;
import at.grabner.circleprogress.AnimationStateChangedListener;
import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.Direction;
import at.grabner.circleprogress.TextMode;

import com.android.volley.VolleyError;

import callback.Callback;

import app.network.ApiClient;
import app.network.AuthCallback;
import app.network.AuthManager;
import app.network.RequestQueueHolder;

import ir.talrivio.rmp.DrawableRes;
import ir.talrivio.rmp.IdRes;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.ResourceIds;
import ir.talrivio.rmp.ResourceIdsPrimary;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConfirmCallback;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.Util.FieldValidator;
import ir.talrivio.rmp.Util.PermissionUtil;
import ir.talrivio.rmp.Util.SmsCodeReceiver;
import ir.talrivio.rmp.Util.TextBlurHelper;
import ir.talrivio.rmp.dto.OtpCardsRequestModel;
import ir.talrivio.rmp.dto.OtpContainer;
import ir.talrivio.rmp.dto.OtpIndirect;
import ir.talrivio.rmp.dto.OtpPinSendIndirectRequestModel;
import ir.talrivio.rmp.dto.OtpPinSendRequestModel;
import ir.talrivio.rmp.dto.PinInfoOtpPinSendIndirectRequestModel;
import ir.talrivio.rmp.dto.ResultCallback;
import ir.talrivio.rmp.enums.DynPinRequestType;
import ir.talrivio.rmp.enums.OtpEnabledService;
import ir.talrivio.rmp.enums.OtpType;

import java.util.concurrent.Callable;

import text.StringUtils;

import data.CardInfo;

public class OtpPinController {
    /**
     * Filled with the Harimi code, either typed, restored from cache or received by SMS;
     * resolveOtp reads it.
     */
    private EditText harimiOtpInput;
    private EditText pinlessPinInput;
    /**
     * The constructor appends the activity class name to each tag. Cancelling a progress dialog
     * then uses cancelAll to drop only this screen's requests.
     */
    private String pinlessTag = "mTagPinless";
    private String harimiTag = "mTagHarimi";
    private String otpCardsTag = "mTagOtpCards";
    /**
     * Set by IndirectPinCallback after a successful indirect request and before it builds its
     * cache entry.
     */
    String cardNumber = "";
    /**
     * The current SMS code receiver. showPinDialog replaces it, and the lifecycle methods register
     * or unregister it.
     */
    private SmsCodeReceiver pinDialog;
    private FieldValidator pinValidator;
    /**
     * Becomes true at the end of bindViews; the lifecycle hooks do nothing before then.
     */
    private boolean initialized;
    private TextView amountView;
    private TextView monthView;
    private EditText cvv2Input;
    private TextView yearView;
    private DynPinRequestType requestType;
    private Fragment fragment = null;
    private View container = null;
    private CardInfo card;
    /**
     * The selected tab. switchTabs uses it to decide which switch is allowed, and resolveOtp uses
     * it to decide where to read the code.
     */
    public OtpType otpType;
    final Activity activity;
    private TextView harimiTab;
    private TextView pinlessTab;
    private RelativeLayout pinlessLayout;
    private RelativeLayout harimiLayout;
    private CircleProgressView harimiProgress;
    private CircleProgressView pinlessProgress;
    private CountDownTimer harimiTimer;
    private CountDownTimer pinlessTimer;
    private ImageButton harimiButton;
    private ImageButton pinlessButton;
    /**
     * notifyOtpReady clicks this button to continue the payment automatically.
     */
    private final Button triggerButton;
    final OtpEnabledService enabledService;
    /**
     * Extra request data attached to the Harimi request; stored already normalized by setPinInfo.
     */
    private PinInfoOtpPinSendIndirectRequestModel pinInfo;
    private View contentView;
    private ImageView infoIcon;

    /**
     * Only the otpPanel lookup happens here; views inside it are found later in bindViews. With a
     * fragment, a non-null container is needed for contentView to be found, because bindViews and
     * setContentVisibility dereference it.
     */
    public OtpPinController(Activity activity, Fragment fragment, View container, Button button, OtpEnabledService otpEnabledService) {
        // Example: an activity class named PayActivity gives the tag mTagHarimiPayActivity.
        harimiTag = harimiTag + activity.getClass().getSimpleName();
        pinlessTag = pinlessTag + activity.getClass().getSimpleName();
        otpCardsTag = otpCardsTag + activity.getClass().getSimpleName();
        this.activity = activity;
        this.fragment = fragment;
        this.container = container;
        enabledService = otpEnabledService;
        triggerButton = button;
        if (fragment == null) {
            contentView = activity.findViewById(ResourceIdsPrimary.otpPanel);
        } else if (container != null) {
            contentView = container.findViewById(ResourceIdsPrimary.otpPanel);
        }
    }

    /**
     * Selecting sets otpType to PINLESS, but deselecting leaves otpType alone. switchTabs
     * therefore always pairs this call with setHarimiTabSelected.
     */
    private void setPinlessTabSelected(TextView pinlessTab, boolean selected) {
        if (selected) {
            otpType = OtpType.PINLESS;
            pinlessLayout.setVisibility(View.VISIBLE);
            pinlessTab.setBackground(ContextCompat.getDrawable(activity, DrawableRes.tabSelectedBackground));
            pinlessTab.setTextColor(activity.getResources().getColor(IdRes.highlight));
            TextBlurHelper.removeBlur(pinlessTab);
        } else {
            pinlessLayout.setVisibility(View.GONE);
            pinlessTab.setBackground(ContextCompat.getDrawable(activity, DrawableRes.tabUnselectedBackground));
            pinlessTab.setTextColor(activity.getResources().getColor(IdRes.tabUnselectedText));
            TextBlurHelper.applyBlur(pinlessTab);
        }
    }

    /**
     * Registers the existing SMS receiver, if there is one, with the activity. showPinDialog and
     * onResume call it.
     */
    private void cancelPinDialog(Activity activity) {
        if (pinDialog != null)
            pinDialog.register(activity);
    }

    /**
     * Encrypts the card number and the PIN or CVV2 with the primary key in OtpCache after digit
     * normalization. runAuthenticatedCall stores that key just before calling in, so the order
     * matters.
     */
    private void requestPinlessOtp(boolean afterPass, String cardNumber, String cardPinOrCvv2) {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(activity)) {
            DialogHelper.showShortToast(activity.getString(ResourceIds.noNetwork), activity);
            return;
        }
        OtpPinSendRequestModel otpPinSendRequestModel = new OtpPinSendRequestModel();
        otpPinSendRequestModel.setCardNumber(CryptoUtil.encryptAesCbc(DigitConverter.normalizeDigits(cardNumber), OtpCache.getInstance().getPrimaryKey()));
        otpPinSendRequestModel.setCardPin(CryptoUtil.encryptAesCbc(DigitConverter.normalizeDigits(cardPinOrCvv2), OtpCache.getInstance().getPrimaryKey()));
        ApiClient apiClient = new ApiClient();
        // The send is deferred through runAfterLogin. The reply goes to PinlessPinCallback, which
        // holds the plain card number and is tagged pinlessTag.
        apiClient.runAfterLogin(() -> requestPinlessPin(apiClient, cardNumber, otpPinSendRequestModel));
    }


    /**
     * CardsCallback calls this for each matching card. If authentication fails, the progress
     * dialog closes and the fallback nullResult does nothing else.
     */
    final void sendCardPinToServer(String str, EditText editText) {
        runAuthenticatedCall("sendPinToServer", () -> submitPinlessPin(str, editText), OtpPinController::nullResult, pinlessTag);
    }


    /**
     * Both countdowns run together whichever tab is active, sharing the same maximum value and
     * duration in seconds.
     */
    final void startOtpTimers(int regenerate, int validity) {
        startPinlessProgress(regenerate, validity);
        startHarimiProgress(regenerate, validity);
    }


    /**
     * d is in seconds. The timer runs for d*1000 ms and ticks every 1000 ms, passing the remaining
     * whole seconds (l / 1000, truncated) to the progress view. When it finishes it stops both
     * timers, not just this one.
     */
    private void startHarimiTimer(long d, CircleProgressView circleProgressView) {
        harimiTimer = new CountDownTimer(d * 1000, 1000) {
            public void onTick(long l) {
                double d = l;
                Double.isNaN(d);
                circleProgressView.t((int) (d / 1000.0d), 1000L);
            }

            public void onFinish() {
                stopOtpTimers();
            }
        }.start();
    }


    /**
     * Same countdown as startHarimiTimer, stored in pinlessTimer. Whichever timer finishes stops
     * both.
     */
    private void startPinlessTimer(long d, CircleProgressView circleProgressView) {
        pinlessTimer = new CountDownTimer(d * 1000, 1000) {
            public void onTick(long l) {
                double d = l;
                Double.isNaN(d);
                circleProgressView.t((int) (d / 1000.0d), 1000L);
            }

            public void onFinish() {
                stopOtpTimers();
            }
        }.start();
    }


    /**
     * Builds the indirect request. CVV2, price and expiry are digit-normalized and AES-CBC
     * encrypted with the primary key from OtpCache, while the card id is only normalized. The
     * price comes from serviceAmount.
     */
    private void sendHarimiRequest(CardInfo card, String amount, String serviceAmount,
            EditText cvv2Input, String expiryYear, String expiryMonth,
            EditText otpInput, String tag, PinInfoOtpPinSendIndirectRequestModel info) {
        OtpPinSendIndirectRequestModel request = new OtpPinSendIndirectRequestModel();
        // requestType comes from bindViews and must be set before this runs.
        request.setRequestType(requestType.name());
        String cvv2 = DigitConverter.normalizeDigits(cvv2Input.getText().toString());
        request.setCvv2(
                CryptoUtil.encryptAesCbc(cvv2, OtpCache.getInstance().getPrimaryKey()));
        // drop the Arabic comma used as thousands separator
        String priceText = DigitConverter.normalizeDigits(
                serviceAmount.replace("\u060c", ""));
        request.setAmount(CryptoUtil.encryptAesCbc(priceText, OtpCache.getInstance().getPrimaryKey()));
        String cardId = DigitConverter.normalizeDigits(card.getCardId());
        request.setCardId(cardId);
        // Sent as month/year; for example, month 07 and year 28 give 07/28.
        String expiry =
                DigitConverter.normalizeDigits(expiryMonth) + "/" + DigitConverter.normalizeDigits(expiryYear);
        request.setExp(CryptoUtil.encryptAesCbc(expiry, OtpCache.getInstance().getPrimaryKey()));
        // info is whatever setPinInfo last stored and may be null.
        request.setInfo(info);
        ApiClient apiClient = new ApiClient();

        apiClient.runAfterLogin(() -> sendIndirectPinRequest(apiClient, otpInput, card, request, tag));
    }


    /**
     * Stops any earlier countdown first, so a restart never leaves two timers running. It then
     * hides the request button, styles the progress view and shows it. The view's maximum is
     * regenerate, while the timer runs for validity seconds; for example, 120 and 90 draw a
     * 120-step ring that counts down from 90.
     */
    private void startHarimiProgress(int regenerate, int validity) {
        stopHarimiTimer();
        harimiButton.setVisibility(View.GONE);
        harimiProgress.setSeekModeEnabled(false);
        harimiProgress.setBarColor(ContextCompat.getColor(activity, IdRes.progressBar));
        harimiProgress.setRimColor(ContextCompat.getColor(activity, IdRes.highlight));
        harimiProgress.setFillCircleColor(ContextCompat.getColor(activity, IdRes.progressFill));
        harimiProgress.setTextColor(ContextCompat.getColor(activity, IdRes.highlight));
        harimiProgress.setInnerContourSize(0.0f);
        harimiProgress.setOuterContourSize(0.0f);
        harimiProgress.setAutoTextSize(false);
        harimiProgress.setTextSize(35);
        harimiProgress.setTextMode(TextMode.VALUE);
        harimiProgress.setUnitScale(1.0f);
        harimiProgress.setBarWidth(25);
        harimiProgress.setRimWidth(25);
        harimiProgress.setDirection(Direction.CCW);
        harimiProgress.setMaxValue(regenerate);
        harimiProgress.F();
        harimiProgress.setVisibility(View.VISIBLE);
        startHarimiTimer(validity, harimiProgress);
    }


    /**
     * Same as startHarimiProgress, applied to the Pinless views and timer.
     */
    private void startPinlessProgress(int regenerate, int validity) {
        stopPinlessTimer();
        pinlessButton.setVisibility(View.GONE);
        pinlessProgress.setSeekModeEnabled(false);
        pinlessProgress.setBarColor(ContextCompat.getColor(activity, IdRes.progressBar));
        pinlessProgress.setRimColor(ContextCompat.getColor(activity, IdRes.highlight));
        pinlessProgress.setFillCircleColor(ContextCompat.getColor(activity, IdRes.progressFill));
        pinlessProgress.setTextColor(ContextCompat.getColor(activity, IdRes.highlight));
        pinlessProgress.setInnerContourSize(0.0f);
        pinlessProgress.setOuterContourSize(0.0f);
        pinlessProgress.setAutoTextSize(false);
        pinlessProgress.setTextMode(TextMode.VALUE);
        pinlessProgress.setUnitScale(1.0f);
        pinlessProgress.setTextSize(35);
        pinlessProgress.setBarWidth(25);
        pinlessProgress.setRimWidth(25);
        pinlessProgress.setDirection(Direction.CCW);
        pinlessProgress.setMaxValue(regenerate);
        pinlessProgress.F();
        pinlessProgress.setVisibility(View.VISIBLE);
        startPinlessTimer(validity, pinlessProgress);
    }


    /**
     * With RECEIVE_SMS already granted, the receiver is set up at once. Otherwise the permission
     * is requested with request code 120 and a rationale, and no receiver is set up here.
     */
    final void checkSmsPermission(EditText harimiOtpInput) {
        if (PermissionUtil.hasPermission(Manifest.permission.RECEIVE_SMS)) {
            showPinDialog();
        } else {
            PermissionUtil.requestPermissionWithRationale(activity,
                    Manifest.permission.RECEIVE_SMS,
                    120,
                    activity.getString(ResourceIds.smsPermissionRationale), null);
        }
    }


    /**
     * Unregisters the current receiver but keeps the object, so onResume can register it again.
     */
    private void closePinDialog(Activity activity) {
        if (pinDialog != null)
            pinDialog.unregister(activity);
    }

    /**
     * Clicks the Harimi tab, which switches only if Pinless is current. It then removes the
     * Pinless tab's click handler and hides the Pinless layout and the type selector, so the user
     * cannot switch back.
     */
    private void resetPinlessView() {
        harimiTab.performClick();
        pinlessTab.setOnClickListener(null);
        pinlessLayout.setVisibility(View.GONE);
        ((LinearLayout) contentView.findViewById(ResourceIdsPrimary.otpTypeSelector)).setVisibility(View.GONE);
    }


    /**
     * Checks run in order and stop at the first failure, each with its own toast. The caller
     * passes the amount view's text as cardNumber and the service amount as toCard. A toCard that
     * is blank or "0" after trimming counts as empty.
     */
    private boolean validateHarimiInput(CardInfo card, String cardNumber, String toCard, EditText cvv2Input, TextView yearView, TextView monthView) {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(activity)) {
            DialogHelper.showShortToast(activity.getString(ResourceIds.noNetwork), activity);
            return false;
        } else if (TextUtils.isEmpty(cardNumber) || card == null) {
            DialogHelper.showToast(activity, activity.getString(ResourceIds.cardNotSelected), Toast.LENGTH_LONG);
            return false;
        } else if (TextUtils.isEmpty(toCard) || "0".equals(toCard.trim())) {
            DialogHelper.showToast(activity, activity.getString(ResourceIds.emptyAmount), Toast.LENGTH_LONG);
            return false;
        } else if (!CardValidator.validateCvv2(activity, cvv2Input)) {
            DialogHelper.showToast(activity, activity.getString(ResourceIds.invalidCvv2), Toast.LENGTH_LONG);
            return false;
        } else if (!CardValidator.validateExpiry(activity, monthView.getText(), yearView.getText())) {
            DialogHelper.showToast(activity, activity.getString(ResourceIds.invalidExpiry), Toast.LENGTH_LONG);
            return false;
        } else {
            return true;
        }
    }


    /**
     * The PIN must be 5 to 12 characters inclusive: lengths 4 and 13 fail, while 5 and 12 pass. An
     * empty amount view is reported as no card selected.
     */
    private boolean validatePinlessInput(CardInfo card, EditText pinlessPinInput, TextView amountView) {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(activity)) {
            DialogHelper.showShortToast(activity.getString(ResourceIds.noNetwork), activity);
            return false;
        } else if (TextUtils.isEmpty(amountView.getText()) || card == null) {
            DialogHelper.showToast(activity, activity.getString(ResourceIds.cardNotSelected), Toast.LENGTH_LONG);
            return false;
        } else if (StringUtils.isEmpty(pinlessPinInput.getText().toString())) {
            DialogHelper.showToast(activity, activity.getString(ResourceIds.emptyPin), Toast.LENGTH_LONG);
            return false;
        } else if (pinlessPinInput.getText().toString().length() < 5 || pinlessPinInput.getText().toString().length() > 12) {
            DialogHelper.showToast(activity, activity.getString(ResourceIds.invalidPinLength), Toast.LENGTH_LONG);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Shows a cancellable progress dialog, then authenticates. On success the returned key goes
     * into OtpCache before callable runs, so callable can encrypt with it. On failure the dialog
     * closes and callable2 runs. Exceptions from either callable are printed and swallowed.
     * Cancelling drops requests tagged str2 and clears both inputs.
     */
    private void runAuthenticatedCall(String str, Callable callable, Callable callable2, String str2) {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(activity)) {
            DialogHelper.showShortToast(activity.getString(ResourceIds.noNetwork), activity);
            return;
        }
        DialogHelper.showProgressDialog(activity, true, activity.getString(ResourceIds.progressMessage), new ConfirmCallback() {
            public void onCancel() {
                RequestQueueHolder.getInstance().getRequestQueue().cancelAll(str2);
                clearInputs();
                DialogHelper.dismissProgressDialog();
            }
        });
        new AuthManager().ensureAuthenticated(new AuthCallback<String>() {
            public void onSuccess(String str) {
                OtpCache.getInstance().setPrimaryKey(str);
                try {
                    callable.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onError(Exception exc, String str) {
                DialogHelper.dismissProgressDialog();
                try {
                    callable2.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Reuses a cached Harimi code only while getRemainTime is positive: it fills the input and
     * restarts both timers. It returns false when the card, its number or a live entry is missing,
     * which tells the caller to request a new code.
     */
    private boolean restoreHarimiOtp(EditText harimiOtpInput, CardInfo card, OtpType otpType) {
        if (card == null || card.getCardNumber() == null) {
            return false;
        }
        OtpContainer otpContainer = OtpCache.getInstance().getOtpContainer(card.getCardNumber(), otpType, enabledService);
        if (otpContainer == null || otpContainer.getRemainTime() <= 0) {
            return false;
        } else {
            harimiOtpInput.setText(otpContainer.getOtp());
            startOtpTimers((int) otpContainer.getRegenerate(), (int) otpContainer.getRemainTime());
            return true;
        }
    }


    /**
     * Unlike restoreHarimiOtp, this checks getRemainTimeRegenerate and fills no input. A live
     * Pinless entry instead continues through notifyOtpReady with a toast.
     */
    private boolean restoreOtp(CardInfo card, OtpType otpType) {
        if (card == null || card.getCardNumber() == null) {
            return false;
        }
        OtpContainer otpContainer = OtpCache.getInstance().getOtpContainer(card.getCardNumber(), otpType, enabledService);
        if (otpContainer == null || otpContainer.getRemainTimeRegenerate() <= 0) {
            return false;
        } else {
            if (otpContainer.getOtpType() == OtpType.PINLESS)
                notifyOtpReady(true, true);
            startOtpTimers((int) otpContainer.getRegenerate(), (int) otpContainer.getRemainTimeRegenerate());
            return true;
        }
    }


    /**
     * Opens a progress dialog whose cancel drops requests tagged otpCardsTag and clears the
     * inputs. No fields are set on the request model here. CardsCallback matches the reply against
     * card.
     */
    private void fetchCards(boolean allowRetry, CardInfo card, EditText editText) {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(activity)) {
            DialogHelper.showShortToast(activity.getString(ResourceIds.noNetwork), activity);
            return;
        }
        DialogHelper.showProgressDialog(activity, true, activity.getString(ResourceIds.progressMessage), () -> cancelOtpCardsRequests());
        OtpCardsRequestModel otpCardsRequestModel = new OtpCardsRequestModel();

        ApiClient apiClient = new ApiClient();

        apiClient.runAfterLogin(() -> requestCardsCall(apiClient, card, editText, allowRetry, otpCardsRequestModel));
    }


    /**
     * Mirror of setPinlessTabSelected: selecting sets otpType to HARIMI, and deselecting only
     * changes the views.
     */
    private void setHarimiTabSelected(TextView harimiTab, boolean selected) {
        if (selected) {
            otpType = OtpType.HARIMI;
            harimiLayout.setVisibility(View.VISIBLE);
            harimiTab.setTextColor(activity.getResources().getColor(IdRes.highlight));
            harimiTab.setBackground(ContextCompat.getDrawable(activity, DrawableRes.tabSelectedBackground));
            TextBlurHelper.removeBlur(harimiTab);
        } else {
            harimiLayout.setVisibility(View.GONE);
            harimiTab.setTextColor(activity.getResources().getColor(IdRes.tabUnselectedText));
            harimiTab.setBackground(ContextCompat.getDrawable(activity, DrawableRes.tabUnselectedBackground));
            TextBlurHelper.applyBlur(harimiTab);
        }
    }


    /**
     * Both sides stop together, and each stop shows its request button again.
     */
    private void stopOtpTimers() {
        stopPinlessTimer();
        stopHarimiTimer();
    }


    /**
     * Also works when no timer is running: the views are still reset, and the null check skips
     * cancel.
     */
    private void stopHarimiTimer() {
        harimiButton.setVisibility(View.VISIBLE);
        harimiProgress.setVisibility(View.GONE);
        if (harimiTimer != null) {
            harimiTimer.cancel();
            harimiTimer = null;
        }
    }


    private void stopPinlessTimer() {
        pinlessButton.setVisibility(View.VISIBLE);
        pinlessProgress.setVisibility(View.GONE);
        if (pinlessTimer != null) {
            pinlessTimer.cancel();
            pinlessTimer = null;
        }
    }

    /**
     * Does nothing unless the card passes isHomeBankCard. The previous receiver is unregistered
     * before it is replaced, and the new one is registered afterwards. When a code arrives, it
     * fills the Harimi input, continues through notifyOtpReady without a toast, and caches an
     * OtpIndirect built from the cached Harimi entry with the received code.
     */
    public void showPinDialog() {
        if (CardValidator.isHomeBankCard(card)) {
            closePinDialog(activity);
            pinDialog = new SmsCodeReceiver(new ResultCallback<String>() {
                public void onCodeReceived(String code) {
                    harimiOtpInput.setText(code);
                    notifyOtpReady(true, false);
                    if (card != null && card.getCardNumber() != null) {
                        OtpContainer otpContainer = OtpCache.getInstance().getOtpContainer(card.getCardNumber(), OtpType.HARIMI, enabledService);
                        OtpIndirect response = new OtpIndirect(otpContainer.getRemainTime(), code, otpContainer.getPan(), enabledService);
                        OtpCache.getInstance().storeIndirectOtp(response);
                    }
                }

                @Override
                public void onResult(String result) {
                    onCodeReceived(result);
                }
            });
            cancelPinDialog(activity);
        }
    }


    /**
     * resolveOtp's first value marks that an expired code was already reported by toast, so this
     * toast appears only when that flag is false. A non-empty code must also pass
     * pinValidator.isPassword, which exists only after bindViews.
     */
    public boolean isOtpValid() {
        Pair<Boolean, String> otp = resolveOtp();
        if (StringUtils.isEmpty(otp.second)) {
            if (!otp.first) {
                DialogHelper.showToast(activity, activity.getString(ResourceIds.otpUnavailable), Toast.LENGTH_LONG);
            }
            return false;
        } else if (!pinValidator.isPassword(otp.second)) {
            DialogHelper.showShortToast(activity.getString(ResourceIds.invalidOtp), activity);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Normalizes the bill id and destination card digits in place on the given object before
     * keeping it. A null argument is stored as it is.
     */
    public void setPinInfo(PinInfoOtpPinSendIndirectRequestModel pinInfo) {
        if (pinInfo != null) {
            pinInfo.setBillId(DigitConverter.normalizeDigits(pinInfo.getBillId()));
            pinInfo.setToCard(DigitConverter.normalizeDigits(pinInfo.getToCard()));
        }
        this.pinInfo = pinInfo;
    }

    public void setCard(CardInfo cardInfo) {
        card = cardInfo;
    }

    /**
     * Looks up the cached entry for the card with a null type. A missing or expired entry stops
     * both timers. A live Pinless entry shows the ready toast without auto-forwarding, and a live
     * Harimi entry refills the input; both timers then restart from the entry.
     */
    public void refreshOtpState() {
        CardInfo cardInfo = card;
        if (cardInfo == null || cardInfo.getCardNumber() == null) {
            return;
        }
        OtpContainer otpContainer = OtpCache.getInstance().getOtpContainer(card.getCardNumber(), null, enabledService);
        if (otpContainer == null || otpContainer.getRemainTimeRegenerate() <= 0) {
            stopOtpTimers();
            return;
        }
        if (otpContainer.getOtpType() == OtpType.PINLESS) {
            notifyOtpReady(false, true);
        } else if (otpContainer.getOtpType() == OtpType.HARIMI) {
            harimiOtpInput.setText(otpContainer.getOtp());
        }
        startOtpTimers((int) otpContainer.getRegenerate(), (int) otpContainer.getRemainTimeRegenerate());
    }


    /**
     * The confirm button is wired to the empty doNothing action.
     */
    public void showInfoDialog(Context context) {
        DialogHelper.showDialogWithButtons(context, activity.getString(ResourceIds.otpInfoTitle), activity.getString(ResourceIds.otpInfoMessage), true, false, activity.getString(ResourceIds.dialogConfirm),
                () -> doNothing(), null, null, null, null, true);
    }

    public void setContentVisibility(int i) {
        contentView.setVisibility(i);
    }


    /**
     * Called when a progress dialog is cancelled and after Pinless transport errors.
     */
    public void clearInputs() {
        harimiOtpInput.setText("");
        pinlessPinInput.setText("");
    }

    public CardInfo getCard() {
        return card;
    }


    /**
     * Returns (alreadyReported, code), with the code digit-normalized. For Harimi, input equal to
     * the cached entry's pan uses the cached code while it is live; otherwise it returns an empty
     * code with the flag set and a toast. Any other non-empty input is taken as typed. Pinless
     * always reads the cache. Example: Harimi input "12345" that differs from the cached pan
     * returns (false, "12345").
     */
    public Pair resolveOtp() {
        String otpValue;
        Boolean valueOf = Boolean.valueOf(false);
        if (otpType == OtpType.HARIMI && !StringUtils.isEmpty(harimiOtpInput.getText().toString())) {
            CardInfo cardInfo = card;

            if (cardInfo != null && cardInfo.getCardNumber() != null) {
                OtpContainer otpContainer = OtpCache.getInstance().getOtpContainer(card.getCardNumber(), OtpType.HARIMI, enabledService);
                if (otpContainer != null) {
                    if (StringUtils.equals(harimiOtpInput.getText().toString(), otpContainer.getPan())) {
                        if (otpContainer.getRemainTime() > 0)
                            otpValue = otpContainer.getOtp();
                        else {
                            otpValue = "";
                            valueOf = Boolean.TRUE;
                            DialogHelper.showShortToast(activity.getString(ResourceIds.otpUnavailable), activity);
                        }
                    } else {
                        otpValue = harimiOtpInput.getText().toString();
                    }
                } else {
                    otpValue = harimiOtpInput.getText().toString();
                }
            } else
                otpValue = "";
        } else if (otpType == OtpType.PINLESS && StringUtils.isEmpty("")) {

            OtpContainer otpContainer = OtpCache.getInstance().getOtpContainer(card.getCardNumber(), OtpType.PINLESS, enabledService);
            if (otpContainer != null) {
                if (otpContainer.getRemainTime() > 0)
                    otpValue = otpContainer.getOtp();
                else {
                    otpValue = "";
                    valueOf = Boolean.TRUE;
                    DialogHelper.showShortToast(activity.getString(ResourceIds.otpUnavailable), activity);
                }
            } else
                otpValue = "";
        } else {
            // No tab match, or an empty Harimi input, yields (false, ""), which isOtpValid reports
            // with the unavailable toast.
            otpValue = "";
        }
        return new Pair<>(valueOf, DigitConverter.normalizeDigits(otpValue));
    }

    private static void doNothing() {

    }

    private static Object nullResult() {
        return null;
    }

    private void onInfoIconClicked(View view) {
        showInfoDialog(activity);
    }

    private void onHarimiProgressClicked(View view) {
        DialogHelper.showShortToast(activity.getString(ResourceIds.otpTimerHint), activity);
    }

    private void onPinlessProgressClicked(View view) {
        DialogHelper.showShortToast(activity.getString(ResourceIds.otpTimerHint), activity);
    }

    private void onHarimiTabClicked(View view) {
        switchTabs(harimiTab, pinlessTab, false, true, card);
    }

    private void onPinlessTabClicked(View view) {
        switchTabs(harimiTab, pinlessTab, true, false, card);
    }

    /**
     * Forwards the click to the callback the caller passed to bindViews.
     */
    private static void runPinlessAction(Callback callback, View view) {
        callback.call();
    }

    private static void runHarimiAction(Callback callback, View view) {
        callback.call();
    }

    /**
     * Must run before any method that touches the panel's views. Fields used later by the submit
     * methods are stored first. otpType is taken from initialOtpType but then forced to PINLESS,
     * so the following switchTabs always selects Harimi whatever was passed.
     */
    public void bindViews(Callback callback, Callback callback2, OtpType initialOtpType, TextView amountView, TextView monthView, EditText cvv2Input, TextView yearView, DynPinRequestType requestType, boolean autoSelectHarimi) {
        this.requestType = requestType;
        this.amountView = amountView;
        this.monthView = monthView;
        this.cvv2Input = cvv2Input;
        this.yearView = yearView;

        harimiProgress = (CircleProgressView) contentView.findViewById(ResourceIdsPrimary.harimiProgress);
        pinlessProgress = (CircleProgressView) contentView.findViewById(ResourceIdsPrimary.pinlessProgress);
        pinlessButton = (ImageButton) contentView.findViewById(ResourceIdsPrimary.pinlessButton);
        pinlessButton.setOnClickListener(view -> runPinlessAction(callback, view));
        harimiButton = (ImageButton) contentView.findViewById(ResourceIdsPrimary.harimiButton);
        harimiButton.setOnClickListener(view -> runHarimiAction(callback2, view));

        infoIcon = (ImageView) contentView.findViewById(ResourceIdsPrimary.otpInfoIcon);
        infoIcon.setOnClickListener(v -> onInfoIconClicked(v));

        harimiLayout = (RelativeLayout) contentView.findViewById(ResourceIdsPrimary.harimiLayout);
        pinlessLayout = (RelativeLayout) contentView.findViewById(ResourceIdsPrimary.pinlessLayout);
        harimiTab = (TextView) contentView.findViewById(ResourceIdsPrimary.harimiTab);
        pinlessTab = (TextView) contentView.findViewById(ResourceIdsPrimary.pinlessTab);
        pinlessPinInput = (EditText) contentView.findViewById(ResourceIdsPrimary.pinlessPinInput);
        harimiOtpInput = (EditText) contentView.findViewById(ResourceIdsPrimary.harimiOtpInput);
        otpType = initialOtpType;

        String placeholder = activity.getString(ResourceIds.pinHintPrefix) + activity.getString(ResourceIds.pinHintSuffix);
        pinlessPinInput.setHint(placeholder);
        otpType = OtpType.PINLESS;
        switchTabs(harimiTab, pinlessTab, false, true, card);

        // The listener accepts every animation state and takes no action.
        harimiProgress.setOnAnimationStateChangedListener(new AnimationStateChangedListener() {
            @Override
            public void onAnimationStateChanged(AnimationState animationState) {
                switch (animationState) {
                    case IDLE:
                    case ANIMATING:
                    case START_ANIMATING_AFTER_SPINNING:
                    case SPINNING:
                    case END_SPINNING:
                    case END_SPINNING_START_ANIMATING:
                        break;
                }
            }
        });
        harimiProgress.setOnClickListener(v -> onHarimiProgressClicked(v));
        pinlessProgress.setOnClickListener(v -> onPinlessProgressClicked(v));
        harimiTab.setOnClickListener(view -> onHarimiTabClicked(view));
        pinlessTab.setOnClickListener(view -> onPinlessTabClicked(view));

        pinValidator = new FieldValidator(activity);
        // Runs after the views exist, so a live cached code restores the input and timers when the
        // panel opens.
        refreshOtpState();
        if (autoSelectHarimi) {
            resetPinlessView();
        }
        // Set last; the lifecycle hooks act only after this.
        initialized = true;
    }

    /**
     * Shows the invalid-length toast whenever validatePassword rejects the Pinless field.
     */
    public void checkPinlessInput() {
        if (!pinValidator.validatePassword(pinlessPinInput))
            DialogHelper.showShortToast(activity.getString(ResourceIds.invalidPinLength), activity);
    }

    /**
     * A live cached code skips everything, including callback. Otherwise callback runs first, then
     * the inputs are validated and the card list is fetched. passwordError becomes CardsCallback's
     * retry flag.
     */
    public void submitPinlessPayment(boolean passwordError, Callback callback) {
        if (restoreOtp(card, OtpType.PINLESS) == false) {
            callback.call();
            if (validatePinlessInput(card, pinlessPinInput, amountView))
                fetchCards(passwordError, card, pinlessPinInput);
        }
    }

    public void noOp() {}

    /**
     * Same pattern as submitPinlessPayment, but authentication runs inline. On success the key is
     * stored and the indirect request is sent tagged harimiTag. On an auth error,
     * handleRequestError receives type "Harimi" and serviceAmount, so a retry resubmits with the
     * same amount.
     */
    public void submitHarimiPayment(boolean allowRetry, String serviceAmount, Callback callback) {
        if (restoreHarimiOtp(harimiOtpInput, card, OtpType.HARIMI) == false) {
            callback.call();
            if (validateHarimiInput(card, amountView.getText().toString(), serviceAmount, cvv2Input, yearView, monthView)) {

                DialogHelper.showProgressDialog(activity, true, activity.getString(ResourceIds.progressMessage), new ConfirmCallback() {
                    @Override
                    public void onCancel() {
                        // Cancelling drops in-flight Harimi requests, clears both inputs and
                        // confirms with a toast.
                        RequestQueueHolder.getInstance().getRequestQueue().cancelAll(harimiTag);
                        clearInputs();
                        DialogHelper.showShortToast(activity.getString(ResourceIds.requestCancelled), activity);
                    }
                });
                new AuthManager().ensureAuthenticated(new AuthCallback<String>() {
                    @Override
                    public void onSuccess(String token) {
                        OtpCache.getInstance().setPrimaryKey(token);
                        sendHarimiRequest(card, amountView.getText().toString(), serviceAmount, cvv2Input, yearView.getText().toString(), monthView.getText().toString(), harimiOtpInput, harimiTag, pinInfo);
                    }

                    @Override
                    public void onError(Exception ex, String requestTag) {
                        handleRequestError(ex, requestTag, allowRetry, "Harimi", serviceAmount);
                    }
                });
            }
        }
    }


    /**
     * onPause and onStop unregister the receiver; onResume registers it again.
     */
    public void onPause() {
        if (initialized)
            closePinDialog(activity);
    }

    public void onStop() {
        if (initialized)
            closePinDialog(activity);
    }


    public void onResume() {
        if (initialized)
            cancelPinDialog(activity);
    }


    /**
     * Returns null so it can serve as the value-returning body of the lambda passed to
     * runAfterLogin.
     */
    private Void sendIndirectPinRequest(ApiClient apiClient, EditText otpInput, CardInfo cardInfo, OtpPinSendIndirectRequestModel request, String tag) {
        apiClient.sendOtpPinIndirect(new IndirectPinCallback(this, otpInput, cardInfo), request, tag);
        return null;
    }

    private void cancelOtpCardsRequests() {
        RequestQueueHolder.getInstance().getRequestQueue().cancelAll(otpCardsTag);
        clearInputs();
    }

    private Void requestCardsCall(ApiClient apiClient, CardInfo cardInfo, EditText pinInput, boolean pinError, OtpCardsRequestModel request) {
        apiClient.requestOtpCards(new CardsCallback(this, cardInfo, pinInput, pinError), request, otpCardsTag);
        return null;
    }

    /**
     * Casts ex to VolleyError, so the failure passed in must be one. RetryCallback resubmits when
     * handleError reports success.
     */
    private Void handleConnectionError(ApiClient apiClient, Exception ex, String requestTag, String pinType, String serviceAmount) {
        apiClient.handleError((VolleyError) ex, requestTag, new RetryCallback(this, pinType, serviceAmount));
        return null;
    }

    private Void requestPinlessPin(ApiClient apiClient, String cardNumber, OtpPinSendRequestModel otpPinSendRequestModel) {
        apiClient.sendOtpPin(new PinlessPinCallback(this, cardNumber), otpPinSendRequestModel, pinlessTag);
        return null;
    }


    private Object submitPinlessPin(String str, EditText editText) {
        requestPinlessOtp(true, str, editText.getText().toString());
        return null;
    }

    /**
     * With allowRetry set, the error goes to ApiClient.handleError after login, together with a
     * RetryCallback. Both retry paths resubmit with false, so a second failure is not retried
     * again. Without allowRetry, the dialog closes and a failure toast is shown.
     */
    final void handleRequestError(Exception ex, String requestTag, boolean allowRetry, String pinType, String serviceAmount) {
        if (allowRetry) {
            ApiClient apiClient = new ApiClient();

            apiClient.runAfterLogin(() -> handleConnectionError(apiClient, ex, requestTag, pinType, serviceAmount));
        } else {
            DialogHelper.dismissProgressDialog();
            DialogHelper.showToast(activity, activity.getString(ResourceIds.requestFailed), Toast.LENGTH_LONG);
        }
    }


    /**
     * Switching from Harimi to Pinless needs a card that passes isHomeBankCard; switching from
     * Pinless to Harimi is always allowed. Clicking the tab that is already selected does nothing.
     */
    private void switchTabs(TextView harimiTab, TextView pinlessTab, boolean selectPinless, boolean selectHarimi, CardInfo card) {
        if (otpType == OtpType.HARIMI && selectPinless) {
            if (CardValidator.isHomeBankCard(card) == false) {
                DialogHelper.showShortToast(activity.getString(ResourceIds.cardNotSupported), activity);
            } else {
                DialogHelper.showShortToast(activity.getString(ResourceIds.pinlessSelected), activity);
                setPinlessTabSelected(pinlessTab, true);
                setHarimiTabSelected(harimiTab, false);
            }
        } else if (otpType == OtpType.PINLESS && selectHarimi) {
            DialogHelper.showShortToast(activity.getString(ResourceIds.harimiSelected), activity);
            setPinlessTabSelected(pinlessTab, false);
            setHarimiTabSelected(harimiTab, true);
        }
    }


    /**
     * forwardAutoOtp clicks the trigger button only when CardValidator.isFeatureEnabled returns
     * true. The toast is controlled separately by showToast.
     */
    final void notifyOtpReady(boolean forwardAutoOtp, boolean showToast) {
        if (forwardAutoOtp && CardValidator.isFeatureEnabled())
            triggerButton.callOnClick();
        if (showToast) {
            DialogHelper.showToast(activity, activity.getString(ResourceIds.otpReady), Toast.LENGTH_LONG);
        }
    }

}
