/*
 * Shows a web page inside the app for one kind of link chosen by the launching intent, or hands it
 * to an outside browser. onCreate reads the link type and an optional address from the intent
 * extras, then openLink picks a toolbar title and an address for that type, taking most addresses
 * from MyApplication.getLink. If no address is found, a toast and a dialog that closes the screen
 * follow; otherwise openUrl loads it. The WebView and its progress dialog live only for the loaded
 * page, and the activity registers itself as MyApplication.currentActivity on create and resume.
 */
package ir.talrivio.rmp.etf;

import android.app.ProgressDialog;
import android.content.res.AssetManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import ui.base.BaseActivity;

import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.DialogHelper;
import ir.talrivio.rmp.Util.UrlUtils;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.enums.DynamicLink;

import ir.talrivio.rmp.service.sync.BillActions;

import drawer.DrawerMenu;

import ir.talrivio.rmp.R;

import text.StringUtils;

public class WvActivity extends BaseActivity {

    /**
     * Assigned only in the non-http branch of openUrl, so it stays null when the page goes to an
     * outside browser or no address is found.
     */
    WebView webView;
    /**
     * Shown just before loading starts and dismissed when the page finishes or an SSL error ends
     * the load; null checks guard callbacks that arrive before it exists.
     */
    ProgressDialog progressDialog;
    /**
     * Starts empty and is set only from EXTRA_URL; openLink reads it only for the fromUrl type.
     */
    String url = "";

