package app.network;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;

import ir.talrivio.rmp.ApiEndpoints;
import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.Util.CardValidator;
import ir.talrivio.rmp.dto.AddCardDto;

import org.json.JSONObject;

/**
 * Registers a card with the server (ADD_CARD_URL) before it is saved locally. A reply whose
 * operationResult is not "SUCCESS" goes to onError as a VolleyError without a response, so the
 * caller's error handling treats it as a failed request.
 */
public class CardRequester {

    public void send(final AuthCallback<AddCardDto> callback, String cardNumber, Object tag) {
        String url = String.format(ApiEndpoints.ADD_CARD_URL, AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        AddCardDto model = new AddCardDto();
        model.setPan(cardNumber);
        JSONObject body = CardValidator.toJsonObject(model);
        Request<JSONObject> request = new AuthJsonRequest(Request.Method.POST, url, body, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                ApiClient.logResponse(response);
                AddCardDto result = new Gson().fromJson(response.toString(), AddCardDto.class);
                if ("SUCCESS".equals(result.getOperationResult()))
                    callback.onSuccess(result);
                else
                    callback.onError(new VolleyError(result.getErrorMessage()), "");
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ApiClient.logError(error);
                callback.onError(error, "");
            }
        });
        request.setRetryPolicy(new ApiClient().retryPolicy);
        ApiClient.logRequest(request);
        request.setTag(tag);
        RequestQueueHolder.getInstance().getRequestQueue().add(request);
    }
}
