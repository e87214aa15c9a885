/*
 * Generic response envelope holding a status code, a message and a typed payload; isSuccess
 * compares code with Constants.HTTP_RESPONSE_OK.
 */
package com.garrero.eevee.sdk.network.entity;

import com.garrero.eevee.sdk.utils.Constants;

public class JsonResult<T> {

    public Integer code;

    public String message;

    public T data;

    public Boolean isSuccess() {
        return code == Constants.HTTP_RESPONSE_OK;
    }

    public Integer getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
