package com.garrero.eevee.sdk.network;

/**
 * A callback that passes a single value into the method.
 *
 * @param <T> expected input from the method
 */
public interface InternalCallBack<T> {
    /**
     * Receives the result of an internal operation. Whether data can be null is up to the caller.
     */
    void onCallback(T data);
}
