/*
 * Runs operations by name: the name is looked up as a field of ULEOperationConfig, the class it
 * holds is instantiated, and the context, listener, name and parameters are set on the new object.
 * Async invocation calls ule_execute and reports through the listener, while sync invocation
 * returns the map from ule_executeForResult. A new operation object is made for each call.
 */
package com.cynovel.xpdumclr.operation;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.Map;

public class ULEOperationManager {

    private Context ule_context;
    private String TAG = "ULEOperationManager";

    public ULEOperationManager(Context context) {
        ule_context = context;
    }

    public void ule_asyncInvoke(String name) {
        this.ule_asyncInvoke(name, null);
    }

    public void ule_asyncInvoke(String name, ULEOperationListener listener) {
        this.ule_asyncInvoke(name, null, listener);
    }

    public void ule_asyncInvoke(String name, Map<String, Object> params, ULEOperationListener listener) {
        Log.i(TAG, "invoke name=" + name + ",params=" + params);
        // An empty or null name is logged and dropped without notifying the listener.
        if (TextUtils.isEmpty(name)) {
            Log.e(TAG, "name empty");
            return;
        }
        this.ule_asyncExecuteOperation(name, params, listener);
    }

    public Map<String, Object> ule_syncInvoke(String name) {
        return this.ule_syncInvoke(name, null);
    }

    public Map<String, Object> ule_syncInvoke(String name, Map<String, Object> params) {
        Log.i(TAG, "sync invoke name=" + name + ",params=" + params);

        // Returns null for an empty name, an unknown name or an exception while running.
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        return (Map<String, Object>)this.ule_syncExecuteOperation(name, params);
    }


    private Object ule_syncExecuteOperation(String name, Map<String, Object> params) {
        try {
            ULEOperation operation = this.ule_createOperation(name, params, null);
            if (operation == null) {
                Log.e(TAG, "init operation object failed");
                return null;
            }
            return operation.ule_executeForResult();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return null;
    }

    private void ule_asyncExecuteOperation(String name, Map<String, Object> params, ULEOperationListener listener) {
        // Exceptions from creating or running the operation are logged and not rethrown, so the
        // listener may never hear back.
        try {
            ULEOperation operation = this.ule_createOperation(name, params, listener);
            operation.ule_execute();

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    private ULEOperation ule_createOperation(String name, Map<String, Object> params, ULEOperationListener listener) {
        Class cls = ule_operationClass(name);
        if (cls == null) {
            Log.e(TAG, "operation not config");
            return null;
        }

        try {
            // newInstance needs a public no-argument constructor; a failure here is logged and the
            // method returns null.
            ULEOperation operation = (ULEOperation) cls.newInstance();
            operation.ule_context = ule_context;
            operation.ule_listener = listener;
            operation.ule_identifier = name;
            operation.ule_parameters = params;
            if (params != null) {
                // copy each parameter onto the public field of the same name
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue() == null ? null : entry.getValue().toString();
                    try {
                        Field field = cls.getField(key);
                        field.set(operation, value);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }
                }
            }
            return operation;

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return null;
    }

    // operation names are field names of ULEOperationConfig holding class names
    private Class ule_operationClass(String name) {
        Class cls = null;
        try {
            Class configCls = ULEOperationConfig.class;
            Field field = configCls.getField(name);
            // The field is static, so the object passed to get is ignored. For example "alipay"
            // yields ULEAliPayOperation, and a name that is not a field returns null.
            cls = Class.forName((String)field.get(configCls));
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return null;
        }
        return cls;
    }
}
