/*
 * Asks a server for version information and acts on the reply. requestVersionInfo posts app and
 * device details and hands the JSON reply to a d3.ResponseCallback, and checkForUpdates,
 * checkUpdateIfDue and checkForUpdatesSilently each supply their own callback. The first shows a
 * progress dialog and reports the outcome, the second shows the update dialog at most once per
 * server-given interval, and the third opens the update link and exits. The first two store the
 * inverse of the reply's deactivate flag in a boolean preference.
 */
package ir.talrivio.rmp.Util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import callback.Callback;

import ir.talrivio.rmp.ApiEndpoints;
import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.ResourceIds;

import java.util.Locale;

import text.StringUtils;

import org.json.JSONObject;

import app.network.RequestQueueHolder;

public abstract class UpdateChecker {
    public static void requestVersionInfo(Activity activity, d3.ResponseCallback d3ResponseCallback) {
        try {
            // The "%s" is replaced with a value read from preferences. If that value is absent,
            // String.replace throws on the null, and the outer catch routes it to onException.
            final String url = ApiEndpoints.APP_VERSION_URL
                    .replace("%s", AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
            // The fields are gathered inside their own try. If any getter or put throws, the
            // method returns without invoking any callback method.
            JSONObject objRequest;
            objRequest = new JSONObject();
            try {
                String clientVersion = MyApplication.getAppVersionName(activity);
                objRequest.put("clientVersion", clientVersion);
                objRequest.put("client", "ANDROID");
                String deviceModel = DeviceInfo.getManufacturer() + "," + DeviceInfo.getBrand() + "," + DeviceInfo.getModel();
                objRequest.put("deviceModel", deviceModel);
                objRequest.put("deviceAPI", DeviceInfo.getApiLevel());
                Locale locale = DeviceInfo.getLocale(activity);
                objRequest.put("locale", locale != null ? locale.getDisplayName() : "");
                objRequest.put("osVersion", DeviceInfo.getOsVersion());
            } catch (Throwable em2) {
                em2.printStackTrace();
                return;
            }
            JsonObjectRequest request =
                    new JsonObjectRequest(Request.Method.POST,
                            url,
                            objRequest,
                            response -> notifySuccess(
                                    d3ResponseCallback,
                                    response
                            ),
                            error -> notifyError(d3ResponseCallback, error)
                    );
            // A 2.5-second timeout with no retries, so a slow server reaches onError with a
            // timeout after one attempt.
            request.setRetryPolicy(new DefaultRetryPolicy(2500, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            RequestQueueHolder requestQueueHolder = RequestQueueHolder.getInstance();
            // The request runs on the shared Volley queue, so this method returns before any
            // listener fires.
            requestQueueHolder.getRequestQueue().add(request);
        } catch (Throwable e) {
            e.printStackTrace();
            d3ResponseCallback.onException(e);
        }
    }

    private static void notifySuccess(d3.ResponseCallback callback, JSONObject response) {
        callback.onSuccess(response);
    }

    private static void notifyError(d3.ResponseCallback callback, VolleyError error) {
        // Volley errors reach onError with an empty message.
        callback.onError(error, "");
    }

    /**
     * Stops with a toast when there is no connection. Otherwise it shows a progress dialog that
     * each callback outcome dismisses.
     */
    public static void checkForUpdates(Activity activity) {

        ConnectionChecker connectionChecker = ConnectionChecker.getInstance();
        if (!connectionChecker.isConnected()) {
            DialogHelper.showToastWithGravity(activity.getString(ResourceIds.noInternetConnection), activity, Gravity.BOTTOM, 0, 300, Toast.LENGTH_LONG, false);
            return;
        }

        DialogHelper.showProgressDialog(activity, true, activity.getString(ResourceIds.checkingForUpdate), null);
        // onError and onException both dismiss the progress dialog and show the same generic error
        // toast.
        d3.ResponseCallback d3ResponseCallback = new d3.ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                handleUpdateInfo((JSONObject) object);
            }

            @Override
            public void onError(Exception error, String errorMsg) {
                DialogHelper.dismissProgressDialog();
                DialogHelper.showShortToast(activity.getString(ResourceIds.generalError), activity);
            }

            @Override
            public void onException(Throwable throwable) {
                DialogHelper.dismissProgressDialog();
                DialogHelper.showShortToast(activity.getString(ResourceIds.generalError), activity);
            }

            public void handleUpdateInfo(JSONObject versionInfo) {
                DialogHelper.dismissProgressDialog();
                if (versionInfo != null) {
                    versionInfo.optDouble("version");
                    // optBoolean returns false when latest is missing, so an absent flag counts as
                    // outdated and shows the dialog.
                    boolean latest = versionInfo.optBoolean("latest");
                    boolean deactivate = versionInfo.optBoolean("deactivate", false);
                    String updateUrl = versionInfo.optString("updateURL");
                    if (!latest) {
                        // The third button, the later option, is omitted when deactivate is true,
                        // leaving only the store and link buttons.
                        DialogHelper.showDialogWithThreeButtons(
                                activity, activity.getString(ResourceIds.updateDialogTitle),
                                activity.getString(ResourceIds.updateDialogMessage),
                                false, false,
                                activity.getString(ResourceIds.updateFromStore),
                                () -> rateApp(activity),
                                activity.getString(ResourceIds.updateFromLink),
                                () -> openUpdateUrl(activity, updateUrl),
                                deactivate ? null : activity.getString(ResourceIds.later),
                                !deactivate ? (() -> ignoreUpdate()) : null,
                                null,
                                null, null, false);
                    } else {
                        DialogHelper.showShortToast(activity.getString(ResourceIds.noUpdateAvailable), activity);
                    }
                    // Written after either branch whenever a non-null reply arrived.
                    AppPrefs.putBoolean("ASLDKJALKSDJAKSDJNAMSDNAKSJHDAIKS9Q9W8EQ6273627UKAJWND", !deactivate);

                }
            }

            private void rateApp(Activity activity) {
                showRatingDialog(activity);
            }


            private void openUpdateUrl(Activity activity, String updateUrl) {
                openUrl(activity, updateUrl);
            }

            private void ignoreUpdate() {

            }

        };
        requestVersionInfo(activity, d3ResponseCallback);
    }

    /**
     * No progress dialog is shown here. The update dialog appears only when the reply is not
     * marked latest and the stored last-shown time is missing or at least interval days old.
     */
    public static void checkUpdateIfDue(Activity activity) {

        final String DATE_FORMAT = "yyyy/MM/dd-HH:mm";

        // Read once before the request, so the callback compares against the value stored at call
        // time.
        String lastCheckedAt = AppPrefs.getString2("UP3Y5IGHNBSIBNSKSLMBSLMBSKNBSKBNSLBDNSLBNK");
        d3.ResponseCallback d3ResponseCallback = new d3.ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                handleUpdateInfo((JSONObject) object);
            }

            @Override
            public void onError(Exception error, String errorMsg) {
                // Only timeouts are recorded, by setting MyApplication.IsNetworkErrorOccurred;
                // other request errors are ignored.
                if (error != null && error instanceof TimeoutError) {
                    MyApplication.IsNetworkErrorOccurred = true;
                }
            }

            @Override
            public void onException(Throwable throwable) {
                ConnectionChecker connectionChecker = ConnectionChecker.getInstance();
                // Any failure caught by requestVersionInfo's outer catch ends in the no-connection
                // dialog.
                connectionChecker.showNoConnectionDialog(activity, null, false, true);
            }

            public void handleUpdateInfo(JSONObject versionInfo) {
                if (versionInfo != null) {
                    versionInfo.optDouble("version");
                    boolean latest = versionInfo.optBoolean("latest");
                    boolean deactivate = versionInfo.optBoolean("deactivate", false);
                    String intervalStr = versionInfo.optString("interval");
                    String updateUrl = versionInfo.optString("updateURL");
                    int days = 0;
                    // An absent or non-numeric interval leaves days at 0, so the dialog shows on
                    // every check while the app is outdated.
                    if (!StringUtils.isEmpty(intervalStr)) {
                        try {
                            days = Integer.parseInt(intervalStr);
                        } catch (Throwable ignored) {
                        }
                    }
                    if (!latest) {
                        // The check passes once daysSinceParsed reports at least days. Today's
                        // timestamp is stored before the dialog is shown, which restarts the wait.
                        if (StringUtils.isEmpty(lastCheckedAt) ||
                                DateUtil.daysSinceParsed(lastCheckedAt, DATE_FORMAT) >= days) {
                            AppPrefs.putString("UP3Y5IGHNBSIBNSKSLMBSLMBSKNBSKBNSLBDNSLBNK", DateUtil.formatToday(DATE_FORMAT));
                            DialogHelper.showDialogWithThreeButtons(
                                    activity, activity.getString(ResourceIds.updateDialogTitle),
                                    activity.getString(ResourceIds.updateDialogMessage),
                                    true, false,
                                    activity.getString(ResourceIds.updateFromStore),
                                    () -> rateApp(activity),
                                    activity.getString(ResourceIds.updateFromLink),
                                    () -> openUpdateUrl(activity, updateUrl),
                                    deactivate ? null : activity.getString(ResourceIds.later),
                                    !deactivate ? (() -> ignoreUpdate()) : null,
                                    null,
                                    null, null, false);
                        }
                    }
                    AppPrefs.putBoolean("ASLDKJALKSDJAKSDJNAMSDNAKSJHDAIKS9Q9W8EQ6273627UKAJWND", !deactivate);

                }
            }

            private void rateApp(Activity activity) {
                showRatingDialog(activity);
            }

            private void openUpdateUrl(Activity activity, String updateUrl) {
                openUrl(activity, updateUrl);
            }

            private void ignoreUpdate() {

            }
        };
        requestVersionInfo(activity, d3ResponseCallback);
    }

    /**
     * Ignores latest: any non-null reply opens the reply's updateURL and then exits the app
     * through CrashHandler.exitApp.
     */
    public static void checkForUpdatesSilently(Activity activity) {

        d3.ResponseCallback d3ResponseCallback = new d3.ResponseCallback() {

            @Override
            public void onSuccess(Object object) {
                handleSilentUpdate((JSONObject) object);
            }

            @Override
            public void onError(Exception error, String errorMsg) {
                // Unlike checkUpdateIfDue, both failure paths show a generic error toast.
                DialogHelper.showShortToast(activity.getString(ResourceIds.generalError), activity);
            }

            @Override
            public void onException(Throwable throwable) {
                DialogHelper.showShortToast(activity.getString(ResourceIds.generalError), activity);
            }

            public void handleSilentUpdate(JSONObject versionInfo) {
                if (versionInfo != null) {
                    versionInfo.optDouble("version");
                    versionInfo.optBoolean("latest");
                    versionInfo.optBoolean("deactivate", false);
                    String updateUrl = versionInfo.optString("updateURL");
                    openUrl(activity, updateUrl);
                    CrashHandler.exitApp(activity);
                }
            }
        };
        requestVersionInfo(activity, d3ResponseCallback);
    }

    /**
     * Delegates to CardValidator.openUrl, so a URI that no app handles throws from startActivity.
     */
    public static void openUrl(Activity activity, String url) {
        CardValidator.openUrl(activity, url);
    }

    /**
     * Passes openBazaar, plus a fallback that opens the store's web page for both remaining
     * callbacks. PackageHelper.launchIfEnabled, given the store package, decides which one runs.
     */
    public static void showRatingDialog(Activity activity) {
        Callback captiveCallback = () -> showToastMessage(activity);
        PackageHelper.launchIfEnabled(activity, activity.getString(ResourceIds.storePackageName),
                () -> openBazaar(activity),
                captiveCallback, captiveCallback);
    }

    private static void showToastMessage(Activity activity) {
        // Opens the store web URL resource in whichever app handles it.
        CardValidator.openUrl(activity, activity.getResources().getString(ResourceIds.storeWebUrl));
    }

    private static void openBazaar(Activity activity) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW);
        // Builds a details URI for this app's own package and restricts the intent to the store
        // package, so only that store app receives it.
        marketIntent.setData(Uri.parse("bazaar://details?id=" + activity.getApplicationContext().getPackageName()));
        marketIntent.setPackage(activity.getString(ResourceIds.storePackageName));
        activity.startActivity(marketIntent);
    }
}
