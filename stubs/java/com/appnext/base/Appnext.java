/*
 * Stand-in for the Appnext ad SDK, which no package registry serves: an ad service with no fill.
 */
package com.appnext.base;

import android.content.Context;

public class Appnext {
    public static void init(Context context) {
    }
}
