/*
 * Lists the user's cards and, for a chosen card, either shows a cached one-time password with a
 * countdown or asks for the card pin to fetch a new one. A tap on a card looks the card up in
 * OtpCache: a live entry opens the OTP dialog, otherwise the pin dialog opens. Submitting the pin
 * goes through runRequest, which authenticates and stores a primary key in OtpCache. sendPin then
 * encrypts the card number and pin with that key, and PinSendCallback caches the returned OTP and
 * opens the OTP dialog. Failed requests go through handleError and RetryCallback, which replays
 * them once with retry turned off.
 */
package ir.talrivio.rmp.activity_otp;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import adapter.CardsAdapter;

import app.network.ApiClient;
import app.network.AuthCallback;
import app.network.AuthManager;
import app.network.RequestQueueHolder;

import drawer.DrawerMenu;
import security.DialogWindowHelper;
import text.StringUtils;
import ui.base.CardServiceActivity;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.R;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ClipboardHelper;
import ir.talrivio.rmp.Util.ConfirmCallback;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.dto.OtpCardsRequestModel;
import ir.talrivio.rmp.dto.OtpContainer;
import ir.talrivio.rmp.dto.OtpPinSendRequestModel;
import ir.talrivio.rmp.enums.LevelColor;
import ir.talrivio.rmp.enums.OtpEnabledService;
import ir.talrivio.rmp.enums.OtpType;
import ir.talrivio.rmp.enums.TimerStatus;
import ir.noghteh.JustifiedTextView;

