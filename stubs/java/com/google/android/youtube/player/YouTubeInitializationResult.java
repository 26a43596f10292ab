/*
 * Stand-in for the YouTube Android Player API, which no package registry serves: the result
 * handed to OnInitializedListener.onInitializationFailure.
 */
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS
}
