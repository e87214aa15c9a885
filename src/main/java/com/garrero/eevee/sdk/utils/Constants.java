/*
 * Shared values for the SDK: response codes, worker delay and retry limits, and the fallback error
 * code string.
 */
package com.garrero.eevee.sdk.utils;

public final class Constants {
    public static final Integer HTTP_RESPONSE_OK = 200;
    public static final Integer HTTP_RESPONSE_INVALID_PARAM = 201;
    public static final Integer HTTP_RESPONSE_PROMPT_ERROR = 202;
    public static final Integer HTTP_RESPONSE_ILLEGAL_OPERATION = 203;
    public static final Integer HTTP_RESPONSE_PERMISSION_DENIED = 304;
    public static final Integer HTTP_RESPONSE_NOT_FOUND = 404;
    public static final Integer HTTP_RESPONSE_APP_ERROR = 500;

    /**
     * Equals 10000, read as milliseconds by its name.
     */
    public static final Integer WORKER_DELAY_MILLIS = 10 * 1000;
    public static final Integer WORKER_RESUME_MAX_RETRY = 2;

    // Error code used when no specific code is known.
    public static final String UNKNOWN_CODE = "n/a";
}
