/*
 * Holds the SDK's process-wide singleton. It reads the host's launch Bundle and builds two
 * Retrofit clients, a lazily created database and a Config that is refreshed from the server. init
 * must run before get or any logging method, because those throw or call get until an instance
 * exists. Log calls pass a flow-control filter, become ErrorLogs rows written on a pool thread,
 * and are later sent as one batch through the internal client by uploadAndCleanErrorLogs, which
 * deletes them once the upload succeeds. Each HTTP client reads its base URL only once, when it is
 * first built.
 */
package com.garrero.eevee.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.garrero.eevee.sdk.db.AppDatabase;
import com.garrero.eevee.sdk.db.dao.ErrorLogsDAO;
import com.garrero.eevee.sdk.db.entity.ErrorLogs;
import com.garrero.eevee.sdk.network.ClientUtil;
import com.garrero.eevee.sdk.network.HttpClientCallback;
import com.garrero.eevee.sdk.network.HttpClientService;
import com.garrero.eevee.sdk.network.InternalCallBack;
import com.garrero.eevee.sdk.network.NetworkManager;
import com.garrero.eevee.sdk.network.entity.ConfigData;
import com.garrero.eevee.sdk.payment.PayApi;
import com.garrero.eevee.sdk.thread.CrashHandler;
import com.garrero.eevee.sdk.thread.PoolExecutor;
import com.garrero.eevee.sdk.utils.Constants;
import com.garrero.eevee.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class App {

    static final String TAG = App.class.getCanonicalName();

    // SDK 版本号
    public static final String VERSION = "1.2";

    // 制造商
    private final String manufacturer = Build.MANUFACTURER;
    // 手机型号
    private final String model = Build.MODEL;

    /**
     * Bound to the main looper, so the delayed upload task in uploadAndCleanErrorLogs, including
     * its database reads, runs on the main thread.
     */
    private final Handler mainLooperHandler;
    private final Context applicationContext;
    private final String applicationName;
    /**
     * The handler that was installed when the instance was built; crashHandler wraps it and
     * restoreCrashHandler puts it back.
     */
    private final Thread.UncaughtExceptionHandler defaultCrashHandler;
    private final Thread.UncaughtExceptionHandler crashHandler;
    private final Config config;
    private final NetworkManager networkManager;

    /**
     * Base URL for http(); it is read only on the first http() call, so setVerificationUrl has an
     * effect only before that call.
     */
    private String verificationUrl; // 验证后台地址
    /**
     * Base URL for internal(); the Config constructor already calls internal(), so the client is
     * built during construction and a later setBackendUrl does not change it.
     */
    private String backendUrl; // 默认后台地址

    private final String country; // 国家

    private HttpClientService clientService;
    private HttpClientService internalErrorService;

    private AppDatabase db; // 数据库
    private boolean crashHandlerInjected; // 是否已注入崩溃处理器
    /**
     * Set once by init and never cleared; later init calls reuse it and ignore their Bundle.
     */
    private static App instance;

    private App(@NonNull Context context, Bundle bundle) {
        this.applicationContext = context;
        this.networkManager = new NetworkManager(context);

        this.verificationUrl = bundle.getString(PayApi.Constants.EXTRA_VERIFICATION_URL);
        this.backendUrl = bundle.getString(PayApi.Constants.EXTRA_BACKEND_URL);

        // Only the backend URL gets a fallback; an empty verification URL is left as is and makes
        // init throw.
        if (TextUtils.isEmpty(this.backendUrl)) {
            this.backendUrl = "https://mesh.sdk-backend.example";
        }

        ApplicationInfo applicationInfo = this.applicationContext.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        // labelRes is 0 when the label was given as a literal string, so the non-localized label
        // is used instead of a resource lookup.
        this.applicationName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString()
                : this.applicationContext.getString(stringId);

        // Must come after backendUrl is settled, because the Config constructor immediately calls
        // internal(), which captures backendUrl; for example, the label "My Shop" becomes the
        // config key "my_shop".
        this.config = new Config(applicationName.toLowerCase().replace(" ", "_"));


        // Replaces the empty list that Config starts with; when the extra is missing, the list
        // stays empty and init rejects the instance.
        ArrayList<String> skuList = bundle.getStringArrayList(PayApi.Constants.EXTRA_INAPP_SKU_LIST);
        if (skuList != null) {
            this.config.setInappSkuList(skuList);
        }

        // Display name in the device's default language, for example "United States" for an en_US
        // locale; it is stored with every log row.
        this.country = context.getResources().getConfiguration().locale.getDisplayCountry();
        this.mainLooperHandler = new Handler(Looper.getMainLooper());
        this.defaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.crashHandler = new CrashHandler(defaultCrashHandler);
    }

    /**
     * 初始化单例
     *
     * @param context 必须是只有Application context,不能是Activity或Fragment context
     * @return App实例
     */
    public static App init(@NonNull Context context, Bundle bundle) {
        // Double-checked lock on App.class; the same lock also guards the lazy database and both
        // HTTP clients.
        if (instance == null) {
            synchronized (App.class) {
                if (instance == null) {
                    instance = new App(context, bundle);
                }
            }
        }
        // Both required extras are checked on every call, so an instance built without them is
        // never returned; it stays stored so that the caller can still log the failure.
        if (TextUtils.isEmpty(instance.verificationUrl)) {
            throw new RuntimeException("App missing parameters EXTRA_VERIFICATION_URL");
        }

        // Reads the list stored by the constructor, so setInappSkuList on the config before this
        // check can change the outcome.
        if (instance.getConfig().getInappSkuList().size() == 0) {
            throw new RuntimeException("App missing parameters EXTRA_INAPP_SKU_LIST");
        }
        return instance;
    }

    /**
     * Gives access only after init has stored an instance; the logging methods call this too, so
     * they throw before init.
     */
    public static App get() {
        if (instance != null) {
            return instance;
        }
        throw new RuntimeException("App not initialized, call init before using it");
    }

    public Config getConfig() {
        return config;
    }

    public String getApplicationName() {
        return applicationName;
    }

    /**
     * 注入默认的崩溃处理器
     */
    public void injectCrashHandler() {
        // Replaces the process-wide default handler for all threads, not just the caller's.
        Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        crashHandlerInjected = true;
    }

    /**
     * 恢复默认的崩溃处理器
     */
    public void restoreCrashHandler() {
        // Without the flag, a call before injectCrashHandler would reinstall the handler captured
        // at construction and overwrite any handler set since then.
        if (crashHandlerInjected) {
            Thread.setDefaultUncaughtExceptionHandler(defaultCrashHandler);
        }
    }

    public void setVerificationUrl(String verificationUrl) {
        this.verificationUrl = verificationUrl;
    }

    public void setBackendUrl(String backendUrl) {
        this.backendUrl = backendUrl;
    }

    /**
     * Created on first use, whether from a pool thread in logAsync or from the main-thread upload
     * task.
     */
    @NonNull
    public AppDatabase database() {
        if (db == null) {
            synchronized (App.class) {
                if (db == null) {
                    db = AppDatabase.createDatabase(applicationContext);
                }
            }
        }
        return db;
    }

    /**
     * 异步记录一条LogInfo
     *
     * @param description     描述
     * @param originalMessage 原始信息
     */
    public void logInfoAsync(String category, String eventTag, String subCategory, String label, String description, @Nullable String originalMessage) {
        // Info entries are kept only at FLOW_CONTROL_VERBOSE (2); at 1 or 0 they are dropped
        // before any work is queued.
        if (App.get().getConfig().getFlowControl() >= Config.FLOW_CONTROL_VERBOSE) {
            logAsync(category, eventTag, subCategory, label, description, originalMessage, null);
        }
    }

    public void logInfoAsync(String category, String eventTag, String subCategory, String label, String description, @Nullable String originalMessage, @Nullable JsonObject purchaseDetails) {
        if (App.get().getConfig().getFlowControl() >= Config.FLOW_CONTROL_VERBOSE) {
            logAsync(category, eventTag, subCategory, label, description, originalMessage, purchaseDetails);
        }
    }

    /**
     * 记录一条LogError
     *
     * @param description     描述
     * @param originalMessage 原始信息
     */
    public void logErrorAsync(String category, String eventTag, String subCategory, String label, String description, @Nullable String originalMessage) {
        // Errors pass at level 1 or 2, so a server value of 0 (FLOW_CONTROL_NONE) silences both
        // kinds.
        if (App.get().getConfig().getFlowControl() >= Config.FLOW_CONTROL_ERROR) {
            logAsync(category, eventTag, subCategory, label, description, originalMessage, null);
        }
    }

    public void logErrorAsync(String category, String eventTag, String subCategory, String label, String description, String originalMessage, @Nullable JsonObject purchaseDetails) {
        if (App.get().getConfig().getFlowControl() >= Config.FLOW_CONTROL_ERROR) {
            logAsync(category, eventTag, subCategory, label, description, originalMessage, purchaseDetails);
        }
    }

    /**
     * 异步记录一条log
     */
    public void logAsync(String category, String eventTag,
                         String subCategory, String label, String description,
                         String originalMessage,
                         @Nullable JsonObject purchaseDetails) {
        // Purchase fields are added only to the stored description, while the "message" parameter
        // keeps the caller's plain text.
        String newDescription = description;
        String newPurchaseId = null;
        JsonObject parameters = new JsonObject();

        if (purchaseDetails != null) {
            // Each of the four purchase keys is expected to be present; a JSON null becomes a Java
            // null and prints as "null".
            String purchaseSku = purchaseDetails.get("sku").isJsonNull() ? null : purchaseDetails.get("sku").getAsString();
            String purchaseUid = purchaseDetails.get("uid").isJsonNull() ? null : purchaseDetails.get("uid").getAsString();
            String purchaseProduct = purchaseDetails.get("product").isJsonNull() ? null : purchaseDetails.get("product").getAsString();
            // For example, "verify failed", sku "gold", uid "7" and a null product give "verify
            // failed, sku:gold, uid: 7, product: null".
            newDescription = String.format("%s, sku:%s, uid: %s, product: %s", description, purchaseSku, purchaseUid, purchaseProduct);
            newPurchaseId = purchaseDetails.get("purchaseId").isJsonNull() ? null : purchaseDetails.get("purchaseId").getAsString();
            parameters.add("purchase_details", purchaseDetails);
        }

        parameters.addProperty("message", description);
        parameters.addProperty("originalMessage", originalMessage);

        // The lambda can capture only effectively final locals, so the reassigned values are
        // copied here.
        String finalDescription = newDescription;
        String finalPurchaseId = newPurchaseId;
        // The row is built and inserted off the caller's thread; the Wi-Fi state is read when the
        // task runs, not when the log call was made.
        PoolExecutor.get().execute(() -> {
            ErrorLogs errorLogs = ErrorLogs.generateLog(
                    category,
                    eventTag,
                    subCategory,
                    label,
                    finalDescription,
                    finalPurchaseId,
                    networkManager.isWifiConnected().toString(), manufacturer, model, country,
                    parameters.toString());
            database().getLogsDAO().insert(errorLogs);
        });
    }


    /**
     * 先上传后再清除log
     * 走internal通道
     */
    public void uploadAndCleanErrorLogs(@Nullable InternalCallBack<Boolean> back) {
        // Runs after getLogUploadDelayMills (300 ms until the server config replaces it), giving
        // pending logAsync inserts a short head start.
        mainLooperHandler.postDelayed(() -> {
            ErrorLogsDAO errorLogsDAO = database().getLogsDAO();
            // An empty table still reports success, so callers can treat true as meaning that
            // nothing is left to send.
            if (errorLogsDAO.getCount() > 0) {
                List<ErrorLogs> errorLogs = errorLogsDAO.getAllErrorLogs();
                Logger.debug(TAG, "uploading logs, count: " + errorLogs.size());
                // The batch goes out on the backend client, not the verification client, so the
                // upload path does not depend on verificationUrl.
                Call<ResponseBody> uploadCall = internal().sendErrorLogs(applicationName, errorLogs);
                ClientUtil.enqueueWithRetry(uploadCall, new HttpClientCallback<ResponseBody>(uploadCall) {
                    @Override
                    public void onSuccess(@NonNull retrofit2.Call<ResponseBody> call, @NonNull ResponseBody response) {
                        Logger.debug(TAG, "upload logs succeeded.");
                        // Only the uploaded logs are deleted, and only after the server accepts
                        // them, so failed uploads and logs recorded meanwhile stay for the next one.
                        for (ErrorLogs uploaded : errorLogs) {
                            errorLogsDAO.delete(uploaded);
                        }
                        // 重置log顺序
                        ErrorLogs.resetId();
                        if (back != null) {
                            back.onCallback(true);
                        }
                    }

                    @Override
                    public void onError(@NonNull retrofit2.Call<ResponseBody> call, @NonNull Throwable t) {
                        // The callback reports false only after hasMaxRetried is true; until then
                        // it calls retry() and the rows stay in the table.
                        super.onError(call, t);
                        if (hasMaxRetried()) {
                            if (back != null) {
                                back.onCallback(false);
                            }
                        } else {
                            retry();
                        }
                    }
                });
            } else {
                if (back != null) {
                    back.onCallback(true);
                }
            }
        }, getConfig().getLogUploadDelayMills());
    }

    /**
     * Used for verification calls with 20-second timeouts; the scalars converter comes before
     * Gson, so plain string bodies are read as text rather than parsed as JSON.
     */
    public HttpClientService http() {
        if (clientService == null) {
            synchronized (App.class) {
                if (clientService == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(20, TimeUnit.SECONDS)
                            .writeTimeout(20, TimeUnit.SECONDS)
                            .readTimeout(20, TimeUnit.SECONDS);
                    clientService = new Retrofit.Builder()
                            .baseUrl(verificationUrl)
                            .client(builder.build())
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(HttpClientService.class);

                }
            }
        }
        return clientService;
    }

    /**
     * Serves config fetches and log uploads with shorter 10-second timeouts than http().
     */
    public HttpClientService internal() {
        if (internalErrorService == null) {
            synchronized (App.class) {
                if (internalErrorService == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .writeTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(10, TimeUnit.SECONDS);
                    internalErrorService = new Retrofit.Builder()
                            .baseUrl(backendUrl)
                            .client(builder.build())
                            .addConverterFactory(ScalarsConverterFactory.create())
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                            .create(HttpClientService.class);
                }
            }
        }
        return internalErrorService;
    }


    /**
     * Inner class so its constructor can reach App.this.internal(); all values are defaults until
     * the asynchronous fetch in the constructor fills them in.
     */
    public final class Config {

        /**
         * Ordered levels: a log call passes when the current level is at least the level it
         * requires.
         */
        public static final int FLOW_CONTROL_NONE = 0;
        public static final int FLOW_CONTROL_ERROR = 1;
        public static final int FLOW_CONTROL_VERBOSE = 2;

        private int flowControl = FLOW_CONTROL_VERBOSE;
        private int apiMaxRetryCount = 2;
        private Long apiRetryDelayMills = 500L;
        private Long logUploadDelayMills = 300L;

        private int verifyWorkerResumeMaxRetry = Constants.WORKER_RESUME_MAX_RETRY;
        private int verifyWorkerMaxRetry = 12;
        private Long verifyWorkerDelayMillis = Constants.WORKER_DELAY_MILLIS.longValue();

        private int purchaseVerifyMaxRetries = 5;
        private Long purchaseVerifyDelayMillis = 3000L;

        private List<String> inappSkuList;

        /**
         * The fetch is only enqueued here, so getters called soon after init still return the
         * defaults.
         */
        public Config(String appName) {
            // app 启动后拉取最新配置
            this.inappSkuList = new ArrayList<>();
            App.this.internal().getConfig(appName).enqueue(new Callback<ConfigData>() {
                @Override
                public void onResponse(@NonNull Call<ConfigData> call, @NonNull Response<ConfigData> response) {
                    // Only an OK status with a body replaces the defaults; any other response
                    // leaves every value as it was.
                    if (response.code() == Constants.HTTP_RESPONSE_OK && response.body() != null) {
                        try {
                            ConfigData data = response.body();
                            Logger.debug(TAG, "get latest config success, using latest. \n" + response.body().toString());
                            // Fields are assigned one by one, so a value that fails to parse stops
                            // the sequence: earlier fields keep the server values and later ones
                            // keep their defaults.
                            flowControl = Integer.parseInt(data.getFlow_control());
                            apiMaxRetryCount = Integer.parseInt(data.getApi_max_retry());
                            apiRetryDelayMills = Long.valueOf(data.getApi_retry_delay());
                            logUploadDelayMills = Long.valueOf(data.getLog_upload_delay());
                            verifyWorkerResumeMaxRetry = Integer.parseInt(data.getVerify_resume_max_retry());
                            verifyWorkerMaxRetry = Integer.parseInt(data.getVerify_max_retry());
                            verifyWorkerDelayMillis = Long.valueOf(data.getVerify_delay());
                            purchaseVerifyMaxRetries = Integer.parseInt(data.getPurchase_verify_max_retry());
                            purchaseVerifyDelayMillis = Long.valueOf(data.getPurchase_verify_delay());
                        } catch (Exception exception) {
                            Logger.error(TAG, exception.getMessage());
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ConfigData> call, @NonNull Throwable t) {
                    // Nothing is retried here; the defaults stay in effect until the process
                    // restarts.
                    Logger.debug(TAG, "get latest config failed, using default");
                }
            });
        }

        public int getFlowControl() {
            return flowControl;
        }

        public Long getLogUploadDelayMills() {
            return logUploadDelayMills;
        }

        public int getApiMaxRetryCount() {
            return apiMaxRetryCount;
        }

        public Long getApiRetryDelayMills() {
            return apiRetryDelayMills;
        }

        public int getVerifyWorkerMaxRetry() {
            return verifyWorkerMaxRetry;
        }

        public int getVerifyWorkerResumeMaxRetry() {
            return verifyWorkerResumeMaxRetry;
        }

        public Long getVerifyWorkerDelayMillis() {
            return verifyWorkerDelayMillis;
        }

        public List<String> getInappSkuList() {
            return inappSkuList;
        }

        /**
         * Stores the given list itself, so later changes the caller makes to it are seen by init's
         * size check.
         */
        public void setInappSkuList(List<String> skuList) {
            this.inappSkuList = skuList;
        }

        public int getPurchaseVerifyMaxRetries() {
            return purchaseVerifyMaxRetries;
        }

        public Long getPurchaseVerifyDelayMillis() {
            return purchaseVerifyDelayMillis;
        }
    }
}
