/*
 * Stand-in for the Appnext ad SDK, which no package registry serves: an ad service with no fill.
 */
package com.appnext.banners;

public class BannerAdRequest {
}
