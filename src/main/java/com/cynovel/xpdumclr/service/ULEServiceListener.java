/*
 * Callback through which a service can hand back a result map.
 */
package com.cynovel.xpdumclr.service;

import java.util.Map;

public interface ULEServiceListener {

    void ule_onCompletion(Map<String, Object> result);
    
}
