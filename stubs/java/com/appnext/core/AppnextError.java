/*
 * Stand-in for the Appnext ad SDK, which no package registry serves: an ad service with no fill.
 */
package com.appnext.core;

public class AppnextError {
    public static final String NO_ADS = "No Ads";
}
