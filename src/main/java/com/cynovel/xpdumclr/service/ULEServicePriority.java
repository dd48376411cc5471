/*
 * Picks a service's dispatch queue; HIGH services are called first.
 */
package com.cynovel.xpdumclr.service;

enum ULEServicePriority {

    LOW(-2), DEFAULT(0), HIGH(2);

    public final int value;

    private ULEServicePriority(int value) {
        this.value = value;
    }

}
