/*
 * Runs backend calls off the calling thread and reports each result through a ResponseCallback.
 * Each public Async method starts a new Thread that calls a run wrapper, which forwards to a
 * private worker. The worker formats the URL and posts a Gson-encoded body through the
 * RestApiClient singleton. It then parses the reply with Gson and passes it to callback.onSuccess,
 * or passes any Throwable to callback.onError. The transfer and card-less workers first replace
 * the request's pin, cvv2 and card expiration with values from CryptoUtil.encryptAes, keyed by the
 * fetched user details. The lazily created singleton is the only state kept between calls.
 */
package ir.talrivio.rmp.service.sync;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import ir.talrivio.rmp.ApiEndpoints;
import ir.talrivio.rmp.Util.AppPrefs;
import ir.talrivio.rmp.Util.CryptoUtil;
import ir.talrivio.rmp.dto.BaseRequestDataModel;
import ir.talrivio.rmp.dto.BillAddRequest;
import ir.talrivio.rmp.dto.BillAddResponse;
import ir.talrivio.rmp.dto.BillDeleteResponse;
import ir.talrivio.rmp.dto.BillEditRequest;
import ir.talrivio.rmp.dto.BillEditResponse;
import ir.talrivio.rmp.dto.BillGetAllResponse;
import ir.talrivio.rmp.dto.BillInquiryRequest;
import ir.talrivio.rmp.dto.BillInquiryResponse;
import ir.talrivio.rmp.dto.CardLessCreateRequestModel;
import ir.talrivio.rmp.dto.CardLessCreateResponseModel;
import ir.talrivio.rmp.dto.CardLessDeleteRequestModel;
import ir.talrivio.rmp.dto.CardLessDeleteResponseModel;
import ir.talrivio.rmp.dto.DeleteBillRequest;
import ir.talrivio.rmp.dto.GetBinsResponse;
import ir.talrivio.rmp.dto.GetLinksResponse;
import ir.talrivio.rmp.dto.PayeeInfoResponse;
import ir.talrivio.rmp.dto.TransferRequestModel;
import ir.talrivio.rmp.dto.TransferResponseModel;
import ir.talrivio.rmp.dto.WalletAccessRequest;
import ir.talrivio.rmp.dto.WalletAccessResponse;
import ir.talrivio.rmp.dto.WalletBalanceRequest;
import ir.talrivio.rmp.dto.WalletBalanceResponse;
import ir.talrivio.rmp.dto.WalletChargeRequest;
import ir.talrivio.rmp.dto.WalletChargeResponse;

import java.lang.reflect.Type;
import java.util.List;

public class RestApi {
    /**
     * Created on the first getInstance call and reused after that. The private constructor leaves
     * getInstance as the only way to obtain it.
     */
    private static RestApi instance;
    private RestApi() {
        //Constructor supresed.
    }

    /**
     * Posts with a null body and reads the reply as a JSON array. onSuccess receives a List of
     * GetBinsResponse, or null if Gson is handed a null or empty reply.
     */
    private void fetchBins( ResponseCallback callback){
        try {
            String result = RestApiClient.getInstance().callRestPost(true,ApiEndpoints.GET_BINS,null, RestApiClient.getInstance().getJsonHeaders());
            // The anonymous TypeToken subclass keeps the element type that erasure would drop, so
            // Gson builds GetBinsResponse objects instead of generic maps.
            Type listType = new TypeToken<List<GetBinsResponse>>(){}.getType();
            List<GetBinsResponse> binsResponses = new Gson().fromJson(result, listType);
            callback.onSuccess(binsResponses);
        } catch (Throwable error) {
            // The try also covers the onSuccess call, so an exception thrown inside the callback's
            // onSuccess is reported again through onError for the same request.
            callback.onError(error);
            error.printStackTrace();
        }
    }
    private void fetchLinks(ResponseCallback callback){
        try {
            String result = RestApiClient.getInstance().callRestPost(true,ApiEndpoints.GET_LINKS,null, RestApiClient.getInstance().getJsonHeaders());
            // With no generic parameter, this token gives the same Type as GetLinksResponse.class,
            // so the reply is read as a single object.
            Type listType = new TypeToken<GetLinksResponse>(){}.getType();
            GetLinksResponse getLinksResponse = new Gson().fromJson(result, listType);
            callback.onSuccess(getLinksResponse);
        } catch (Throwable error) {
            callback.onError(error);
            error.printStackTrace();
        }
    }

