/*
 * Plays one YouTube video in a full-screen player with its own play/pause, full-screen, share and
 * seek controls. onCreate reads the video id from the intent and starts asynchronous player setup.
 * mPlayer is set only in onInitializationSuccess, so every control checks it for null first. The
 * state and playback listeners drive the UI: a loaded video plays at once, and playback events
 * start or stop a main-thread Handler loop that refreshes a remaining-time label every 100 ms.
 * Leaving the activity pauses playback, clears the player and finishes the activity.
 */
package nortavo.creothoughts.com.nortavo

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import com.google.android.youtube.player.YouTubeBaseActivity
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubePlayer
import com.google.android.youtube.player.YouTubePlayerView

class MediaPlayerActivity: YouTubeBaseActivity(), YouTubePlayer.OnInitializedListener, View.OnClickListener  {

    /**
     * Null until onInitializationSuccess, and null again after onPause or onStop, so each use is
     * null-checked.
     */
    private var mPlayer: YouTubePlayer? = null
    /**
     * Changes only through the full_screen button; updateFullScreen picks that button's icon from
     * it.
     */
    private var isFullScreenMode: Boolean = false
    /**
     * This default is replaced in onCreate by the id from the intent, before the player loads a
     * video.
     */
    var VIDEO_ID: String = "YAwXTHTgtpQ"
    private var mPlayButtonLayout: View?=null
    private var mSeekBar :SeekBar?= null
    private var mPlayTimeTextView: TextView?=null
    private var mHandler: Handler?=null

    /**
     * Treats seek bar progress as a percentage of the video length and seeks the player to that
     * point.
     */
    var mVideoSeekBarChangeListener: SeekBar.OnSeekBarChangeListener = object : SeekBar.OnSeekBarChangeListener{

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }

