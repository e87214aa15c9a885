/*
 * Exercises PayApi's init, SKU lookup, in-app purchase, config replacement, log upload and crash
 * reporting against the billing-client stub and the servers started by SdkTestSupport. Each test
 * gets a fresh plain Activity, and results collects the codes handed to the purchase callback;
 * pay() starts a purchase and returns the first code. Most tests begin with initQuery, which waits
 * for the init flow's log upload and then clears the posted requests, so later posted() checks see
 * only the test's own traffic. Tests steer the store through BillingClient.paid,
 * purchaseScreenMillis and owned, which the inherited @After resets.
 */
package com.garrero.eevee.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.garrero.eevee.sdk.App;
import com.garrero.eevee.sdk.SdkTestSupport;
import com.garrero.eevee.sdk.db.entity.ErrorLogs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PayApiTest extends SdkTestSupport {
    private Activity activity;
    private final List<Integer> results = new ArrayList<>();

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so PayApi receives a
        // resumed activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private Bundle purchase(String sku, String from, String product) {
        Bundle bundle = new Bundle();
        bundle.putString(PayApi.Constants.EXTRA_SKU, sku);
        bundle.putString(PayApi.Constants.EXTRA_FROM, from);
        bundle.putString(PayApi.Constants.EXTRA_PRODUCT, product);
        return bundle;
    }

    /**
     * Waits up to 30 s for the callback, then returns only the first code received.
     */
    private int pay(Bundle purchase) throws InterruptedException {
        PayApi.startInApp(activity, purchase, (code, message) -> results.add(code));
        waitFor(() -> !results.isEmpty(), 30);
        return results.get(0);
    }

    @Test
    public void initQueryVerifiesConsumesAndUploadsOwnedPurchases() throws Exception {
        // The purchase is owned before init, so init has to find it among the store's owned
        // purchases.
        ownedPurchase(activity, "10001000099", "player-1", "goods-1");
        PayApi.initQuery(activity, initBundle(VERIFICATION_URL, "10001000099"));
        // An empty owned map shows the SDK consumed the purchase; the wait also covers the log
        // upload that follows.
        waitFor(() -> BillingClient.owned.isEmpty() && posted("/v1/event/client/log/Empire Game"), 20);
        String verify = postedBody("/api/pay/product");
        // The verification request maps the SKU to source_product_id and the purchase's account id
        // to buyer_id.
        assertTrue(verify, verify.contains("\"source_product_id\":\"10001000099\"") && verify.contains("\"buyer_id\":\"player-1\""));
        assertTrue(postedBody("/v1/event/client/log/").contains("purchase verify ok"));
    }

    @Test
    public void initQueryWithoutVerificationUrlOrSkusThrows() {
        RuntimeException noUrl = assertThrows(RuntimeException.class,
                () -> PayApi.initQuery(activity, initBundle(null, "10001000099")));
        assertEquals("App missing parameters EXTRA_VERIFICATION_URL", noUrl.getMessage());
        // Clears the App and PayActivity instances between the two failing calls, so the second
        // init does not start from state left by the first.
        resetSingletonsQuietly();
        RuntimeException noSkus = assertThrows(RuntimeException.class,
                () -> PayApi.initQuery(activity, initBundle(VERIFICATION_URL)));
        assertEquals("App missing parameters EXTRA_INAPP_SKU_LIST", noSkus.getMessage());
    }

    /**
     * resetSingletons declares a checked exception, and this test method declares none, so any
     * failure is rethrown as an AssertionError.
     */
    private void resetSingletonsQuietly() {
        try {
            resetSingletons();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void skuLookupReturnsTheStoreDetailsOfConfiguredSkus() throws Exception {
        initQuery(activity, VERIFICATION_URL);
        AtomicReference<List<SkuDetails>> found = new AtomicReference<>();
        PayApi.getAllSkuDetails((code, details) -> {
            assertEquals(BillingClient.BillingResponseCode.OK, code);
            found.set(details);
        });
        waitFor(() -> found.get() != null, 10);
        // initQuery configured two SKUs; the stub answers in the order of the SKU list it is
        // given, so index 1 here is 10001000499a.
        assertEquals(2, found.get().size());
        assertTrue(found.get().get(1).toString().startsWith("SkuDetails: {\"productId\":\"10001000499a\""));
        assertEquals("USD", found.get().get(0).getPriceCurrencyCode());
    }

    @Test
    public void inAppPayReportsMissingParams() throws Exception {
        initQuery(activity, VERIFICATION_URL);
        // A null product id gives code 1002.
        assertEquals(1002, pay(purchase("10001000099", "player-1", null)));
    }

    @Test
    public void inAppPayReportsUnknownSku() throws Exception {
        initQuery(activity, VERIFICATION_URL);
        // A SKU that is not configured gives code 1004.
        assertEquals(1004, pay(purchase("no_such_sku", "player-1", "goods-1")));
    }

    @Test
    public void inAppPayUnpaidReportsUserCanceled() throws Exception {
        initQuery(activity, VERIFICATION_URL);
        // With paid left false, the store answers USER_CANCELED, which the SDK reports as 1012 and
        // also logs.
        assertEquals(1012, pay(purchase("10001000099", "player-1", "goods-1")));
        assertTrue(postedBody("/v1/event/client/log/").contains("user canceled"));
    }

    @Test
    public void inAppPayPaidIsVerifiedAndConsumed() throws Exception {
        initQuery(activity, VERIFICATION_URL);
        // With paid set, the store records an owned purchase and answers OK, so the SDK goes on to
        // verify and consume it.
        BillingClient.paid = true;
        assertEquals(0, pay(purchase("10001000499a", "player-1", "goods-7")));
        assertTrue(BillingClient.owned.isEmpty());
        String verify = postedBody("/api/pay/product");
        // The product id goods-7 is sent as product_id and the SKU as source_product_id.
        assertTrue(verify, verify.contains("\"product_id\":\"goods-7\"") && verify.contains("\"source_product_id\":\"10001000499a\""));
    }

    @Test
    public void resumeDuringVerifyPollResetsItToTheResumeLimit() throws Exception {
        initQuery(activity, VERIFICATION_URL);
        // The user stays on the purchase screen, so the SDK polls the store (every 2 s, 6 retries, 3 on resume).
        BillingClient.purchaseScreenMillis = 60_000;
        PayApi.startInApp(activity, purchase("10001000099", "player-1", "goods-1"), (code, message) -> results.add(code));
        // After 3 s the purchase is still open and polling has begun when resumeInApp is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        PayApi.resumeInApp();
        // The resume limit's polls end by 10.1 s; without the resume they would run until 14.1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(8000));
        waitFor(() -> !results.isEmpty(), 10, Duration.ZERO); // runs what is due, without moving the clock on
        // Exactly one code, 1017; the store's own USER_CANCELED answer at 60 s is never reached.
        assertEquals(Collections.singletonList(1017), results);
    }

    @Test
    public void initConfigReplacesGivenUrlsAndKeepsTheOthers() throws Exception {
        // Init uses a verification URL on port 8099 instead of VERIFICATION_URL; the later
        // purchase succeeding with a verification posted is what shows initConfig's URL was used.
        initQuery(activity, "http://pay.example:8099");
        Bundle config = new Bundle();
        config.putString(PayApi.Constants.EXTRA_VERIFICATION_URL, VERIFICATION_URL);
        PayApi.initConfig(config);
        // An empty URL leaves the one just given; the verification client reads it at the purchase.
        config.putString(PayApi.Constants.EXTRA_VERIFICATION_URL, "");
        PayApi.initConfig(config);
        BillingClient.paid = true;
        assertEquals(0, pay(purchase("10001000099", "player-1", "goods-1")));
        assertTrue(posted("/api/pay/product"));
    }

    @Test
    public void logsStayInTheDatabaseUntilTheBackendAcceptsThem() throws Exception {
        initQuery(activity, VERIFICATION_URL);
        App.get().logErrorAsync("test", "tag", "1000", "n/a", "kept", null);
        // The one row counted is this log, because initQuery's upload has already run.
        waitFor(() -> App.get().database().getLogsDAO().getCount() == 1, 5);
        // With the servers stopped, the upload must report false and leave the row in place.
        stopServers();
        AtomicReference<Boolean> uploaded = new AtomicReference<>();
        try {
            App.get().uploadAndCleanErrorLogs(uploaded::set);
            waitFor(() -> uploaded.get() != null, 30);
            assertFalse(uploaded.get());
            assertEquals(1, App.get().database().getLogsDAO().getCount());
        } finally {
            // Restarting in finally keeps the servers running for later tests even when an
            // assertion above fails.
            startServers();
        }
        // Clearing the previous false result makes the next wait hold until the second upload
        // answers.
        uploaded.set(null);
        App.get().uploadAndCleanErrorLogs(uploaded::set);
        waitFor(() -> uploaded.get() != null, 10);
        assertTrue(uploaded.get());
        assertEquals(0, App.get().database().getLogsDAO().getCount());
        assertTrue(postedBody("/v1/event/client/log/").contains("\"message\":\"kept\""));
    }

    /**
     * True if any stored log row has exactly this message.
     */
    private static boolean stored(String message) {
        return App.get().database().getLogsDAO().getAllErrorLogs().stream().anyMatch(log -> log.message.equals(message));
    }

    @Test
    public void logsRecordedDuringAnUploadOrAfterARestartAreKept() throws Exception {
        initQuery(activity, VERIFICATION_URL);
        App.get().logErrorAsync("test", "tag", "1000", "n/a", "sent", null);
        waitFor(() -> stored("sent"), 5);
        AtomicReference<Boolean> uploaded = new AtomicReference<>();
        stopServers();
        try {
            App.get().uploadAndCleanErrorLogs(uploaded::set);
            // 200 ms of looper time lets the upload read the stored rows before the next log is
            // written.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // the upload reads the stored logs
            ErrorLogs.resetId(); // ids start again, as in a new process
            App.get().logErrorAsync("test", "tag", "1000", "n/a", "kept", null);
            waitFor(() -> stored("kept"), 5);
        } finally {
            startServers();
        }
        waitFor(() -> uploaded.get() != null, 30);
        assertTrue(uploaded.get());
        App.get().logErrorAsync("test", "tag", "1000", "n/a", "after", null);
        waitFor(() -> stored("after"), 5);
        // After a successful upload, the row that was sent is gone, while kept, written after the
        // read and possibly under a reused id, remains.
        assertFalse(stored("sent"));
        assertTrue(stored("kept"));
    }

    @Test
    public void remoteConfigReplacesTheDefaults() throws Exception {
        initQuery(activity, VERIFICATION_URL);
        App.Config config = App.get().getConfig();
        // These are the values the init flow fetched, not the SDK's built-in defaults.
        assertEquals(3, config.getApiMaxRetryCount());
        assertEquals(Long.valueOf(200), config.getApiRetryDelayMills());
        assertEquals(Long.valueOf(2000), config.getVerifyWorkerDelayMillis());
        assertEquals(3, config.getPurchaseVerifyMaxRetries());
    }

    @Test
    public void crashDuringPayIsReportedThenHandedOn() throws Exception {
        AtomicReference<Throwable> handedOn = new AtomicReference<>();
        // Installed before init, so it is the handler the SDK's crash handler passes the throwable
        // on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> handedOn.set(throwable));
        initQuery(activity, VERIFICATION_URL);
        // A 60 s purchase screen keeps the purchase open, so the crash handler is still installed
        // when the wait checks for it.
        BillingClient.purchaseScreenMillis = 60_000;
        PayApi.startInApp(activity, purchase("10001000099", "player-1", "goods-1"), (code, message) -> results.add(code));
        waitFor(() -> Thread.getDefaultUncaughtExceptionHandler() != null
                && Thread.getDefaultUncaughtExceptionHandler().getClass().getSimpleName().equals("CrashHandler"), 5);
        IllegalStateException crash = new IllegalStateException("crash without cause");
        // Calls the installed handler directly; no thread actually dies.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
        waitFor(() -> posted("/v1/event/client/crash/Empire Game"), 5);
        assertTrue(postedBody("/v1/event/client/crash/").contains("crash without cause"));
        // The previous handler must receive the very same throwable after the crash report is
        // posted.
        assertSame(crash, handedOn.get());
    }
}