import java.util.ArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class OtpActivity extends CardServiceActivity {

    ListView listView;
    CardsAdapter adapter;
    /**
     * This one instance is shared with the adapter and refilled by CardsCallback, so it must not
     * be reassigned.
     */
    ArrayList cards = new ArrayList();


    /**
     * Set on each list tap and read by sendPin, both dialogs, the timer and PinSendCallback, so it
     * must be set before any of them run.
     */
    String cardNumber;
    /**
     * Holds only a pin that passed the length check in onSendPinClicked; sendPin encrypts it.
     */
    private String pin;
    ClipboardHelper clipboardHelper = new ClipboardHelper();
    Dialog pinDialog;
    /**
     * Blocks a second pin dialog while one is open. showPinDialog clears it and the dismiss
     * listener restores it.
     */
    boolean canShowPinDialog = true;
    /**
     * Same guard for the OTP dialog; the dismiss listener also cancels the countdown.
     */
    boolean canShowOtpDialog = true;
    Button otpButton;
    Button copyButton;

    private CountDownTimer timer;
    private TextView timerText;
    TextView titleText;
    private TimerStatus timerStatus = TimerStatus.STOPPED;
    private EditText pinEdit;
    Dialog otpDialog;

    TextView hintText;
    private ProgressBar progressBar;
    /**
     * Whole seconds left on the cached OTP, read when the OTP dialog opens. startTimer multiplies
     * it by 1000 for the countdown length.
     */
    long remainTime;

    LevelColor levelColor = LevelColor.Green;
    Drawable normalDrawable, pressedDrawable, disabledDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_cards);
        // A static field of MyApplication points at this activity until another activity replaces
        // it.
        MyApplication.currentActivity = this;
        listView = findViewById(R.id.listview);
        adapter = new CardsAdapter(this, cards);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                // The adapter's items are card numbers as strings.
                cardNumber = (String) listView.getItemAtPosition(position);

                OtpContainer otpContainer = OtpCache.getInstance().getOtpContainer(cardNumber, OtpType.PINLESS, OtpEnabledService.Otp);
                // The OTP is reused only while time remains beyond the regenerate value. With
                // remainTime 90 and regenerate 60 the OTP dialog opens; with remainTime 50 and
                // regenerate 60, or no cache entry, the pin dialog opens.
                if (otpContainer != null && otpContainer.getRemainTime() > 0 && otpContainer.getRegenerate() < otpContainer.getRemainTime()) {
                    showOtpDialog();
                } else {
                    showPinDialog();
                }
            }
        });

        View headerLayout = findViewById(R.id.header_layout);
        TextView headerTitle = headerLayout.findViewById(R.id.header_title);
        headerTitle.setText(getString(R.string.category_otp));

        DrawerMenu.setupDrawer(this);
        ImageView headerMenuButton = headerLayout.findViewById(R.id.title_menu);
        headerMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerMenu.openDrawer();
            }
        });

        normalDrawable = getResources().getDrawable(R.drawable.level_normal);
        pressedDrawable = getResources().getDrawable(R.drawable.level_pressed);
        disabledDrawable = getResources().getDrawable(R.drawable.level_disabled);

        // The first load allows one retry through RetryCallback, which calls loadCards(false).
        loadCards(true);
    }


    /**
     * Does the network check, shows a cancellable progress dialog and runs
     * AuthManager.ensureAuthenticated. On success it stores the returned primary key, then runs
     * successAction. On failure it starts the retry path, then runs errorAction. Exceptions thrown
     * by either action are only printed.
     */
    final void runRequest(String tag, Callable successAction, Callable errorAction) {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(R.string.internet_connection), this);
            return;
        }
        DialogHelper.showProgressDialog(this, Boolean.TRUE, getString(R.string.pg_loading), new ConfirmCallback() {
            @Override
            public void onCancel() {
                // Cancelling the progress dialog drops every queued request tagged "OtpActivity",
                // the tag all requests here are sent with.
                RequestQueueHolder.getInstance().getRequestQueue().cancelAll("OtpActivity");
                resetState();
                DialogHelper.dismissProgressDialog();
            }
        });
        AuthManager manager = new AuthManager();
        manager.ensureAuthenticated(new AuthCallback() {
            @Override
            public void onSuccess(Object data) {
                handleResponse((String) data);
            }

            @Override
            public void onError(Exception e, String code) {
                // The retry path is started before errorAction, so a retry can begin even though
                // the pin dialog gets dismissed.
                handleError(e, code, tag);
                DialogHelper.dismissProgressDialog();
                try {
                    errorAction.call();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            public void handleResponse(String primaryKey) {
                // The key must be stored before successAction runs, because sendPin encrypts with
                // it.
                OtpCache.getInstance().setPrimaryKey(primaryKey);
                try {
                    successAction.call();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * retry is passed to CardsCallback as its handleErrors flag. true allows one retry through
     * handleError; false reports errors with a toast.
     */
    final void loadCards(boolean retry) {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(R.string.internet_connection), this);
            return;
        }
        DialogHelper.showProgressDialog(this, Boolean.TRUE, getString(R.string.pg_loading), new ConfirmCallback() {
            @Override
            public void onCancel() {
                RequestQueueHolder.getInstance().getRequestQueue().cancelAll("OtpActivity");
                resetState();
            }
        });
        final OtpCardsRequestModel requestModel = new OtpCardsRequestModel();
        final ApiClient client = new ApiClient();
        // The cards request is only issued once ApiClient's login step has run.
        client.runAfterLogin(() -> requestCards(client, retry, requestModel));
    }

    /**
     * Returns Void so the call can serve as the body of the runAfterLogin lambda.
     */
    private Void requestCards(ApiClient client, boolean retry, OtpCardsRequestModel requestModel) {
        client.requestOtpCards(new CardsCallback(this, retry), requestModel, "OtpActivity");
        return null;
    }

    /**
     * The exception is cast to VolleyError, so only Volley errors may reach here. RetryCallback
     * receives the tag so it knows which request to replay.
     */
    private Void retryOnError(ApiClient client, Exception e, String code, String tag) {
        client.handleError((VolleyError) e, code, new RetryCallback(this, tag));
        return null;
    }

    private Void requestPinSend(ApiClient client, boolean retry, OtpPinSendRequestModel requestModel) {
        client.sendOtpPin(new PinSendCallback(this, retry), requestModel, "OtpActivity");
        return null;
    }

    private static void doNothing() {
    }

    private void showInfoDialog(View view) {
        DialogHelper.showDialogWithButtons(
                this,
                getString(R.string.hint),
                getString(R.string.default_help),
                false,
                false,
                getString(R.string.ok),
                () -> doNothing(),
                null,
                null,
                null,
                null,
                true
        );
    }

    /**
     * Success action of pin submission. The dialog closes first, then the pin is sent with one
     * retry allowed.
     */
    private Object confirmAndResend() {
        pinDialog.dismiss();
        sendPin(true);
        return null;
    }

    private Object dismissPinDialog() {
        pinDialog.dismiss();
        return null;
    }

    private void onSendPinClicked(EditText pinEdit, View view) {
        if (StringUtils.isEmpty(pinEdit.getText().toString())) {
            DialogHelper.showToast(this, getString(R.string.empty_pin), Toast.LENGTH_LONG);
            return;
        }
        // The pin must be 5 to 12 characters inclusive: "1234" is rejected and "12345" passes.
        if (pinEdit.getText().toString().length() < 5 || pinEdit.getText().toString().length() > 12) {
            DialogHelper.showToast(this, getString(R.string.invalid_pin), Toast.LENGTH_LONG);
            return;
        }
        pin = pinEdit.getText().toString();
        // On authentication failure the pin dialog is closed without sending.
        runRequest("sendPinToServer", () -> confirmAndResend(), () -> dismissPinDialog());
    }

    private void onPinDialogCancel(View view) {
        pinDialog.dismiss();
    }

    private void onPinDialogDismissed(DialogInterface dialogInterface) {
        // Runs on every dismissal, including from onPause and confirmAndResend, so the dialog can
        // be opened again.
        canShowPinDialog = true;
    }

    private void onCopyOtpClicked(View view) {
        // The OTP dialog opens only after a cache entry was found on tap or stored by
        // PinSendCallback, so this lookup expects an entry.
        clipboardHelper.copyToClipboard(this, OtpCache.getInstance().getOtpContainer(cardNumber, OtpType.PINLESS, OtpEnabledService.Otp).getOtp());
        DialogHelper.showToast(this, getString(R.string.copied_to_clipboard), Toast.LENGTH_LONG);
    }

    private void onOtpDialogCancel(View view) {
        otpDialog.dismiss();
    }

    private void onOtpDialogDismissed(DialogInterface dialogInterface) {
        // Cancelling stops further ticks from writing to the closed dialog's views.
        timer.cancel();
        canShowOtpDialog = true;
    }

    /**
     * Re-runs the login step, then lets ApiClient.handleError decide the outcome and report it to
     * a RetryCallback carrying the tag.
     */
    final void handleError(Exception e, String code, String tag) {
        ApiClient client = new ApiClient();
        client.runAfterLogin(() -> retryOnError(client, e, code, tag));
    }

    final void sendPin(boolean retry) {
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(R.string.internet_connection), this);
            return;
        }
        OtpPinSendRequestModel requestModel = new OtpPinSendRequestModel();
        // Both values are encrypted with the primary key that runRequest stored, so sendPin must
        // only run after a successful runRequest.
        requestModel.setCardNumber(CryptoUtil.encryptAesCbc(cardNumber, OtpCache.getInstance().getPrimaryKey()));
        requestModel.setCardPin(CryptoUtil.encryptAesCbc(pin, OtpCache.getInstance().getPrimaryKey()));

        ApiClient client = new ApiClient();
        client.runAfterLogin(() -> requestPinSend(client, retry, requestModel));
    }

    /**
     * While remainTime exceeds regenerate, the resend button stays disabled and shows the
     * difference. For example, 90 and 60 show 30 seconds left. Once remainTime reaches regenerate
     * the button is enabled, so a new OTP can be requested.
     */
    private void updateOtpButton(long regenerate, long remainTime) {
        String text = "";
        text += getString(R.string.request_new_password);
        text += getString(R.string.dialog_title);
        // -1000 for both values marks a finished countdown
        if (-1000 == remainTime && -1000 == regenerate) {
            // The background changes only when the clickable state flips, not on every tick.
            if (otpButton.isClickable()) {
                otpButton.setClickable(false);
                otpButton.setBackgroundResource(R.drawable.btn_disabled_bg);
            }
        } else if (remainTime > regenerate) {
            if (otpButton.isClickable()) {
                otpButton.setClickable(false);
                otpButton.setBackgroundResource(R.drawable.btn_disabled_bg);
            }
            text += System.lineSeparator();
            text += getString(R.string.left_seconds);
            text += remainTime - regenerate;
        } else {
            if (!otpButton.isClickable()) {
                otpButton.setClickable(true);
                otpButton.setBackgroundResource(R.drawable.btn_enabled_bg);
            }
        }
        otpButton.setText(text);
    }

    final void resetState() {
        // Empty
    }

    private void updateProgress() {
        // The value is divided by 1000 and rounded up, so 1500 gives 2; max and progress are set
        // to the same value.
        progressBar.setMax((int) Math.ceil(remainTime / 1000.0));
        progressBar.setProgress((int) Math.ceil(remainTime / 1000.0));
    }

    /**
     * A new dialog is built on each call, so no view state carries over from an earlier one.
     */
    private void showPinDialog() {
        if (!canShowPinDialog) return;
        String message = getResources().getString(R.string.pin_dialog_message);

        pinDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pinDialog.setContentView(R.layout.activity_show_dialog);

        pinDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // set the custom dialog components - text, image and button
        Button dialogButton = pinDialog.findViewById(R.id.yes_btn);
        Button cancelBtn = pinDialog.findViewById(R.id.no_btn);
        JustifiedTextView text = pinDialog.findViewById(R.id.dialog_message);
        TextView title = pinDialog.findViewById(R.id.dialog_header);
        ImageView imageView = pinDialog.findViewById(R.id.img_close);
        ImageView iv = pinDialog.findViewById(R.id.img_security);
        pinDialog.findViewById(R.id.img_security);
        EditText dialogInput = pinDialog.findViewById(R.id.dialog_input);
        TextView dialogHint = pinDialog.findViewById(R.id.input_hint);
        TextView cardNumberView = pinDialog.findViewById(R.id.card_number);

        text.setText(message);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        text.setLineSpacing(15);
        text.setBackgroundColor(Color.TRANSPARENT);
        text.setAlignment(Paint.Align.RIGHT);
        text.setTypeFace(CardValidator.getTypeface());
        // The card is shown in the masked, grouped form from CardValidator, not in full.
        cardNumberView.setText(CardValidator.maskAndGroup(cardNumber, 6, 11, 4, "-"));
        dialogHint.setText(getResources().getString(R.string.enter_password));
        dialogInput.setHint(" ");
        dialogInput.requestFocus();

        // Back and outside taps do not close it; only its buttons or onPause dismiss it.
        pinDialog.setCancelable(false);

        imageView.setOnClickListener(view -> showInfoDialog(view));

        dialogButton.setOnClickListener(view -> onSendPinClicked((EditText) dialogInput, (View) view));

        cancelBtn.setOnClickListener(view -> onPinDialogCancel(view));

        pinDialog.setOnDismissListener(dialogInterface -> onPinDialogDismissed(dialogInterface));

        title.setText(getString(R.string.otp_enter_pin));
        imageView.setVisibility(View.VISIBLE);
        iv.setVisibility(View.GONE);

        // Applied before show so the window is set up before it appears.
        DialogWindowHelper.applyDialogSecurity(pinDialog);

        pinDialog.show();
        canShowPinDialog = false;
    }

    /**
     * Requires an OtpCache entry for cardNumber. It shows the OTP, a resend button and a progress
     * bar, then starts a per-second countdown.
     */
    final void showOtpDialog() {
        if (!canShowOtpDialog) return;

        // Read once here; after this the countdown, not the cache, tracks the time left.
        remainTime = OtpCache.getInstance().getOtpContainer(cardNumber, OtpType.PINLESS, OtpEnabledService.Otp).getRemainTime();
        TimerStatus status = TimerStatus.STARTED;

        otpDialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        otpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        otpDialog.setContentView(R.layout.layout_otps);

        otpDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // set the custom dialog components - text, image and button
        Button dialogButton = otpDialog.findViewById(R.id.yes_btn);
        Button cancelBtn = otpDialog.findViewById(R.id.no_btn);
        ImageView imageView = otpDialog.findViewById(R.id.img_close);
        ImageView iv = otpDialog.findViewById(R.id.img_security);
        hintText = otpDialog.findViewById(R.id.input_hint);
        // These views are kept in fields because the timer callbacks and updateOtpButton update
        // them after this method returns.
        otpButton = otpDialog.findViewById(R.id.resend_btn);
        copyButton = otpDialog.findViewById(R.id.btn_copy);
        progressBar = otpDialog.findViewById(R.id.progress);
        timerText = otpDialog.findViewById(R.id.timer_text);
        pinEdit = otpDialog.findViewById(R.id.pin_edit);
        titleText = otpDialog.findViewById(R.id.dialog_title);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCopyOtpClicked(v);
            }
        });
        otpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acts only when updateOtpButton has enabled it, meaning the regenerate point was
                // reached. Resending then goes back through the pin dialog.
                if (otpButton.isClickable()) {
                    otpDialog.dismiss();
                    showPinDialog();
                }
            }
        });
        pinEdit.setText(OtpCache.getInstance().getOtpContainer(cardNumber, OtpType.PINLESS, OtpEnabledService.Otp).getOtp());

        otpDialog.setCancelable(false);

        dialogButton.setVisibility(View.GONE);

        cancelBtn.setOnClickListener(view -> onOtpDialogCancel(view));

        otpDialog.setOnDismissListener(dialogInterface -> onOtpDialogDismissed(dialogInterface));

        String maskedPan = CardValidator.maskAndGroup(cardNumber, 6, 11, 4, "-");
        titleText.setText(maskedPan);
        imageView.setVisibility(View.VISIBLE);
        iv.setVisibility(View.GONE);

        // Max is the OTP's validity and progress the time left, so the bar starts partly drained
        // for an OTP that was already cached.
        progressBar.setMax((int) OtpCache.getInstance().getOtpContainer(cardNumber, OtpType.PINLESS, OtpEnabledService.Otp).getValid());
        progressBar.setProgress((int) remainTime);

        DialogWindowHelper.applyDialogSecurity(otpDialog);

        otpDialog.show();
        canShowOtpDialog = false;

        // Started after show, so its first tick updates views that are already visible.
        startTimer();
    }

    private void startTimer() {
        // Counts down remainTime seconds in one-second steps.
        timer = new CountDownTimer(remainTime * 1000, 1000) {

            @Override
            public void onFinish() {
                timerText.setText(CardValidator.formatDuration(remainTime));
                updateProgress();
                timerStatus = TimerStatus.STOPPED;
                // Both values at -1000 take the finished branch, which disables the resend button.
                updateOtpButton(-1000, -1000);
                // The dismiss listener then cancels the timer and restores the flag. That flag is
                // what lets showPinDialog open right after.
                otpDialog.dismiss();
                showPinDialog();
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Truncates to whole seconds: 45600 ms gives 45.
                int seconds = (int) (millisUntilFinished / 1000.0);
                timerText.setText(TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + " ");
                // Regenerate is re-read from the cache on each tick and compared with the seconds
                // left.
                updateOtpButton((OtpCache.getInstance().getOtpContainer(cardNumber, OtpType.PINLESS, OtpEnabledService.Otp).getRegenerate()), seconds);
                // Animated progress needs API 24 (N) or newer; older versions set it directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    progressBar.setProgress(seconds, true);
                } else {
                    progressBar.setProgress(seconds);
                }
            }
        };
        timer.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
        // onPause hides the list; it is shown again here.
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onPause() {
        ((ListView) findViewById(R.id.listview)).setVisibility(View.INVISIBLE);
        if (pinDialog != null) {
            pinDialog.dismiss();
        }
        if (otpDialog != null) {
            otpDialog.dismiss();
        }
        super.onPause();
    }
}
