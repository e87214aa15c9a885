/*
 * Drives SLGActivity through unityToSDK, one service command per test, and checks the result in
 * three places: lines the libraries print, UnitySendMessage lines the game would receive, and
 * activities started or log lines written under the SLGActivity tag. The @Before step waits for
 * the push-token message and the install-referrer call that every launch produces, then empties
 * printed, so each test's searches see only its own output. started() takes intents off the
 * activity's queue in order, so an intent skipped by one lookup cannot be found by a later one.
 */
package com.fenverio.paradise.lost.z.empire.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

import zendesk.support.SupportScreenActivity;

/**
 * The engine's service commands (AppsFlyer, Firebase, Google plugin, app rating, help desk, update check, toast,
 * referrer, Adjust) and an unknown command.
 */
@RunWith(RobolectricTestRunner.class)
public class GameServicesTest extends GameTestSupport {

    /** Lets the launch's own messages (push token, install referrer) arrive, then forgets them. */
    @Before
    public void settleLaunch() throws Exception {
        // JUnit runs the inherited launchGame before this method, so the activity is already up;
        // waiting for these lines before the clear keeps them from arriving afterwards and
        // matching a test's own searches.
        message("RefusePushToken");
        printed("InstallReferrer getInstallReferrer");
        printed.clear();
    }

    /** The next activity started that matches, skipping others (the OBB downloader started at launch). */
    private Intent started(Predicate<Intent> match) {
        // Each getNextStartedActivity call removes that intent from the queue, so skipped intents
        // are gone for good; null comes back once the queue is empty.
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
             intent = shadowOf(activity).getNextStartedActivity()) {
            if (match.test(intent)) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Fails with the screen name as the message when no started intent carries that EXTRA_SCREEN.
     */
    private Intent startedScreen(String screen) {
        Intent intent = started(i -> screen.equals(i.getStringExtra(SupportScreenActivity.EXTRA_SCREEN)));
        assertNotNull(screen, intent);
        return intent;
    }

    /**
     * Returns the first SLGActivity log message containing part, or null; callers poll it through
     * waitFor when the line is written later.
     */
    private String slgLog(String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SLGActivity")) {
            if (item.msg.contains(part)) {
                return item.msg;
            }
        }
        return null;
    }

    @Test
    public void appsFlyerCallsReachAppsFlyer() throws Exception {
        engine("InitAppsFlyer", "[\"devkey\"]");
        printed("AppsFlyer init devKey=devkey");
        printed("AppsFlyer start devKey=devkey");
        engine("AppsFlyerTrackEvent", "[\"af_purchase\",{\"af_revenue\":5}]");
        printed("AppsFlyer logEvent eventName=af_purchase", "af_revenue=5");
        engine("AppsFlyerSetUID", "[\"uid42\"]");
        printed("AppsFlyer setCustomerUserId id=uid42");
        // Only the prefix is matched, so any token value after "token=", an empty one included,
        // passes.
        printed("AppsFlyer updateServerUninstallToken token=");
        // The first array element names the method to run and the rest are its arguments, as the
        // printed "setCurrencyCode currencyCode=EUR" shows.
        engine("AppsFlyerOtherMethod", "[\"setCurrencyCode\",\"EUR\"]");
        printed("AppsFlyer setCurrencyCode currencyCode=EUR");
    }

    @Test
    public void firebaseEventTokenIdPermissionBadgeAndTappedNotification() throws Exception {
        engine("FirebaseTrackEvent", "[\"level_up\",{\"level\":3}]");
        printed("FirebaseAnalytics logEvent level_up {level=3}");

        engine("Firebase", "[\"getToken\"]");
        // Takes the text after the arrow as the token, then requires a RefusePushToken message
        // carrying that same token.
        String token = printed("FirebaseMessaging getToken -> ").split("-> ")[1];
        message("RefusePushToken", token);
        engine("Firebase", "[\"hasPermission\"]");
        message("PushPermission", "\"dwParameters\":\"true\"");
        // SLGActivity's listener only logs the id and the badge number; it sends them to no engine message.
        engine("Firebase", "[\"getId\"]");
        String id = printed("FirebaseInstallations getId -> ").split("-> ")[1];
        // The id shows up only after the main looper has run, so waitFor idles it for up to 5 s
        // until the log line appears.
        waitFor(() -> slgLog("Firebase ID :" + id) != null, 5);
        engine("Firebase", "[\"setBadgeNumber\",7]");
        // Reading the badge back after setting 7 must log 7.
        engine("Firebase", "[\"getBadgeNumber\"]");
        waitFor(() -> slgLog("Firebase Badge :7") != null, 5);

        // Delivering an intent with google.message_id to the running activity acts as a tapped
        // notification; the resulting message must carry both the id and the title.
        controller.newIntent(new Intent().putExtra("google.message_id", "m-1").putExtra("title", "Castle ready"));
        String open = message("FireBaseNotificationOpen");
        assertTrue(open, open.contains("m-1") && open.contains("Castle ready"));
    }

