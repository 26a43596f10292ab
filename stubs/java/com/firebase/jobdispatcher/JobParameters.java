/*
 * Stand-in for Firebase JobDispatcher, which no package registry serves. The scheduler behind it
 * (Google Play services) is not rebuilt.
 */
package com.firebase.jobdispatcher;

public interface JobParameters {
}
