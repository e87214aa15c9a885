package com.garrero.eevee.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.garrero.eevee.sdk.db.entity.ErrorLogs;
import com.garrero.eevee.sdk.view.PayActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.StubServers;

/**
 * Runs the stand-in servers for a test class and keeps the SDK's singletons from leaking between tests.
 */
public abstract class SdkTestSupport {
    public static final String VERIFICATION_URL = "http://pay.example:8085";
    public static final String BACKEND_URL = "http://backend.example:8082";

    private static StubServers servers;
    private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

    @BeforeClass
    public static void startServers() throws Exception {
        servers = StubServers.start();
    }

    @AfterClass
    public static void stopServers() {
        servers.stop();
    }

    @After
    public void resetSingletons() throws Exception {
        for (Class<?> type : new Class<?>[]{App.class, PayActivity.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        ErrorLogs.resetId();
        BillingClient.paid = false;
        BillingClient.purchaseScreenMillis = 0;
        BillingClient.owned.clear();
        StubServers.posted.clear();
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
    }

    /** The init bundle as SLGActivity builds it, pointing the backend at the stand-in. */
    public static Bundle initBundle(String verificationUrl, String... skus) {
        Bundle bundle = new Bundle();
        bundle.putString("extra_verification_url", verificationUrl);
        bundle.putString("extra_backend_url", BACKEND_URL);
        if (skus.length > 0) {
            bundle.putStringArrayList("extra_inapp_sku_list", new ArrayList<>(Arrays.asList(skus)));
        }
        return bundle;
    }

    /** Runs the main looper in step with real time until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long seconds) throws InterruptedException {
        waitFor(condition, seconds, Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds, moving its clock on by clockStep every 20 ms. */
    public static void waitFor(BooleanSupplier condition, long seconds, Duration clockStep) throws InterruptedException {
        long end = System.currentTimeMillis() + seconds * 1000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            Thread.sleep(20);
        }
    }

    public static boolean posted(String pathPart) {
        synchronized (StubServers.posted) {
            return StubServers.posted.stream().anyMatch(p -> p.contains(pathPart));
        }
    }

    public static String postedBody(String pathPart) {
        synchronized (StubServers.posted) {
            return StubServers.posted.stream().filter(p -> p.contains(pathPart)).findFirst().orElse(null);
        }
    }

    /** An owned, unconsumed purchase in the store, as a payment completed while the game was away leaves it. */
    public static void ownedPurchase(Activity activity, String sku, String accountId, String profileId) {
        boolean paid = BillingClient.paid;
        BillingClient.paid = true;
        BillingClient.newBuilder(activity).setListener((result, purchases) -> { }).build().launchBillingFlow(activity,
                BillingFlowParams.newBuilder().setSkuDetails(new SkuDetails("{\"productId\":\"" + sku + "\"}"))
                        .setObfuscatedAccountId(accountId).setObfuscatedProfileId(profileId).build());
        BillingClient.paid = paid;
    }

    /** Starts the SDK as SLGActivity does and waits until the init flow has uploaded its logs. */
    public static void initQuery(Activity activity, String verificationUrl) throws InterruptedException {
        com.garrero.eevee.sdk.payment.PayApi.initQuery(activity, initBundle(verificationUrl, "10001000099", "10001000499a"));
        // Opens the SDK's database before the flow goes on, so a cold start writes its logs before the flow uploads them.
        App.get().database().getLogsDAO().getCount();
        waitFor(() -> App.get().getConfig().getLogUploadDelayMills() == 100L, 20);
        waitFor(() -> posted("/v1/event/client/log/"), 20);
        StubServers.posted.clear();
    }
}
