/*
 * Passes the full parameter map, including uid and version, to the bugly service's setIdentifier
 * action, after the base success callback.
 */
package com.cynovel.xpdumclr.operation;

import com.cynovel.xpdumclr.service.ULEServiceManager;

public class ULEUserOperation extends ULEOperation {

    public String uid;
    public String version;

    @Override
    public void ule_execute() {
        super.ule_execute();

        ULEServiceManager.getInstance().ule_getService("bugly").ule_execute("setIdentifier", ule_parameters,null);
    }
}
