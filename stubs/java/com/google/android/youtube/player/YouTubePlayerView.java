/*
 * Stand-in for the YouTube Android Player API, which no package registry serves: a black view
 * whose initialize hands the listener a StandInPlayer on the main looper, as the real
 * initialisation arrives asynchronously. No video is fetched or drawn.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class YouTubePlayerView extends View implements YouTubePlayer.Provider {
    private String apiKey;
    private StandInPlayer player;

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        apiKey = developerKey;
        player = new StandInPlayer();
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, player, false));
    }

    /** The developer key the player was initialised with. */
    public String getApiKey() {
        return apiKey;
    }

    public StandInPlayer getPlayer() {
        return player;
    }
}
