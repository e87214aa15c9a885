/*
 * Runs Google Play in-app billing for the SDK as a single shared instance. It supports three jobs:
 * a startup query that consumes leftover purchases, a lookup of configured SKU details, and a pay
 * flow. The pay flow validates the request, connects, clears or blocks on pending purchases,
 * queries one SKU, launches billing, and then waits for a purchase callback or a polling verify
 * worker. BillingManager reports back through onBillingSetupFinished and
 * onDelegationPurchasesUpdated, and runningMode decides which flow each callback belongs to. Every
 * ending goes through finishFlow, which stops polling, uploads logs, notifies the listener and
 * resets the mode. init must run before get.
 */
package com.garrero.eevee.sdk.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.google.gson.JsonObject;
import com.garrero.eevee.sdk.App;
import com.garrero.eevee.sdk.network.InternalCallBack;
import com.garrero.eevee.sdk.payment.BillingManager;
import com.garrero.eevee.sdk.payment.PayApi;
import com.garrero.eevee.sdk.utils.Logger;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Acts as BillingManager's listener, so setup and purchase-update callbacks land here and are
 * routed by runningMode. The verify flags and counters below are shared by launchBillingFlow,
 * verify, resumeInAppPay and finishFlow.
 */
public class PayActivity implements BillingManager.InternalBillingStateListener {
    private static final String TAG = PayActivity.class.getName();
    private final Activity activity;
    private final Handler mainLooperHandler;
    private final BillingManager manager;
    /**
     * One Runnable instance is kept so that removeCallbacks can cancel every pending post of it. A
     * new lambda per post could not be removed that way.
     */
    private final Runnable verifyWorker;
    private PayApi.StateListener stateListener;
    /**
     * Read and written from handler callbacks and billing callbacks. isVerifying means polling is
     * armed. isPurchasedUpdate means a purchase callback has taken over, which makes verify stand
     * down.
     */
    private volatile boolean isVerifying;
    private volatile boolean isPurchasedUpdate;
    /**
     * Counts how many times verify has been re-posted. The retry chain stops once this reaches
     * maxVerifyRetry.
     */
    private int verifyRetries;
    /**
     * Set from getVerifyWorkerMaxRetry when billing launches, or from
     * getVerifyWorkerResumeMaxRetry when resumeInAppPay runs mid-verification.
     */
    private int maxVerifyRetry;

    /**
     * A new UUID is assigned on each startInAppPay, and getPurchaseArgs attaches it to every log
     * so that one pay attempt's entries can be grouped together.
     */
    private String purchaseId;
    private String skuType;
    private String sku;
    private String from;
    private String productId;

    public enum RunningMode {
        NONE, INITIALIZE, InAppPay,
    }

    /**
     * onBillingSetupFinished branches on this value. NONE makes setup callbacks log only, and
     * finishFlow returns the value to NONE.
     */
    private RunningMode runningMode = RunningMode.NONE;

    private static PayActivity instance;

    public PayActivity(Activity activity) {
        this.activity = activity;
        // Bound to the main looper, so verifyWorker and finishFlow's completion both run on the
        // main thread.
        mainLooperHandler = new Handler(Looper.getMainLooper());
        manager = new BillingManager(activity, this);
        verifyWorker = () -> verify();
    }

    /**
     * Uses double-checked locking. Only the Activity from the first call is kept, and later calls
     * return the existing instance while ignoring their argument.
     */
    public static PayActivity init(@NonNull Activity activity) {
        if (instance == null) {
            synchronized (PayActivity.class) {
                if (instance == null) {
                    instance = new PayActivity(activity);
                }
            }
        }
        return instance;
    }

    /**
     * Throws a RuntimeException instead of returning null when init has not run yet.
     */
    public static PayActivity get() {
        if (instance == null) {
            throw new RuntimeException(
                    "PayActivity not initialized, call init before using it");
        }
        return instance;
    }

