/*
 * Stand-in for the YouTube player, which no package registry serves. A renderer is not rebuilt:
 * the player keeps its state (video id, playing, position, full screen), every video has the
 * length below, the position moves with SystemClock while playing, and the listeners set on it
 * are called as loadVideo, play, pause, seekToMillis and the video's end happen.
 */
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class StandInPlayer implements YouTubePlayer {
    /** The length of every video: 1:02:05. */
    public static final int VIDEO_LENGTH_MILLIS = 3_725_000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable videoEnd = this::end;
    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;
    private String videoId;
    private boolean playing;
    private boolean started;
    private boolean fullscreen;
    private int position;
    private long playingSince;

    /**
     * loadVideo here leaves the player paused until play is called, unlike the YouTube player,
     * whose loadVideo also starts playback.
     */
    @Override
    public void loadVideo(String videoId) {
        handler.removeCallbacks(videoEnd);
        this.videoId = videoId;
        playing = false;
        started = false;
        position = 0;
        if (stateListener != null) stateListener.onLoading();
        handler.post(() -> {
            if (stateListener != null) stateListener.onLoaded(videoId);
        });
    }

    @Override
    public void play() {
        if (videoId == null || playing) return;
        playing = true;
        playingSince = SystemClock.uptimeMillis();
        handler.postDelayed(videoEnd, VIDEO_LENGTH_MILLIS - position);
        if (playbackListener != null) playbackListener.onPlaying();
        if (!started) {
            started = true;
            if (stateListener != null) stateListener.onVideoStarted();
        }
    }

    @Override
    public void pause() {
        if (!playing) return;
        position = getCurrentTimeMillis();
        playing = false;
        handler.removeCallbacks(videoEnd);
        if (playbackListener != null) playbackListener.onPaused();
    }

    @Override
    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void seekToMillis(int millis) {
        position = Math.max(0, Math.min(VIDEO_LENGTH_MILLIS, millis));
        if (playing) {
            playingSince = SystemClock.uptimeMillis();
            handler.removeCallbacks(videoEnd);
            handler.postDelayed(videoEnd, VIDEO_LENGTH_MILLIS - position);
        }
        if (playbackListener != null) playbackListener.onSeekTo(position);
    }

    @Override
    public int getCurrentTimeMillis() {
        if (!playing) return position;
        return (int) Math.min(VIDEO_LENGTH_MILLIS, position + SystemClock.uptimeMillis() - playingSince);
    }

    @Override
    public int getDurationMillis() {
        return VIDEO_LENGTH_MILLIS;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public String getVideoId() {
        return videoId;
    }

    /**
     * The style is ignored here, unlike the YouTube player, which changes its controls to match.
     */
    @Override
    public void setPlayerStyle(PlayerStyle style) {
    }

    @Override
    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    private void end() {
        position = VIDEO_LENGTH_MILLIS;
        playing = false;
        if (playbackListener != null) playbackListener.onStopped();
        if (stateListener != null) stateListener.onVideoEnded();
    }
}
