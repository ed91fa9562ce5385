/*
 * Runs the IBAN lookup screen, where onClkGetShaba checks the network and the typed account
 * number, shows a cancellable progress dialog, makes sure the user is authenticated through
 * AuthManager, and then sends the request through ApiClient after login. The response goes to
 * ShabaResponseCallback. Errors go to handleError, which lets ApiClient handle them after login
 * and retries through RetryCallback. Each request carries requestTag, so cancelling the dialog can
 * drop it from the shared request queue.
 */
package ir.talrivio.rmp.activity_shaba;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;

import app.network.ApiClient;
import app.network.AuthCallback;
import app.network.AuthManager;
import app.network.RequestQueueHolder;
import drawer.DrawerMenu;
import ir.talrivio.rmp.IdLayout;
import ir.talrivio.rmp.Ids;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.StringResources;
import ir.talrivio.rmp.Util.ConfirmCallback;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.DigitConverter;
import ir.talrivio.rmp.dto.ShabaModel;
import ui.base.CardServiceActivity;

public class ShabaActivity extends CardServiceActivity {

    private TextView ibanInput;
    /**
     * The request and the cancel handler must use the same tag, or cancelAll will not match the
     * pending request.
     */
    private final String requestTag = "iban";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(IdLayout.activity_shaba);
        MyApplication.currentActivity = this;
        View customBar = findViewById(Ids.activityHeader);
        TextView barText = customBar.findViewById(Ids.headerTitle);
        barText.setText(getString(StringResources.shabaTitle));
        DrawerMenu.setupDrawer(this);
        ImageView backButton = customBar.findViewById(Ids.headerBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerMenu.openDrawer();
            }
        });
        ibanInput = findViewById(Ids.shabaAccountNumber);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.currentActivity = this;
    }

    /**
     * The Void return type and null result only let this method serve as the body of the lambda
     * passed to runAfterLogin.
     */
    private Void retryAfterError(ApiClient client, Exception error, String source) {
        client.handleError((VolleyError) error, source, new RetryCallback(this));
        return null;
    }

    /**
     * This method is package-private so that ShabaResponseCallback can send failures here too; the
     * lambda captures this same client, so handleError runs on the instance that waited for login.
     */
    final void handleError (Exception error, String source) {
         ApiClient client = new ApiClient();
         client.runAfterLogin(() -> retryAfterError(client, error, source));
    }

    private Void sendShabaRequest (ApiClient client, ShabaModel shaba) {
        client.requestShaba(new ShabaResponseCallback(this), shaba,
                requestTag);
        return null;
    }

    /**
     * The client created here is the one whose runAfterLogin later sends the request.
     */
    private void requestShaba(ShabaModel shabaModel) {
        ApiClient client = new ApiClient();
        client.runAfterLogin(() -> sendShabaRequest(client, shabaModel));
    }

    public void onClkGetShaba(View v) {
        // The network is checked first and the empty field second; the request goes out only when
        // both checks pass.
        if (!ConnectionChecker.getInstance().isNetworkAvailable(this)) {
            DialogHelper.showShortToast(getString(StringResources.noNetworkConnection), this);
        } else if (TextUtils.isEmpty(ibanInput.getText())) {
            DialogHelper.showToast(this, getString(StringResources.emptyAccountNumber), 1);
        } else {
            // The model is built before authentication and captured by the callback below, so the
            // request uses the text as it was when the user clicked.
            ShabaModel shabaModel = new ShabaModel();
            shabaModel.setAccountNumber(DigitConverter.normalizeDigits(ibanInput.getText().toString()));
            // Cancelling the progress dialog drops any pending IBAN request.
            DialogHelper.showProgressDialog(this, true, getString(StringResources.pleaseWait), new ConfirmCallback() {
                @Override
                public void onCancel () {
                    RequestQueueHolder.getInstance().getRequestQueue().cancelAll(requestTag);
                }
            });

            // Authentication comes first: on success the request is sent, and on failure
            // handleError runs, whose retry calls this method again from the start.
            AuthManager manager = new AuthManager();
            manager.ensureAuthenticated(new AuthCallback() {

                @Override
                public void onSuccess(Object token) {
                    onTokenReceived((String) token);
                }

                @Override
                public void onError(Exception error, String source) {
                    handleError(error, source);
                }

                // The token is not used here; requestShaba relies on runAfterLogin instead.
                public void onTokenReceived (String token) {
                    requestShaba(shabaModel);
                }
            });
        }
    }
}
