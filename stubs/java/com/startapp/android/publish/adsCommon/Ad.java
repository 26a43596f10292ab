/*
 * Stand-in for the StartApp ad SDK, which no package registry serves: an ad service with no fill.
 */
package com.startapp.android.publish.adsCommon;

public class Ad {
}
