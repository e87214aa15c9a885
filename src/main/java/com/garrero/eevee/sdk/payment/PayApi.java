package com.garrero.eevee.sdk.payment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.garrero.eevee.sdk.App;
import com.garrero.eevee.sdk.utils.Logger;
import com.garrero.eevee.sdk.view.PayActivity;

import java.util.List;

/**
 * Entry points of the in-app pay SDK.
 */
public class PayApi {
    /**
     * Used both as the log tag and as the source field passed to logErrorAsync.
     */
    private static final String TAG = PayApi.class.getCanonicalName();

    /**
     * Codes below 1000 report purchase verification states and 1000 and above report flow info and
     * errors. The values are boxed Integers, so compare them with equals() or unbox them. Two
     * separately boxed values above 127, such as 1004, need not be the same object, so == can
     * fail.
     */
    public static class ResultCode {
        // Result codes.
        public static final Integer OK = 0;
        // Purchase is verified, but consume failed.
        public static final Integer PURCHASE_CONSUME_FAILED = 4;
        // Purchase is verified, but not yet ack'ed for BillingClient.
        public static final Integer PURCHASE_VERIFY_PENDING = 5;
        // Purchase cannot be verified on client-side, waiting for backend verification.
        public static final Integer PURCHASE_VERIFY_FAILED = 6;
        // Purchase is waiting for backend verification service recovery.
        public static final Integer VERIFY_SERVICE_ERROR = 7;
        // Purchase is verified by backend service.
        public static final Integer PURCHASE_VERIFY_OK = 9;
        // Purchase cannot be verified on backend-side, waiting for backend verification.
        public static final Integer VERIFY_SERVICE_FAILED = 8;

        // Flow info
        public static final Integer FLOW_INFO = 1000;
        // Init errors.
        public static final Integer INIT_ERROR = 1001;
        // Invalid params for the target invocation.
        public static final Integer INVALID_OR_MISSING_PARAMS = 1002;
        // Setup billing failed.
        public static final Integer BILLING_SETUP_ERROR = 1003;
        // The target sku is not available in Google Play.
        public static final Integer SKU_NOT_FOUND = 1004;
        // Failed to query target sku details from Google Play.
        public static final Integer SKU_QUERY_ERROR = 1005;
        // Failed to get purchase updates.
        public static final Integer BILLING_UPDATES_ERROR = 1006;
        // BillingService is disconnected.
        public static final Integer BILLING_DISCONNECTED = 1007;
        // Failed to query user's pending purchase.
        public static final Integer BILLING_IAP_QUERY_ERROR = 1008;
        // Uncaught exception.
        public static final Integer UNCAUGHT_EXCEPTION = 1009;
        // Expect Google purchase list but got nothing.
        public static final Integer EMPTY_PURCHASE_LIST = 1010;
        // The purchase is still processing.
        public static final Integer PURCHASE_STILL_PROCESSING = 1011;
        // User cancelled this transaction.
        public static final Integer USER_CANCELED = 1012;
        // The user cannot consume an item they haven't purchased.
        public static final Integer ITEM_NOT_OWNED = 1013;
        // The user already owns given item.
        public static final Integer ITEM_ALREADY_OWNED = 1014;
        // The same InAppPay process is already started.
        public static final Integer INAPPPAY_ALREADY_STARTED = 1015;
        // The callback was invoked in an invalid mode.
        public static final Integer CALLBACK_INVALID_MODE = 1016;
        // The payment update processing took too long to complete.
        public static final Integer UPDATE_TIMEOUT = 1017;
        // The payment verification parameter is wrong.
        public static final Integer PURCHASE_VERIFY_PARAMETER_ERROR = 1018;
    }

    /**
     * Bundle keys for the SDK entry points. initConfig reads the two URL keys, and startInApp
     * writes EXTRA_SKU_TYPE.
     */
    public final class Constants {
        public static final String EXTRA_PRODUCT = "extra_product";
        public static final String EXTRA_SKU = "extra_sku";
        public static final String EXTRA_SKU_TYPE = "extra_sku_type";
        public static final String EXTRA_INAPP_SKU_LIST = "extra_inapp_sku_list";
        public static final String EXTRA_VERIFICATION_URL = "extra_verification_url";
        public static final String EXTRA_BACKEND_URL = "extra_backend_url";
        public static final String EXTRA_FROM = "extra_from";

