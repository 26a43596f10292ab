/*
 * Stand-in for the YouTube Android Player API, which no package registry serves: a plain
 * Activity that the player's activity extends.
 */
package com.google.android.youtube.player;

import android.app.Activity;

public class YouTubeBaseActivity extends Activity {
}
