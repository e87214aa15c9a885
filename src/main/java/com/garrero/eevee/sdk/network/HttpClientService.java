/*
 * Declares the Retrofit endpoints the SDK calls: purchase verification, a config fetch, and
 * uploads of error logs and crash reports. Each method returns a Call, which sends nothing until
 * it is executed or enqueued, for example through ClientUtil.enqueueWithRetry.
 */
package com.garrero.eevee.sdk.network;

import com.garrero.eevee.sdk.db.entity.ErrorLogs;
import com.garrero.eevee.sdk.network.entity.ConfigData;
import com.garrero.eevee.sdk.network.entity.CrashData;
import com.garrero.eevee.sdk.network.entity.JsonResult;
import com.garrero.eevee.sdk.network.entity.RequestData;
import com.garrero.eevee.sdk.network.entity.ResponseData;

import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface HttpClientService {
    String TAG = "BillingService";

    /**
     * Relative paths here resolve against the base URL of the Retrofit instance that creates this
     * service.
     */
    @POST("api/pay/product")
    Call<JsonResult<ResponseData>> verifyPurchase( @Body RequestData requestData );

    @GET("v1/event/client/config/{appName}")
    Call<ConfigData> getConfig(
            @Path("appName") String appName
    );

    /**
     * appName fills the path segment, and the whole list of ErrorLogs goes as one request body.
     */
    @POST("v1/event/client/log/{appName}")
    Call<ResponseBody> sendErrorLogs(
            @Path("appName") String appName,
            @Body List<ErrorLogs> requestData
    );

    @POST("v1/event/client/crash/{appName}")
    Call<ResponseBody> sendCrashReport(
            @Path("appName") String appName,
            @Body CrashData requestData
    );
}
