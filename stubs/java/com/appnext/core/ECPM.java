/*
 * Stand-in for the Appnext ad SDK, which no package registry serves: an ad service with no fill.
 * No fill means no eCPM is ever made; the type is what OnECPMLoaded.ecpm takes.
 */
package com.appnext.core;

public class ECPM {
    private float ecpm;

    public float getEcpm() {
        return ecpm;
    }
}
