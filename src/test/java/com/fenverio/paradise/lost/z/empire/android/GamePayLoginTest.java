/*
 * Drives the game's Login, Binding, LoginOut, Pay and SetPurchaseUrl calls through
 * GameTestSupport's engine. Each test reads what the game got back from printed SDKCallBack lines,
 * and what was sent out through posted and postedBody. BillingClient's static paid, owned and
 * purchaseScreenMillis decide whether a purchase completes, what is still owned and how long the
 * purchase screen stays. Sign-in results are fed back by calling onActivityResult with the request
 * code the activity started. printed.clear() between calls makes reply find the newest answer,
 * because reply takes the first match.
 */
package com.fenverio.paradise.lost.z.empire.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.fenverio.paradise.lost.z.empire.android.ObbDownloader.ObbDownloaderActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** SetPurchaseUrl, Login / Binding, LoginOut, Pay, and what a resume and activity results bring. */
@RunWith(RobolectricTestRunner.class)
public class GamePayLoginTest extends GameTestSupport {
    /**
     * Positions used by the tests: first the SKU, third the buyer, fifth the type, sixth the goods
     * id and eighth the channel. The empty channel takes the SDK pay path, and MY_Channel takes
     * the direct Google one.
     */
    private static final String PAY_SDK = "[\"10001000099\",\"\",\"player-1\",\"\",\"inapp\",\"goods-1\",\"\",\"\"]";
    private static final String PAY_GOOGLE = "[\"10001000499a\",\"\",\"player-1\",\"\",\"inapp\",\"goods-4\",\"\",\"MY_Channel\"]";

    /** What the game received for that method: the parsed dwParameters of its first SDKCallBack. */
    private JSONObject reply(String method) throws InterruptedException {
        // dwParameters is itself a JSON string, so the line is parsed from its first brace and
        // that field is parsed a second time.
        String line = message("SDKCallBack", "\"dwMethodName\":\"" + method + "\"");
        return JSON.parseObject(JSON.parseObject(line.substring(line.indexOf('{'))).getString("dwParameters"));
    }

    /** The login state and the named detail of a login answer. */
    private static String answer(JSONObject login, String detail) {
        // For example, a Login error gives "Error param is null".
        return login.getString("LoginState") + " " + login.getString(detail);
    }

    /**
     * Takes key, value pairs: extras("id", "g-42") puts id=g-42. An odd count throws on the
     * missing value.
     */
    private static Intent extras(String... keyValues) {
        Intent data = new Intent();
        for (int i = 0; i < keyValues.length; i += 2) {
            data.putExtra(keyValues[i], keyValues[i + 1]);
        }
        return data;
    }

