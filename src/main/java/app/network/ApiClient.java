/*
 * Sends the app's JSON POST calls for card, account, bill, top-up, PIN and OTP operations through
 * Volley and hands each parsed reply to an AuthCallback. Each call method fills an endpoint
 * template with a value read from AppPrefs under a fixed key, serializes its request model with
 * CardValidator.toJsonObject, wraps it in an AuthJsonRequest with the shared retry policy and the
 * caller's tag, logs it, and adds it to the queue from RequestQueueHolder. Some methods first
 * check connectivity and fail at once without queuing anything. Replies are parsed with Gson, and
 * Volley failures are logged by logError and forwarded with an empty message. handleError and
 * runAfterLogin use AuthManager to log in again, or log in first, before work continues.
 */
package app.network;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import ir.talrivio.rmp.MyApplication;
import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.Util.ConnectionChecker;
import ir.talrivio.rmp.Util.DebugLog;
import ir.talrivio.rmp.OtpCache;
import ir.talrivio.rmp.ApiEndpoints;
import ir.talrivio.rmp.dto.AccountByCardRequestModel;
import ir.talrivio.rmp.dto.AccountToCardResponseModel;
import ir.talrivio.rmp.dto.BalanceRequestModel;
import ir.talrivio.rmp.dto.BalanceResponseModel;
import ir.talrivio.rmp.dto.BaseResponseModel_CM;
import ir.talrivio.rmp.dto.BillRequestModel;
import ir.talrivio.rmp.dto.BillResponseModel;
import ir.talrivio.rmp.dto.BlockCardRequestModel;
import ir.talrivio.rmp.dto.BlockCardResponseModel;
import ir.talrivio.rmp.dto.ChangePin2RequestModel;
import ir.talrivio.rmp.dto.ErrorResponse;
import ir.talrivio.rmp.dto.LastTrxRequestModel;
import ir.talrivio.rmp.dto.LastTrxResponseModel;
import ir.talrivio.rmp.dto.OtpCardsRequestModel;
import ir.talrivio.rmp.dto.OtpCardsResponseModel;
import ir.talrivio.rmp.dto.OtpPinSendIndirectRequestModel;
import ir.talrivio.rmp.dto.OtpPinSendIndirectResponseModel;
import ir.talrivio.rmp.dto.OtpPinSendRequestModel;
import ir.talrivio.rmp.dto.OtpPinSendResponseModel;
import ir.talrivio.rmp.dto.ShabaModel;
import ir.talrivio.rmp.dto.ShabaResponseModel;
import ir.talrivio.rmp.dto.SuspendPin2RequestModel;
import ir.talrivio.rmp.dto.TaaminRequestModel;
import ir.talrivio.rmp.dto.TopupRequestModel;
import ir.talrivio.rmp.dto.TopupResponseModel;
import ir.talrivio.rmp.ResourceIds;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.json.JSONObject;

/**
 * The retry policy is the class's only state, so one instance can issue any number of calls. The
 * three static log helpers need no instance.
 */
public class ApiClient {

    /**
     * Timeout is 10 000 ms with 0 retries and a backoff multiplier of 0, so every request is sent
     * exactly once. A timeout reaches the error listener after about 10 s. Payment and PIN calls
     * are therefore never resent automatically. All requests built by this instance share this one
     * policy object; with no backoff, a timeout leaves the next request its 10 s.
     */
    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(10 * 1000, 0, 0f);


