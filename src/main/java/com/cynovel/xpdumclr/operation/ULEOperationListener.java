/*
 * Receives result maps from operations; only ule_onCompletion must be implemented, and the other
 * callbacks default to doing nothing.
 */
package com.cynovel.xpdumclr.operation;

import java.util.Map;

public interface ULEOperationListener {
    default void ule_onSuccess(Map<String, Object> data){}
    default void ule_onFailure(Map<String, Object> data){}
    default void ule_onCancel(Map<String, Object> data){}
    void ule_onCompletion(Map<String, Object> data);
}