    @Test
    public void googlePluginRunsTheGivenMethod() throws Exception {
        engine("GooglePlugin", "[\"logout\"]");
        printed("GoogleSignIn signOut");
    }

    @Test
    public void appRateOpensTheStorePage() {
        engine("AppRate", "[]");
        // Filtering on ACTION_VIEW skips the OBB downloader intent that the launch started.
        Intent view = started(i -> Intent.ACTION_VIEW.equals(i.getAction()));
        assertEquals("https://play.google.com/store/apps/details?id=" + activity.getPackageName(),
                view.getDataString());
    }

    @Test
    public void helpDeskScreensOpenWithTheIdentity() throws Exception {
        engine("SetZendeskIdentity", "[\"Ann\",\"ann@example.com\"]");
        // The identity is set as anonymous, with the name and email from the two array elements.
        printed("Zendesk setIdentity anonymous name=Ann email=ann@example.com");
        engine("ShowHelp", "[]");
        assertTrue(startedScreen("Help Center").getStringExtra(SupportScreenActivity.EXTRA_IDENTITY)
                .contains("name=Ann email=ann@example.com"));
        engine("ShowTicketList", "[]");
        startedScreen("Request List");
        engine("ShowContactUS", "[]");
        // ShowContactUS opens the Request screen with no request id, while ShowTicketView passes
        // its array element, 1234, as the id.
        assertEquals(null, startedScreen("Request").getStringExtra(SupportScreenActivity.EXTRA_REQUEST_ID));
        engine("ShowTicketView", "[\"1234\"]");
        assertEquals("1234", startedScreen("Request").getStringExtra(SupportScreenActivity.EXTRA_REQUEST_ID));
    }

    @Test
    public void updateCheckAnswersWithTheServiceCode() throws Exception {
        // Unlike the other commands, this one's parameters are a plain string, not a JSON array.
        engine("LB_queryUpdate", "player-7");
        printed("LebianSdk queryUpdate playerId=player-7");
        message("SDKCallBack2CS", "\"dwMethodName\":\"LB_queryUpdateCallBack\"", "\"dwParameters\":\"0\"");
        // Clearing keeps the second callback search from matching the first callback's message.
        printed.clear();
        engine("LB_queryUpdate", "");
        // An empty parameter string reaches the query as a null player id, and the callback still
        // answers with 0.
        printed("LebianSdk queryUpdate playerId=null");
        message("SDKCallBack2CS", "LB_queryUpdateCallBack", "\"dwParameters\":\"0\"");
    }

    @Test
    public void toastIsShown() throws Exception {
        engine("ShowToast", "[\"Saved\"," + Toast.LENGTH_LONG + "]");
        // The toast is shown only once the main looper runs, so the check waits for it.
        waitFor(() -> ShadowToast.shownToastCount() > 0, 5);
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void referrerReachesTheEngine() throws Exception {
        engine("SendGoogleRefToUnity", "");
        message("GoogleRefferData", "referrerUrl:utm_source=google-play&utm_medium=organic");
    }

    @Test
    public void adjustEventTrackedWithPayload() throws Exception {
        // The second element decodes to the string {"sku":"10001000099"}, which must arrive
        // unchanged as the payload_json callback parameter, printed as a map.
        engine("AdjustEvent", "[\"purchase\",\"{\\\"sku\\\":\\\"10001000099\\\"}\"]");
        printed("Adjust trackEvent name=purchase callbackParams={payload_json={\"sku\":\"10001000099\"}}");
    }

    @Test
    public void unknownCommandReachesNoHandler() throws Exception {
        // slgLog is checked without waiting, so the error line must already be logged when
        // unityToSDK returns.
        engine("NoSuchCommand", "[\"x\"]");
        assertNotNull(slgLog("ErrorMethodName:NoSuchCommand"));
    }
}