    private void inquireBill(BillInquiryRequest inquiryRequest,ResponseCallback callback){
        // The URL comes from String.format on the endpoint pattern with a stored preference value.
        // This runs before the try, so an exception here skips onError and ends the worker thread.
        String url = String.format(ApiEndpoints.BILL_INQUIRY,AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        try {
            // The body is the request object serialized by Gson. Every callRestPost call in this
            // class passes true as the first argument.
            String result = RestApiClient.getInstance().callRestPost(true,url,new Gson().toJson(inquiryRequest), RestApiClient.getInstance().getJsonHeaders());
            BillInquiryResponse inquiryResponse = new Gson().fromJson(result,BillInquiryResponse.class);
            callback.onSuccess(inquiryResponse);
        } catch (Throwable error) {
            callback.onError(error);
            error.printStackTrace();
        }
    }

    /**
     * The caller supplies the endpoint pattern and the class the reply is parsed into.
     * RequestModel is changed in place, so sending the same object again would encrypt values that
     * are already encrypted.
     */
    private void transfer(Class responseClass, ResponseCallback callback, TransferRequestModel RequestModel, String endpoint){
        String url = String.format(endpoint,AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        try {
            // The key is fetched on each call. If fetchUserDetails or getKey throws, nothing is
            // posted and the error goes to onError.
            String key = RestApiClient.getInstance().fetchUserDetails().getKey();
            // Encryption happens before serialization, so the JSON carries only the encrypted pin,
            // cvv2 and expiration. The caller's object keeps these encrypted values afterwards.
            RequestModel.setPin(CryptoUtil.encryptAes(RequestModel.getPin(), key));
            RequestModel.setCvv2(CryptoUtil.encryptAes(RequestModel.getCvv2(), key));
            RequestModel.setCardExpiration(CryptoUtil.encryptAes(RequestModel.getCardExpiration(), key));
            String result = RestApiClient.getInstance().callRestPost(true,url,new Gson().toJson(RequestModel), RestApiClient.getInstance().getJsonHeaders());
            Object Response = new Gson().fromJson(result,responseClass);
            // Only a TransferResponseModel is given the destination card number from the request.
            // A PayeeInfoResponse or any other class is passed on exactly as parsed.
            if(Response instanceof TransferResponseModel){
                ((TransferResponseModel) Response).setToCardNumber(RequestModel.getDestinationCardNumber());
            } else if (Response instanceof PayeeInfoResponse) {
                // payee info responses need no extra handling
            }
            // onSuccess receives an Object of responseClass, so the callback has to cast it to the
            // class it asked for.
            callback.onSuccess(Response);
        } catch (Throwable error) {
            callback.onError(error);
            error.printStackTrace();
        }
    }
    /**
     * Posts a newly constructed WalletAccessRequest, so no caller data reaches this endpoint.
     * walletBalance does the same with WalletBalanceRequest.
     */
    private void walletAccess(ResponseCallback callback) {
        String url = String.format(ApiEndpoints.WALLET_ACCESS,AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        try {
            String result = RestApiClient.getInstance().callRestPost(true,url,new Gson().toJson(new WalletAccessRequest()), RestApiClient.getInstance().getJsonHeaders());
            WalletAccessResponse walletAccessResponse = new Gson().fromJson(result,WalletAccessResponse.class);
            callback.onSuccess(walletAccessResponse);
        } catch (Throwable error) {
            callback.onError(error);
            error.printStackTrace();
        }
    }
    private void walletBalance(ResponseCallback callback) {
        String url = String.format(ApiEndpoints.WALLET_BALANCE,AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        try {
            String result = RestApiClient.getInstance().callRestPost(true,url,new Gson().toJson(new WalletBalanceRequest()), RestApiClient.getInstance().getJsonHeaders());
            WalletBalanceResponse walletBalanceResponse = new Gson().fromJson(result,WalletBalanceResponse.class);
            callback.onSuccess(walletBalanceResponse);
        } catch (Throwable error) {
            callback.onError(error);
            error.printStackTrace();
        }
    }
    /**
     * Unlike transfer, the charge request is sent as given; no field is encrypted here.
     */
    private void walletCharge(WalletChargeRequest requestModel, ResponseCallback callback) {
        String url = String.format(ApiEndpoints.WALLET_CHARGE,AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        try {
            String result = RestApiClient.getInstance().callRestPost(true,url,new Gson().toJson(requestModel), RestApiClient.getInstance().getJsonHeaders());
            WalletChargeResponse walletChargeResponse = new Gson().fromJson(result,WalletChargeResponse.class);
            callback.onSuccess(walletChargeResponse);
        } catch (Throwable error) {
            callback.onError(error);
            error.printStackTrace();
        }
    }
    /**
     * synchronized stops two threads from both seeing null on first use and creating separate
     * instances.
     */
    public static synchronized RestApi getInstance() {
        if (instance == null) {
            instance = new RestApi();
        }

        return instance;
    }

    //region callRestMethods


    private void runAddBill(BillAddRequest addRequest,ResponseCallback callback) {
        // Each run wrapper only forwards to its worker. The Async methods call these wrappers from
        // their new threads.
        addBill(addRequest,callback);
    }

    private void runCreateCardLess(Class responseClass, ResponseCallback callback,CardLessCreateRequestModel requestModel, String endpoint) {
        createCardLess(responseClass,callback,requestModel,endpoint);
    }

    private void runDeleteCardLess(Class responseClass,ResponseCallback callback, CardLessDeleteRequestModel requestModel, String endpoint) {
        deleteCardLess(responseClass,callback,requestModel,endpoint);
    }

    private void runDeleteBill(DeleteBillRequest deleteBillRequest,ResponseCallback callback) {
        deleteBill(deleteBillRequest,callback);
    }

    private void runEditBill(BillEditRequest addRequest,ResponseCallback callback) {
        editBill(addRequest,callback);
    }

    private void runGetAllBills(ResponseCallback callback) {
        // Sends a fresh BaseRequestDataModel as the body, so getAllBillsAsync takes no request
        // from its caller.
        getAllBills(new BaseRequestDataModel(),callback);
    }

    private void runFetchBins( ResponseCallback callback) {
        fetchBins(callback);
    }

    private void runFetchLinks( ResponseCallback callback) {
        fetchLinks(callback);
    }

    private void runInquireBill(BillInquiryRequest inquiryRequest, ResponseCallback callback) {
        inquireBill(inquiryRequest, callback);
    }

    private void runTransfer(Class responseClass, ResponseCallback callback, TransferRequestModel RequestModel, String endpoint) {
        transfer(responseClass,callback,RequestModel,endpoint);
    }

    private void runWalletAccess( ResponseCallback callback) {
        walletAccess(callback);
    }

    private void runWalletBalance( ResponseCallback callback) {
        walletBalance(callback);
    }

    private void runWalletCharge(WalletChargeRequest requestModel, ResponseCallback callback) {
        walletCharge(requestModel,callback);
    }

    //endregion

    //region MainAccessMethods

    private void addBill(BillAddRequest addRequest,ResponseCallback callback) {
        // Same steps as inquireBill: the preference value fills the BILL_ADD pattern, and the
        // reply is parsed as BillAddResponse.
        String url = String.format(ApiEndpoints.BILL_ADD,AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        try {
            String result = RestApiClient.getInstance().callRestPost(true,url,new Gson().toJson(addRequest), RestApiClient.getInstance().getJsonHeaders());
            BillAddResponse addResponse = new Gson().fromJson(result,BillAddResponse.class);
            callback.onSuccess(addResponse);
        } catch (Throwable error) {
            callback.onError(error);
            error.printStackTrace();
        }
    }


    private void createCardLess(Class responseClass, ResponseCallback callback,CardLessCreateRequestModel requestModel, String endpoint) {
        String url = String.format(endpoint,AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        try {
            // Encrypts pin, cvv2 and card expiration in place, as transfer does, before posting.
            // The reply is parsed as CardLessCreateResponseModel.
            String key = RestApiClient.getInstance().fetchUserDetails().getKey();
            requestModel.setPin(CryptoUtil.encryptAes(requestModel.getPin(), key));
            requestModel.setCvv2(CryptoUtil.encryptAes(requestModel.getCvv2(), key));
            requestModel.setCardExpiration(CryptoUtil.encryptAes(requestModel.getCardExpiration(), key));
            String result = RestApiClient.getInstance().callRestPost(true,url,new Gson().toJson(requestModel), RestApiClient.getInstance().getJsonHeaders());
            CardLessCreateResponseModel Response = new Gson().fromJson(result,CardLessCreateResponseModel.class);
            callback.onSuccess(Response);
        } catch (Throwable error) {
            callback.onError(error);
            error.printStackTrace();
        }
    }

    private void deleteCardLess(Class responseClass,ResponseCallback callback, CardLessDeleteRequestModel requestModel, String endpoint) {
        String url = String.format(endpoint,AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        try {
            // Same in-place encryption as createCardLess, with the reply parsed as
            // CardLessDeleteResponseModel.
            String key = RestApiClient.getInstance().fetchUserDetails().getKey();
            requestModel.setPin(CryptoUtil.encryptAes(requestModel.getPin(), key));
            requestModel.setCvv2(CryptoUtil.encryptAes(requestModel.getCvv2(), key));
            requestModel.setCardExpiration(CryptoUtil.encryptAes(requestModel.getCardExpiration(), key));
            String result = RestApiClient.getInstance().callRestPost(true,url,new Gson().toJson(requestModel), RestApiClient.getInstance().getJsonHeaders());
            CardLessDeleteResponseModel Response = new Gson().fromJson(result,CardLessDeleteResponseModel.class);
            callback.onSuccess(Response);
        } catch (Throwable error) {
            callback.onError(error);
            error.printStackTrace();
        }
    }


    private void deleteBill(DeleteBillRequest deleteBillRequest,ResponseCallback callback) {
        String url = String.format(ApiEndpoints.BILL_DELETE,AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        try {
            // Posts the delete request as JSON and parses the reply as BillDeleteResponse. As in
            // inquireBill, an exception from formatting the URL above escapes onError.
            String result = RestApiClient.getInstance().callRestPost(true,url,new Gson().toJson(deleteBillRequest), RestApiClient.getInstance().getJsonHeaders());
            BillDeleteResponse deleteResponse = new Gson().fromJson(result,BillDeleteResponse.class);
            callback.onSuccess(deleteResponse);
        } catch (Throwable error) {
            callback.onError(error);
            error.printStackTrace();
        }
    }

    private void editBill(BillEditRequest editRequest,ResponseCallback callback) {
        String url = String.format(ApiEndpoints.BILL_EDIT,AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        try {
            String result = RestApiClient.getInstance().callRestPost(true,url,new Gson().toJson(editRequest), RestApiClient.getInstance().getJsonHeaders());
            BillEditResponse editResponse = new Gson().fromJson(result,BillEditResponse.class);
            callback.onSuccess(editResponse);
        } catch (Throwable error) {
            callback.onError(error);
            error.printStackTrace();
        }
    }

    private void getAllBills(BaseRequestDataModel getAllBills,ResponseCallback callback) {
        String url = String.format(ApiEndpoints.BILL_GET_ALL,AppPrefs.getString2("USRNUSDFVSM23234FDGWE2342K3JHKJHKJNSJEWRBR"));
        try {
            String result = RestApiClient.getInstance().callRestPost(true,url,new Gson().toJson(getAllBills), RestApiClient.getInstance().getJsonHeaders());
            // This TypeToken names a plain class, so it gives the same Type as
            // BillGetAllResponse.class.
            Type listType = new TypeToken<BillGetAllResponse>(){}.getType();
            BillGetAllResponse getAllResponse = new Gson().fromJson(result, listType);
            callback.onSuccess(getAllResponse);
        } catch (Throwable error) {
            callback.onError(error);
            error.printStackTrace();
        }
    }

    //endregion

    //region AsyncAccessMethods
    public void fetchLinksAsync(ResponseCallback callback){
        // Each call gets its own unpooled thread, so several requests can run at once and their
        // callbacks may arrive in any order.
        Thread thread = new Thread(() -> runFetchLinks(callback));
        thread.start();
    }
    public void inquireBillAsync(BillInquiryRequest inquiryRequest,ResponseCallback callback){
        Thread thread = new Thread(() -> runInquireBill(inquiryRequest,callback));
        thread.start();
    }
    /**
     * The arguments are reordered for runTransfer: the callback is last here but second there.
     */
    public void transferAsync(Class responseClass, TransferRequestModel RequestModel, String endpoint,ResponseCallback callback){
        Thread thread = new Thread(() -> runTransfer(responseClass,callback,RequestModel,endpoint));
        thread.start();
    }
    public void walletAccessAsync(ResponseCallback callback){
        Thread thread = new Thread(() -> runWalletAccess(callback));
        thread.start();
    }
    public void walletBalanceAsync(ResponseCallback callback){
        Thread thread = new Thread(() -> runWalletBalance(callback));
        thread.start();
    }
    public void walletChargeAsync(WalletChargeRequest requestModel, ResponseCallback callback){
        Thread thread = new Thread(() -> runWalletCharge(requestModel,callback));
        thread.start();
    }
    /**
     * Builds the request on the calling thread with no network access. The result can be passed to
     * inquireBillAsync.
     */
    public BillInquiryRequest createBillInquiryRequest(boolean saved, boolean toDate, String billType, String id)
    {
        BillInquiryRequest request = new BillInquiryRequest();

        request.setToDate(toDate);
        request.setSaved(saved);
        request.setBillType(billType);
        request.setId(id);

        return request;
    }
    public void addBillAsync(BillAddRequest addRequest,ResponseCallback callback) {
        Thread thread = new Thread(() -> runAddBill(addRequest,callback));
        thread.start();
    }


    /**
     * The requestModel's pin, cvv2 and expiration are encrypted in place on the new thread, so the
     * caller should not read or reuse that object while the call runs.
     */
    public void createCardLessAsync(Class responseClass,CardLessCreateRequestModel requestModel, String endpoint,ResponseCallback callback) {
        Thread thread = new Thread(() -> runCreateCardLess(responseClass,callback,requestModel,endpoint));
        thread.start();
    }

    /**
     * Same threading as createCardLessAsync; the delete model is also changed in place.
     */
    public void deleteCardLessAsync(Class responseClass,CardLessDeleteRequestModel requestModel, String endpoint,ResponseCallback callback) {
        Thread thread = new Thread(() -> runDeleteCardLess(responseClass,callback,requestModel,endpoint));
        thread.start();
    }
    public void deleteBillAsync(DeleteBillRequest deleteBillRequest,ResponseCallback callback) {
        Thread thread = new Thread(() -> runDeleteBill(deleteBillRequest,callback));
        thread.start();
    }

    public void editBillAsync(BillEditRequest editRequest,ResponseCallback callback) {
        Thread thread = new Thread(() -> runEditBill(editRequest,callback));
        thread.start();
    }

    /**
     * Takes no request, because the worker builds the body itself.
     */
    public void getAllBillsAsync(ResponseCallback callback) {
        Thread thread = new Thread(() -> runGetAllBills(callback));
        thread.start();
    }
    /**
     * Bins are fetched with a null body and an unformatted endpoint, so no stored preference value
     * is read.
     */
    public void fetchBinsAsync( ResponseCallback callback){
        Thread thread = new Thread(() -> runFetchBins(callback));
        thread.start();
    }

    //endregion
}
