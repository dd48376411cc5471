/*
 * Lists the execution and result-reporting methods an operation offers, with the same signatures
 * as ULEOperation's public methods: two ways to run, and six ways to report a result map.
 */
package com.cynovel.xpdumclr.operation;

import java.util.Map;

public interface ULEOperationInterface {
    void ule_execute();
    Map<String, Object> ule_executeForResult();
    void ule_invokeSuccess(Map<String, Object> data);
    void ule_completeWithSuccess(Map<String, Object> data);
    void ule_completeWithFailure(Map<String, Object> data);
    void ule_completeWithCancel(Map<String, Object> data);
    void ule_notifyWithCompletion(Map<String, Object> data);
    void ule_notifyWithFailure(Map<String, Object> data);
}
