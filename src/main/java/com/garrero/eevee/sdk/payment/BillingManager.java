/*
 * Wraps the billing client for one activity: it connects to the billing service, queries sku
 * details, launches purchases and turns completed purchases into one result code. Every billing
 * call goes through executeServiceRequest, which connects first when the client is not ready. A
 * failing step is posted again on the main-thread handler after the configured delay, until the
 * configured maximum retry count is reached. Purchase updates arrive in onPurchasesUpdated and are
 * passed, filtered, to the InternalBillingStateListener. handlePurchaseResult verifies each given
 * purchase against the server API, consumes it whatever the verification outcome, and reports once
 * the last purchase finishes, using diagnostic records filled with purchase fields by
 * enhancePurchaseJson.
 */
package com.garrero.eevee.sdk.payment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.google.gson.JsonObject;
import com.garrero.eevee.sdk.App;
import com.garrero.eevee.sdk.network.ClientUtil;
import com.garrero.eevee.sdk.network.HttpClientCallback;
import com.garrero.eevee.sdk.network.InternalCallBack;
import com.garrero.eevee.sdk.network.entity.JsonResult;
import com.garrero.eevee.sdk.network.entity.RequestData;
import com.garrero.eevee.sdk.network.entity.ResponseData;
import com.garrero.eevee.sdk.thread.PoolExecutor;
import com.garrero.eevee.sdk.utils.Constants;
import com.garrero.eevee.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * Acts as the client's own PurchasesUpdatedListener, set in the constructor, so the outcome of
 * launchBillingFlow comes back through onPurchasesUpdated rather than through the launch call.
 */
public class BillingManager implements PurchasesUpdatedListener {
    static final String TAG = "com.garrero.eevee.sdk.payment.BillingManager";

    /**
     * Built once in the constructor and never replaced; each request checks the connection through
     * isReady.
     */
    private final BillingClient billingClient;

    /**
     * Serves both as the context for building the client and as the activity the purchase screen
     * is launched from.
     */
    private final Activity activity;

    /**
     * Bound to the main looper, so every delayed retry in this class runs on the main thread,
     * whichever thread reported the failure.
     */
    private final Handler mainLooperHandler;

    /**
     * Receives the setup outcome from startConnection and the filtered purchase list from
     * onPurchasesUpdated.
     */
    private final InternalBillingStateListener internalListener;

    public BillingManager(Activity activity, InternalBillingStateListener listener) {
        this.activity = activity;

        mainLooperHandler = new Handler(Looper.getMainLooper());

        this.internalListener = listener;
        // Building the client does not connect it; startConnection, or any request routed through
        // executeServiceRequest, opens the connection. Pending purchases are enabled here and
        // filtered out later in onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(activity).enablePendingPurchases().setListener(this).build();
    }

    public void startConnection() {
        // Starts from zero retries with no earlier failure, so if the configured maximum is zero
        // the listener gets a generic ERROR at once.
        startConnection(0, null);
    }

    public void startConnection(int retries, BillingResult lastBillingResult) {
        Logger.debug(TAG, "start billing connection, retires: " + retries);
        // Each failed attempt posts another call with retries raised by one; with a maximum of 3,
        // attempts run at retries 0, 1 and 2, and the call with retries 3 reports the failure from
        // attempt 2.
        if (retries < App.get().getConfig().getApiMaxRetryCount()) {
            executeServiceRequest(() -> {
                // Successfully connect.
                internalListener.onBillingSetupFinished(BillingClient.BillingResponseCode.OK, null);
            }, result -> {
                // Retry after a fixed delay, passing on the latest failure.
                mainLooperHandler.postDelayed(() -> {
                    startConnection(retries + 1, result);
                }, App.get().getConfig().getApiRetryDelayMills());
            });
        } else {
            // From the no-argument entry, lastBillingResult is null here only when no attempt ran,
            // which happens when the maximum retry count is zero or less.
            if (lastBillingResult != null) {
                internalListener.onBillingSetupFinished(lastBillingResult.getResponseCode(), lastBillingResult.getDebugMessage());
            } else {
                // General connection error, the error code 6 means ERROR
                internalListener.onBillingSetupFinished(BillingClient.BillingResponseCode.ERROR, null);
            }
        }
    }

