/*
 * Bridges a Unity game to Android services. Unity calls unityToSDK with a JSON envelope of
 * dwMethodName and dwParameters, and the method is dispatched to login, binding, payment, push,
 * analytics, help-chat, update-query and toast handlers; most replies go back through SendInfo and
 * AndroidToUnity in the same envelope, sent to the Unity object named Manager. onCreate checks the
 * expansion download, queries the install referrer, starts Adjust and then InitService, which
 * builds the plugins and two TCP managers whose events reach Unity's FromAndroid method by
 * reflection. Payments go either through PayApi or through GooglePayPlugin plus HTTP verification
 * polling, and their state lives in shared fields reset by each Pay call. Pay failures are
 * appended to a file that is posted to a report server and deleted once the server answers HTTP
 * 200.
 */
package com.fenverio.paradise.lost.z.empire.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.excelliance.assetsonly.LebianSdk;
import com.garrero.eevee.sdk.payment.PayApi;
import com.unity3d.player.UnityPlayer;
import com.fenverio.paradise.lost.z.empire.android.AppsFlyer.AppsFlyerPlugin;
import com.fenverio.paradise.lost.z.empire.android.Facebook.FacebookPlugin;
import com.fenverio.paradise.lost.z.empire.android.Google.Firebase.FirebasePlugin;
import com.fenverio.paradise.lost.z.empire.android.Google.GoogleLoginPlugin;
import com.fenverio.paradise.lost.z.empire.android.Google.GooglePayPlugin;
import com.fenverio.paradise.lost.z.empire.android.HelpChat.ZendeskPlugin;
import com.fenverio.paradise.lost.z.empire.android.LocalPush.NotificationUtil;
import com.fenverio.paradise.lost.z.empire.android.LocalPush.NotifyObject;
import com.fenverio.paradise.lost.z.empire.android.ObbDownloader.ObbDownloaderActivity;
import com.fenverio.paradise.lost.z.empire.android.Util.DialogUtils;
import com.fenverio.paradise.lost.z.empire.android.Util.ScreenAdapterUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NetworkInterface;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Unity activity subclass that owns every SDK plugin instance and all pay-flow state, so its
 * methods share fields instead of passing them along. Callbacks arrive on SDK and background
 * threads as well as the UI thread, and they write the same fields without locking.
 */
public class SLGActivity extends UnityPlayerActivity {

    private static final String TAG = "SLGActivity";
    /**
     * Packaging modes compared by RunObbDownloader: only when PACKAGE_TAG equals PACKAGE_FULL is
     * the expansion download skipped, and PACKAGE_TAG starts as PACKAGE_GOOGLE.
     */
    private static int PACKAGE_GOOGLE = 0;
    private static int PACKAGE_FULL = -1;
    //设置打包模式
    public static int PACKAGE_TAG = PACKAGE_GOOGLE;
    //基础服务
    //Google支付 服务
    private GooglePayPlugin m_GooglePayPlugin;
    /**
     * True between a Binding request and its login callback, so a successful login is reported to
     * Unity as BindThirdAccout instead of Login.
     */
    private boolean m_isBinding = false;
    /**
     * Set only by GooglePayPlugin's setup callback; until then a MY_Channel payment is parked in
     * m_waitPayInfo and re-run once setup finishes.
     */
    private boolean m_isInitSuccessful = false;
    //GooglePlay 登录
    private GoogleLoginPlugin m_GoogleLoginPlugin;
    //FireBase 推送
    private FirebasePlugin m_firebasePlugin;
    //Facebook 登录
    private FacebookPlugin m_FacebookPlugin;

    /**
     * Set to true by CheckPermission only below Android M; on newer versions the request result is
     * not stored here.
     */
    private boolean m_isHasLocationPermission = false;
    private LocationManager myLocationManager;

    /**
     * When false, RunObbDownloader returns at once on both onCreate and onResume.
     */
    private boolean m_useObbDownload = true;
    /**
     * Name of the Unity GameObject that receives every UnitySendMessage call made by this class.
     */
    private String UnityObject = "Manager";
    public static boolean isDebug = false;
    /**
     * Static, so it survives activity recreation; AndroidToUnity only logs when it is false and
     * still sends the message.
     */
    private static boolean isSDKInit = false;
    /**
     * Holds the price currency of the last SKU in the most recent detail list, because each loop
     * pass overwrites it.
     */
    private String m_userCurrency = "";
    private String m_LoginType = "";

    /**
     * A pay parameter string queued while Google billing is not yet initialised; the empty string
     * means nothing is queued.
     */
    private String m_waitPayInfo = "";
    /**
     * Replaced in onCreate by the app's external files dir plus p_data.txt, and again by InitSDK
     * from the dataFileUrl option.
     */
    private String m_dataFileURL = "/storage/emulated/0/Android/data/com.fenverio.paradise.lost.z.empire.android/files/dat/p_data.txt";
    /**
     * Append-only log of pay errors; UploadPayCrashLog posts its whole content and CrashPost
     * deletes it after an HTTP 200.
     */
    private String m_payCrashFileURL = "/storage/emulated/0/Android/data/com.fenverio.paradise.lost.z.empire.android/files/dat/p_crash_data.txt";
    private String m_exceptionUpURL = "http://report.example:8082/Report/AndroidReport/PostRequest";
    /**
     * Target of verification POSTs; onCreate switches it to m_FF_ServerPayVerify and the
     * SetPurchaseUrl command can replace it.
     */
    private String m_PayVerifyUrl = "http://pay.example:8085/api/pay/product";
    private String m_231_ServerPayVerify = "http://pay-231.example:8085/api/pay/product";
    private String m_FF_ServerPayVerify = "http://pay.example:8085/api/pay/product";
    private String m_GooglePayVerify = "http://pay-google.example:8085/api/pay/product";


    /**
     * Details of the purchase last sent for verification; VerifyResult and PayErrorResult copy
     * them into their Unity messages and crash log lines.
     */
    private String m_payOrderNum = "";
    private String m_PurchaseToken = "";
    private String m_SkuID = "";
    private String m_GoodsID = "";
    /**
     * Billing retries used so far in the current Pay; the limit comes from InitSDK's maxRePayNum,
     * which becomes 0 when that key is missing.
     */
    private int payRePayNum = 0;
    private int payRePayMaxNum = 1;
    /**
     * Number of "still paying" answers seen for the current verification; each one waits 3 seconds
     * before polling again.
     */
    private int delayNum = 0;
    /**
     * Failed verification POSTs in the current Pay; the fourth failure gives up.
     */
    private int payErrorNum = 0;
    //退出
    private boolean outgoogle = false;

    /**
     * Order IDs already sent for verification, so a repeated purchase update cannot start a second
     * verification of the same order; cleared by Pay and on a confirmed success.
     */
    private List<String> OnDetailOrder = new ArrayList<String>();
    private List<String> m_skuList = new ArrayList<String>();
    /**
     * Parsed parameters of the current Pay; GetNowPayInfo reloads it from m_dataFileURL when it is
     * null.
     */
    private JSONArray nowPayInfo = null;
    /**
     * The purchase that VerifyResult and PayErrorResult consume; only the last purchase sent in
     * VerifyPurchase is kept here.
     */
    private Purchase nowPurchase = null;
    /**
     * Loading dialog opened by Pay and closed by SendPayMsg2Unity or by the deferred-billing
     * branch.
     */
    private Dialog dialogCover = null;

    private AppsFlyerPlugin m_AppsFlyerPlugin;


    private ZendeskPlugin m_helpChatPlugin;


    private TcpManager tcpManager;
    private TcpManagerOther tcpManagerOther;
    //本地推送
    private Map<Integer, NotifyObject> notifyObjects = new HashMap<Integer, NotifyObject>();


