/*
 * Stand-in for the Google Play Billing client (com.android.billingclient.api) and the Play Store's billing
 * service behind it, as a small store. Details come from the catalog stubs/billing-catalog.json, a purchase
 * is answered unpaid (USER_CANCELED), owned purchases are kept in memory until consumed. Only the members
 * the project calls are here.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as a small in-memory store on the main looper. Every listener answer is posted to the main
 * looper. launchBillingFlow shows no purchase screen: after purchaseScreenMillis it answers
 * USER_CANCELED, or OK with a new owned purchase when paid is set. The owned map is shared by
 * every client, and consumeAsync removes entries from it.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
    }

    /**
     * Whether the store completes a purchase. The store answers unpaid; only test code sets this.
     */
    public static boolean paid = false;

    /**
     * How long the user stays on the purchase screen before the store answers. Only test code changes it.
     */
    public static long purchaseScreenMillis = 0;

    /**
     * The store's owned, unconsumed purchases, by purchase token, shared by every client of the process.
     */
    public static final Map<String, Purchase> owned = new LinkedHashMap<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    /**
     * The connection always succeeds once the main looper runs, unlike Play Billing, which binds
     * to the store's service.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        handler.post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
        });
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        JSONObject catalog = catalog();
        for (String sku : params.getSkusList()) {
            JSONObject item = catalog.optJSONObject(sku);
            // Details come from billing-catalog.json on the classpath, read on each query, in the
            // order of the requested SKUs; SKUs missing from the catalog are dropped.
            if (item != null && params.getSkuType().equals(item.optString("type"))) {
                details.add(new SkuDetails(item.toString()));
            }
        }
        handler.post(() -> responseListener.onSkuDetailsResponse(result(BillingResponseCode.OK, ""), details));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!paid) {
            handler.postDelayed(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "unpaid"), null),
                    purchaseScreenMillis);
        } else {
            Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), UUID.randomUUID().toString(),
                    params.getSkuDetails().getSku(), System.currentTimeMillis(),
                    new AccountIdentifiers(params.getObfuscatedAccountId(), params.getObfuscatedProfileId()));
            synchronized (owned) {
                owned.put(purchase.getPurchaseToken(), purchase);
            }
            List<Purchase> purchases = new ArrayList<>();
            purchases.add(purchase);
            handler.postDelayed(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases),
                    purchaseScreenMillis);
        }
        return result(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        synchronized (owned) {
            return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), new ArrayList<>(owned.values()));
        }
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener consumeListener) {
        Purchase consumed;
        synchronized (owned) {
            consumed = owned.remove(params.getPurchaseToken());
        }
        int code = consumed != null ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        handler.post(() -> consumeListener.onConsumeResponse(result(code, ""), params.getPurchaseToken()));
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private static JSONObject catalog() {
        try (InputStream in = BillingClient.class.getClassLoader().getResourceAsStream("billing-catalog.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException("billing catalog unreadable", e);
        }
    }
}
