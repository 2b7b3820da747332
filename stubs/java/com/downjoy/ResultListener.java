package com.downjoy;

/**
 * Stand-in for the Downjoy SDK (see Downjoy).
 */
public interface ResultListener {
    void onResult(Object result);
}
