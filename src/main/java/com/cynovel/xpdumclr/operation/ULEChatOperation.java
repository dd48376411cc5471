/*
 * Forwards its parameter map to the meiqia service's chat action with no listener, after the base
 * success callback.
 */
package com.cynovel.xpdumclr.operation;

import com.cynovel.xpdumclr.service.ULEServiceManager;

public class ULEChatOperation extends ULEOperation {
    @Override
    public void ule_execute() {
        super.ule_execute();

        ULEServiceManager.getInstance().ule_getService("meiqia").ule_execute("chat", ule_parameters,null);
    }
}