    /**
     * Returns the asset manager of this activity's own resources.
     */
    @Override
    public AssetManager getAssets() {
        return this.getResources().getAssets();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wv);
        MyApplication.currentActivity=this;
        // Used when the intent has no extras or no EXTRA_TYPE, so a bare launch opens the
        // buyInsurance link.
        DynamicLink type = DynamicLink.buyInsurance;
        if (getIntent()!=null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // Enum valueOf needs the exact constant name; any other string throws
                // IllegalArgumentException, and a null value throws NullPointerException.
                if(extras.containsKey("EXTRA_TYPE"))
                    type= DynamicLink.valueOf(getIntent().getStringExtra("EXTRA_TYPE"));
                if (extras.containsKey("EXTRA_OVERRIDE")) {
                   getIntent().getBooleanExtra("EXTRA_OVERRIDE",false);
                }
                if (extras.containsKey("EXTRA_URL")) {
                    url = getIntent().getStringExtra("EXTRA_URL");
                    // An address failing UrlUtils.isValidUrl is blanked, so a fromUrl request ends in the
                    // error message and the invalid-URL dialog.
                    if (!UrlUtils.isValidUrl(url))
                        url = "";
                }
            }
        }
        // Runs after the extras are read, so the url field is already set for a fromUrl request.
        openLink(type);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on resume so that, after returning from another screen, the shared reference
        // points back at this activity.
        MyApplication.currentActivity = this;
    }

    /**
     * Every named case except fromUrl sets t from a string resource, then takes u from
     * MyApplication.getLink(type). For example, etf with an empty stored link calls
     * BillActions.loadLinks(this, true) and shows a toast, leaving u empty, so the invalid-URL
     * dialog still follows; this call does not retry.
     */
    private void openLink(DynamicLink type) {
        String t = "";
        String u = "";
        switch (type) {
            // No title is set for fromUrl, so the toolbar shows an empty title.
            case fromUrl:
                if (StringUtils.isNotEmpty(url))
                    u = url;
                else
                    DialogHelper.showShortToast(getString(R.string.error_doing_operation), this);
                break;
            case etf:
                t = getResources().getString(R.string.title_etf);
                if (StringUtils.isNotEmpty(MyApplication.getLink(type)))
                    u = MyApplication.getLink(type);
                else {
                    BillActions.loadLinks(this, true);
                    DialogHelper.showShortToast(getString(R.string.error_doing_operation), this);
                }
                break;
            case accountMerge:
                t = getResources().getString(R.string.title_accountMerge);
                if (StringUtils.isNotEmpty(MyApplication.getLink(type)))
                    u = MyApplication.getLink(type);
                else {
                    BillActions.loadLinks(this, true);
                    DialogHelper.showShortToast(getString(R.string.error_doing_operation), this);
                }
                break;
            case sejam:
                t = getResources().getString(R.string.title_activity_sejam);
                if (StringUtils.isNotEmpty(MyApplication.getLink(type)))
                    u = MyApplication.getLink(type);
                else {
                    BillActions.loadLinks(this, true);
                    DialogHelper.showShortToast(getString(R.string.error_doing_operation), this);
                }
                break;
            case sahamEdalat:
                t = getResources().getString(R.string.title_activity_sahamEdalat);
                if (StringUtils.isNotEmpty(MyApplication.getLink(type)))
                    u = MyApplication.getLink(type);
                else {
                    BillActions.loadLinks(this, true);
                    DialogHelper.showShortToast(getString(R.string.error_doing_operation), this);
                }
                break;
            case buyInsurance:
                t = getResources().getString(R.string.titleBuyInsurance);
                if (StringUtils.isNotEmpty(MyApplication.getLink(type)))
                    u = MyApplication.getLink(type);
                else {
                    BillActions.loadLinks(this, true);
                    DialogHelper.showShortToast(getString(R.string.error_doing_operation), this);
                }
                break;
            case survey:
                t = getResources().getString(R.string.titleSurvey);
                if (StringUtils.isNotEmpty(MyApplication.getLink(type)))
                    u = MyApplication.getLink(type);
                else {
                    BillActions.loadLinks(this, true);
                    DialogHelper.showShortToast(getString(R.string.error_doing_operation), this);
                }
                break;
            case reserve:
                t = getResources().getString(R.string.titleReserve);
                if (StringUtils.isNotEmpty(MyApplication.getLink(type)))
                    u = MyApplication.getLink(type);
                else {
                    BillActions.loadLinks(this, true);
                    DialogHelper.showShortToast(getString(R.string.error_doing_operation), this);
                }
                break;
            case chequeSaiad:
                t = getResources().getString(R.string.titleChequeSaiad);
                if (StringUtils.isNotEmpty(MyApplication.getLink(type)))
                    u = MyApplication.getLink(type);
                else {
                    BillActions.loadLinks(this, true);
                    DialogHelper.showShortToast(getString(R.string.error_doing_operation), this);
                }
                break;
            case customerClub:
                t = getResources().getString(R.string.txtTitleCustomerClub);
                if (StringUtils.isNotEmpty(MyApplication.getLink(type)))
                    u = MyApplication.getLink(type);
                else {
                    BillActions.loadLinks(this, true);
                    DialogHelper.showShortToast(getString(R.string.error_doing_operation), this);
                }
                break;
            case departmentForWorkAuthentication1Level:
                t = getResources().getString(R.string.txtTitleDepartmentForWorkAuthentication1Level);
                if (StringUtils.isNotEmpty(MyApplication.getLink(type)))
                    u = MyApplication.getLink(type);
                else {
                    BillActions.loadLinks(this, true);
                    DialogHelper.showShortToast(getString(R.string.error_doing_operation), this);
                }
                break;
            case betaRefahBank:
                t = getResources().getString(R.string.txtTitleBetaRefahBank);
                if (StringUtils.isNotEmpty(MyApplication.getLink(type)))
                    u = MyApplication.getLink(type);
                else {
                    BillActions.loadLinks(this, true);
                    DialogHelper.showShortToast(getString(R.string.error_doing_operation), this);
                }
                break;
            // Types without a case here leave both t and u empty, giving a blank title and the
            // invalid-URL dialog.
            default:
                break;
        }
        // The title bar and drawer are set up even when no address was found, before the dialog is
        // shown.
        showTitleBar(t);
        if (StringUtils.isNotEmpty(u))
            openUrl(u);
        else {
            // The close button runs closeActivity, which finishes this screen.
            DialogHelper.showTwoButtonDialog(this, getString(R.string.error), getString(R.string.errorInvalidUrl), getString(R.string.close), this::closeActivity);
        }

    }

    private void closeActivity() {
        this.finish();
    }

    /**
     * Static because it only opens the drawer and needs nothing from this instance; it is wired up
     * through a method reference.
     */
    private static void onMenuClick(View view) {
        DrawerMenu.openDrawer();
    }

    /**
     * Writes the title into the toolbar, sets up the drawer for this activity, then makes the menu
     * icon open it.
     */
    private void showTitleBar(String t) {
        View toolBar = findViewById(R.id.tool_bar);
        TextView textViewTitleBar = toolBar.findViewById(R.id.textViewTitleBar);
        textViewTitleBar.setText(t);
        DrawerMenu.setupDrawer(this);
        ImageView imageViewMenuTitleBar = toolBar.findViewById(R.id.imageViewMenuTitleBar);
        imageViewMenuTitleBar.setOnClickListener(WvActivity::onMenuClick);

    }

    private void openUrl(final String u) {
        // Plain http links are handed to an external browser instead of the WebView
        if (StringUtils.startsWith(u, "http://")) {
            CardValidator.openUrl(WvActivity.this, u);
            finish();
        } else {
            // Shown with an empty title and indeterminate progress, before the WebView starts
            // loading.
            progressDialog = ProgressDialog.show(this, "", "درحال بارگذاری...", true);
            webView = findViewById(R.id.webView);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // Called for each finished page, including later navigations; dismiss is
                    // called again each time.
                    if (progressDialog != null)
                        progressDialog.dismiss();
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    // Cancels the load instead of continuing past the certificate problem, then
                    // opens the first requested address u, not the page that failed, outside the
                    // app and finishes.
                    handler.cancel();
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    CardValidator.openUrl(WvActivity.this, u);
                    finish();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link the page follows is loaded in this same WebView; returning true
                    // tells the WebView the host has handled the navigation.
                    view.loadUrl(url);
                    return true;
                }
            });

            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage cmsg) {
                    // Returning true marks each page console message as handled, so the default
                    // console output is skipped.
                    return true;
                }
            });

            // Pages loaded here can run JavaScript and use DOM storage.
            webView.getSettings().setJavaScriptEnabled(true);
            webView.getSettings().setDomStorageEnabled(true);
            webView.loadUrl(u);
        }
    }

}
