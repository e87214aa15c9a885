/*
 * Checks what a launch of SLGActivity does by itself and what the engine's Init command sends
 * back. The launch test reads the first started activity without skipping any, so the OBB
 * downloader must be the first activity started.
 */
package com.fenverio.paradise.lost.z.empire.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.fenverio.paradise.lost.z.empire.android.ObbDownloader.ObbDownloaderActivity;
import com.garrero.eevee.sdk.view.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStartTest extends GameTestSupport {

    @Test
    public void launchStartsServicesAndTheObbDownloader() throws Exception {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ObbDownloaderActivity.class.getName(), started.getComponent().getClassName());
        // Passes only if PayActivity.get() returns without throwing once the launch has finished.
        PayActivity.get();
        assertTrue(message("RefusePushToken").contains("FireBaseToken"));
        printed("InstallReferrer getInstallReferrer");
        printed("Adjust onCreate");
        printed("Zendesk init");
        // The inherited @After puts the previous default handler back, so this replacement does
        // not carry into the next test.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtExceptionHandle);
    }

    @Test
    public void initReportsScreenHardwareDeviceAndSkus() throws Exception {
        // Init takes a JSON object rather than the array form; the single SKU listed here must
        // come back in SkuAllDetail.
        engine("Init", "{\"isDebug\":true,\"SKUIDs\":[\"10001000099\"],\"dataFileUrl\":\"\",\"maxRePayNum\":2}");
        assertTrue(message("ScreenAdapter").contains("Model"));
        assertTrue(message("Hardware").contains("deviceUID"));
        assertTrue(message("UserDeviceInformation").contains("deviceBrand"));
        assertTrue(message("SkuAllDetail").contains("10001000099"));
    }
}
