/*
 * Sample operation: async execution only fires the base success callback, while the sync path
 * returns {message: "completion"} instead of the usual result envelope.
 */
package com.cynovel.xpdumclr.operation;

import java.util.HashMap;
import java.util.Map;

public class ULEDemoOperation extends ULEOperation {
    @Override
    public void ule_execute() {
        super.ule_execute();
    }

    @Override
    public Map<String, Object> ule_executeForResult() {
        super.ule_executeForResult();
        return new HashMap<String, Object>() {{
            put("message", ULEOperationCode.COMPLETTION.toString());
        }};
    }
}