    /**
     * Writes what is known about a Volley failure to DebugLog: the raw response body decoded with
     * the platform default charset, the response header names, the cause and the stack trace. Any
     * exception thrown while logging is caught, so a malformed error never escapes into the error
     * listener that called this.
     */
    public static void logError(VolleyError error) {
        try {
            if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                DebugLog.logError("Server-Error-data", new String(error.networkResponse.data));
            }
            // Only the header names are logged, never their values.
            if (error != null && error.networkResponse != null && error.networkResponse.headers != null) {
                DebugLog.logError("Server-Error-header", "" + error.networkResponse.headers.keySet().toString());
            }

            if (error != null && error.getCause() != null) {
                DebugLog.logError("Server-Error-cause", error.getCause().toString());
            }

            if (error != null && error.getStackTrace() != null) {

                // Log.getStackTraceString renders the throwable and its chain of causes as one
                // string.
                DebugLog.logError("Server-Error-stacktrace", "" + Log.getStackTraceString(error));
            }

            // This line sits outside the null checks above, so it runs even when error is null.
            DebugLog.logError("Server-Error", "", error);
        } catch (Exception e) {
            DebugLog.logError("Server-Error", "Exception in Logging error.", e);
        }
    }


    /**
     * Logs a request's URL, its body length in bytes and its header names, never the body or the
     * header values. A null request is ignored.
     */
    public static void logRequest(Request request) {
        if (request == null)
            return;

        // Volley's getBody and getHeaders both declare AuthFailureError, so they are read inside
        // this try. A failure logs one line and leaves the request untouched.
        try {
            DebugLog.logDebug("Server-request", "URL: " + request.getUrl());
            // Only the size is logged; for example, a 42-byte JSON body logs "Body length: 42".
            if (request.getBody() != null) {
                DebugLog.logDebug("Server-request", "Body length: " + request.getBody().length);
            }

            if (request.getHeaders() != null) {
                DebugLog.logDebug("Server-request", "Headers: " + request.getHeaders().keySet().toString());
            }
        } catch (Exception e) {
            DebugLog.logError("Server-request", "Exception in Logging request.");
        }
    }

    /**
     * Logs only the top-level key names of a parsed reply, never their values. names() returns
     * null for an object with no keys, so "{}" logs "Keys: null".
     */
    public static void logResponse(JSONObject request) {
        if (request == null)
            return;

        try {
            DebugLog.logDebug("Server-Response", "Keys: " + request.names());
        } catch (Exception e) {
            DebugLog.logError("Server-Response", "Exception in Logging request.");
        }
    }


    /**
     * Asks for the account linked to a card. No connectivity check is made first, so an offline
     * failure arrives later through the error listener rather than synchronously.
     */
    public void accountByCard(final AuthCallback callback, final AccountByCardRequestModel model, Object tag) {
        // The stored value is read on every call, so a change in AppPrefs applies from the next
        // request onward.
        String url = String.format(ApiEndpoints.ACCOUNT_BY_CARD_URL, AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        JSONObject body = CardValidator.toJsonObject(model);
        Request<JSONObject> jsonObjectRequest = new AuthJsonRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logResponse(response);
                // Gson builds the model from the JSON text. Any field missing from the reply keeps
                // its default value.
                AccountToCardResponseModel result = new Gson().fromJson(response.toString(), AccountToCardResponseModel.class);
                // The card number is taken from the request model and overwrites whatever was
                // parsed, so the caller gets back the card it asked about.
                result.setCardNumber(model.getCardNumber());
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);
                // The empty message leaves the caller to derive text from the VolleyError. The
                // offline path in other methods instead passes a localized string.
                callback.onError(error, "");
            }
        });
        // The policy must be set before add, because once the request is queued it may be
        // dispatched at any time.
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        logRequest(jsonObjectRequest);
        // The tag lets the caller cancel this request as a group, for example with
        // RequestQueue.cancelAll(tag).
        jsonObjectRequest.setTag(tag);
        // The send is asynchronous, so this method returns before either listener runs.
        RequestQueueHolder.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Pays a bill. If ConnectionChecker reports no connection, onError is called at once on the
     * calling thread with a NoConnectionError and the localized no-connection text, and nothing is
     * queued.
     */
    public void payBill(final AuthCallback callback, final BillRequestModel model, Object tag) {
        if (!ConnectionChecker.getInstance().isConnected()) {
            callback.onError(new NoConnectionError(), MyApplication.applicationContext.getString(ResourceIds.no_connection_message));
            return;
        }
        String url = String.format(ApiEndpoints.BILL_PAYMENT_URL, AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        JSONObject body = CardValidator.toJsonObject(model);
        Request<JSONObject> jsonObjectRequest = new AuthJsonRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Unlike accountByCard, this reply is not passed through logResponse.
                BillResponseModel result = new Gson().fromJson(response.toString(), BillResponseModel.class);
                // The bill id, payment id and amount are copied from the request and override any
                // parsed values, so the result echoes what was submitted.
                result.setBillId(model.getBillId());
                result.setPaymentId(model.getPaymentId());
                result.setAmount(model.getAmount());
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);
                callback.onError(error, "");
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        logRequest(jsonObjectRequest);
        jsonObjectRequest.setTag(tag);
        RequestQueueHolder.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Blocks a card. Like accountByCard, it skips the connectivity check and logs the reply's keys
     * before parsing.
     */
    public void blockCard(final AuthCallback callback, final BlockCardRequestModel model, Object tag) {
        String url = String.format(ApiEndpoints.BLOCK_CARD_URL, AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        JSONObject body = CardValidator.toJsonObject(model);
        Request<JSONObject> jsonObjectRequest = new AuthJsonRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logResponse(response);
                BlockCardResponseModel result = new Gson().fromJson(response.toString(), BlockCardResponseModel.class);
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);
                callback.onError(error, "");
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        logRequest(jsonObjectRequest);
        jsonObjectRequest.setTag(tag);
        RequestQueueHolder.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Buys a top-up after the same connectivity check as payBill.
     */
    public void topUp(final AuthCallback callback, final TopupRequestModel model, Object tag) {
        if (!ConnectionChecker.getInstance().isConnected()) {
            callback.onError(new NoConnectionError(), MyApplication.applicationContext.getString(ResourceIds.no_connection_message));
            return;
        }
        model.setAmount(model.getAmount().replace("\u060c", ""));
        String url = String.format(ApiEndpoints.TOPUP_URL, AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        JSONObject body = CardValidator.toJsonObject(model);
        Request<JSONObject> jsonObjectRequest = new AuthJsonRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                TopupResponseModel result = new Gson().fromJson(response.toString(), TopupResponseModel.class);
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);
                callback.onError(error, "");
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        logRequest(jsonObjectRequest);
        jsonObjectRequest.setTag(tag);
        RequestQueueHolder.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Changes the second PIN. The reply is read as the generic BaseResponseModel_CM, so only the
     * fields that class declares are kept.
     */
    public void changePin2(final AuthCallback callback, final ChangePin2RequestModel model, Object tag) {
        String url = String.format(ApiEndpoints.CHANGE_PIN2_URL, AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        JSONObject body = CardValidator.toJsonObject(model);
        Request<JSONObject> jsonObjectRequest = new AuthJsonRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logResponse(response);
                BaseResponseModel_CM result = new Gson().fromJson(response.toString(), BaseResponseModel_CM.class);
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);
                callback.onError(error, "");
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        logRequest(jsonObjectRequest);
        jsonObjectRequest.setTag(tag);
        RequestQueueHolder.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Picks a recovery path for a failed call. A 401 status always wins. Otherwise the body is
     * decoded as UTF-8 and parsed as an ErrorResponse, and only codes 119 and 100 replace
     * errorCode. If there is no response body, or parsing throws, the caller's errorCode is used
     * unchanged, so passing "119" with a null error still re-authenticates.
     */
    public void handleError(VolleyError volleyError, String errorCode, AuthCallback callback) {
        //re-authenticates on 119 and 401 and passes other errors to the caller
        Exception ex = null;
        try {
            if (volleyError != null && volleyError.networkResponse != null && volleyError.networkResponse.data != null) {
                // The status is compared as text because the switch below works on string codes.
                // For example, a 401 status sets errorCode to "401" without reading the body at
                // all.
                String statusCode = Integer.toString(volleyError.networkResponse.statusCode);
                if ("401".equals(statusCode))
                    errorCode = statusCode;
                else {
                    // get response body and parse with appropriate encoding
                    String body;
                    body = new String(volleyError.networkResponse.data, StandardCharsets.UTF_8);
                    // Gson reads only the fields declared in ErrorResponse. A body that is not
                    // JSON throws and lands in the catch below.
                    ErrorResponse response = new Gson().fromJson(body, ErrorResponse.class);
                    if ("119".equals(response.getErrorCode()))
                        errorCode = response.getErrorCode();
                    else if ("100".equals(response.getErrorCode())) {
                        // The server's message is kept in a plain Exception so the "100" branch
                        // can hand it to the caller.
                        ex = new Exception(response.getErrorMessage());
                        errorCode = response.getErrorCode();
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are only printed, and control still reaches the switch with the earlier
            // errorCode.
            e.printStackTrace();
        }

        // A new AuthManager is created on every call to this method.
        AuthManager authManager = new AuthManager();
        switch (errorCode) {
            case "119":
                // After re-authentication, the success value is cast to String and passed through
                // to the caller's onSuccess.
                authManager.ensureAuthenticated(new AuthCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        deliverString((String) response);
                    }

                    @Override
                    public void onError(Exception error, String message) {
                        callback.onError(error, message);
                    }

                    public void deliverString(String response) {
                        callback.onSuccess(response);
                    }
                });
                break;
            case "401":
                // A 401 triggers a full login. On success the caller receives an empty string, not
                // the login result.
                authManager.login(new AuthCallback() {
                    @Override
                    public void onSuccess(Object response) {
                        deliverString((String) response);
                    }

                    @Override
                    public void onError(Exception error, String message) {
                        callback.onError(error, message);
                    }

                    public void deliverString(String response) {
                        callback.onSuccess("");
                    }
                });
                break;
            case "100":
                // Here ex carries the server's message and errorCode is "100".
                callback.onError(ex, errorCode);
                break;
            default:
                // Any other code ends with a null exception and an empty message, so callers
                // receive onError with no error object.
                callback.onError(null, "");
                break;
        }
    }

    /**
     * Runs the callable, logging in first when no secondary key is stored.
     */
    public void runAfterLogin(Callable callable) {

        // A null secondary key in OtpCache is the only thing that triggers a login. Once a key is
        // present, the callable runs straight away on the calling thread.
        if (OtpCache.getInstance().getSecondaryKey() == null) {
            AuthManager am = new AuthManager();
            // The callable runs only after login succeeds. If login fails, the callable is not run
            // and the failure is not reported.
            am.login(new AuthCallback() {
                @Override
                public void onSuccess(Object o) {
                    try {
                        // The callable's return value is discarded, and any exception it throws is
                        // printed, not rethrown.
                        callable.call();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception error, String message) {

                }
            });
        } else
            try {
                callable.call();
            } catch (Exception e) {
                e.printStackTrace();
            }

    }


    /**
     * Fetches a balance without a connectivity check or response logging. The parsed
     * BalanceResponseModel is passed on unchanged.
     */
    public void getBalance(final AuthCallback callback, final BalanceRequestModel model, Object tag) {
        String url = String.format(ApiEndpoints.BALANCE_URL, AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        JSONObject body = CardValidator.toJsonObject(model);
        Request<JSONObject> jsonObjectRequest = new AuthJsonRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                BalanceResponseModel result = new Gson().fromJson(response.toString(), BalanceResponseModel.class);
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);
                callback.onError(error, "");
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        logRequest(jsonObjectRequest);
        jsonObjectRequest.setTag(tag);
        RequestQueueHolder.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Posts the last-transaction request after the connectivity check. The parsed
     * LastTrxResponseModel reaches the caller with no fields copied from the request.
     */
    public void getLastTransaction(final AuthCallback callback, final LastTrxRequestModel model, Object tag) {
        if (!ConnectionChecker.getInstance().isConnected()) {
            callback.onError(new NoConnectionError(), MyApplication.applicationContext.getString(ResourceIds.no_connection_message));
            return;
        }
        String url = String.format(ApiEndpoints.LAST_TRX_URL, AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        JSONObject body = CardValidator.toJsonObject(model);
        Request<JSONObject> jsonObjectRequest = new AuthJsonRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                LastTrxResponseModel result = new Gson().fromJson(response.toString(), LastTrxResponseModel.class);
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);
                callback.onError(error, "");
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        logRequest(jsonObjectRequest);
        jsonObjectRequest.setTag(tag);
        RequestQueueHolder.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Posts the OTP cards request after the connectivity check and returns the parsed
     * OtpCardsResponseModel as is.
     */
    public void requestOtpCards(final AuthCallback callback, final OtpCardsRequestModel model, Object tag) {
        if (!ConnectionChecker.getInstance().isConnected()) {
            callback.onError(new NoConnectionError(), MyApplication.applicationContext.getString(ResourceIds.no_connection_message));
            return;
        }
        String url = String.format(ApiEndpoints.OTP_CARDS_URL, AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        JSONObject body = CardValidator.toJsonObject(model);
        Request<JSONObject> jsonObjectRequest = new AuthJsonRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                OtpCardsResponseModel result = new Gson().fromJson(response.toString(), OtpCardsResponseModel.class);
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);
                callback.onError(error, "");
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        logRequest(jsonObjectRequest);
        jsonObjectRequest.setTag(tag);
        RequestQueueHolder.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Posts the OTP PIN send request after the connectivity check and returns the parsed
     * OtpPinSendResponseModel unchanged.
     */
    public void sendOtpPin(final AuthCallback callback, final OtpPinSendRequestModel model, Object tag) {
        if (!ConnectionChecker.getInstance().isConnected()) {
            callback.onError(new NoConnectionError(), MyApplication.applicationContext.getString(ResourceIds.no_connection_message));
            return;
        }
        String url = String.format(ApiEndpoints.OTP_PIN_SEND_URL, AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        JSONObject body = CardValidator.toJsonObject(model);
        Request<JSONObject> jsonObjectRequest = new AuthJsonRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                OtpPinSendResponseModel result = new Gson().fromJson(response.toString(), OtpPinSendResponseModel.class);
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);
                callback.onError(error, "");
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        logRequest(jsonObjectRequest);
        jsonObjectRequest.setTag(tag);
        RequestQueueHolder.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Follows the same path as sendOtpPin, but uses the indirect endpoint and its own request and
     * response models.
     */
    public void sendOtpPinIndirect(final AuthCallback callback, final OtpPinSendIndirectRequestModel model, Object tag) {
        if (!ConnectionChecker.getInstance().isConnected()) {
            callback.onError(new NoConnectionError(), MyApplication.applicationContext.getString(ResourceIds.no_connection_message));
            return;
        }
        // The body is built before the URL here. The two steps do not depend on each other, so
        // their order has no effect.
        JSONObject body = CardValidator.toJsonObject(model);
        String url = String.format(ApiEndpoints.OTP_PIN_SEND_INDIRECT_URL, AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        Request<JSONObject> jsonObjectRequest = new AuthJsonRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                OtpPinSendIndirectResponseModel result = new Gson().fromJson(response.toString(), OtpPinSendIndirectResponseModel.class);
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);
                callback.onError(error, "");
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        logRequest(jsonObjectRequest);
        jsonObjectRequest.setTag(tag);
        RequestQueueHolder.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Posts the SHABA request after the connectivity check and returns the parsed
     * ShabaResponseModel unchanged.
     */
    public void requestShaba(final AuthCallback callback, final ShabaModel model, Object tag) {
        if (!ConnectionChecker.getInstance().isConnected()) {
            callback.onError(new NoConnectionError(), MyApplication.applicationContext.getString(ResourceIds.no_connection_message));
            return;
        }
        String url = String.format(ApiEndpoints.SHABA_URL, AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        JSONObject body = CardValidator.toJsonObject(model);
        Request<JSONObject> jsonObjectRequest = new AuthJsonRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ShabaResponseModel result = new Gson().fromJson(response.toString(), ShabaResponseModel.class);
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);
                callback.onError(error, "");
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        logRequest(jsonObjectRequest);
        jsonObjectRequest.setTag(tag);
        RequestQueueHolder.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Suspends the second PIN. It has the same shape as changePin2: no connectivity check, the
     * reply's keys are logged, and the reply is parsed as BaseResponseModel_CM.
     */
    public void suspendPin2(final AuthCallback callback, final SuspendPin2RequestModel model, Object tag) {
        String url = String.format(ApiEndpoints.SUSPEND_PIN2_URL, AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        JSONObject body = CardValidator.toJsonObject(model);
        Request<JSONObject> jsonObjectRequest = new AuthJsonRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logResponse(response);
                BaseResponseModel_CM result = new Gson().fromJson(response.toString(), BaseResponseModel_CM.class);
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);
                callback.onError(error, "");
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        logRequest(jsonObjectRequest);
        jsonObjectRequest.setTag(tag);
        RequestQueueHolder.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Uses the same endpoint and response model as payBill but takes a TaaminRequestModel. The
     * bill id, payment id and amount are again copied from the request into the result.
     */
    public void payTaamin(final AuthCallback callback, final TaaminRequestModel model, Object tag) {
        if (!ConnectionChecker.getInstance().isConnected()) {
            callback.onError(new NoConnectionError(), MyApplication.applicationContext.getString(ResourceIds.no_connection_message));
            return;
        }
        String url = String.format(ApiEndpoints.BILL_PAYMENT_URL, AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        JSONObject body = CardValidator.toJsonObject(model);
        Request<JSONObject> jsonObjectRequest = new AuthJsonRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                BillResponseModel result = new Gson().fromJson(response.toString(), BillResponseModel.class);
                result.setBillId(model.getBillId());
                result.setPaymentId(model.getPaymentId());
                result.setAmount(model.getAmount());
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);
                callback.onError(error, "");
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        // The tag is set before logging here. logRequest reads only the URL, body and headers, so
        // this order changes nothing.
        jsonObjectRequest.setTag(tag);
        logRequest(jsonObjectRequest);
        RequestQueueHolder.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Posts to the alternate block-card endpoint and parses the reply as
     * AccountToCardResponseModel. Unlike accountByCard, it does not copy the card number into the
     * result.
     */
    public void blockCardAlt(final AuthCallback callback, final BlockCardRequestModel model, Object tag) {
        String url = String.format(ApiEndpoints.BLOCK_CARD_ALT_URL, AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        JSONObject body = CardValidator.toJsonObject(model);
        Request<JSONObject> jsonObjectRequest = new AuthJsonRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logResponse(response);
                AccountToCardResponseModel result = new Gson().fromJson(response.toString(), AccountToCardResponseModel.class);
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);
                callback.onError(error, "");
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        logRequest(jsonObjectRequest);
        jsonObjectRequest.setTag(tag);
        RequestQueueHolder.getInstance().getRequestQueue().add(jsonObjectRequest);
    }

    /**
     * Takes a BlockCardRequestModel but posts to the alternate account-to-card endpoint. The reply
     * is parsed as AccountToCardResponseModel, with no fields copied from the request.
     */
    public void accountToCardAlt(final AuthCallback callback, final BlockCardRequestModel model, Object tag) {
        String url = String.format(ApiEndpoints.ACCOUNT_TO_CARD_ALT_URL, AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        JSONObject body = CardValidator.toJsonObject(model);
        Request<JSONObject> jsonObjectRequest = new AuthJsonRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                logResponse(response);
                AccountToCardResponseModel result = new Gson().fromJson(response.toString(), AccountToCardResponseModel.class);
                callback.onSuccess(result);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                logError(error);
                callback.onError(error, "");
            }
        });
        jsonObjectRequest.setRetryPolicy(retryPolicy);
        logRequest(jsonObjectRequest);
        jsonObjectRequest.setTag(tag);
        // Adding to the queue is the last step, because after this the request may run at once.
        RequestQueueHolder.getInstance().getRequestQueue().add(jsonObjectRequest);
    }
}