    /**
     * Looks up every INAPP SKU listed in config. A non-OK response hands the listener its code
     * with a null list. This method leaves runningMode and finishFlow untouched, so it can run
     * alongside the other flows.
     */
    public void getAllSkuDetails(PayApi.LookupListener listener) {
        List<String> skuList = App.get().getConfig().getInappSkuList();
        Logger.debug(TAG, "init sku list lookup");

        App.get().logInfoAsync("billing_flow", TAG,
                PayApi.ResultCode.FLOW_INFO.toString(), "n/a",
                "init sku list lookup", null, getPurchaseArgs());
        manager.querySkuDetailsAsync(BillingClient.SkuType.INAPP, skuList,
                (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        Logger.debug(TAG, "init sku list lookup success");
                        App.get().logInfoAsync("billing_flow", TAG,
                                PayApi.ResultCode.FLOW_INFO.toString(),
                                String.valueOf(billingResult.getResponseCode()),
                                "init sku list lookup success",
                                billingResult.getDebugMessage(), getPurchaseArgs());
                        listener.onSkuDetailsLookup(billingResult.getResponseCode(), skuDetailsList);
                    } else {
                        Logger.debug(TAG, "init sku list lookup failed");
                        App.get().logInfoAsync("billing_flow", TAG,
                                PayApi.ResultCode.FLOW_INFO.toString(),
                                String.valueOf(billingResult.getResponseCode()),
                                "init sku list lookup failed",
                                billingResult.getDebugMessage(), getPurchaseArgs());
                        listener.onSkuDetailsLookup(billingResult.getResponseCode(), null);
                    }
                });
    }

    public void initQuery() {
        // The mode is set before startConnection so that the setup callback takes the INITIALIZE
        // branch.
        runningMode = RunningMode.INITIALIZE;
        Logger.debug(TAG, "init query");
        App.get().logInfoAsync("billing_init", TAG,
                PayApi.ResultCode.FLOW_INFO.toString(), "n/a",
                "init query", null);
        Logger.debug(TAG, "init query start connection");
        App.get().logInfoAsync("billing_init", TAG,
                PayApi.ResultCode.FLOW_INFO.toString(), "n/a",
                "init billing connecting", null);
        manager.startConnection();
    }

    /**
     * Starts one pay attempt. A second call while a pay flow is in progress is logged as
     * INAPPPAY_ALREADY_STARTED and then continues. It overwrites the listener, the purchaseId and
     * the request fields.
     */
    public void startInAppPay(Bundle request, PayApi.StateListener stateListener) {
        if (runningMode == RunningMode.InAppPay){
            Logger.error(TAG, "in-app pay already started");
            App.get().logErrorAsync("startInAppPay", TAG,
                    PayApi.ResultCode.INAPPPAY_ALREADY_STARTED.toString(), "n/a",
                    "in-app pay already started", null);
        }
        Logger.info(TAG, "start in-app pay");
        runningMode = RunningMode.InAppPay;
        this.stateListener = stateListener;
        // The ID is created before the first log line so that the "start" entry already carries
        // it.
        purchaseId = UUID.randomUUID().toString();
        skuType = request.getString(PayApi.Constants.EXTRA_SKU_TYPE);
        sku = request.getString(PayApi.Constants.EXTRA_SKU);
        from = request.getString(PayApi.Constants.EXTRA_FROM);
        productId = request.getString(PayApi.Constants.EXTRA_PRODUCT);
        App.get().logInfoAsync("billing_flow", TAG,
                PayApi.ResultCode.FLOW_INFO.toString(), "n/a",
                "start in app pays",null, getPurchaseArgs());

        // Only sku, from and productId are checked. skuType is passed through to
        // querySkuDetailsAsync as given.
        if (TextUtils.isEmpty(sku)
                || TextUtils.isEmpty(from)
                || TextUtils.isEmpty(productId)) {
            App.get().logErrorAsync("startInAppPay", TAG,
                    PayApi.ResultCode.INVALID_OR_MISSING_PARAMS.toString(), "n/a",
                    "invalid parameters",null, getPurchaseArgs());
            finishFlow(PayApi.ResultCode.INVALID_OR_MISSING_PARAMS, "invalid parameters");
        } else {
            // The crash handler is swapped in only on the path that goes on to connect.
            // finishFlow's upload callback restores it.
            App.get().injectCrashHandler();
            Logger.debug(TAG, "in-app pay start connection");
            App.get().logInfoAsync("billing_flow", TAG,
                    PayApi.ResultCode.FLOW_INFO.toString(), "n/a",
                    "in-app pay billing connecting", null, getPurchaseArgs());
            manager.startConnection();
        }
    }

    /**
     * When a pay flow is still polling, this resets the retry count and installs the resume
     * budget. It does not post verifyWorker itself, so the chain that is already scheduled picks
     * up the new limits on its next check.
     */
    public void resumeInAppPay() {
        if (runningMode == RunningMode.InAppPay && isVerifying) {
            Logger.debug(TAG, "resume in-app pay verifying");
            App.get().logInfoAsync("billing_flow", TAG,
                    PayApi.ResultCode.FLOW_INFO.toString(), "n/a",
                    "in-app pay resume, reset verify worker",
                    null,
                    getPurchaseArgs());
            verifyRetries = 0;
            maxVerifyRetry = App.get().getConfig().getVerifyWorkerResumeMaxRetry();
        }
    }

    /**
     * Builds a fresh JsonObject on each call from the current field values. Logs written before
     * startInAppPay, or between two flows, therefore carry whatever values were stored last.
     */
    private JsonObject getPurchaseArgs() {
        JsonObject pArgs = new JsonObject();
        pArgs.addProperty("sku", sku);
        pArgs.addProperty("skuType", skuType);
        pArgs.addProperty("uid", from);
        pArgs.addProperty("product", productId);
        pArgs.addProperty("purchaseId", purchaseId);
        return pArgs;
    }

    /**
     * Shows a toast only for PURCHASE_STILL_PROCESSING. Every other result code ends the flow
     * silently.
     */
    private void ToastError(Integer resultCode) {
        if (resultCode.intValue() == PayApi.ResultCode.PURCHASE_STILL_PROCESSING.intValue()) {
            Toast.makeText(activity, "Previous purchase not finish yet, please try again later.", Toast.LENGTH_SHORT).show();
        }
    }

    // Completion runs on the main thread
    private void finishFlow(int resultCode, @Nullable String errorMessage) {
        // The mode of the flow that finishes is taken now, so a flow started before the logs are
        // uploaded keeps its own mode and result. The short delay lets code already queued on the
        // main thread run first.
        final RunningMode finishedMode = runningMode;
        mainLooperHandler.postDelayed(() -> {
            if (finishedMode == RunningMode.INITIALIZE) {
                Logger.debug(TAG, "init query done");
            }
            else if (finishedMode == RunningMode.InAppPay) {
                Logger.debug(TAG, "in-app pay done");
                // Cancelling the queued worker and clearing both flags keeps a late verify from
                // re-querying or finishing the flow a second time.
                mainLooperHandler.removeCallbacks(verifyWorker);
                isVerifying = false;
                isPurchasedUpdate = false;
                ToastError(resultCode);
            }
            // The listener is called only inside the upload callback, so onPayFinished waits for
            // the log upload. The crash handler is restored whatever boolean the upload reports.
            App.get().uploadAndCleanErrorLogs(aBoolean -> {
                App.get().restoreCrashHandler();
                // An INITIALIZE flow never reaches stateListener, even though the field may still
                // hold a listener from an earlier pay flow.
                if (stateListener != null && finishedMode == RunningMode.InAppPay) {
                    stateListener.onPayFinished(resultCode, errorMessage);
                }
                // Reset last, and only when no other flow has started since.
                if (runningMode == finishedMode) {
                    runningMode = RunningMode.NONE;
                }
            });
        }, 10);
    }

    @Override
    public void onBillingSetupFinished(int responseCode, String debugMessage) {
        // The startup query finishes with whatever code handlePurchaseResult reports. Both an
        // empty list and any other state go to finishFlow.
        if (runningMode == RunningMode.INITIALIZE) {
            if (responseCode == BillingResponseCode.OK) {
                Logger.debug(TAG, "init query, billing connection ok");
                queryPurchasesAndConsume((pendingState) -> {
                    if (pendingState.intValue() == PayApi.ResultCode.EMPTY_PURCHASE_LIST.intValue()) {
                        Logger.debug(TAG, "init query, no pending purchases");
                        App.get().logInfoAsync("billing_init", TAG,
                                PayApi.ResultCode.FLOW_INFO.toString(),
                                "n/a", "init query done, no pending purchases.",null);
                    }
                    else {
                        App.get().logInfoAsync("billing_init", TAG,
                                PayApi.ResultCode.FLOW_INFO.toString(),
                                "n/a", "init query done.", String.valueOf(pendingState));
                    }
                    finishFlow(pendingState, null);
                });
            }
            else {
                Logger.warn(TAG, "init query, billing connection failed, error: " + debugMessage);
                // Unlike the pay branch, the raw billing response code is handed on as the result,
                // without mapping it to BILLING_SETUP_ERROR.
                finishFlow(responseCode, debugMessage);
            }
        }
        else if (runningMode == RunningMode.InAppPay) {
            if (responseCode == BillingResponseCode.OK) {
                Logger.debug(TAG, "in-app pay, billing connection ok");
                queryPurchasesAndConsume((pendingState) -> {
                    // Only PURCHASE_STILL_PROCESSING aborts the pay. Any other state, including an
                    // empty list, moves on to the SKU query after leftover purchases have been
                    // consumed.
                    if (pendingState.intValue() == PayApi.ResultCode.PURCHASE_STILL_PROCESSING.intValue()) {
                        Logger.warn(TAG, "in-app pay, previous purchases still in processing.");
                        App.get().logErrorAsync("BillingClient", TAG,
                                PayApi.ResultCode.PURCHASE_STILL_PROCESSING.toString(),
                                "n/a", "in-app pay, has pending purchases",
                                null,getPurchaseArgs());
                        finishFlow(PayApi.ResultCode.PURCHASE_STILL_PROCESSING, "previous purchase still in processing");
                    } else {
                        if (pendingState.intValue() == PayApi.ResultCode.EMPTY_PURCHASE_LIST.intValue()) {
                            Logger.debug(TAG, "in-app pay, no pending purchases.");
                            App.get().logInfoAsync("billing_flow", TAG,
                                    PayApi.ResultCode.FLOW_INFO.toString(),
                                    "n/a", "in-app pay, no pending purchases.",
                                    null,getPurchaseArgs());
                        }
                        querySkuDetailAndStartBilling();
                    }
                });
            }
            else {
                Logger.error(TAG, "billing connection failed. " + debugMessage);
                App.get().logErrorAsync("BillingClient",
                        TAG, PayApi.ResultCode.BILLING_SETUP_ERROR.toString(), String.valueOf(responseCode),
                        "billing connection failed", debugMessage, getPurchaseArgs());
                finishFlow(PayApi.ResultCode.BILLING_SETUP_ERROR, "billing connection failed");
            }
        }
        else {
            // Without an active mode there is no flow to finish, so the callback is only logged.
            Logger.warn(TAG, "billing setup callback in invalid mode");
            App.get().logErrorAsync("BillingClient", TAG,
                    PayApi.ResultCode.CALLBACK_INVALID_MODE.toString(), String.valueOf(responseCode),
                    "billing setup callback in invalid mode", debugMessage, null);
        }
    }

    // Purchase or Subs Flow
    private void querySkuDetailAndStartBilling() {
        // Queries the one requested SKU with the caller's skuType. A non-OK response ends with
        // SKU_QUERY_ERROR. An OK response with a null or empty list ends with SKU_NOT_FOUND.
        // Otherwise the first entry is launched.
        Logger.debug(TAG, "query sku");
        App.get().logInfoAsync("billing_flow", TAG,
                PayApi.ResultCode.FLOW_INFO.toString(), "n/a",
                "query sku",null, getPurchaseArgs());
        manager.querySkuDetailsAsync(skuType, Collections.singletonList(sku),
                (billingResult, skuDetailsList) -> {
                    if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                        Logger.error(TAG, "sku query error. " + billingResult.getDebugMessage());
                        App.get().logErrorAsync("BillingClient",
                                TAG,
                                PayApi.ResultCode.SKU_QUERY_ERROR.toString(),
                                String.valueOf(billingResult.getResponseCode()),
                                "sku query error",
                                billingResult.getDebugMessage(),
                                getPurchaseArgs());
                        finishFlow(PayApi.ResultCode.SKU_QUERY_ERROR, "sku query error");
                    } else {
                        if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                            Logger.error(TAG, "sku not found");
                            App.get().logErrorAsync("BillingClient",
                                    TAG,
                                    PayApi.ResultCode.SKU_NOT_FOUND.toString(),
                                    String.valueOf(billingResult.getResponseCode()),
                                    "sku not found.",
                                    billingResult.getDebugMessage(), getPurchaseArgs());
                            finishFlow(PayApi.ResultCode.SKU_NOT_FOUND, "sku not found");
                        } else {
                            Logger.debug(TAG, "sku found");
                            launchBillingFlow(skuDetailsList.get(0));
                        }
                    }
                });
    }

    /**
     * Launches the purchase UI and arms polling. The launch callback handles only failure. Success
     * is reported later through onDelegationPurchasesUpdated or found by verify.
     */
    private void launchBillingFlow(SkuDetails skuDetails) {
        Logger.debug(TAG, "launch billing");
        App.get().logInfoAsync("billing_flow", TAG,
                PayApi.ResultCode.FLOW_INFO.toString(), "n/a",
                "launch billing",null, getPurchaseArgs());
        manager.launchBillingFlow(skuDetails, from, productId, (billingResult) -> {
            if (billingResult.getResponseCode() != BillingResponseCode.OK) {
                Logger.error(TAG, "launch billing error. " + billingResult.getDebugMessage());
                App.get().logErrorAsync("BillingClient",
                        TAG,
                        PayApi.ResultCode.BILLING_SETUP_ERROR.toString(),
                        String.valueOf(billingResult.getResponseCode()),
                        "launch billing error ",
                        billingResult.getDebugMessage(), getPurchaseArgs());
                finishFlow(PayApi.ResultCode.BILLING_SETUP_ERROR, "launch billing error");
            }
        });
        Logger.debug(TAG, "reset verify worker");
        // Polling is armed right after the launch call, not inside its callback. If the launch
        // fails, finishFlow's main-thread runnable removes the worker and clears these flags.
        isVerifying = true;
        isPurchasedUpdate = false;
        verifyRetries = 0;
        maxVerifyRetry = App.get().getConfig().getVerifyWorkerMaxRetry();
        // Example, assuming a max of 3 retries and a delay of d: verify first runs at about d and
        // is re-posted at about 2d, 3d and 4d. After the fourth unsuccessful check, verifyRetries
        // equals 3, so the flow ends with UPDATE_TIMEOUT.
        mainLooperHandler.postDelayed(verifyWorker,
                App.get().getConfig().getVerifyWorkerDelayMillis());
    }

    /**
     * Handles purchase updates without checking runningMode. An OK response with an empty list
     * only logs, so the flow keeps waiting on verifyWorker or a later update.
     */
    @Override
    public void onDelegationPurchasesUpdated(BillingResult billingResult, @NonNull List<Purchase> purchases) {
        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            if (purchases.size() > 0) {
                Logger.info(TAG, "billing update. get purchased items");
                App.get().logInfoAsync("billing_flow", TAG,
                        PayApi.ResultCode.FLOW_INFO.toString(), "n/a",
                        "purchase update with purchased state",null, getPurchaseArgs());
                // Polling is stopped before handing off, so a verify already queued on the main
                // thread returns early and cannot report a second result.
                isVerifying = false;
                isPurchasedUpdate = true;
                mainLooperHandler.removeCallbacks(verifyWorker);
                // The code from handlePurchaseResult becomes the flow result as is.
                manager.handlePurchaseResult(purchases,getPurchaseArgs(),
                        resultCode ->
                                finishFlow(resultCode,null));
            } else {
                Logger.info(TAG, "billing update without purchased items");
                App.get().logInfoAsync("billing_flow", TAG,
                        PayApi.ResultCode.FLOW_INFO.toString(), "n/a",
                        "purchase update without purchased items",null, getPurchaseArgs());
            }
        } else if (billingResult.getResponseCode() == BillingResponseCode.USER_CANCELED) {
            Logger.warn(TAG, "billing update. user canceled");
            App.get().logErrorAsync("BillingClient",
                    TAG,
                    PayApi.ResultCode.USER_CANCELED.toString(),
                    String.valueOf(billingResult.getResponseCode()),
                    "user canceled.",
                    billingResult.getDebugMessage(), getPurchaseArgs());
            finishFlow(PayApi.ResultCode.USER_CANCELED, "user canceled");
        } else if (billingResult.getResponseCode() == BillingResponseCode.ITEM_ALREADY_OWNED) {
            Logger.warn(TAG, "billing update. item owned");
            App.get().logErrorAsync("BillingClient",
                    TAG,
                    PayApi.ResultCode.ITEM_ALREADY_OWNED.toString(),
                    String.valueOf(billingResult.getResponseCode()),
                    "item owned.",
                    billingResult.getDebugMessage(), getPurchaseArgs());
            // Consumes whatever is pending, then ends with ITEM_ALREADY_OWNED whatever the consume
            // result was. That result is only logged.
            queryPurchasesAndConsume((resultCode) -> {
                App.get().logInfoAsync("billing_flow", TAG,
                        PayApi.ResultCode.FLOW_INFO.toString(), "n/a",
                        "item owned, consuming pending purchases.",
                        String.valueOf(resultCode), getPurchaseArgs());
                finishFlow(PayApi.ResultCode.ITEM_ALREADY_OWNED, null);
            });
        } else {
            Logger.error(TAG, "billing update error: " + billingResult.getDebugMessage());
            App.get().logErrorAsync("BillingClient",
                    TAG,
                    PayApi.ResultCode.BILLING_UPDATES_ERROR.toString(),
                    String.valueOf(billingResult.getResponseCode()),
                    "purchase update failed.",
                    billingResult.getDebugMessage(), getPurchaseArgs());
            finishFlow(PayApi.ResultCode.BILLING_UPDATES_ERROR, "billing update failed");
        }
    }

    /**
     * queryInApps returns its list directly, and only in-app purchases are covered.
     * handlePurchaseResult reports one state code to the callback. Callers compare it against
     * EMPTY_PURCHASE_LIST, PURCHASE_STILL_PROCESSING or OK.
     */
    private void queryPurchasesAndConsume(@Nullable InternalCallBack<Integer> callBack) {
        Logger.info(TAG, "query and consume all purchases");
        App.get().logInfoAsync("billing_flow", TAG,
                PayApi.ResultCode.FLOW_INFO.toString(), "n/a",
                "query and consume all purchases.",null, getPurchaseArgs());
        List<Purchase> purchaseList = manager.queryInApps();
        manager.handlePurchaseResult(purchaseList,getPurchaseArgs(), callBack);
    }

    // On Main Thread
    private void verify() {
        // Stops when polling has been disarmed by finishFlow or taken over by a purchase update.
        if (!isVerifying || isPurchasedUpdate) {
            Logger.debug(TAG, "verifying cancelled");
            return ;
        }
        Logger.debug(TAG, "verifying, retries " + verifyRetries);
        // A result of OK ends the pay as successful. Any other result means the purchase has not
        // appeared yet.
        queryPurchasesAndConsume((result) -> {
            if (result.intValue() == PayApi.ResultCode.OK.intValue()) {
                finishFlow(PayApi.ResultCode.OK, null);
            } else {
                // The retry decision waits 10 ms and then re-reads the flags and counters, because
                // a purchase update or resumeInAppPay may have changed them in the meantime.
                mainLooperHandler.postDelayed(() -> {
                    // The worker is re-posted only while retries remain and polling is still armed
                    // and not taken over. Otherwise the flow ends with UPDATE_TIMEOUT.
                    if (verifyRetries < maxVerifyRetry && isVerifying && !isPurchasedUpdate) {
                        ++verifyRetries;
                        mainLooperHandler.postDelayed(verifyWorker,
                                App.get().getConfig().getVerifyWorkerDelayMillis());
                    } else {
                        Logger.warn(TAG, "max retries, finish flow");
                        finishFlow(PayApi.ResultCode.UPDATE_TIMEOUT, null);
                    }
                }, 10);
            }

        });
    }
}