    /**
     * Runs the request at once on the calling thread when the client is already connected;
     * otherwise it connects first and runs the request in the setup callback, or hands the failed
     * setup result to errorCallback. With a null errorCallback, a failed connection reports
     * nothing back.
     */
    private void executeServiceRequest(Runnable runnable, @Nullable InternalCallBack<BillingResult> errorCallback) {
        if (billingClient.isReady()) {
            runnable.run();
        } else {
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                    if (billingResult.getResponseCode() ==  BillingClient.BillingResponseCode.OK) {
                        if (runnable != null) {
                            runnable.run();
                        }
                    } else {
                        if (errorCallback != null) {
                            errorCallback.onCallback(billingResult);
                        }
                    }
                }

                // A later disconnection does not reconnect here; the next request sees isReady as
                // false and connects again.
                @Override
                public void onBillingServiceDisconnected() {
                    // A disconnection is only logged; it is not treated as an error.
                    Logger.debug(TAG, "billing service disconnected, ignorable.");
                }
            });
        }
    }

    /**
     * Query sku details info.
     *
     * @param skuType Refer to {@link BillingClient.SkuType}.
     * @param skuList The sku id list to be queried.
     * @param listener Calling back.
     */
    public void querySkuDetailsAsync(String skuType, List<String> skuList, SkuDetailsResponseListener listener) {
        // Starts with zero retries; the private overload counts them itself.
        querySkuDetailsAsync(skuType, skuList, listener, 0);
    }

    private void querySkuDetailsAsync(String skuType, List<String> skuList, SkuDetailsResponseListener listener, int retries) {
        Logger.debug(TAG, "start query sku. retries " + retries);

        SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build();
        // Two failure paths share one retries counter: a non-OK query result and a failed
        // connection both post this method again after the configured delay. The attempts
        // therefore never exceed the maximum plus one.
        executeServiceRequest(() -> billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                // Retry a few times before reporting the error.
                if (retries < App.get().getConfig().getApiMaxRetryCount()) {
                    mainLooperHandler.postDelayed(() -> querySkuDetailsAsync(skuType, skuList, listener, retries + 1), App.get().getConfig().getApiRetryDelayMills());
                } else {
                    // After the last retry, the query's own result and list are passed on
                    // unchanged.
                    listener.onSkuDetailsResponse(result, skuDetailsList);
                }
            } else {
                listener.onSkuDetailsResponse(result, skuDetailsList);
            }
        }), result -> {
            if (retries < App.get().getConfig().getApiMaxRetryCount()) {
                mainLooperHandler.postDelayed(() -> querySkuDetailsAsync(skuType, skuList, listener, retries + 1), App.get().getConfig().getApiRetryDelayMills());
            } else {
                // A connection that never succeeds reports its setup result with a null sku list,
                // so listeners must handle null.
                listener.onSkuDetailsResponse(result, null);
            }
        });
    }

    /**
     * Call this function to launch billing process.
     *
     * @param skuDetails the sku to buy.
     * @param obfuscatedAccountId optional account id attached to the purchase.
     * @param obfuscatedProfileId optional profile id attached to the purchase.
     * @param errorCallback called when the billing service could not be connected after all retries.
     */
    public void launchBillingFlow(SkuDetails skuDetails, @Nullable String obfuscatedAccountId, @Nullable String obfuscatedProfileId, @Nullable InternalCallBack<BillingResult> errorCallback) {
        // Starts with zero retries; only connection failures are retried.
        launchBillingFlow(skuDetails, 0, obfuscatedAccountId, obfuscatedProfileId, errorCallback);
    }

    private void launchBillingFlow(SkuDetails skuDetails, int retries, @Nullable String obfuscatedAccountId, @Nullable String obfuscatedProfileId,
                                   @Nullable InternalCallBack<BillingResult> errorCallback) {
        Logger.debug(TAG, "launch billing. retries " + retries);

        BillingFlowParams.Builder builder = BillingFlowParams.newBuilder().setSkuDetails(skuDetails);

        // Null or empty ids are left off the flow params instead of being sent blank;
        // verifyPurchaseInternal later reads them back from the purchase's account identifiers.
        if (obfuscatedAccountId != null && !obfuscatedAccountId.isEmpty()) {
            builder.setObfuscatedAccountId(obfuscatedAccountId);
        }
        if (obfuscatedProfileId != null && !obfuscatedProfileId.isEmpty()) {
            builder.setObfuscatedProfileId(obfuscatedProfileId);
        }

        BillingFlowParams billingFlowParams = builder.build();
        // The BillingResult returned by launchBillingFlow is not read here; the purchase outcome
        // arrives later through onPurchasesUpdated. Only a failed connection reaches the error
        // lambda, which retries until the maximum and then passes the last setup result to
        // errorCallback, if one was given.
        executeServiceRequest(() -> billingClient.launchBillingFlow(activity, billingFlowParams), errorResult -> {
            if (retries < App.get().getConfig().getApiMaxRetryCount()) {
                mainLooperHandler.postDelayed(() -> launchBillingFlow(skuDetails, retries + 1, obfuscatedAccountId, obfuscatedProfileId, errorCallback), App.get().getConfig().getApiRetryDelayMills());
            } else {
                if (errorCallback != null) {
                    errorCallback.onCallback(errorResult);
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult result, @Nullable List<Purchase> purchases) {
        // Only purchases in the PURCHASED state are forwarded; pending or other ones are logged
        // and dropped. The listener is called for every update, even with a null list or a non-OK
        // result, and then gets an empty list along with that result.
        List<Purchase> purchased = new ArrayList<Purchase>();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    Logger.debug(TAG, "update with a purchased item. " + purchase.getOrderId());
                    purchased.add(purchase);
                } else {
                    Logger.debug(TAG, "update with a not purchased item." + purchase.getOrderId());
                }
            }
        }

        internalListener.onDelegationPurchasesUpdated(result, purchased);
    }

    public void handlePurchaseResult(@NonNull List<Purchase> purchaseList, JsonObject record, InternalCallBack<Integer> callBack) {
        // An empty list is answered at once with EMPTY_PURCHASE_LIST, and nothing is verified or
        // consumed.
        if (purchaseList.size() == 0) {
            callBack.onCallback(PayApi.ResultCode.EMPTY_PURCHASE_LIST);
            return;
        }

        // Number of purchases still waiting for a result.
        final int[] needToReconcile = {purchaseList.size()};
        // The counter is a one-element array so the lambdas can decrement it. Each purchase is
        // verified and consumed on its own, and only the callback that brings the count to zero
        // reports.
        for (Purchase purchase: purchaseList) {
            verifyPurchaseInternal(purchase, record, resultCode -> {
                needToReconcile[0]--;

                // The reported code is that of the purchase that finished last; with three
                // purchases finishing as OK, PURCHASE_VERIFY_FAILED and OK in that order, the
                // caller receives OK.
                if (needToReconcile[0] == 0) {
                    // All the orders are dealt with and the final result is called back.
                    callBack.onCallback(resultCode);
                }
            });
        }
    }

    public List<Purchase> queryInApps() {
        List<Purchase> result = new ArrayList<>();
        // queryPurchases is synchronous and does not go through executeServiceRequest, so the
        // client must already be connected when this is called.
        Purchase.PurchasesResult inAppsResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (inAppsResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<Purchase> items = inAppsResult.getPurchasesList();
            if (items != null && items.size() > 0) {
                result.addAll(items);
            }
        } else {
            // A failed query is logged and reported, and the caller gets an empty list, the same
            // as when no purchases exist.
            Logger.warn(TAG, "query purchases failed");
            App.get().logErrorAsync("BillingClient", TAG, PayApi.ResultCode.BILLING_IAP_QUERY_ERROR.toString(),
                    String.valueOf(inAppsResult.getResponseCode()), "query purchases failed", null);
        }
        return result;
    }

    /**
     * The specific implementation that consume purchase.
     *
     * @param purchase target purchase to be consumed.
     * @param callback a callback that receives the consume result.
     */
    final void consumePurchaseInternal(Purchase purchase, JsonObject record, Integer verifyResult, InternalCallBack<Integer> callback) {
        // This flow record carries the caller's record as given, without purchase fields.
        App.get().logInfoAsync("billing_flow", TAG, PayApi.ResultCode.FLOW_INFO.toString(),
                "n/a", "consume purchase", null, record);

        // The private overload starts at zero retries.
        consumePurchaseInternal(purchase, record, verifyResult, callback, 0);
    }

    final JsonObject enhancePurchaseJson(JsonObject json, @Nullable Purchase purchase) {
        if (purchase != null) {
            // Works on a deep copy, so the caller's record is never changed and the same record
            // can be enhanced for several purchases; with a null purchase the original object is
            // returned as is.
            json = json.deepCopy();
            if (!TextUtils.isEmpty(purchase.getOrderId())) {
                json.addProperty("order_id", purchase.getOrderId());
            }
            if (!TextUtils.isEmpty(purchase.getPurchaseToken())) {
                json.addProperty("purchase_token", purchase.getPurchaseToken());
            }
            // getSkus().get(0) expects the purchase to list at least one sku.
            if (!TextUtils.isEmpty(purchase.getSkus().get(0))) {
                // Only the first sku is recorded.
                json.addProperty("purchase_sku", purchase.getSkus().get(0));
            }
            // State and time are always written; the string fields are added only when non-empty.
            json.addProperty("purchase_state", purchase.getPurchaseState());
            json.addProperty("purchase_time", purchase.getPurchaseTime());
            AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
            String obfuscatedAccountId = identifiers != null ? identifiers.getObfuscatedAccountId() : null;
            if (!TextUtils.isEmpty(obfuscatedAccountId)) {
                json.addProperty("purchase_uid", obfuscatedAccountId);
            }
            String obfuscatedProductId = identifiers != null ? identifiers.getObfuscatedProfileId() : null;
            if (!TextUtils.isEmpty(obfuscatedProductId)) {
                json.addProperty("purchase_productId", obfuscatedProductId);
            }
        }
        return json;
    }

    /**
     * Consume purchase.
     */
    private void consumePurchaseInternal(Purchase purchase, JsonObject record, Integer verifyResult, InternalCallBack<Integer> callback, int retries) {
        Logger.debug(TAG, "consume purchase, retries " + retries);

        // The consume is keyed by the purchase token alone.
        ConsumeParams params = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
        // No error callback is passed to executeServiceRequest, so only consume results, not
        // connection failures, are retried or reported.
        executeServiceRequest(() -> {
            billingClient.consumeAsync(params, (billingResult, purchaseToken) -> {
                // Any non-OK consume result is retried until the maximum; only the final failure
                // is mapped to a result code.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    // Retry at most times if consume error.
                    if (retries < App.get().getConfig().getApiMaxRetryCount()) {
                        mainLooperHandler.postDelayed(() -> consumePurchaseInternal(purchase, record, verifyResult, callback, retries + 1), App.get().getConfig().getApiRetryDelayMills());
                    } else {
                        // DEVELOPER_ERROR on the last attempt is reported as
                        // PURCHASE_STILL_PROCESSING, ITEM_NOT_OWNED keeps its own code, and every
                        // other response becomes PURCHASE_CONSUME_FAILED.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.DEVELOPER_ERROR) {
                            Logger.error(TAG, "consumeAsync with error: " + billingResult .getDebugMessage());
                            App.get().logErrorAsync("BillingClient", TAG, PayApi.ResultCode.PURCHASE_STILL_PROCESSING.toString(),
                                    String.valueOf(billingResult.getResponseCode()), "failed consume an in progressing purchase",
                                    billingResult.getDebugMessage(), enhancePurchaseJson(record, purchase));
                            callback.onCallback(PayApi.ResultCode.PURCHASE_STILL_PROCESSING);
                        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                            Logger.error(TAG, "consumeAsync item not owned");
                            App.get().logErrorAsync("BillingClient", TAG, PayApi.ResultCode.ITEM_NOT_OWNED.toString(),
                                    String.valueOf(billingResult.getResponseCode()), "failed consume item not owned",
                                    billingResult.getDebugMessage(), enhancePurchaseJson(record, purchase));
                            callback.onCallback(PayApi.ResultCode.ITEM_NOT_OWNED);
                        }else {
                            Logger.error(TAG, "consumeAsync with error: " + billingResult .getDebugMessage());
                            App.get().logErrorAsync("BillingClient", TAG, PayApi.ResultCode.PURCHASE_CONSUME_FAILED.toString(),
                                    String.valueOf(billingResult.getResponseCode()), "consume failed",
                                    billingResult.getDebugMessage(), enhancePurchaseJson(record, purchase));
                            callback.onCallback(PayApi.ResultCode.PURCHASE_CONSUME_FAILED);
                        }
                    }
                } else {
                    Logger.info(TAG, "consume ok");
                    App.get().logInfoAsync("billing_flow", TAG, PayApi.ResultCode.FLOW_INFO.toString(),
                            "n/a", "consume ok", null, enhancePurchaseJson(record, purchase));

                    // A successful consume is not by itself success: only PURCHASE_VERIFY_OK
                    // becomes OK, any other verification code is passed through, and a null one
                    // becomes PURCHASE_VERIFY_FAILED. A purchase verified as pending and then
                    // consumed, for example, reports PURCHASE_VERIFY_PENDING.
                    if (PayApi.ResultCode.PURCHASE_VERIFY_OK.equals(verifyResult)) {
                        callback.onCallback(PayApi.ResultCode.OK);
                    } else {
                        callback.onCallback(verifyResult != null ? verifyResult : PayApi.ResultCode.PURCHASE_VERIFY_FAILED);
                    }
                }
            });
        }, null);
    }

    /**
     * The details of verifying purchase by server side API.
     *
     * @param purchase the purchase to verify.
     * @param callback receives the result once the purchase has been consumed.
     */
    private void verifyPurchaseInternal(Purchase purchase, JsonObject record, InternalCallBack<Integer> callback) {
        Logger.debug(TAG, "verify purchase");

        App.get().logInfoAsync("billing_flow", TAG, PayApi.ResultCode.FLOW_INFO.toString(),
                "n/a", "verify purchase", null, enhancePurchaseJson(record, purchase));

        String orderId = purchase.getOrderId();
        String purchaseToken = purchase.getPurchaseToken();
        String skuId = purchase.getSkus().get(0);  // Only the first sku is used.
        // A missing order id, token or sku is only logged; the request is still built and sent
        // with those values.
        if (TextUtils.isEmpty(orderId) || TextUtils.isEmpty(purchaseToken) || TextUtils.isEmpty(skuId)) {
            App.get().logErrorAsync("verifyPurchase", TAG, PayApi.ResultCode.PURCHASE_VERIFY_PARAMETER_ERROR.toString(),
                    "n/a", "abnormal parameters", null, enhancePurchaseJson(record, purchase));
        }
        RequestData.Builder requestDataBuilder = RequestData.newBuilder().setOrderId(orderId).setPurchaseToken(purchaseToken).setSkuId(skuId);

        AccountIdentifiers identifiers = purchase.getAccountIdentifiers();
        String obfuscatedAccountId = identifiers != null ? identifiers.getObfuscatedAccountId() : null;
        String obfuscatedProductId = identifiers != null ? identifiers.getObfuscatedProfileId() : null;
        // When the purchase carries no account or profile id, the error is logged and the fixed
        // placeholders abnormal_user and abnormal_product are sent instead, so the request always
        // has both fields.
        if (obfuscatedAccountId != null && !TextUtils.isEmpty(obfuscatedAccountId)) {
            requestDataBuilder.setUserId(obfuscatedAccountId);
        } else {
            App.get().logErrorAsync("verifyPurchase", TAG, PayApi.ResultCode.PURCHASE_VERIFY_PARAMETER_ERROR.toString(),
                    "n/a", "abnormal user", null, enhancePurchaseJson(record, purchase));
            requestDataBuilder.setUserId("abnormal_user");
        }
        if (obfuscatedProductId != null && !TextUtils.isEmpty(obfuscatedProductId)) {
            requestDataBuilder.setProductId(obfuscatedProductId);
        } else {
            App.get().logErrorAsync("verifyPurchase", TAG, PayApi.ResultCode.PURCHASE_VERIFY_PARAMETER_ERROR.toString(),
                    "n/a", "abnormal product", null, enhancePurchaseJson(record, purchase));
            requestDataBuilder.setProductId("abnormal_product");
        }

        // The call is created here and enqueued from a pool thread; HttpClientCallback gets the
        // configured verify retry count and delay, which are separate from the billing retry
        // settings.
        Call<JsonResult<ResponseData>> call = App.get().http().verifyPurchase(requestDataBuilder.build());
        PoolExecutor.get().execute(() -> ClientUtil.enqueueWithRetry(call,
                new HttpClientCallback<JsonResult<ResponseData>>(call, App.get().getConfig().getPurchaseVerifyMaxRetries(),
                        App.get().getConfig().getPurchaseVerifyDelayMillis()) {
                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onSuccess(@NonNull Call<JsonResult<ResponseData>> call, @NonNull JsonResult<ResponseData> body) {
                        ResponseData respData = body.data;
                        int statusCode = body.code;
                        // shouldRetry starts true on every response, so any branch below that does
                        // not clear it leads onFinish to retry, such as a pending status or a
                        // non-OK code before the retries are used up.
                        shouldRetry = true;
                        if (statusCode == Constants.HTTP_RESPONSE_OK) {
                            int orderStatus = respData.getPay_status();
                            // Pay status decides the outcome: a status of 3 or less retries until
                            // hasMaxRetried() and then gives PURCHASE_VERIFY_PENDING, 7 gives
                            // PURCHASE_VERIFY_OK, and any other value stops at once. A status of
                            // 5, for example, fails immediately with PURCHASE_VERIFY_FAILED.
                            if (orderStatus <= 3) {
                                // Pay status is pending.
                                if (hasMaxRetried()) {
                                    shouldRetry = false;
                                    resultCode = PayApi.ResultCode.PURCHASE_VERIFY_PENDING;
                                    Logger.warn(TAG, "verify server failed with pay status:" + orderStatus);
                                    App.get().logErrorAsync("verifyPurchase", TAG, resultCode.toString(), String.valueOf(orderStatus),
                                            "purchase verify returns pending.", null, enhancePurchaseJson(record, purchase));
                                }
                            } else if (orderStatus != 7) {
                                // Unexpected pay status, drop the order.
                                shouldRetry = false;
                                resultCode = PayApi.ResultCode.PURCHASE_VERIFY_FAILED;
                                Logger.warn(TAG, "verify server failed with pay status:" + orderStatus);
                                App.get().logErrorAsync("verifyPurchase", TAG, resultCode.toString(), String.valueOf(orderStatus),
                                        "purchase verify failed", null, enhancePurchaseJson(record, purchase));
                            } else {
                                // PaySucc = 7, pay order succ and callback is ok.
                                shouldRetry = false;
                                resultCode = PayApi.ResultCode.PURCHASE_VERIFY_OK;
                                Logger.info(TAG, "purchase verify succeed");
                                App.get().logInfoAsync("billing_flow", TAG, resultCode.toString(), String.valueOf(orderStatus),
                                        "purchase verify ok", null, enhancePurchaseJson(record, purchase));
                            }
                        } else if (hasMaxRetried()) {
                            // Server error after retries.
                            shouldRetry = false;
                            resultCode = PayApi.ResultCode.VERIFY_SERVICE_FAILED;
                            Logger.warn(TAG, "verify server failed");
                            App.get().logErrorAsync("verifyPurchase", TAG, resultCode.toString(), String.valueOf(statusCode),
                                    "verify server error", null, enhancePurchaseJson(record, purchase));
                        }
                    }

                    @SuppressLint("DefaultLocale")
                    @Override
                    public void onError(@NonNull Call<JsonResult<ResponseData>> call, @NonNull Throwable t) {
                        // A transport failure retries like a bad status code but ends with
                        // VERIFY_SERVICE_ERROR, and its log entry carries the plain record without
                        // purchase fields.
                        if (hasMaxRetried()) {
                            // Failed after all retries.
                            resultCode = PayApi.ResultCode.VERIFY_SERVICE_ERROR;
                            Logger.warn(TAG, "verify server failed");
                            App.get().logErrorAsync("verifyPurchase", TAG, resultCode.toString(), "n/a",
                                    "verify server protocol error", null, record);
                            shouldRetry = false;
                        } else {
                            // Still got a chance here.
                            shouldRetry = true;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acts on shouldRetry and resultCode as the handlers above leave them.
                        // Every exit from retrying leads to consuming the purchase, so a failed or
                        // pending verification still consumes it and passes its code on through
                        // consumePurchaseInternal.
                        if (shouldRetry && !hasMaxRetried()) {
                            Logger.warn(TAG, "verify purchase retries " + getRetryCount());
                            retry();
                        } else {
                            // Verification is over, whatever its result; consume the purchase.
                            consumePurchaseInternal(purchase, record, resultCode, callback);
                        }
                    }
                }));
    }

    /**
     * Callbacks through which the manager reports to its owner; onDelegationPurchasesUpdated
     * always receives a non-null list holding only PURCHASED items.
     */
    public interface InternalBillingStateListener {
        void onBillingSetupFinished(int responseCode, @Nullable String debugMessage);

        void onDelegationPurchasesUpdated(BillingResult result, @NonNull List<Purchase> purchases);
    }
}