        // Default base URL for backend requests.
        public static final String DEFAULT_BACKEND_URL = "https://backend.example";
    }

    public interface LookupListener {
        /**
         * Receives a result code and the sku details list requested through getAllSkuDetails.
         */
        void onSkuDetailsLookup(int resultCode, List<SkuDetails> skuList);
    }

    public interface StateListener {
        /**
         * Receives the result code and message when the pay flow started by startInApp finishes.
         */
        void onPayFinished(int resultCode, String msg);
    }

    /**
     * Inits the SDK with the given activity and init data, then starts
     * the initial purchase query.
     *
     * @param activity the caller of the API.
     * @param initData the init data passed to App init.
     * @throws RuntimeException exception thrown from App init or PayActivity init.
     *                          You cannot proceed with in-app pay flow if init failed.
     */
    public static void initQuery(Activity activity, Bundle initData) throws RuntimeException {
        try {
            // Only the application context is passed, so App cannot keep the calling activity
            // alive through this argument.
            App.init(activity.getApplicationContext(), initData);
        } catch (RuntimeException e) {
            Logger.error(TAG, "App init failed. " + e.getMessage());
            // The error is logged and the upload requested here because the exception is rethrown
            // next and no later step runs.
            App.get().logErrorAsync("PayApi", TAG, ResultCode.INIT_ERROR.toString(),
                    com.garrero.eevee.sdk.utils.Constants.UNKNOWN_CODE, "App init failed", e.getMessage());
            App.get().uploadAndCleanErrorLogs(null);

            // Do not proceed payment API flow if app init failed.
            throw e;
        }

        try {
            // App must already be initialized, which is why this step comes second. A failure here
            // stops the flow exactly like an App init failure.
            PayActivity.init(activity);
        } catch (RuntimeException e) {
            Logger.error(TAG, "PayActivity init failed. " + e.getMessage());
            App.get().logErrorAsync("PayApi", TAG, ResultCode.INIT_ERROR.toString(),
                    com.garrero.eevee.sdk.utils.Constants.UNKNOWN_CODE, "PayActivity init failed.", e.getMessage());
            App.get().uploadAndCleanErrorLogs(null);

            // Do not proceed payment API flow if PayActivity init failed.
            throw e;
        }

        // Reached only when both inits succeeded, because each failure above is rethrown.
        PayActivity.get().initQuery();
    }

    /**
     * Applies the optional URL overrides; App must already be initialized. config must be
     * non-null. A missing or empty value leaves the current URL unchanged.
     */
    public static void initConfig(Bundle config) {
        String url = config.getString(Constants.EXTRA_VERIFICATION_URL);
        if (!TextUtils.isEmpty(url)) {
            App.get().setVerificationUrl(url);
        }
        url = config.getString(Constants.EXTRA_BACKEND_URL);
        if (!TextUtils.isEmpty(url)) {
            App.get().setBackendUrl(url);
        }
    }

    /**
     * Starts an in-app pay flow.
     *
     * @param callingActivity the calling activity for this pay request.
     * @param skuData         the sku data of this pay request.
     * @param stateListener   the callback when payment finished.
     */
    public static void startInApp(Activity callingActivity,
            Bundle skuData,
            StateListener stateListener) {
        // Forces the sku type to INAPP and overwrites any value the caller set. This changes the
        // caller's own Bundle.
        skuData.putString(Constants.EXTRA_SKU_TYPE, BillingClient.SkuType.INAPP);

        // Relies on the PayActivity set up by initQuery.
        PayActivity.get().startInAppPay(skuData, stateListener);
    }

    /**
     * Looks up the details of all skus.
     *
     * @param listener the update sku details callback.
     */
    public static void getAllSkuDetails(LookupListener listener) {
        // Relies on the PayActivity set up by initQuery.
        PayActivity.get().getAllSkuDetails(listener);
    }

    /**
     * Resumes the in-app pay flow.
     */
    public static void resumeInApp() {
        // Relies on the PayActivity set up by initQuery.
        PayActivity.get().resumeInAppPay();
    }

}
