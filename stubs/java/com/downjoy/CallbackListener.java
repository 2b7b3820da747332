package com.downjoy;

/**
 * Stand-in for the Downjoy SDK (see Downjoy): a dialog's answer, 2000 success, 2001 failed, 2002
 * cancel.
 */
public interface CallbackListener<T> {
    void callback(int code, T result);
}
