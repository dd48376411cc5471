/*
 * Base for every operation the manager builds: it carries the context, name, parameters and
 * listener the manager assigns, and wraps each outcome in a result map before handing it to the
 * listener. The default ule_execute and ule_executeForResult fire onSuccess with null data.
 * Subclasses call them first, so a listener sees onSuccess before any completion, failure or
 * cancel.
 */
package com.cynovel.xpdumclr.operation;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class ULEOperation {
    public Context ule_context;
    public String ule_identifier;
    public Map<String, Object> ule_parameters;
    public ULEOperationListener ule_listener;

    private static String TAG = "XXOperation";

    public void ule_execute() {
        ule_invokeSuccess(null);
    }

    public Map<String, Object> ule_executeForResult() {
        ule_invokeSuccess(null);
        return null;
    }

    /**
     * Result codes; SUCCESS and COMPLETTION share value 0, so only the msg text tells them apart.
     */
    enum ULEOperationCode {
        FAILURE(-2, "failure"),
        CANCEL(-1, "cancel"),
        SUCCESS(0, "success"),
        COMPLETTION(0, "completion"),;

        private final String message;
        public final int value;

        ULEOperationCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        @Override
        public String toString() {
            return message;
        }


        /**
         * Gives the code as text, for example "-2" for FAILURE.
         */
        public String toValue() {
            return Integer.valueOf(value).toString() ;
        }
    }

    public void ule_invokeSuccess(Map<String, Object> data) {
        Log.i(TAG, "invokeSuccess" );
        // Every callback is skipped when no listener was given, as with sync invocation.
        if (ule_listener != null) {
            ule_listener.ule_onSuccess(ule_getResultData(ULEOperationCode.SUCCESS, data));
        }
    }

    public void ule_completeWithSuccess(Map<String, Object> data) {
        Log.i(TAG, "completeWithSuccess" );

        if (ule_listener != null) {
            ule_listener.ule_onCompletion(ule_getResultData(ULEOperationCode.COMPLETTION, data));
        }
    }

    public void ule_completeWithFailure(Map<String, Object> data) {
        Log.i(TAG, "completeWithFailure" );

        if (ule_listener != null) {
            ule_listener.ule_onFailure(ule_getResultData(ULEOperationCode.FAILURE, data));
        }
    }

    public void ule_completeWithCancel(Map<String, Object> data) {
        Log.i(TAG, "completeWithCancel" );

        if (ule_listener != null) {
            ule_listener.ule_onCancel(ule_getResultData(ULEOperationCode.CANCEL, data));
        }
    }

    /**
     * Sends the same onCompletion envelope as ule_completeWithSuccess; only the log text differs.
     */
    public void ule_notifyWithCompletion(Map<String, Object> data) {
        Log.i(TAG, "notifyWithCompletion" );

        if (ule_listener != null) {
            ule_listener.ule_onCompletion(ule_getResultData(ULEOperationCode.COMPLETTION, data));
        }
    }

    public void ule_notifyWithFailure(Map<String, Object> data) {
        Log.i(TAG, "notifyWithFailure" );

        if (ule_listener != null) {
            ule_listener.ule_onFailure(ule_getResultData(ULEOperationCode.FAILURE, data));
        }
    }

    public Map<String, Object> ule_getResultData(ULEOperationCode operationCode, Map<String, Object> data) {
        return ule_getResultData(operationCode, operationCode.toString(), data);
    }

    /**
     * Builds {name, code, msg, data}. msg defaults to the code's text and a non-empty msg replaces
     * it, so COMPLETTION with data D under name "x" gives {name: x, code: "0", msg: "completion",
     * data: D}.
     */
    public Map<String, Object> ule_getResultData(ULEOperationCode operationCode, String msg, Map<String, Object> data) {
        Map<String, Object> result = new HashMap<>();
        result.put("name", ule_identifier);
        result.put("code", operationCode.toValue());
        result.put("msg", operationCode.toString());
        if (msg != null && msg.length() > 0) {
            result.put("msg", msg);
        }
        result.put("data", data);
        return result;
    }
}