    @Test
    public void setPurchaseUrlPointsTheSdkAtItsSchemeAndHostAndMyChannelAtTheUrl() throws Exception {
        List<String> verified = Collections.synchronizedList(new ArrayList<>());
        // Port 0 lets the system pick a free port, which is read back for the purchase URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            verified.add(exchange.getRequestURI().getPath());
            // Every request gets the same code 200 JSON reply.
            byte[] answer = "{\"code\":200,\"message\":\"ok\",\"data\":{\"pay_status\":7}}".getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            // getPath drops the query, so the recorded path of this URL is /game/verify, without
            // ?v=2.
            engine("SetPurchaseUrl", "[\"http://pay-231.example:" + server.getAddress().getPort() + "/game/verify?v=2\"]");
            BillingClient.paid = true;
            engine("Pay", PAY_SDK);
            assertEquals("Success", reply("Pay").getString("PayState"));
            // The SDK pay verified once, at the SDK's own path on this server.
            assertEquals("[/api/pay/product]", verified.toString());
            // Cleared so reply picks up the second Pay answer and posted sees only what follows.
            printed.clear();
            engine("Pay", PAY_GOOGLE);
            assertEquals("Success", reply("Pay").getString("PayState"));
            // The MY_Channel pay verified at the path taken from the purchase URL.
            assertEquals("[/api/pay/product, /game/verify]", verified.toString());
            assertFalse(posted("/api/pay/product"));
        } finally {
            // In finally, so the server stops even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void googleSignInReachesTheEngineAsLoginAndAsBinding() throws Exception {
        engine("Login", "[\"google\"]");
        // 9001 is the request code the Google sign-in screen is started with, and the code its
        // result must come back under.
        assertEquals(9001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        activity.onActivityResult(9001, Activity.RESULT_OK,
                extras("id", "g-42", "idToken", "tok-g", "email", "p@example.com", "displayName", "Player"));
        JSONObject login = reply("Login");
        assertEquals("Success", login.getString("LoginState"));
        JSONObject account = JSON.parseObject(login.getString("SuccessInfo"));
        // SuccessInfo is a JSON string of the account, parsed before its four fields are joined.
        assertEquals("g-42 tok-g p@example.com Player", String.join(" ", account.getString("id"),
                account.getString("idToken"), account.getString("email"), account.getString("displayName")));

        engine("Binding", "[\"google\"]");
        activity.onActivityResult(9001, Activity.RESULT_OK, extras("id", "g-43", "idToken", "tok-h"));
        // A binding answers under the method name BindThirdAccout, spelled as the code spells it.
        JSONObject binding = reply("BindThirdAccout");
        assertEquals("google", binding.getString("BindingType"));
        assertTrue(binding.getString("SuccessInfo").contains("\"id\":\"g-43\""));
    }

    @Test
    public void facebookLoginReachesTheEngineAsLoginAndAsBinding() throws Exception {
        // The second parameter is split on commas: "public_profile,email" reaches the login screen
        // as [public_profile, email].
        engine("Login", "[\"facebook\", \"public_profile,email\"]");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(64206, started.requestCode);
        assertEquals("[public_profile, email]", started.intent.getStringArrayListExtra("permissions").toString());
        activity.onActivityResult(64206, Activity.RESULT_OK, extras("userId", "fb-7", "token", "tok-f"));
        JSONObject login = reply("Login");
        assertEquals("Success", login.getString("LoginState"));
        // Unlike Google, a Facebook login puts the account under LoginData.
        JSONObject account = JSON.parseObject(login.getString("LoginData"));
        assertEquals("fb-7 tok-f", account.getString("userId") + " " + account.getString("token"));

        engine("Binding", "[\"facebook\", \"public_profile,email\"]");
        activity.onActivityResult(64206, Activity.RESULT_OK, extras("userId", "fb-8", "token", "tok-g"));
        JSONObject binding = reply("BindThirdAccout");
        assertEquals("facebook", binding.getString("BindingType"));
        assertTrue(binding.getString("LoginData").contains("fb-8"));
    }

    @Test
    public void loginAndBindingAnswerEmptyAndUnknownTypesWithTheirErrors() throws Exception {
        // Both calls run before the checks; reply tells the answers apart by method name.
        engine("Login", "[]");
        engine("Binding", "[]");
        assertEquals("Error param is null", answer(reply("Login"), "ErrorInfo"));
        // A binding reports the state as false and puts the error text in LoginData.
        assertEquals("false param is null", answer(reply("BindThirdAccout"), "LoginData"));
        printed.clear();
        engine("Login", "[\"twitter\"]");
        engine("Binding", "[\"twitter\"]");
        assertEquals("Error Unknown Login Type: twitter", answer(reply("Login"), "ErrorInfo"));
        assertEquals("false Unknown Login Type: twitter", answer(reply("BindThirdAccout"), "LoginData"));
    }

    @Test
    public void cancelledGoogleSignInAnswersLoginError12501() throws Exception {
        engine("Login", "[\"google\"]");
        activity.onActivityResult(9001, Activity.RESULT_CANCELED, null);
        // A cancelled sign-in with no data answers 12501 as ErrorInfo.
        assertEquals("Error 12501", answer(reply("Login"), "ErrorInfo"));
    }

    @Test
    public void loginOutSignsOutOfGoogle() throws Exception {
        engine("LoginOut", "[]");
        printed("GoogleSignIn signOut");
    }

    @Test
    public void sdkPayAnswersTheSdkCodeUnpaidAndSuccessPaid() throws Exception {
        engine("Pay", PAY_SDK);
        JSONObject unpaid = reply("Pay");
        assertEquals("Error", unpaid.getString("PayState"));
        // With paid unset the SDK pay fails with code 1012.
        assertEquals("1012", unpaid.getString("ErrorCode"));

        printed.clear();
        BillingClient.paid = true;
        engine("Pay", PAY_SDK);
        JSONObject paid = reply("Pay");
        assertEquals("Success", paid.getString("PayState"));
        assertEquals("goods-1", paid.getString("GoodsID"));
        assertTrue(postedBody("/api/pay/product").contains("\"product_id\":\"goods-1\""));
        // An empty owned list means the paid purchase was consumed.
        assertTrue(BillingClient.owned.isEmpty());
    }

    @Test
    public void myChannelPayVerifiesWithItsOwnPostConsumesAndSucceeds() throws Exception {
        BillingClient.paid = true;
        engine("Pay", PAY_GOOGLE);
        JSONObject paid = reply("Pay");
        assertEquals("Success", paid.getString("PayState"));
        assertEquals("10001000499a", paid.getString("SkuID"));
        String verify = postedBody("/api/pay/product");
        // The verify post carries the buyer, the goods and the same order number the game was told
        // as PayOrderNum.
        assertTrue(verify, verify.contains("\"buyer_id\":\"player-1\"") && verify.contains("\"product_id\":\"goods-4\"")
                && verify.contains("\"transaction_id\":\"" + paid.getString("PayOrderNum") + "\""));
        // Consuming may finish after the reply, so this polls until owned is empty, with a limit
        // of 5.
        waitFor(BillingClient.owned::isEmpty, 5);
    }

    @Test
    public void payWithEmptyOrNonJsonParametersAnswers1001() throws Exception {
        engine("Pay", "[]");
        assertEquals("1001", reply("Pay").getString("ErrorCode"));
        printed.clear();
        engine("Pay", "no json");
        JSONObject error = reply("Pay");
        assertEquals("1001", error.getString("ErrorCode"));
        // Unparsable parameters are echoed after "param Error: ".
        assertEquals("param Error: no json", error.getString("ErrorInfo"));
    }

    @Test
    public void resumeDuringAnSdkPurchaseCutsItsVerifyPollToTheResumeLimit() throws Exception {
        // The purchase screen stays open for 600 000 ms, so the purchase itself never ends within
        // the test.
        BillingClient.purchaseScreenMillis = 600_000;
        engine("Pay", PAY_SDK);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.pause().resume();
        // The poll runs every 10 s: 12 retries without the resume, 2 after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(35));
        // 3 s plus 35 s is 38 s, far below the 120 s of 12 retries, so this answer only comes
        // because the resume cut the poll to 2 retries.
        assertEquals("1017", reply("Pay").getString("ErrorCode"));
    }

    @Test
    public void resumeVerifiesOwnedGooglePurchasesAndRechecksTheObb() throws Exception {
        engine("Pay", PAY_GOOGLE); // unpaid: only sets up the direct Google pay path
        // Code 1 here comes from the unpaid direct Google pay.
        assertEquals("1", reply("Pay").getString("ErrorCode"));
        // A purchase paid while the game was away, still owned and not consumed.
        ownedPurchase(activity, "10001000099", "player-2", "10001000099,goods-2");
        printed.clear();
        // Cleared so the next started activity is the one the resume starts.
        shadowOf(activity).clearNextStartedActivities();

        controller.pause().resume();
        JSONObject paid = reply("Pay");
        assertEquals("Success", paid.getString("PayState"));
        assertEquals("goods-2", paid.getString("GoodsID"));
        assertTrue(postedBody("/api/pay/product").contains("\"buyer_id\":\"player-2\""));
        waitFor(BillingClient.owned::isEmpty, 5);
        // No OBB file exists in this test, so the recheck on resume starts the downloader screen.
        assertEquals(ObbDownloaderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
