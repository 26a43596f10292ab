/*
 * Robolectric tests for MediaPlayerActivity. Before each test, a fresh controller starts the
 * activity with one video id extra, and the test keeps the StandInPlayer held by the layout's
 * YouTubePlayerView. The tests press the activity's buttons and move its seek bar. They then check
 * player state, button icons, toast text, the started share intent and the remaining-time label,
 * advancing the main looper so that refreshes the activity posts can run.
 */
package nortavo.creothoughts.com.nortavo

import android.content.Intent
import android.os.Looper
import android.widget.ImageButton
import android.widget.SeekBar
import android.widget.TextView
import com.google.android.youtube.player.StandInPlayer
import com.google.android.youtube.player.YouTubePlayerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MediaPlayerActivityTest {
    private lateinit var controller: ActivityController<MediaPlayerActivity>
    private lateinit var activity: MediaPlayerActivity
    private lateinit var player: StandInPlayer

    @Before
    fun open() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MediaPlayerActivity::class.java)
                .putExtra(Utils.EXTRA_VIDEO_YOUTUBE_ID, "vidAAAAAAA1")
        // setup() takes the activity through create, start and resume. So the video is already
        // loaded and playing before any test body runs.
        controller = Robolectric.buildActivity(MediaPlayerActivity::class.java, intent).setup()
        activity = controller.get()
        player = activity.findViewById<YouTubePlayerView>(R.id.youtube_player_view).player
    }

    /**
     * Advances the main looper's clock so that delayed callbacks posted by the activity run, as
     * they would while that much time passed.
     */
    private fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
    private fun click(id: Int) = activity.findViewById<ImageButton>(id).performClick()
    /**
     * Icons are compared by the resource id the drawable was created from, because drawables are
     * not compared by value.
     */
    private fun icon(id: Int) = shadowOf(activity.findViewById<ImageButton>(id).drawable).createdFromResId
    private fun timeLabel() = activity.findViewById<TextView>(R.id.play_time).text.toString()

    @Test
    fun open_initialisesWithTheKey_loadsTheIdAndPlays() {
        assertEquals(Utils.API_KEY, activity.findViewById<YouTubePlayerView>(R.id.youtube_player_view).apiKey)
        assertEquals("vidAAAAAAA1", player.videoId)
        assertTrue(player.isPlaying)
        assertEquals(R.mipmap.ic_pause, icon(R.id.play_video))
    }

    @Test
    fun playButton_pausesAndPlays_andTheVideosEndShowsPlay() {
        click(R.id.play_video)
        assertFalse(player.isPlaying)
        assertEquals(R.mipmap.ic_play, icon(R.id.play_video))
        click(R.id.play_video)
        assertTrue(player.isPlaying)
        assertEquals(R.mipmap.ic_pause, icon(R.id.play_video))
        // The seek bar works in percent. The label starts at 1:02:05, a 3725 s video, so 99%
        // leaves about 37 s, which ends within the 40 s idle. At the end the button must show play
        // again.
        activity.findViewById<SeekBar>(R.id.video_seekbar).progress = 99
        idleFor(40_000)
        assertFalse(player.isPlaying)
        assertEquals(R.mipmap.ic_play, icon(R.id.play_video))
    }

    @Test
    fun fullScreenButton_entersAndLeavesFullScreen() {
        click(R.id.full_screen)
        assertTrue(player.isFullscreen)
        assertEquals("Press back button to exit from full screen mode", ShadowToast.getTextOfLatestToast())
        assertEquals(R.mipmap.ic_full_screen_on, icon(R.id.full_screen))
        click(R.id.full_screen)
        assertFalse(player.isFullscreen)
        assertEquals(R.mipmap.ic_full_screen_off, icon(R.id.full_screen))
    }

    @Test
    fun timeLabel_countsDownWhilePlaying_seekBarSeeksByPercent_pauseStopsTheRefresh() {
        // The label counts down the time left. Five seconds of playback take it from 1:02:05 to
        // 1:02:00.
        assertEquals("1:02:05", timeLabel())
        idleFor(5_000)
        assertEquals("1:02:00", timeLabel())
        // Setting progress from code still reaches the seek bar's listener, which seeks to that
        // percent of the length, here half.
        activity.findViewById<SeekBar>(R.id.video_seekbar).progress = 50
        assertEquals(StandInPlayer.VIDEO_LENGTH_MILLIS / 2, player.currentTimeMillis)
        idleFor(100)
        // Half of 3725 s leaves about 1862 s, which is 31:02. Under an hour left, the expected
        // label keeps a --: prefix in the hour place.
        assertEquals("--:31:02", timeLabel())

        click(R.id.play_video)
        // Overwriting the label makes any refresh after the pause visible, because a refresh
        // within the next second would replace this text.
        activity.findViewById<TextView>(R.id.play_time).text = "paused"
        idleFor(1_000)
        assertEquals("paused", timeLabel())
    }

    @Test
    fun shareButton_sharesTheStoreLinkAndTheVideoLink() {
        click(R.id.shareButton)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val subject = share.getStringExtra(Intent.EXTRA_SUBJECT)!!
        // The subject extra carries the app name. The text puts the http store link for this
        // package on its own line, followed by the video's watch link.
        assertEquals("This video link shared from $subject\n" +
                "http://play.google.com/store/apps/details?id=nortavo.creothoughts.com.nortavo\n" +
                "https://www.youtube.com/watch?v=vidAAAAAAA1", share.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun leaving_pausesClearsThePlayerAndFinishes() {
        // Pausing the controller runs onPause. The activity must stop playback and finish, and a
        // later play tap must not start the player again.
        controller.pause()
        assertFalse(player.isPlaying)
        assertTrue(activity.isFinishing)
        click(R.id.play_video)
        assertFalse(player.isPlaying)
    }
}