        override  fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser:Boolean) {
            // Multiplying before dividing keeps integer precision: a 200000 ms video at progress
            // 25 gives 200000*25/100 = 50000 ms.
            var current_time_ms = mPlayer!!.durationMillis*progress/100
            if(mPlayer!=null) {
                mPlayer!!.seekToMillis(current_time_ms)
            }

        }
    }

    private val playerStateChangeListener: YouTubePlayer.PlayerStateChangeListener = object : YouTubePlayer.PlayerStateChangeListener{

        override fun onError(reason: YouTubePlayer.ErrorReason) {
            Toast.makeText(this@MediaPlayerActivity,"",Toast.LENGTH_SHORT).show()
        }

        // Plays as soon as the video has loaded and shows the pause icon to match.
        override fun onLoaded(videoId: String) {
            if(mPlayer!=null && !mPlayer!!.isPlaying){
                mPlayer!!.play()
                var imageButton = findViewById<ImageButton>(R.id.play_video)
                imageButton.setImageResource(R.mipmap.ic_pause)
            }

        }

        override fun onLoading() {
        }

        // Restores the play icon, so the next tap on play_video starts playback again.
        override fun onVideoEnded() {
            var imageButton = findViewById<ImageButton>(R.id.play_video)
            imageButton.setImageResource(R.mipmap.ic_play)
        }

        override fun onAdStarted() {
        }

        override fun onVideoStarted() {
            displayCurrentTime()
        }
    }

    private val playbackEventListener: YouTubePlayer.PlaybackEventListener = object : YouTubePlayer.PlaybackEventListener {

        override fun onBuffering(isBuffering: Boolean) {
        }

        // Pausing or stopping removes the pending refresh, so the time label stops changing.
        // Playing and seeking schedule the refresh again.
        override fun onPaused() {
            mHandler?.removeCallbacks(runnable)
        }

        override fun onPlaying() {
            mHandler?.postDelayed(runnable, 100)
            displayCurrentTime()

        }

        override fun onSeekTo(newPositionMillis: Int) {
            mHandler?.postDelayed(runnable, 100)
        }

        override fun onStopped() {
            mHandler?.removeCallbacks(runnable)
        }
    }

    /**
     * Refresh loop: it updates the time label, then reposts itself 100 ms later on the main-thread
     * handler until a callback removes it.
     */
    private val runnable = object: Runnable {
        override fun run() {
            displayCurrentTime()
            mHandler?.postDelayed(this,100)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.media_player)

        // The launching intent must carry this extra as a String. The !! throws if the intent has
        // no extras, and the cast throws if the value has another type.
        VIDEO_ID = intent.extras!!.get(Utils.EXTRA_VIDEO_YOUTUBE_ID) as String
        // Initializing video player with developer key
        var youTubePlayerView  = findViewById<YouTubePlayerView>(R.id.youtube_player_view)

        // Setup finishes asynchronously and reports back to this activity through
        // onInitializationSuccess or onInitializationFailure.
        youTubePlayerView.initialize(Utils.API_KEY, this)

        mPlayTimeTextView = findViewById(R.id.play_time)
        mSeekBar = findViewById(R.id.video_seekbar)
        mSeekBar?.setOnSeekBarChangeListener(mVideoSeekBarChangeListener)
        mHandler = Handler(Looper.getMainLooper())

        var shareImageButton = findViewById<ImageButton>(R.id.shareButton)
        // Shares plain text that holds the app's store page link and the watch URL built from
        // VIDEO_ID.
        shareImageButton.setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                val share :Intent = Intent(Intent.ACTION_SEND)
                share.setType("text/plain")
                val appLink = "http://play.google.com/store/apps/details?id=" + getPackageName()
                val videoLink:String = "https://www.youtube.com/watch?v="+VIDEO_ID
                share.putExtra(Intent.EXTRA_SUBJECT,"Tamil HQ Comedies")
                share.putExtra(Intent.EXTRA_TEXT,"This video link shared from Tamil HQ Comedies\n"+appLink+"\n"+videoLink)
                startActivity(Intent.createChooser(share,"share"))
            }

        })
    }

    override fun onInitializationFailure(provider: YouTubePlayer.Provider, result: YouTubeInitializationResult) {
        Toast.makeText(this,"Failured to Initialize!",Toast.LENGTH_LONG).show()
    }

    override fun onInitializationSuccess(provider:  YouTubePlayer.Provider, player:YouTubePlayer, wasRestored:Boolean) {
        mPlayer = player
        player.setPlayerStateChangeListener(playerStateChangeListener)
        player.setPlaybackEventListener(playbackEventListener)

        // A restored player already holds its video and position, and loading the video again
        // would restart it.
        if (!wasRestored) {
            player.loadVideo(VIDEO_ID)
        }
        player.setFullscreen(true)
        player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT)

    }

    private fun displayCurrentTime() {
        if (null == mPlayer) return

        // Shows the time left, not the time played: the duration minus the current position.
        val formattedTime = this.formatTime(mPlayer!!.durationMillis - mPlayer!!.currentTimeMillis)
                mPlayTimeTextView?.setText(formattedTime)
        }

    /**
     * Splits milliseconds into hours, minutes and seconds by integer division. 3725000 ms gives
     * 1:02:05, and 65000 ms has zero hours, so it gives --:01:05.
     */
    private fun formatTime(millis: Int): String {
        val seconds = millis / 1000
        val minutes = seconds / 60
        val hours = minutes / 60
        return (if (hours == 0) "--:" else hours.toString() + ":") + String.format("%02d:%02d", minutes % 60, seconds % 60)
    }

    /**
     * Handles taps on play_video and full_screen. Each branch does nothing while mPlayer is null.
     */
    override fun onClick(v: View) {
        when(v.id){
            // Toggles on the player's own isPlaying state and swaps the icon to show what the next
            // tap will do.
            R.id.play_video-> if(mPlayer!=null && !mPlayer!!.isPlaying) {
                var imageButton = findViewById<ImageButton>(R.id.play_video)
                imageButton.setImageResource(R.mipmap.ic_pause)
                mPlayer!!.play()
            }
            else if(mPlayer!=null && mPlayer!!.isPlaying) {
                var imageButton = findViewById<ImageButton>(R.id.play_video)
                imageButton.setImageResource(R.mipmap.ic_play)
                mPlayer!!.pause()
            }

            // Flips full-screen mode and the flag together, and updateFullScreen then redraws the
            // button icon from the new flag.
            R.id.full_screen->{
                if(mPlayer!=null && !isFullScreenMode){
                    mPlayer!!.setFullscreen(true)
                    isFullScreenMode = true
                    Toast.makeText(this,"Press back button to exit from full screen mode",Toast.LENGTH_SHORT).show()
                }
                else if(mPlayer!=null ){
                    mPlayer!!.setFullscreen(false)
                    isFullScreenMode = false
                }
                updateFullScreen()

            }

        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Leaving the screen pauses playback, drops the player reference and finishes the activity, so
     * it is never resumed.
     */
    override fun onPause() {
        super.onPause()
        if(mPlayer!=null){
            mPlayer!!.pause()
        }
        mPlayer = null
        finish()

    }

    /**
     * Repeats the pause and release from onPause. If onPause has already run, mPlayer is null and
     * it is only cleared again.
     */
    override fun onStop() {
        super.onStop()
        if(mPlayer!=null){
            mPlayer!!.pause()
        }
        mPlayer = null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Shows the off icon when isFullScreenMode is false and the on icon otherwise.
     */
    private fun updateFullScreen(){
        if(!isFullScreenMode){
            var imageButton = findViewById<ImageButton>(R.id.full_screen)
            imageButton.setImageResource(R.mipmap.ic_full_screen_off)
        }
        else{
            var imageButton = findViewById<ImageButton>(R.id.full_screen)
            imageButton.setImageResource(R.mipmap.ic_full_screen_on)
        }
    }

    }