    //region Google商店刷数据跟踪
    private Activity _unityActivity;
    /**
     * Human-readable summary of the Play install referrer; it stays empty until the asynchronous
     * referrer callback reports OK.
     */
    private String GoogleInstallReferrer = "";
    private String referrerUrlAll = "";
    private long referrerClickTimeAll = 0;
    private long appInstallTimeAll = 0;
    private boolean instantExperienceLaunchedAll = false;
    //endregion


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The base class must create the Unity player before the receiver, plugins and SDKs below
        // are set up.
        super.onCreate(savedInstanceState);
        Log.e(TAG, "当前资源完整不需要下载");
        //Home键监听
        registerReceiver(mHomeKeyEventReceiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        // 检查OBB是否已经存在，是否需要下载。不存在，则去下载
        if (ObbDownloaderActivity.Instance != null) {
            // Closes a download screen that is still open from an earlier launch before
            // RunObbDownloader decides again whether one is needed.
            ObbDownloaderActivity.Instance.finish();
        }

        RunObbDownloader();
        // Sets the default verification endpoint; a later SetPurchaseUrl call from Unity can still
        // override it.
        m_PayVerifyUrl = m_FF_ServerPayVerify;
        // Builds both file paths from the app-specific external dir, so the hard-coded defaults
        // apply only if this line is never reached.
        String dat_path = getApplicationContext().getExternalFilesDir("dat").getAbsolutePath();
        //设置数据文件地址
        m_dataFileURL = dat_path + "/p_data.txt";
        m_payCrashFileURL = dat_path + "/p_crash_data.txt";

        //region Google商店刷数据跟踪
        InstallReferrerClient referrerClient = InstallReferrerClient.newBuilder(this).build();
        // The listener runs asynchronously, so code later in onCreate and InitService sees
        // GoogleInstallReferrer still empty.
        referrerClient.startConnection(new InstallReferrerStateListener() {

            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                String referrerUrl;
                long referrerClickTime; //点击时间
                long appInstallTime; //安装时间
                boolean instantExperienceLaunched; //即时体验

                switch (responseCode) {

                    // Only the OK case reads and stores referrer data; the other codes leave every
                    // field at its default.
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        // Connection established
                        System.out.println("获取初始化reffer成功");
                        ReferrerDetails response = null;

                        // The client is read through the captured local, so this check covers the
                        // builder's result at callback time.
                        if (referrerClient != null) {
                            try {
                                response = referrerClient.getInstallReferrer();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                                // A failed remote read leaves the fields unset and the connection
                                // open, since endConnection is skipped.
                                break;
                            }

                            referrerUrl = response.getInstallReferrer();
                            referrerClickTime = response.getReferrerClickTimestampSeconds();
                            appInstallTime = response.getInstallBeginTimestampSeconds();
                            instantExperienceLaunched = response.getGooglePlayInstantParam();

                            // Copies to fields so the values outlive this callback.
                            referrerUrlAll = response.getInstallReferrer();
                            referrerClickTimeAll = response.getReferrerClickTimestampSeconds();
                            appInstallTimeAll = response.getInstallBeginTimestampSeconds();
                            instantExperienceLaunchedAll = response.getGooglePlayInstantParam();

                            // Labels and values are joined with no separator, for example
                            // "referrerUrl:abcreferrerClickTime:12..." for an "abc" referrer.
                            GoogleInstallReferrer = "referrerUrl:" + referrerUrl + "referrerClickTime:" + referrerClickTime + "appInstallTime:" + appInstallTime + "instantExperienceLaunched:" + instantExperienceLaunched;
                            if (instantExperienceLaunched) {
                                GoogleInstallReferrer = "referrerUrl:" + referrerUrl + "referrerClickTime:" + referrerClickTime + "appInstallTime:" + appInstallTime + "instantExperienceLaunched:" + instantExperienceLaunched;
                                System.out.println("即时体验成功断开连接");
                            }
                            // Ends the connection once the data is copied, so the referrer is read
                            // once per onCreate.
                            referrerClient.endConnection();
                        }

                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        // API not available on the current Play Store app
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        // Connection couldn't be established
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });
        //endregion

        //Init Adjust
        InitAdjust();

        // Runs last, after Adjust, so that every plugin exists before Unity can send its first
        // command.
        InitService();
    }

    //region RUN OBB下载
    private void RunObbDownloader() {
        Log.e(TAG, "RunObbDownloader，");

        // Checked first, so a disabled download also skips the delivery check.
        if (!m_useObbDownload)
            return;
        Log.e(TAG, "NotRunObbDownloader，");


        //启动下载
        if (!ObbDownloaderActivity.expansionFilesDelivered(this) && PACKAGE_TAG != PACKAGE_FULL) {
            // 将OBB需要在启动时下载，没有必要重写Activity.
            Intent intent = new Intent();
            intent.setClass(this, ObbDownloaderActivity.class);
            intent.setAction("com.fenverio.paradise.lost.z.empire.android.ObbDownloader.ObbDownloaderActivity");
            // Opens the download screen with no transition animation.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            startActivity(intent);
            return;
        }
        //跳过
        Log.e(TAG, "当前资源完整不需要下载，");
    }

    //endregion

    //region AdjustInit
    private void InitAdjust() {
        // Starts Adjust in production mode with the token string given here.
        Adjust.onCreate(new AdjustConfig(this, "YOUR_ADJUST_APP_TOKEN", AdjustConfig.ENVIRONMENT_PRODUCTION));
        Log.d(TAG, "初始化ADJUST/" + "YOUR_ADJUST_APP_TOKEN" + "/"+AdjustConfig.ENVIRONMENT_PRODUCTION);
    }

    //endregion

    //region AdjustEvent
    private boolean AdjustEvent(JSONArray params) {
        // Empty defaults: a missing payload is tracked as an empty string, while a missing name
        // stops the event.
        String eventName = "";
        String payload = "";
        try {
            eventName = params.getString(0);
            // org.json's NULL sentinel equals null, so a JSON null second element skips payload
            // parsing just like a missing one.
            if (params.length() > 1 && !params.get(1).equals(null)) {
                // The second element must hold a JSON object text; it is parsed and re-serialised,
                // so bad JSON ends in the catch without tracking.
                org.json.JSONObject dataObj = new org.json.JSONObject(params.getString(1));
                payload = dataObj.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Every path returns true, so callers cannot tell a tracked event from a rejected one.
            return true;
        }
        if (eventName == null || eventName.trim().length() == 0) {
            Log.e(TAG, "ADJUST_EVENT_NAME_IS_NULL");
            return true;
        }

        AdjustEvent event = new AdjustEvent(eventName);
        // The whole payload goes out as a single callback parameter named payload_json, for
        // example "{\"lv\":5}".
        event.addCallbackParameter("payload_json", payload);
        Adjust.trackEvent(event);
        Log.d(TAG, "ADJUST_TRACK_EVENT/ name:" + eventName + "/ value:" + payload);

        return true;
    }

    //endregion

    private void InitService() {
        //异常捕获处理
        InitUncatchExHandle();
        //google 登录
        InitGoogleLogin();
        //PaySDK
        Bundle options = new Bundle();
        // PayApi gets the verification host only, with no path; SetPurchaseUrl later derives the
        // same form from a full URL.
        options.putString(PayApi.Constants.EXTRA_VERIFICATION_URL, "http://pay.example:8085");
        ArrayList<String> skuIds = new ArrayList<>();
        skuIds.add("10001000099");
        skuIds.add("10001000499a");
        skuIds.add("10001000999a");
        skuIds.add("100010001999a");
        skuIds.add("100010004999a");
        skuIds.add("100010009999a");
        options.putStringArrayList(PayApi.Constants.EXTRA_INAPP_SKU_LIST, skuIds);
        // Registers the fixed SKU list with PayApi before Unity sends its own list in InitSDK.
        PayApi.initQuery(this, options);

        System.out.println("初始化refferEnd" + GoogleInstallReferrer);
        //FireBase 推送
        InitFirebase();
        System.out.println("InitFirebase");
        //Facebook Login
        InitFacebookbase();
        System.out.println("InitFacebookbase");
        //AppsFlyer
        InitAppsFlyer();
        System.out.println("InitAppsFlyer");
        //初始化tcp
        InitTcpManager();
        InitTcpManagerOther();
        m_helpChatPlugin = new ZendeskPlugin();
        m_helpChatPlugin.zendeskPlugin(this);
        System.out.println("ZendeskPlugin");
        //上报支付错误日志
        UploadPayCrashLog();
    }

    /**
     * The listener receives each uncaught exception as a thread name and text and posts it as a
     * Crash report.
     */
    private void InitUncatchExHandle() {
        new UncaughtExceptionHandle(new UncaughtExceptionHandle.UncaughtExceptionListener() {
            @Override
            public void uncaughtException(String threadName, String throwable) {
                CrashPost(threadName, throwable);
            }
        });
    }

    /**
     * Does nothing for a missing file, an unreadable one (ReadFile returns null) or an empty one.
     */
    private void UploadPayCrashLog() {
        File f = new File(m_payCrashFileURL);
        if (!f.exists()) {
            return;
        }
        String str = ReadFile(m_payCrashFileURL);
        if (str == null || str.equals(""))
            return;
        // The thread name PayLog tells CrashPost to delete the crash file after a successful
        // upload.
        CrashPost("PayLog", str);
    }

    /**
     * The errorCode argument is not written; callers put the code at the start of logInfo instead.
     */
    private void PayCrashLog(String errorCode, String logInfo) {
        // Appends without a separator or newline, so entries run together in the file.
        WriteFile(m_payCrashFileURL, logInfo, true);
        // Posts the whole file after every append, so older entries are sent again until one
        // upload succeeds and the file is deleted.
        UploadPayCrashLog();
    }

    /**
     * Sends the report on a new thread each time, so it never blocks the caller, and several
     * uploads can run at once.
     */
    private void CrashPost(String threadName, String throwable) {
        new Thread(new Runnable() {
            URL url;

            @Override
            public void run() {
                // Body shape: {"type":"Crash","datas":<text>}, serialised with fastjson.
                Map<String, Object> dic = new HashMap<String, Object>();
                dic.put("type", "Crash");
                dic.put("datas", throwable);
                JSONObject jsonObject = new JSONObject(dic);
                String jsonString = jsonObject.toJSONString();
                Log.d(TAG, jsonString);

                try {
                    url = new URL(m_exceptionUpURL);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置通用的请求属性
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(3000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    //设置请求方式
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    // Content-Length is taken from getBytes() in the platform charset, while the
                    // body is written as UTF-8; on Android both are UTF-8.
                    conn.setRequestProperty("Content-Length", String.valueOf(jsonString.getBytes().length));

                    OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8);
                    out.append(jsonString);
                    out.flush();
                    out.close();

                    // Only HTTP 200 counts as delivered; any other status is logged and the crash
                    // file is kept for the next upload.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), StandardCharsets.UTF_8));
                        String line = null;
                        String ret = "";
                        while ((line = br.readLine()) != null) {
                            ret += line;
                        }
                        Log.d(TAG, "服务器:" + url + ", 上传返回" + ret);
                        br.close();

                        // Only pay-log uploads delete the file, since ordinary crash reports never
                        // wrote to it.
                        if (threadName != null) {
                            if (threadName.equals("PayLog")) {
                                File file = new File(m_payCrashFileURL);
                                if (!file.delete()) {
                                    // If deletion fails now, it is retried when the process exits.
                                    file.deleteOnExit();
                                }
                            }
                        }
                    } else {
                        Log.e(TAG, "服务器返回 请求错误," + conn.getResponseCode());
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /*
     * @param val  接收Unity端的参数
     */
    public void unityToSDK(String val) {
        try {
            Log.d(TAG, val);

            org.json.JSONObject obj = new org.json.JSONObject(val);
            String dwMethodName = obj.getString("dwMethodName");
            String dwParameters = obj.getString("dwParameters");
            switch (dwMethodName) {
                case "Init":
                    InitSDK(dwParameters);
                    break;
                case "SetPurchaseUrl":

                    // dwParameters is a JSON array whose first element is the full verification
                    // URL.
                    JSONArray arg = new JSONArray(dwParameters);
                    m_PayVerifyUrl = arg.getString(0);

                    String[] splits = m_PayVerifyUrl.split("/");//通过url得到bse地址
                    Bundle options = new Bundle();
                    options.putString(PayApi.Constants.EXTRA_VERIFICATION_URL, splits[0] + "//" + splits[2]);
                    PayApi.initConfig(options);
                    break;
                case "Login":
                    Login(dwParameters);
                    break;
                case "LoginOut":
                    LoginOut(dwParameters);
                    break;
                case "Share":
                    Share(dwParameters);
                    break;
                case "Pay":
                    Pay(dwParameters);
                    break;
                case "InitAppsFlyer":
                    // Passes the hashed device ID from GetAppsFlyerDeviceID to the plugin at init
                    // time.
                    m_AppsFlyerPlugin.initSdk(dwParameters, this, GetAppsFlyerDeviceID());
                    break;
                case "AppsFlyerTrackEvent":
                    m_AppsFlyerPlugin.trackEvent(new JSONArray(dwParameters));
                    break;
                case "FirebaseTrackEvent":
                    m_firebasePlugin.execute("logEvent", new JSONArray(dwParameters));
                    break;
                case "AppsFlyerSetUID":
                    //设置uid
                    m_AppsFlyerPlugin.setAppUserId(new JSONArray(dwParameters));
                    //设置firebase推送卸载跟踪
                    m_AppsFlyerPlugin.updateServerUninstallToken(new JSONArray(dwParameters));
                    break;
                case "AppsFlyerOtherMethod":
                    m_AppsFlyerPlugin.otherMethod(new JSONArray(dwParameters));
                    break;
                case "Binding":
                    Binding(dwParameters);
                    break;
                case "GooglePlugin":
                    JSONArray googleArgs = new JSONArray(dwParameters);
                    String googleMethodName = googleArgs.getString(0);
                    // Only the first array element, the method name, reaches the Google login
                    // plugin.
                    m_GoogleLoginPlugin.execute(googleMethodName);
                    break;
                case "Firebase":
                    JSONArray data = new JSONArray(dwParameters);
                    String firebaseMethodName = data.getString(0);
                    // Drops the method name so the Firebase plugin gets only its own arguments;
                    // org.json's JSONArray.remove needs API level 19 or above.
                    data.remove(0);
                    m_firebasePlugin.execute(firebaseMethodName, data);

                    break;
                case "RegisterLocalPush":
                    RegisterLocalPush(dwParameters);
                    break;
                case "RemoveLocalPush":
                    RemoveLocalPush(dwParameters);
                    break;
                case "ShowPushSetting":
                    ShowPushPermissionSetting();
                    break;
                case "AppRate":
                    AppRate();
                    break;
                case "ShowHelp":
                    m_helpChatPlugin.StartSupport();
                    break;
                case "ShowTicketList":
                    m_helpChatPlugin.TicketList();
                    break;
                case "ShowContactUS":
                    m_helpChatPlugin.ContactUS();
                    break;
                case "ShowTicketView":
                    JSONArray args = new JSONArray(dwParameters);
                    m_helpChatPlugin.ShowTicketView(args);
                    break;
                case "SetZendeskIdentity":
                    m_helpChatPlugin.SetIdentity(new JSONArray(dwParameters));
                    break;
                case "LB_queryUpdate":
                    LBqueryUpdate(dwParameters);
                    break;
                case "ShowToast":
                    JSONArray toastParam = new JSONArray(dwParameters);
                    String toastMsg = toastParam.getString(0);
                    // The second element is handed to Toast as the duration.
                    int length = toastParam.getInt(1);
                    ShowToast(toastMsg, length);
                    break;
                case "SendGoogleRefToUnity":
                    SendGoogleRefToUnity();
                    break;
                case "AdjustEvent":
                    AdjustEvent(new JSONArray(dwParameters));
                    break;
                default:
                    // Unknown method names only log; Unity gets no reply.
                    Log.e(TAG, "ErrorMethodName:" + dwMethodName);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.e(TAG, e.toString());
        }
    }

    //Google商店跟踪
    public void SendGoogleRefToUnity() {
        System.out.println(GoogleInstallReferrer + "SendGoogleRefToUnity");
        JSONObject obj = new JSONObject();
        obj.put("dwParameters", GoogleInstallReferrer);
        SendInfo("GoogleRefferData", obj);
    }

    /*
     * @param val  Unity 端的接收函数
     */
    public void AndroidToUnity(String val) {
        if (!isSDKInit) {
            Log.e(TAG, "SDK未初始化");
        }
        // Sent even when isSDKInit is false; the check above only logs.
        UnityPlayer.UnitySendMessage(UnityObject, "SDKCallBack", val);
    }

    /*
     * @param val  Unity 端的接收函数  CallBack2CS
     */
    public void AndroidToUnityCS(String val, String val1) {
        JSONObject obj = new JSONObject();

        obj.put("dwMethodName", val);
        obj.put("dwParameters", val1);

        UnityPlayer.UnitySendMessage(UnityObject, "SDKCallBack2CS", obj.toJSONString());
    }

    /*
     * @param playerId  为空时按null传递
     */
    private void LBqueryUpdate(String playerId) {
        // An empty ID is passed to LebianSdk as null; a null argument would throw here instead.
        if (playerId.equals("")) {
            playerId = null;
        }

        LebianSdk.queryUpdate(this, code -> {
            Log.d(TAG, "LB_queryUpdateCallBack: " + code);
            // The result code is sent as its decimal text, for example 0 becomes "0".
            String json = "" + code;
            //通知UNITY
            AndroidToUnityCS("LB_queryUpdateCallBack", json);

        }, playerId);

    }

    /*
     * @param dwParameters  初始化参数
     */
    private void InitSDK(String dwParameters) {
        Log.d(TAG, "设备信息：" + GetDeviceID());
        isSDKInit = true;
        //检查权限，不主动申请
        try {
            PackageManager packageManager = getPackageManager();
            boolean hasWritePermission = (PackageManager.PERMISSION_GRANTED == packageManager
                    .checkPermission("android.permission.WRITE_EXTERNAL_STORAGE", this.getPackageName()));
            boolean hasReadPermission = (PackageManager.PERMISSION_GRANTED == packageManager
                    .checkPermission("android.permission.READ_EXTERNAL_STORAGE", this.getPackageName()));

            Log.d(TAG, "文件写入权限信息：android.permission.WRITE_EXTERNAL_STORAGE " + hasWritePermission);
            Log.d(TAG, "文件读取权限信息：android.permission.READ_EXTERNAL_STORAGE " + hasReadPermission);
            org.json.JSONObject jsonObj = new org.json.JSONObject(dwParameters);
            isDebug = jsonObj.optBoolean("isDebug", false);
            //google 商品列表需从unity端获取

            JSONArray skuIds = jsonObj.optJSONArray("SKUIDs");
            for (int i = 0; i < skuIds.length(); i++) {
                m_skuList.add(skuIds.get(i).toString());
            }
            // Before billing is set up, the list is loaded later by the setup callback instead.
            if (m_isInitSuccessful)
                m_GooglePayPlugin.LoadAllSkuDetail(m_skuList);

            // PayApi details reach Unity as SkuAllDetail in the same format as the GooglePayPlugin
            // path.
            PayApi.getAllSkuDetails((code, skuDetails) -> {
                Log.e(TAG, "GooglePaySDK Get All SkuDetail:, result: " + code);
                List<String> skuDetailsList = new ArrayList<>();
                if (skuDetails == null)
                    return;
                for (int i = 0; i < skuDetails.size(); i++) {
                    m_userCurrency = skuDetails.get(i).getPriceCurrencyCode();
                    // Strips the "SkuDetails: " prefix from each item's toString so Unity receives
                    // the bare JSON.
                    skuDetailsList.add(skuDetails.get(i).toString().replace("SkuDetails: ", ""));
                }
                JSONObject obj = new JSONObject();
                obj.put("skuDetailsList", skuDetailsList);
                SendInfo("SkuAllDetail", obj);
                Log.d(TAG, obj.toJSONString());
            });

            // optString returns "" when the key is missing, which replaces the path set in
            // onCreate.
            m_dataFileURL = jsonObj.optString("dataFileUrl");
            // optInt gives 0 when the key is missing, which disables billing retries in
            // PayWithGoogle.
            payRePayMaxNum = jsonObj.optInt("maxRePayNum");
            Log.d(TAG, "Running Debug：" + isDebug);

            //屏幕适配
            JSONObject screenObj = new JSONObject();
            screenObj.put("IsNotchScreen", ScreenAdapterUtil.hasNotchScreen(this));
            screenObj.put("BarHeight", ScreenAdapterUtil.getScreenBarHeight(this));
            screenObj.put("Model", ScreenAdapterUtil.getSystemModel());
            screenObj.put("AndroidOSVersion", android.os.Build.VERSION.RELEASE);
            SendInfo("ScreenAdapter", screenObj);

            // The same object is reused for three messages, so it is cleared before each is
            // filled.
            screenObj.clear();
            //设备GUID
            screenObj.put("deviceUID", GetDeviceID());
            screenObj.put("MAC", getMacAddress());
            // ANDROID_ID is read through Settings.System while named by the Secure constant;
            // Settings.System.getString looks it up under that key.
            screenObj.put("deviceID", android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID));
            screenObj.put("AF_UID", GetAppsFlyerDeviceID());
            SendInfo("Hardware", screenObj);
            screenObj.clear();
            screenObj.put("deviceBrand", android.os.Build.BRAND);
            screenObj.put("deviceVersion", android.os.Build.VERSION.RELEASE);
            SendInfo("UserDeviceInformation", screenObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /* 评价
     */
    private void AppRate() {
        // Opens the app's own Play listing by package name with a VIEW intent.
        String str = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
        Log.d(TAG, "rate url :" + str);
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
    }

    private void CheckPermission() {
        // Runtime permissions exist from Android M; older versions grant at install, so the flag
        // is set without asking.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                // Requests only when no rationale should be shown, so after a denial that Android
                // wants explained nothing is asked; request code 1.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.ACCESS_FINE_LOCATION")) {
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION"}, 1);
                }
            }
        } else {
            m_isHasLocationPermission = true;
        }
    }


    /**
     * Looks up country and city for a location and sends UserLocation to Unity; run() is called
     * directly, so it runs on the caller's thread.
     */
    private void DetailLocation(final Location location) {
        new Runnable() {
            @Override
            public void run() {
                if (location != null) {
                    Log.e(TAG, location.toString());
                    List<Address> address = getAddress(location);
                    Log.e(TAG, address.toString());
                    String country = "";
                    String city = "";
                    // With no geocoder result, country and city stay empty strings.
                    if (address == null || address.size() <= 0) {

                    } else {
                        country = address.get(0).getCountryName();
                        city = address.get(0).getLocality();
                    }

                    Log.e(TAG, "location:" + address.toString() + "\n城市:" + country + " " + city + "\n经度:" + location.getLongitude() + "\n纬度:" + location.getLatitude() + "\n定位方式:" + location.getProvider());
                    JSONObject obj = new JSONObject();
                    obj.put("Longitude", location.getLongitude());//经度
                    obj.put("Latitude", location.getLatitude());//纬度
                    obj.put("Country", country);//国家
                    // The city goes under the key "Ctiy", so the Unity side must read that
                    // spelling.
                    obj.put("Ctiy", city);//城市
                    SendInfo("UserLocation", obj);

                } else {
                    Log.e(TAG, "获取不到数据");
                }
            }
        }.run();
    }

    /**
     * Opens the app's notification settings; if that intent throws, falls back to the app details
     * screen, which every version provides.
     */
    private void ShowPushPermissionSetting() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
            // Puts the app uid under the channel ID extra; the app_package and app_uid extras are
            // for settings screens that read those keys.
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, getApplicationInfo().uid);
            intent.putExtra("app_package", getPackageName());
            intent.putExtra("app_uid", getApplicationInfo().uid);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        }

    }

    /**
     * Schedules one local notification from [type, title, subText, content, delaySeconds]; it does
     * nothing when notifications are disabled.
     */
    private void RegisterLocalPush(String dwParameters) {
        if (!hasPushPermission())
            return;
        //推送注册
        notifyObjects.clear();
        long currentTime = System.currentTimeMillis();
        // Uses the drawable named notification_icon when present (nonzero ID), otherwise the app
        // icon.
        int notify_icon = getResources().getIdentifier("notification_icon", "drawable", getPackageName());
        try {
            JSONArray list = new JSONArray(dwParameters);
            NotifyObject obj = new NotifyObject();
            obj.type = list.getInt(0);
            obj.title = list.getString(1);
            obj.subText = list.getString(2);
            obj.content = list.getString(3);
            // Delay is in seconds from now, for example 3600 gives now + 3,600,000 ms, one hour
            // ahead.
            obj.firstTime = currentTime + (list.getLong(4) * 1000);
            obj.activityClass = getClass();
            if (notify_icon != 0) {
                obj.icon = notify_icon;
            } else {
                obj.icon = getApplicationInfo().icon;
            }
            notifyObjects.put(obj.type, obj);
            NotificationUtil.notifyByAlarm(this, notifyObjects);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes a scheduled notification by the integer ID in the first array element.
     */
    private void RemoveLocalPush(String dwParameters) {
        try {
            JSONArray args = new JSONArray(dwParameters);
            int localId = args.getInt(0);
            NotificationUtil.removeNotifyMsg(this, localId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a login from [type, data]; "facebook" needs the second element, "google" ignores it,
     * and any other type or a parse error replies Login with LoginState Error.
     */
    private void Login(String dwParameters) {
        JSONObject errorObj = new JSONObject();
        errorObj.put("LoginState", "Error");
        try {
            JSONArray params = new JSONArray(dwParameters);
            if (params.length() <= 0) {
                errorObj.put("ErrorInfo", "param is null");
                SendInfo("Login", errorObj);
                return;
            }

            m_LoginType = params.get(0).toString();

            if (m_LoginType.equals("facebook")) {
                LoginWithFacebook(params.get(1).toString());
            } else if (m_LoginType.equals("google")) {
                // Clears the logged-out flag so a later LoginOut sends the Google logout again.
                this.outgoogle = false;
                LoginWithGooglePlay();
            } else {
                errorObj.put("ErrorInfo", "Unknown Login Type: " + m_LoginType);
                SendInfo("Login", errorObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorObj.put("ErrorInfo", "param Error: " + dwParameters);
            SendInfo("Login", errorObj);
        }
    }

    /**
     * Same as Login but sets m_isBinding, so the login callbacks reply BindThirdAccout; errors
     * reply with LoginState "false" and LoginData.
     */
    private void Binding(String dwParameters) {
        JSONObject errorObj = new JSONObject();
        try {
            JSONArray params = new JSONArray(dwParameters);
            if (params.length() <= 0) {
                errorObj.put("LoginState", "false");
                errorObj.put("LoginData", "param is null");
                SendInfo("BindThirdAccout", errorObj);
                return;
            }
            m_LoginType = params.get(0).toString();
            if (m_LoginType.equals("facebook")) {
                m_isBinding = true;
                LoginWithFacebook(params.get(1).toString());
            } else if (m_LoginType.equals("google")) {
                m_isBinding = true;
                LoginWithGooglePlay();
            } else {
                errorObj.put("LoginState", "false");
                errorObj.put("LoginData", "Unknown Login Type: " + m_LoginType);
                SendInfo("BindThirdAccout", errorObj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorObj.put("LoginState", "false");
            errorObj.put("LoginData", "param Error: " + dwParameters);
            SendInfo("BindThirdAccout", errorObj);
        }
    }

    private void LoginWithGooglePlay() {
        // Assigns the literal so onActivityResult's == check, which compares references against
        // the interned constant, sends the result to the Google plugin.
        m_LoginType = "google";
        m_GoogleLoginPlugin.execute("login");

    }

    /**
     * Sends Google logout at most once per login; the flag is reset only when a Google login
     * starts.
     */
    private void LoginOut(String dwParameters) {
        if (!outgoogle) {
            System.out.println("已经登出谷歌账号");
            m_GoogleLoginPlugin.execute("logout");
            this.outgoogle = true;
        }
    }

    private void Share(String dwParameters) {
    }

    private void ShareWithFacebook(String dwParameters) {
    }

    /**
     * Creates the file if needed, then writes the text as UTF-8, appending or overwriting per
     * isAppend. Errors are only printed, so callers cannot tell a write failed.
     */
    private void WriteFile(String fileName, String write_str, boolean isAppend) {

        try {
            File file = new File(fileName);
            if (!file.exists()) {
                Log.i("TAG:", "文件创建状态--->" + file.createNewFile());
                Log.i("TAG:", "文件所在路径：" + file.toString());
            }
            FileOutputStream fos = new FileOutputStream(file, isAppend);
            try {
                byte[] bytes = write_str.getBytes("UTF-8");
                fos.write(bytes);
            } finally {
                fos.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole file in 32 KB chunks and returns it as text, or null on any error, including
     * a missing file.
     */
    private String ReadFile(String fileName) {
        try {
            // 文件路径
            File file = new File(fileName);
            // 实例化字节数组，32K
            byte bytes[] = new byte[32 * 1024];
            // 获取文件的字节输入流
            FileInputStream fis = new FileInputStream(file);
            StringBuffer sb = new StringBuffer("");


            int i;
            // 开始读取，全部读取
            while ((i = fis.read(bytes)) > 0) {
                // 统计读取字节长度
                sb.append(new String(bytes, 0, i));
            }
            // 关闭文本读取
            fis.close();

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    //region Pay
    private void Pay(String dwParameters) {
        //获取传递的支付参数
        payRePayNum = 0;
        delayNum = 0;
        payErrorNum = 0;
        OnDetailOrder.clear();
        nowPayInfo = null;
        //记录到文件中，每次Pay时更新
        WriteFile(m_dataFileURL, dwParameters, false);
        dialogCover = DialogUtils.createLoadingDialog(this, "");
        final JSONObject errorObj = new JSONObject();
        try {

            nowPayInfo = new JSONArray(dwParameters);
            // An empty array replies Error 1001 at once and logs it as 1011.
            if (nowPayInfo.length() <= 0) {
                errorObj.put("PayState", "Error");//返回状态信息 Success 返回成功信息 Error 返回错误信息
                errorObj.put("ErrorCode", "1001");//错误代码 只有Error时才会存在
                errorObj.put("ErrorInfo", "param length is null");//错误信息 只有Error时才会存在
                SendPayMsg2Unity(errorObj.toJSONString());

                PayCrashLog("1011", String.format("%s,%s,%s", "1011", dwParameters, errorObj.toJSONString()));
                return;
            }

            final String productID = nowPayInfo.get(0).toString();
            // A missing index throws JSONException, which goes to the catch and replies Error 1001
            // with log code 1012.
            final String playerID = nowPayInfo.get(2).toString();//str[2] 玩家ID
            final String productType = nowPayInfo.get(4).toString();//str[4] 商品类型
            final String goodsID = nowPayInfo.get(5).toString();//str[5] 商品ID

            String marketName = nowPayInfo.optString(7, null);
            // Any market name other than exactly "MY_Channel", or none at all, uses PayApi; only
            // MY_Channel uses the GooglePayPlugin path with server verification.
            if (marketName == null || marketName.isEmpty() || !marketName.equals("MY_Channel")) {


                Bundle options = new Bundle();
                options.putString(PayApi.Constants.EXTRA_SKU, productID);
                options.putString(PayApi.Constants.EXTRA_FROM, playerID);
                options.putString(PayApi.Constants.EXTRA_PRODUCT, goodsID);

                PayApi.startInApp(this, options, (code, msg) -> {
                    // Codes below 1000 count as success; PayApi gives no order number or token, so
                    // those fields are the string "null".
                    if (code < 1000) {
                        errorObj.put("PayState", "Success");//返回状态信息 Success 返回成功信息 Error 返回错误信息
                        errorObj.put("PayOrderNum", "null");//返回交易订单号
                        errorObj.put("PurchaseToken", "null");//支付令牌id
                        errorObj.put("SkuID", productID);//商品SkuID
                        errorObj.put("GoodsID", goodsID);//商品ID
                        errorObj.put("ErrorCode", "0");//错误代码 只有Error时才会存在
                        errorObj.put("ErrorInfo", "");//错误信息 只有Error时才会存在
                        SendPayMsg2Unity(errorObj.toJSONString());
                    } else {
                        errorObj.put("PayState", "Error");//返回状态信息 Success 返回成功信息 Error 返回错误信息
                        errorObj.put("ErrorCode", code);//错误代码 只有Error时才会存在
                        errorObj.put("ErrorInfo", (msg == null || msg.isEmpty()) ? "Unknow Error!" : msg);//错误信息 只有Error时才会存在
                        SendPayMsg2Unity(errorObj.toJSONString());
                        // PayApi failures are logged as 1016 together with the raw parameters.
                        PayCrashLog("1016", String.format("%s,%s,%s", "1016", dwParameters, errorObj.toJSONString()));
                    }
                });
            } else {
                //执行支付
                if (!m_isInitSuccessful) {
                    // Billing is created on first use; the request is parked and re-run from
                    // onBillingClientSetupFinished.
                    InitGooglePay();

                    //设置待支付信息
                    this.m_waitPayInfo = dwParameters;
                    DialogUtils.closeDialog(dialogCover);

                    return;
                }

                //检查服务存在否
                if (!m_GooglePayPlugin.getServiceState()) {
                    // A lost billing service is rebuilt before paying, and the event is logged as
                    // 1014.
                    PayCrashLog("1014", String.format("%s,%s", "1014", dwParameters));
                    m_GooglePayPlugin.ReBuildBillingClient();
                }

                // The last argument "productID,goodsID" is read back by VerifyPurchase from the
                // purchase's profile ID.
                PayWithGoogle(productType, productID, playerID, String.format("%s,%s", productID, goodsID));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            errorObj.put("PayState", "Error");//返回状态信息 Success 返回成功信息 Error 返回错误信息
            errorObj.put("ErrorCode", "1001");//错误代码 只有Error时才会存在
            errorObj.put("ErrorInfo", "param Error: " + dwParameters);//错误信息 只有Error时才会存在
            SendPayMsg2Unity(errorObj.toJSONString());

            PayCrashLog("1012", String.format("%s,%s,%s", "1012", dwParameters, errorObj.toJSONString()));
        }
    }

    //endregion

    private void SendPayMsg2Unity(String msg) {
        if (dialogCover != null) {
            DialogUtils.closeDialog(dialogCover);
            dialogCover = null;
        }
        //发送支付状态
        JSONObject obj = new JSONObject();
        obj.put("dwMethodName", "Pay");
        obj.put("dwParameters", msg);
        AndroidToUnity(obj.toJSONString());
    }

    /**
     * Returns the current pay parameters, reading them from the saved file only when none are in
     * memory; a parse error gives null without touching the field.
     */
    private JSONArray GetNowPayInfo() {
        File dataFile = new File(m_dataFileURL);
        if (nowPayInfo == null && dataFile.exists()) {
            String res = ReadFile(m_dataFileURL);
            if (res != null) {
                try {
                    nowPayInfo = new JSONArray(res);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return nowPayInfo;
    }


    /**
     * Creates the billing plugin and wires its callbacks: setup replays a parked payment and loads
     * SKUs, purchase updates start verification, and cancels or errors reply to Unity.
     */
    private void InitGooglePay() {

        m_GooglePayPlugin = new GooglePayPlugin();
        m_GooglePayPlugin.InitGooglePayPlugin(this, new GooglePayPlugin.BillingUpdatesListener() {
            @Override
            public void onBillingClientSetupFinished() {
                Log.d(TAG, "GooglePaySDK Init Successful");
                m_isInitSuccessful = true;
                // Compares by reference, so only the literal "" assigned by the field and after
                // replay counts as empty.
                if (m_waitPayInfo != "") {
                    Pay(m_waitPayInfo);
                    // Clears after replay so the parked request runs once.
                    m_waitPayInfo = "";
                }

                m_GooglePayPlugin.LoadAllSkuDetail(m_skuList);

            }

            @Override
            public void onConsumeFinished(String token, int result) {
                Log.d(TAG, "Consumption finished. Purchase token: " + token + ", result: " + result);
                Log.d(TAG, "物品被消耗.");
            }


            @Override
            public void onPurchasesUpdated(List<Purchase> purchasesList) {
                String orderId = "";
                // An empty update list is only logged; Unity gets no reply from this path.
                if (purchasesList.size() <= 0) {
                    Log.w(TAG, "Google Pay , purchasesList.size=0");
                    return;
                }
                orderId = purchasesList.get(0).getOrderId();
                Log.d(TAG, "Google Pay Successful, purchaseLength:" + purchasesList.size() + " OrderID: " + orderId);
                VerifyPurchase(purchasesList);
            }

            @Override
            public void onCancel(int paramCode, final String debugMessage) {
                JSONObject errorObj = new JSONObject();
                errorObj.put("PayState", "Error");
                errorObj.put("ErrorCode", paramCode);
                errorObj.put("ErrorInfo", debugMessage);//错误信息 只有Error时才会存在
                SendPayMsg2Unity(errorObj.toJSONString());

            }

            @Override
            public void onError(int result, final String debugMessage) {
                Log.e(TAG, "GooglePaySDK Error, result: " + result);
                JSONObject errorObj = new JSONObject();
                errorObj.put("PayState", "Error");
                errorObj.put("ErrorCode", result);
                errorObj.put("ErrorInfo", debugMessage);//错误信息 只有Error时才会存在
                SendPayMsg2Unity(errorObj.toJSONString());

                // Result code 15 is reported to Unity but not written to the crash log.
                if (result != 15)
                    PayCrashLog("1006", String.format("%s,%s,%s", "1006", nowPayInfo == null ? GetNowPayInfo() : nowPayInfo, errorObj.toJSONString()));
            }

            @Override
            public void onLoadedAllDetail(GooglePayPlugin.PayResultType result, List<SkuDetails> skuDetailsList) {
                Log.e(TAG, "GooglePaySDK Get All SkuDetail:, result: " + result);
                List<String> skuDetails = new ArrayList<>();
                if (skuDetailsList == null)
                    return;
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    m_userCurrency = skuDetailsList.get(i).getPriceCurrencyCode();
                    skuDetails.add(skuDetailsList.get(i).toString().replace("SkuDetails: ", ""));
                }
                JSONObject obj = new JSONObject();
                obj.put("skuDetailsList", skuDetails);
                SendInfo("SkuAllDetail", obj);
                Log.d(TAG, obj.toJSONString());
            }
        });
    }

    /**
     * Google login results go to Unity as Login, or as BindThirdAccout when a binding is in
     * progress; errors always use Login.
     */
    private void InitGoogleLogin() {
        m_GoogleLoginPlugin = new GoogleLoginPlugin();
        m_GoogleLoginPlugin.InitGoogleLoginPlugin(this, new GoogleLoginPlugin.GoogleLoginListener() {
            @Override
            public void LoginError(String error) {
                if (m_isBinding)
                    m_isBinding = false;
                JSONObject jb = new JSONObject();
                jb.put("dwMethodName", "Login");
                JSONObject obj = new JSONObject();
                obj.put("LoginState", "Error");
                obj.put("ErrorInfo", error);
                jb.put("dwParameters", obj.toJSONString());
                AndroidToUnity(jb.toJSONString());
            }

            @Override
            public void LoginSuccess(String userinfo) {
                JSONObject obj = new JSONObject();
                obj.put("LoginState", "Success");
                obj.put("SuccessInfo", userinfo);
                if (m_isBinding) {
                    m_isBinding = false;
                    obj.put("BindingType", "google");
                    SendInfo("BindThirdAccout", obj);
                } else
                    SendInfo("Login", obj);
            }
        });
    }

    /**
     * Starts a Google Play purchase; service-level failures are retried after restarting billing,
     * up to payRePayMaxNum times per Pay. Example with a limit of 1: first SERVICE_DISCONNECTED
     * retries, the second reports Error and logs 1005.
     */
    private void PayWithGoogle(final String productType, String productID, String playerID, String simpleStr) {
        m_GooglePayPlugin.PayWithGooglePlay(productType, productID, playerID, simpleStr, new GooglePayPlugin.PayWithGoogleResultListener() {
            @Override
            public void onPayResultFail(GooglePayPlugin.PayResultType result, int paramCode, String debugMessage) {

                // Only these four service codes are retried; user or item errors go straight to
                // Unity.
                if ((paramCode == BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE
                        || paramCode == BillingClient.BillingResponseCode.SERVICE_TIMEOUT
                        || paramCode == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
                        || paramCode == BillingClient.BillingResponseCode.BILLING_UNAVAILABLE) && (payRePayNum < payRePayMaxNum)) {
                    Log.d(TAG, "1005支付错误重试：" + payRePayNum);
                    payRePayNum++;

                    //重试方法
                    Runnable reTryGoogleRunnable = new Runnable() {
                        @Override
                        public void run() {
                            // Retries with the same arguments once billing has restarted.
                            PayWithGoogle(productType, productID, playerID, simpleStr);
                        }
                    };
                    m_GooglePayPlugin.reStartBillingService(reTryGoogleRunnable);
                } else {
                    JSONObject errorObj = new JSONObject();
                    errorObj.put("PayState", "Error");
                    errorObj.put("ErrorInfo", debugMessage);
                    errorObj.put("ErrorCode", paramCode);
                    // VerifyCode carries the plugin's result type beside the raw billing code.
                    errorObj.put("VerifyCode", result);
                    SendPayMsg2Unity(errorObj.toJSONString());

                    PayCrashLog("1005", String.format("%s,%s,%s", "1005", nowPayInfo == null ? GetNowPayInfo() : nowPayInfo, errorObj.toJSONString()));
                }
            }
        });
    }

    /**
     * Sends each purchase to the verification server once its player ID, SKU and goods ID are
     * known. The IDs are declared outside the loop, so values found for one purchase carry over to
     * the next.
     */
    private void VerifyPurchase(List<Purchase> purchaseList) {

        JSONObject errorObj = new JSONObject();
        URL url = null;
        try {
            url = new URL(m_PayVerifyUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        //region
        String playerID = "";
        String gameServerUID = "";
        String goodsID = "";
        // Saved parameters fill in IDs the purchase lacks: index 2 player, 0 product, 5 goods.
        JSONArray savePayInfo = GetNowPayInfo();



        for (Purchase purchase : purchaseList) {
            if (purchase.getAccountIdentifiers().getObfuscatedAccountId() != null) {
                playerID = purchase.getAccountIdentifiers().getObfuscatedAccountId();//获取playerID
            }
            if (purchase.getAccountIdentifiers().getObfuscatedProfileId() != null) {
                String profileIdInfo = purchase.getAccountIdentifiers().getObfuscatedProfileId();
                String[] profileIdArr = profileIdInfo.split(",");
                // Splits the "productID,goodsID" string built in Pay; any other number of parts
                // leaves both IDs empty here.
                if (profileIdArr.length == 2) {
                    gameServerUID = profileIdArr[0];
                    goodsID = profileIdArr[1];
                }
            }
            //缺少的玩家跟订单信息从本地保存的支付参数补全
            try {
                if (playerID.equals("") && savePayInfo != null)
                    playerID = savePayInfo.get(2).toString();
                if (gameServerUID.equals("") && savePayInfo != null)
                    gameServerUID = savePayInfo.get(0).toString();
                if (goodsID.equals("") && savePayInfo != null)
                    goodsID = savePayInfo.get(5).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!playerID.equals("") && !gameServerUID.equals("") && !goodsID.equals("")) {
                // The purchase must contain the SKU expected for this payment; otherwise it is
                // consumed and logged as 1001 without verification.
                if (purchase.getSkus().contains(gameServerUID)) {

                    // Skips orders already being verified, so repeated update callbacks do not
                    // start parallel polls.
                    if (OnDetailOrder.contains(purchase.getOrderId())) {
                        Log.d(TAG, "当前订单已经在验证中，不能重复验证！" + purchase.getOrderId());
                        continue;
                    }
                    OnDetailOrder.add(purchase.getOrderId());
                    nowPurchase = purchase;

                    Map<String, Object> dic = new HashMap<String, Object>();
                    // Request body for the verification server; the receipt, buyer ID, SKU, goods
                    // ID and order ID come from the purchase, the rest are fixed values.
                    dic.put("test", false);
                    dic.put("receipt", purchase.getPurchaseToken());
                    //  平台
                    dic.put("platform", 2);
                    //  来源
                    dic.put("source", 2);
                    //  购买方类型
                    dic.put("buyer_type", 1);
                    //  用户来源
                    dic.put("buyer_from", "1");
                    //  用户ID：来源平台用户ID
                    dic.put("buyer_id", playerID);
                    //  来源平台用户描述
                    dic.put("buyer_desc", "123456789");
                    //  商品ID
                    dic.put("source_product_id", purchase.getSkus().get(0));
                    // 产品ID
                    dic.put("product_id", goodsID);
                    // 产品描述
                    dic.put("product_desc", goodsID);
                    // 购买数量
                    dic.put("product_quantity", 1);
                    //  来源平台交易ID
                    dic.put("transaction_id", purchase.getOrderId());
                    //  来源平台交易描述
                    dic.put("order_desc", "order_id");
                    //  货币类型
                    dic.put("currency", 2);
                    //  购买金额
                    dic.put("amount", 23);
                    //  用户来源
                    dic.put("user_from", 1);
                    //  用户ID
                    dic.put("user_id", 123456);

                    // Stored so VerifyResult, PayErrorResult and their crash logs can report this
                    // order.
                    m_payOrderNum = purchase.getOrderId();
                    m_PurchaseToken = purchase.getPurchaseToken();
                    m_SkuID = purchase.getSkus().get(0);
                    m_GoodsID = goodsID;
                    JSONObject jsonObject = new JSONObject(dic);
                    Log.d(TAG, jsonObject.toJSONString());
                    sendPostMessage(url, jsonObject.toJSONString(), "utf-8");
                } else {
                    m_GooglePayPlugin.consumeAsync(purchase);
                    //记录该异常
                    PayCrashLog("1001", String.format("%s,%s,%s,%s,%s,%s", "1001", nowPayInfo, purchase.getOrderId(), purchase.getPurchaseToken(), purchase.getSkus().get(0), goodsID));
                }
            } else {
                //消耗订单
                m_GooglePayPlugin.consumeAsync(purchaseList.get(0));

                PayCrashLog("1013", String.format("%s,%s,%s,%s,%s,%s", "1013", nowPayInfo, purchaseList.get(0).getOrderId(), purchaseList.get(0).getPurchaseToken(), purchaseList.get(0).getSkus().get(0), goodsID));

                //获取失败，给到游戏端做重试操作
                errorObj.put("PayState", "Fail");
                errorObj.put("ErrorCode", "1013");
                errorObj.put("ErrorInfo", "无玩家信息 不能进行重试");
                SendPayMsg2Unity(errorObj.toJSONString());
                break;
            }
        }
        //endregion
    }

    /**
     * Reads the server reply {code, data.pay_status}. Status 1 to 3 polls again after 3 seconds, 7
     * consumes and reports Success, and anything else consumes and reports Fail. A non-200 code
     * fails with 1002, and unreadable JSON is only logged as 1010, with no reply to Unity.
     */
    private void VerifyResult(URL url, String jsonString, String charset, String ret) {

        JSONObject errorObj = new JSONObject();
        try {

            org.json.JSONObject retJson = new org.json.JSONObject(ret);

            int code = retJson.getInt("code");
            if (code == 200) {
                //支付状态
                int pay_status = retJson.getJSONObject("data").getInt("pay_status");
                if (pay_status > 0 && pay_status <= 3) {
                    //支付中 再重发请求
                    delayNum++;
                    Log.d(TAG, "第" + delayNum + "次请求支付结果验证");
                    // The 30th pending reply, where 30 × 2 ≥ 60, ends polling; that allows 29
                    // re-sends about 3 seconds apart before timeout 1009.
                    if (delayNum * 2 >= 60) {
                        //TIMEOUT
                        //消耗订单
                        m_GooglePayPlugin.consumeAsync(nowPurchase);

                        errorObj.put("PayState", "Fail");
                        errorObj.put("ErrorCode", "1009");
                        errorObj.put("ErrorInfo", "请求超时");
                        SendPayMsg2Unity(errorObj.toJSONString());

                        PayCrashLog("1009", String.format("%s,%s,%s,%s,%s,%s,%s", "1009", nowPayInfo, m_payOrderNum, m_PurchaseToken, m_SkuID, m_GoodsID, errorObj.toJSONString()));
                    } else {
                        TimerTask task = new TimerTask() {

                            @Override
                            public void run() {
                                sendPostMessage(url, jsonString, charset);
                            }
                        };
                        // Each poll uses a new Timer whose thread calls sendPostMessage, which
                        // then starts its own request thread.
                        Timer timer = new Timer();
                        timer.schedule(task, 3000);
                    }
                } else if (pay_status == 7) {
                    // Clears the dedupe list once the order is settled, so a later purchase of the
                    // same order ID could be verified again.
                    OnDetailOrder.clear();
                    m_GooglePayPlugin.consumeAsync(nowPurchase);
                    //支付成功
                    errorObj.put("PayState", "Success");//返回状态信息 Success 返回成功信息 Error 返回错误信息
                    errorObj.put("PayOrderNum", m_payOrderNum);//返回交易订单号
                    errorObj.put("PurchaseToken", m_PurchaseToken);//支付令牌id
                    errorObj.put("SkuID", m_SkuID);//商品SkuID
                    errorObj.put("GoodsID", m_GoodsID);//商品ID
                    errorObj.put("ErrorCode", "0");//错误代码 只有Error时才会存在
                    errorObj.put("ErrorInfo", "");//错误信息 只有Error时才会存在
                    SendPayMsg2Unity(errorObj.toJSONString());
                } else {
                    //消耗订单
                    m_GooglePayPlugin.consumeAsync(nowPurchase);
                    //支付失败
                    errorObj.put("PayState", "Fail");
                    errorObj.put("ErrorCode", "1002");
                    errorObj.put("ErrorInfo", "支付失败，错误码：" + pay_status);
                    SendPayMsg2Unity(errorObj.toJSONString());

                    PayCrashLog("1008", String.format("%s,%s,%s,%s,%s,%s,%s", "1008", nowPayInfo, m_payOrderNum, m_PurchaseToken, m_SkuID, m_GoodsID, errorObj.toJSONString()));
                }
            } else {
                //消耗订单
                m_GooglePayPlugin.consumeAsync(nowPurchase);
                //返回错误
                errorObj.put("PayState", "Fail");
                errorObj.put("ErrorCode", "1002");
                errorObj.put("ErrorInfo", "支付验证服务器错误：" + code);
                SendPayMsg2Unity(errorObj.toJSONString());

                PayCrashLog("1007", String.format("%s,%s,%s,%s,%s,%s,%s", "1007", nowPayInfo, m_payOrderNum, m_PurchaseToken, m_SkuID, m_GoodsID, errorObj.toJSONString()));
            }
        } catch (JSONException e) {
            e.printStackTrace();

            //不做任何操作
            PayCrashLog("1010", String.format("%s,%s,%s,%s,%s,%s,%s", "1010", nowPayInfo, m_payOrderNum, m_PurchaseToken, m_SkuID, m_GoodsID, e.toString()));
        }
    }

    /**
     * Counts failed verification requests and retries after 2 seconds; the fourth failure, where
     * payErrorNum > 3, consumes the purchase, sends the given error JSON to Unity and logs it
     * under the given code.
     */
    private void PayErrorResult(URL url, String jsonString, String charset, String code, String errorMsg) {
        payErrorNum++;
        if (payErrorNum > 3) {
            //消耗订单
            m_GooglePayPlugin.consumeAsync(nowPurchase);

            SendPayMsg2Unity(errorMsg);

            PayCrashLog(code, String.format("%s,%s,%s,%s,%s,%s,%s", code, nowPayInfo, m_payOrderNum, m_PurchaseToken, m_SkuID, m_GoodsID, errorMsg));
        } else {
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    sendPostMessage(url, jsonString, charset);
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 2000);
        }
    }

    //endregion

    //region FireBase推送
    private void InitFirebase() {
        // Firebase results reach Unity as FireBaseNotificationOpen, RefusePushToken and
        // PushPermission; errors, IDs and badge counts are only logged.
        m_firebasePlugin = new FirebasePlugin();
        m_firebasePlugin.pluginInitialize(this, new FirebasePlugin.FirebaseListener() {
            @Override
            public void Error(String message) {
                Log.d(TAG, "Firebase Error with :" + message);
            }

            @Override
            public void NotificationOpen(String notification) {
                Log.d(TAG, "Firebase Notification is Open :" + notification);
                JSONObject info = new JSONObject();
                info.put("Notification", notification);
                SendInfo("FireBaseNotificationOpen", info);
            }

            @Override
            public void Token(String fcmToken) {
                Log.d(TAG, "Firebase Token :" + fcmToken);
                JSONObject info = new JSONObject();
                info.put("FireBaseToken", fcmToken);
                SendInfo("RefusePushToken", info);
            }

            @Override
            public void Id(String id) {
                Log.d(TAG, "Firebase ID :" + id);
            }

            @Override
            public void hasPermission(String permission) {
                Log.d(TAG, "Firebase Permission :" + permission);
                // The permission arrives as a string and is forwarded as-is, not wrapped in a JSON
                // object.
                SendInfo("PushPermission", permission);
            }

            @Override
            public void BadgeNumber(int badgeNumber) {
                Log.d(TAG, "Firebase Badge :" + badgeNumber);
            }
        });
    }

    //endregion

    //region Facebook 登录

    private void InitFacebookbase() {
        // Facebook login, logout, share and error callbacks are each turned into a Unity message;
        // login results go to BindThirdAccout or Login depending on m_isBinding.
        m_FacebookPlugin = new FacebookPlugin();
        m_FacebookPlugin.InitFacebookPlugin(this, new FacebookPlugin.FacebookCallBackListener() {
            @Override
            public void onLoginSuccess(String data) {
                Log.d(TAG, data);
                JSONObject obj = new JSONObject();
                obj.put("LoginState", "Success");
                obj.put("LoginData", data);
                if (m_isBinding) {
                    m_isBinding = false;
                    obj.put("BindingType", "facebook");
                    SendInfo("BindThirdAccout", obj);
                } else
                    SendInfo("Login", obj);
            }

            @Override
            public void onLoginError(String data) {
                Log.d(TAG, data);
                if (m_isBinding)
                    m_isBinding = false;
                JSONObject obj = new JSONObject();
                obj.put("LoginState", "false");
                obj.put("LoginData", data);
                if (m_isBinding) {
                    m_isBinding = false;
                    obj.put("BindingType", "facebook");
                    SendInfo("BindThirdAccout", obj);
                } else
                    SendInfo("Login", obj);
            }

            @Override
            public void onLoginOutSuccess(String data) {
                Log.d(TAG, data);
                JSONObject obj = new JSONObject();
                obj.put("LoginOut", "true");
                SendInfo("LoginOut", obj);
            }

            @Override
            public void onShareCallback(String data) {
                Log.d(TAG, data);
                JSONObject obj = new JSONObject();
                obj.put("ShareState", "true");
                obj.put("ShareData", data);
                SendInfo("Share", obj);
            }

            @Override
            public void onShareError(String data) {
                Log.d(TAG, data);
                JSONObject obj = new JSONObject();
                obj.put("ShareState", "false");
                obj.put("ShareData", data);
                SendInfo("Share", obj);
            }

            @Override
            public void onError(String data) {
                Log.d(TAG, data);
                JSONObject obj = new JSONObject();
                obj.put("Error", data);
                SendInfo("FacebookError", obj);

            }
        });
    }

    /**
     * Wraps the login data as a one-element array for the Facebook plugin; a JSON error clears any
     * binding and replies FacebookError.
     */
    private void LoginWithFacebook(String loginfo) {
        m_LoginType = "facebook";
        JSONArray logData = new JSONArray();
        try {
            logData.put(0, loginfo);
            m_FacebookPlugin.FacebookLogin(logData);
        } catch (JSONException e) {
            e.printStackTrace();
            JSONObject obj = new JSONObject();
            obj.put("Error", e.toString());
            if (m_isBinding)
                m_isBinding = false;
            SendInfo("FacebookError", obj);
        }
    }

    //endregion

    private void sendPostMessage(URL url, String msg, String charset) {
        new Thread(new Runnable() {
            @Override

            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    //设置通用的请求属性
                    conn.setDoOutput(true);
                    conn.setConnectTimeout(3000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.setInstanceFollowRedirects(true);
                    //设置请求方式
                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Content-Type", "application/json");
                    // The body length is computed in the platform charset but written as UTF-8;
                    // both are UTF-8 on Android.
                    conn.setRequestProperty("Content-Length", String.valueOf(msg.getBytes().length));

                    OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    out.append(msg);
                    out.flush();
                    out.close();

                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                        String line = null;
                        String ret = "";
                        while ((line = br.readLine()) != null) {
                            ret += line;
                        }
                        Log.d(TAG, "服务器:" + url + " 支付验证返回" + ret);
                        br.close();
                        //验证服务器返回
                        VerifyResult(url, msg, charset, ret);
                    } else {
                        Log.e(TAG, "服务器支付验证返回 请求错误," + conn.getResponseCode());

                        JSONObject errorObj = new JSONObject();
                        errorObj.put("PayState", "Fail");
                        errorObj.put("ErrorCode", "1003");
                        errorObj.put("ErrorInfo", "服务器支付验证返回 请求错误," + conn.getResponseCode());
                        PayErrorResult(url, msg, charset, "1003", errorObj.toJSONString());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    JSONObject errorObj = new JSONObject();
                    errorObj.put("PayState", "Fail");
                    errorObj.put("ErrorCode", "1003");
                    errorObj.put("ErrorInfo", e.toString());
                    // Exceptions are logged under code 1004, while the error JSON sent to Unity
                    // carries ErrorCode 1003.
                    PayErrorResult(url, msg, charset, "1004", errorObj.toJSONString());
                }
            }
        }).start();

    }

    private void InitAppsFlyer() {
        m_AppsFlyerPlugin = new AppsFlyerPlugin();
    }

    /**
     * Serialises any object with fastjson.
     */
    public String ObjectToJson(Object object) {
        return JSON.toJSONString(object);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //Firebase推送相关
        FirebasePlugin.setBackground(false);
        if (m_firebasePlugin != null)
            m_firebasePlugin.clearAllNotifications();
        //本地推送相关
        NotificationUtil.isBackground = false;
        Log.d(TAG, "Game onResume");
        // Lets PayApi pick up purchases finished while the app was away.
        PayApi.resumeInApp();
        // Queries purchases only when the billing client exists, its last response was OK and it
        // is connected, so pending purchases are re-delivered for verification.
        if (m_GooglePayPlugin != null && m_GooglePayPlugin.getBillingClientResponseCode() == BillingClient.BillingResponseCode.OK && m_GooglePayPlugin.getClientState()) {
            m_GooglePayPlugin.queryPurchases();
        }
        //启动下载
        RunObbDownloader();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Background flags let both push paths decide whether to show notifications while the game
        // is hidden.
        FirebasePlugin.setBackground(true);
        //本地推送相关
        NotificationUtil.isBackground = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(mHomeKeyEventReceiver);
        if (m_GooglePayPlugin != null) {
            m_GooglePayPlugin.destroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data + ")");
            Log.d(TAG, "onActivityResult() -> super.onActivityResult()");
            super.onActivityResult(requestCode, resultCode, data);
            // The type is cleared before forwarding, so each activity result reaches the login
            // plugin of the login that started it, once.
            if (m_LoginType == "google") {
                m_LoginType = "";
                m_GoogleLoginPlugin.ActivityResult(requestCode, resultCode, data);
            } else if (m_LoginType == "facebook") {
                m_LoginType = "";
                m_FacebookPlugin.ActivityResult(requestCode, resultCode, data);
            }
        }//Catch all!
        catch (Exception e) {
            Log.e(TAG, "onActivityResult() -> Failed: " + e.getMessage());
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Log.d(TAG, "onNewIntent()");
        super.onNewIntent(intent);
        Bundle data = intent.getExtras();
        // An FCM message ID marks a notification tap; the extras are flagged tap=true and passed
        // to the Firebase plugin.
        if (data != null && data.containsKey("google.message_id")) {
            data.putBoolean("tap", true);
            FirebasePlugin.sendNotification(data, getApplicationContext());
        }
    }

    /**
     * Three overloads accept a fastjson object, an org.json object or raw text; all wrap it as
     * {dwMethodName, dwParameters} and send it through AndroidToUnity.
     */
    private void SendInfo(String msg, JSONObject parameters) {
        SendInfo(msg, parameters.toJSONString());
    }

    private void SendInfo(String msg, org.json.JSONObject parameters) {
        SendInfo(msg, parameters.toString());
    }

    private void SendInfo(String msg, String parameters) {
        JSONObject pushInfo = new JSONObject();
        pushInfo.put("dwMethodName", msg);
        pushInfo.put("dwParameters", parameters);
        AndroidToUnity(pushInfo.toJSONString());
    }

    /**
     * Sends {"PayState":"Error","ErrorCode":error} under the given method name.
     */
    private void sendError(String msg, String error) {
        JSONObject dwObj = new JSONObject();
        dwObj.put("dwMethodName", msg);
        JSONObject errObj = new JSONObject();
        errObj.put("PayState", "Error");
        errObj.put("ErrorCode", error);
        dwObj.put("dwParameters", errObj.toJSONString());
        AndroidToUnity(dwObj.toJSONString());
    }


    private void ShowToast(String msg, int length) {
        Toast.makeText(getApplicationContext(), msg, length).show();
    }


    /**
     * Same hash input as GetDeviceID but without the MAC part.
     */
    private String GetAppsFlyerDeviceID() {
        return md5Decode32("androidid" + android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID)
                + getCpuName()
                + android.os.Build.FINGERPRINT
                + android.os.Build.SERIAL);
    }


    /**
     * Stable hardware-derived ID: MD5 of "androidid"+ANDROID_ID+"mac"+MAC+CPU name+build
     * fingerprint+serial after md5Decode32 strips punctuation.
     */
    private String GetDeviceID() {
        String androidId = android.provider.Settings.System.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        String mac = getMacAddress();
        String cpuName = getCpuName();
        String fingerprint = android.os.Build.FINGERPRINT;
        String serial = android.os.Build.SERIAL;
        Log.d(TAG, "finger:" + android.os.Build.FINGERPRINT);
        return md5Decode32("androidid" + androidId
                + "mac" + mac
                + cpuName
                + fingerprint
                + serial);
    }

    /**
     * @param content 32位操作
     * @return 返回32位小写MD5字符串
     */
    public String md5Decode32(String content) {
        content = content.replace(" ", "");
        content = content.replace(":", "");
        content = content.replace(",", "");
        content = content.replace("/", "");
        content = content.replace(".", "");
        content = content.replace("-", "");
        Log.d(TAG, content);
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Pads bytes below 0x10 with a leading zero, so a byte 0x0A becomes "0a" and each byte
            // takes exactly two characters.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }

    /**
     * 获取CPU名字
     *
     * @return CPU名字
     */
    private static String getCpuName() {
        String path = "/proc/cpuinfo";
        String line = "";
        String[] cpuName;
        try {
            FileReader fr = new FileReader(path);
            BufferedReader reader = new BufferedReader(fr);
            while ((line = reader.readLine()) != null) {
                if (line.contains("Hardware")) {
                    cpuName = line.split(":");
                    reader.close();
                    return cpuName[1];
                }
            }
            reader.close();
            return "unknow";
        }
        catch (IOException e) {
            return "unknow";
        }
    }

    /**
     * 获取mac地址
     *
     * @return mac
     */
    private static String getMacAddress() {
        String Mac = "02:00:00:00:00:00";
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return "02:00:00:00:00:00";
                }

                StringBuilder address = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte adds "XX:", so the last colon is removed afterwards; six bytes
                    // give 17 characters.
                    address.append(String.format("%02X:", b));
                }

                if (address.length() > 0) {
                    address.deleteCharAt(address.length() - 1);
                }
                return address.toString();
            }
        } catch (Exception ex) {
        }
        return Mac;
    }

    /**
     * Besides returning whether notifications are enabled, sends that state to Unity as
     * PushPermission; any exception returns false without a message.
     */
    private boolean hasPushPermission() {
        try {
            NotificationManagerCompat manager = NotificationManagerCompat.from(this);
            boolean isOpened = manager.areNotificationsEnabled();
            JSONObject obj = new JSONObject();
            obj.put("isEnabled", isOpened);
            SendInfo("PushPermission", obj);
            return isOpened;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean gpsIsOpen() {
        return myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private boolean networkIsOpen() {
        return myLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Forwards each location update to DetailLocation, which geocodes it and sends UserLocation;
     * provider changes are ignored.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            //当坐标改变时回调此方法
            DetailLocation(location);
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    };

    /**
     * 获取当前位置的地址
     *
     * @return 地址列表，获取失败时为null
     */
    private List<Address> getAddress(Location location) {
        // Asks the geocoder for at most one address; stays null when location is null or the
        // lookup throws.
        List<Address> result = null;
        try {
            if (location != null) {
                Geocoder gc = new Geocoder(this, Locale.getDefault());
                result = gc.getFromLocation(location.getLatitude(),
                        location.getLongitude(), 1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //反射获取Unity当前Activity
    public Activity getActivity() {
        if (_unityActivity == null) {
            try {
                Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
                _unityActivity = (Activity) clazz.getDeclaredField("currentActivity").get(clazz);
            } catch (ClassNotFoundException | IllegalAccessException | NoSuchFieldException e) {
            }
        }
        return _unityActivity;
    }

    //反射调用Unity
    boolean callUnity(String obj, String method, String parm) {
        try {
            Class<?> clazz = Class.forName("com.unity3d.player.UnityPlayer");
            Method m = clazz.getMethod("UnitySendMessage", String.class, String.class, String.class);
            m.invoke(clazz, obj, method, parm);

        } catch (ClassNotFoundException e) {
            System.out.println(e.toString());
            return false;
        } catch (NoSuchMethodException e) {
            System.out.println(e.toString());
            return false;
        } catch (IllegalAccessException e) {
            System.out.println(e.toString());
            return false;
        } catch (InvocationTargetException e) {
            System.out.println(e.toString());
            return false;
        }
        return true;
    }

    /**
     * TCP events reach Unity's FromAndroid as comma-separated text "Event,TcpManager,payload";
     * received bytes are Base64-encoded, and errors use "|@|" separators.
     */
    public void InitTcpManager() {
        tcpManager = new TcpManager();
        tcpManager.pluginInitialize(this, new TcpManager.TcpManagerListener() {
            @Override
            public void Error(String detail, String error) {
                String result = "OnError,TcpManager NewTcpEx ,|@| " + error + " |@| " + "detail :" + detail;
                callUnity(UnityObject, "FromAndroid", result);
            }

            @Override
            public void OnConnectedToServer() {
                System.out.println("测试连接成功");
                boolean res = callUnity(UnityObject, "FromAndroid", "OnConnectedToServer,TcpManager," + "");
                System.out.println("测试" + res);
            }

            @Override
            public void OnSend() {
                callUnity(UnityObject, "FromAndroid", "OnSend,TcpManager," + "");
                System.out.println("发送完毕");
            }

            @Override
            public void OnReceive(byte[] serverData) {
                String getdata = "";
                try {
                    // Base64.DEFAULT adds line breaks every 76 output characters, so the Unity
                    // side must accept them.
                    getdata = Base64.encodeToString(serverData, Base64.DEFAULT);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Compares by reference with the literal, so a failed encode, which leaves the
                // literal in place, sends nothing.
                if (getdata != "") {
                    boolean res = callUnity(UnityObject, "FromAndroid", "OnReceive,TcpManager," + getdata);
                }

            }

            @Override
            public void OnDisConnect() {
                callUnity(UnityObject, "FromAndroid", "OnDisConnect,TcpManager," + "");
                System.out.println("断开连接");
            }
        });
    }

    /**
     * Mirrors InitTcpManager for the second connection, tagging every event with TcpManagerOther.
     */
    public void InitTcpManagerOther() {
        tcpManagerOther = new TcpManagerOther();
        tcpManagerOther.pluginInitialize(this, new TcpManagerOther.TcpManagerOtherListener() {
            @Override
            public void Error(String detail, String error) {
                String result = "OnError,TcpManagerOther NewTcpEx,|@| " + error + " |@| " + "detail :" + detail;
                callUnity(UnityObject, "FromAndroid", result);
            }

            @Override
            public void OnConnectedToServer() {
                System.out.println("跨服测试连接成功");
                callUnity(UnityObject, "FromAndroid", "OnConnectedToServer,TcpManagerOther," + "");
            }

            @Override
            public void OnSend() {
                callUnity(UnityObject, "FromAndroid", "OnSend,TcpManagerOther," + "");
                System.out.println("跨服发送完毕");
            }

            @Override
            public void OnReceive(byte[] serverData) {
                String getdata = "";

                try {
                    getdata = Base64.encodeToString(serverData, Base64.DEFAULT);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                if (getdata != "") {
                    boolean res = callUnity(UnityObject, "FromAndroid", "OnReceive,TcpManagerOther," + getdata);
                }
                System.out.println("跨服接收完毕");
            }

            @Override
            public void OnDisConnect() {
                callUnity(UnityObject, "FromAndroid", "OnDisConnect,TcpManagerOther," + "");
                System.out.println("跨服断开连接");
            }
        });
    }


    /**
     * Unity-facing helpers route by exact name: compareTo returns 0 only for an identical string,
     * so "TcpManager" and "TcpManagerOther" never match each other's branch.
     */
    public void ConnectTcpSocket(String host, int port, String Tcpname) {
        System.out.println("ConnectTcpSocket");
        System.out.println("tcpname" + Tcpname);
        int tcpManagerCompare = Tcpname.compareTo("TcpManager");
        int tcpManagerOtherCompare = Tcpname.compareTo("TcpManagerOther");
        System.out.println(tcpManagerCompare);
        System.out.println(tcpManagerOtherCompare);
        if (tcpManagerCompare == 0) {
            tcpManager.ConnectSocket(host, port);
        } else if (tcpManagerOtherCompare == 0) {
            tcpManagerOther.ConnectSocket(host, port);
        } else {
            System.out.println("连接错误找不到对应tcpmanager");
        }
    }

    public void SendTcpManagerData(byte[] data, String Tcpname) {
        int tcpManagerCompare = Tcpname.compareTo("TcpManager");
        int tcpManagerOtherCompare = Tcpname.compareTo("TcpManagerOther");
        if (tcpManagerCompare == 0) {
            tcpManager.SendSC(data);
        } else if (tcpManagerOtherCompare == 0) {
            tcpManagerOther.SendSC(data);
        } else {
            System.out.println("找不到对应tcpmanager");
        }
    }


    public void DisConnectTcpManager(String Tcpname) {
        System.out.println("断开对应Socket");
        int tcpManagerCompare = Tcpname.compareTo("TcpManager");
        int tcpManagerOtherCompare = Tcpname.compareTo("TcpManagerOther");
        if (tcpManagerCompare == 0) {
            tcpManager.DisConnectSC(true);
        } else if (tcpManagerOtherCompare == 0) {
            tcpManagerOther.DisConnectSC(true);
        } else {
            System.out.println("找不到对应tcpmanager");
        }
    }


    /**
     * Returns null for an unknown manager name.
     */
    public String GetBytesString(String Tcpname) {
        int tcpManagerCompare = Tcpname.compareTo("TcpManager");
        int tcpManagerOtherCompare = Tcpname.compareTo("TcpManagerOther");
        if (tcpManagerCompare == 0) {
            return tcpManager.GetBytesString();
        } else if (tcpManagerOtherCompare == 0) {
            return tcpManagerOther.GetBytesString();
        } else {
            System.out.println("找不到对应tcpmanager");
        }
        return null;
    }


    /**
     * System-dialog close broadcasts whose reason is the home key or the recent-apps key both send
     * HomeAddEvent with an empty object "{}".
     */
    private BroadcastReceiver mHomeKeyEventReceiver = new BroadcastReceiver() {
        String SYSTEM_REASON = "reason";
        String SYSTEM_HOME_KEY = "homekey";
        String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                String reason = intent.getStringExtra(SYSTEM_REASON);
                //HOME键
                if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                    JSONObject errorObj = new JSONObject();
                    SendInfo("HomeAddEvent", errorObj);

                }
                //最近任务键
                if (TextUtils.equals(reason, SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                    JSONObject errorObj = new JSONObject();
                    SendInfo("HomeAddEvent", errorObj);
                }
            }
        }
    };



}
