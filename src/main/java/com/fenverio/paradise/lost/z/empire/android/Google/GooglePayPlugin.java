/*
 * Wraps the Play Billing client for product lookup, purchase, restore and consume.
 * InitGooglePayPlugin builds a client that reports purchases back to this object, connects it and
 * tells the listener when setup succeeds; LoadAllSkuDetail, PayWithGooglePlay, queryPurchases and
 * consumeAsync then need a connected client. Purchase outcomes do not come back through
 * PayWithGooglePlay's listener: the billing client calls onPurchasesUpdated, which forwards
 * purchased items, cancels or errors to the BillingUpdatesListener. Connection state lives in two
 * fields written by the connection callback, and nothing reconnects on its own after a disconnect;
 * callers check getServiceState and call reStartBillingService or ReBuildBillingClient.
 */
package com.fenverio.paradise.lost.z.empire.android.Google;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GooglePayPlugin implements PurchasesUpdatedListener {
    private static final String TAG = "GooglePayPlugin";

    private Activity m_Activity;
    private BillingUpdatesListener m_Listener;
    private BillingClient m_BillingClient;
    /**
     * Last setup result; it stays SERVICE_DISCONNECTED until the first setup finishes and is not
     * reset on disconnect.
     */
    private int m_BillingClientResponseCode = BillingClient.BillingResponseCode.SERVICE_DISCONNECTED;
    /**
     * True only between a successful setup and the next disconnect, destroy or rebuild;
     * getClientState asks the client itself instead.
     */
    private boolean m_IsServiceConnected = false;

    /**
     * SUCCESS is sent only by LoadAllSkuDetail; the other three name the step that failed.
     */
    public enum PayResultType {
        SUCCESS,
        QUERY_SKU_DETAILS_FAIL,
        SKU_NOT_FOUND,
        LAUNCH_BILLING_FLOW_FAIL
    }

    public interface BillingUpdatesListener {
        void onBillingClientSetupFinished();

        void onConsumeFinished(String token, int result);

        void onPurchasesUpdated(List<Purchase> purchases);

        void onCancel(int result, String debugMessage);

        void onError(int result, String debugMessage);

        void onLoadedAllDetail(PayResultType result, List<SkuDetails> skuDetailsList);
    }

    /**
     * Hears only failures before the purchase screen opens; a started purchase ends in
     * onPurchasesUpdated instead.
     */
    public interface PayWithGoogleResultListener {
        void onPayResultFail(PayResultType result, int code, String debugMessage);
    }

    public void InitGooglePayPlugin(Activity activity, BillingUpdatesListener listener) {
        m_Activity = activity;
        m_Listener = listener;
        m_BillingClient = buildBillingClient();
        // The setup callback runs only on an OK setup; a failed setup goes to onError.
        startServiceConnection(() -> m_Listener.onBillingClientSetupFinished());
    }

    public int getBillingClientResponseCode() {
        return m_BillingClientResponseCode;
    }

    public boolean getClientState() {
        return m_BillingClient.isReady();
    }

    public boolean getServiceState() {
        return m_IsServiceConnected;
    }

    public void ReBuildBillingClient() {
        Log.d(TAG, "Rebuild billing client");
        // The old client is closed and replaced; the new one reconnects with no success action, so
        // the listener hears only a failed setup.
        m_BillingClient.endConnection();
        m_IsServiceConnected = false;
        m_BillingClient = buildBillingClient();
        startServiceConnection(null);
    }

    /**
     * Reconnects the existing client; executeOnSuccess, which may be null, runs only if setup
     * returns OK.
     */
    public void reStartBillingService(Runnable executeOnSuccess) {
        Log.d(TAG, "Restart billing service");
        startServiceConnection(executeOnSuccess);
    }

    public void destroy() {
        Log.d(TAG, "Destroying the billing client");
        m_BillingClient.endConnection();
        m_IsServiceConnected = false;
    }

    public void LoadAllSkuDetail(List<String> skuList) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList)
                .setType(BillingClient.SkuType.INAPP)
                .build();
        m_BillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            Log.d(TAG, "Load all sku details, result: " + billingResult.getResponseCode());
            // The list from the query goes to the listener as given for both outcomes.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                m_Listener.onLoadedAllDetail(PayResultType.SUCCESS, skuDetailsList);
            else
                m_Listener.onLoadedAllDetail(PayResultType.QUERY_SKU_DETAILS_FAIL, skuDetailsList);
        });
    }

    public void PayWithGooglePlay(String productType, final String productID, final String playerID, final String simpleStr,
                                  final PayWithGoogleResultListener resultListener) {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(productID))
                .setType(productType)
                .build();
        m_BillingClient.querySkuDetailsAsync(params, (billingResult, skuDetailsList) -> {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                resultListener.onPayResultFail(PayResultType.QUERY_SKU_DETAILS_FAIL, billingResult.getResponseCode(), billingResult.getDebugMessage());
                return;
            }
            SkuDetails skuDetails = null;
            // Matches the exact product id; if the list held duplicates, the last match would win.
            for (SkuDetails details : skuDetailsList) {
                if (details.getSku().equals(productID))
                    skuDetails = details;
            }
            if (skuDetails == null) {
                // A missing product is reported with ITEM_UNAVAILABLE as its code, even though the
                // query itself succeeded.
                resultListener.onPayResultFail(PayResultType.SKU_NOT_FOUND, BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, "Sku not found: " + productID);
                return;
            }
            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .setObfuscatedAccountId(playerID)
                    .setObfuscatedProfileId(simpleStr)
                    .build();
            BillingResult launchResult = m_BillingClient.launchBillingFlow(m_Activity, flowParams);
            Log.d(TAG, "Launch billing flow for " + productID + ", result: " + launchResult.getResponseCode());
            // Only a failed launch is reported here; OK means the purchase screen opened and the
            // outcome will come through onPurchasesUpdated.
            if (launchResult.getResponseCode() != BillingClient.BillingResponseCode.OK)
                resultListener.onPayResultFail(PayResultType.LAUNCH_BILLING_FLOW_FAIL, launchResult.getResponseCode(), launchResult.getDebugMessage());
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        Log.d(TAG, "onPurchasesUpdated, result: " + code);
        if (code == BillingClient.BillingResponseCode.OK) {
            // OK can still yield an empty list when nothing in the update is in PURCHASED state,
            // e.g. a pending purchase.
            m_Listener.onPurchasesUpdated(purchased(purchases));
        } else if (code == BillingClient.BillingResponseCode.USER_CANCELED) {
            // A user cancel goes to onCancel; every other non-OK code goes to onError.
            m_Listener.onCancel(code, billingResult.getDebugMessage());
        } else {
            m_Listener.onError(code, billingResult.getDebugMessage());
        }
    }

    public void queryPurchases() {
        // Synchronous query of the in-app purchases the client knows about; a non-OK result is
        // only logged.
        Purchase.PurchasesResult result = m_BillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        Log.d(TAG, "queryPurchases, result: " + result.getResponseCode());
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK)
            return;
        List<Purchase> purchases = purchased(result.getPurchasesList());
        // The listener is called only when at least one purchase is in PURCHASED state.
        if (purchases.size() > 0)
            m_Listener.onPurchasesUpdated(purchases);
    }

    public void consumeAsync(Purchase purchase) {
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        // Reports the purchase token with the result code; OK means the item was consumed and can
        // be bought again.
        m_BillingClient.consumeAsync(params, (billingResult, purchaseToken) ->
                m_Listener.onConsumeFinished(purchaseToken, billingResult.getResponseCode()));
    }

    private BillingClient buildBillingClient() {
        // enablePendingPurchases is required by the billing library; pending purchases still reach
        // onPurchasesUpdated but purchased() filters them out.
        return BillingClient.newBuilder(m_Activity)
                .enablePendingPurchases()
                .setListener(this)
                .build();
    }

    private void startServiceConnection(final Runnable executeOnSuccess) {
        m_BillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Stored for every outcome, so getBillingClientResponseCode shows the last setup
                // result.
                m_BillingClientResponseCode = billingResult.getResponseCode();
                Log.d(TAG, "Billing setup finished, result: " + m_BillingClientResponseCode);
                if (m_BillingClientResponseCode == BillingClient.BillingResponseCode.OK) {
                    m_IsServiceConnected = true;
                    if (executeOnSuccess != null)
                        executeOnSuccess.run();
                } else {
                    m_Listener.onError(m_BillingClientResponseCode, billingResult.getDebugMessage());
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "Billing service disconnected");
                // Only the flag changes; no reconnect is attempted here.
                m_IsServiceConnected = false;
            }
        });
    }

    private List<Purchase> purchased(List<Purchase> purchases) {
        List<Purchase> list = new ArrayList<>();
        // A null list gives an empty one, so callers can check size without a null test.
        if (purchases == null)
            return list;
        for (Purchase purchase : purchases) {
            // Only PURCHASED state is kept; e.g. [A purchased, B pending] gives [A].
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                list.add(purchase);
        }
        return list;
    }
}
