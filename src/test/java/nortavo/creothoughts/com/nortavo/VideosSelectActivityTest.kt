/*
 * Robolectric tests of VideosSelectActivity, started with a "selectedItem" map that names a header
 * image, a title and a list URL. Before each test JsonHost starts, so the screen's http and https
 * requests are answered from local files or from JsonHost.answer, and frames are paused; after
 * each test the host stops. Each test builds the screen with build, runs the main looper until the
 * load or click has landed, and then reads views or the next intent the activity started.
 */
package nortavo.creothoughts.com.nortavo

import android.content.Intent
import android.os.Looper
import android.view.Menu
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.appnext.banners.BannerView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.picasso.Picasso
import jsonhost.JsonHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VideosSelectActivityTest {
    /**
     * Its path with the query, /images/thumb.png?list=songs, is what the host records when the
     * screen fetches the header.
     */
    private val header = "https://www.jasonbase.com/images/thumb.png?list=songs"

    @Before
    fun startHost() {
        JsonHost.start()
        // The app bar's offset listener asks for a new menu on each of its layouts, and each new
        // menu lays it out again, frame after frame: frames run only as the test moves the clock.
        ShadowChoreographer.setPaused(true)
    }

    @After
    fun stopHost() = JsonHost.stop()

    /** Starts the screen as Android would for an intent with the "selectedItem" extra. */
    private fun build(): ActivityController<VideosSelectActivity> {
        Utils.instance.showAds = true // as the landing list's JSON sets it
        // JsonHost serves "url" by its path, /things/songs.json, so the list comes from that local
        // file or from an answer set for that path.
        val item = hashMapOf("turl" to header, "title" to "Comedy Songs", "url" to "https://www.jasonbase.com/things/songs.json")
        val intent = Intent(RuntimeEnvironment.getApplication(), VideosSelectActivity::class.java).putExtra("selectedItem", item)
        return Robolectric.buildActivity(VideosSelectActivity::class.java, intent)
    }

    private fun loadedList(activity: VideosSelectActivity) = loadedList(activity, R.id.scrollableview)

    @Test
    fun open_showsTheHeaderTitleAndTheSongs() {
        // Drops Picasso's cached copy of the header, so the screen has to fetch it from the host
        // for the wait on JsonHost.requested to pass.
        Picasso.with(RuntimeEnvironment.getApplication()).invalidate(header)
        val controller = build().create()
        val activity = controller.get()
        // Right after create the overlay is shown; loadedList below runs the looper until the load
        // hides it.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.fullscreen_overlay).visibility)
        controller.start().resume().visible()
        val list = loadedList(activity)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fullscreen_overlay).visibility)
        assertEquals("Comedy Songs", activity.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar).title)
        // layOut makes the list 3000 px tall, so every row has a view to read.
        assertEquals(listOf("Opening Song", "Rain Dance", "Farewell Tune"), (0 until list.adapter!!.itemCount).map {
            list.layoutManager!!.findViewByPosition(it)!!.findViewById<TextView>(R.id.video_title).text.toString()
        })
        waitUntil { "/images/thumb.png?list=songs" in JsonHost.requested }
        // The Appnext stubs log under that tag on each ad call and answer with no fill, so the
        // banner is expected to stay gone.
        waitUntil { ShadowLog.getLogsForTag("Appnext").isNotEmpty() }
        assertEquals(View.GONE, activity.findViewById<BannerView>(R.id.bannerVideoAds).visibility)
    }

    @Test
    fun loadErrors_hideTheOverlayAndShowNoRows() =
            assertLoadErrorsShowNoRows("/things/songs.json", R.id.scrollableview) { build().setup().get() }

    @Test
    fun tapSongRow_opensThePlayerForThatSong() {
        val activity = build().setup().get()
        // Position 1 is the second row, Rain Dance, so the intent must carry that song's id and
        // title.
        tap(loadedList(activity), 1)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(MediaPlayerActivity::class.java.name, intent.component!!.className)
        assertEquals("songBBBBBB2", intent.getStringExtra(Utils.EXTRA_VIDEO_YOUTUBE_ID))
        assertEquals("Rain Dance", intent.getStringExtra("title"))
        assertTrue(intent.getBooleanExtra(Utils.EXTRA_USE_CUSTOM_THEME, false))
    }

    @Test
    fun shareButton_sharesTheApp() {
        val activity = build().setup().get()
        activity.findViewById<FloatingActionButton>(R.id.sharefl).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the ACTION_SEND intent that carries the share.
        assertEquals(Intent.ACTION_SEND, chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)
    }

    /**
     * Looks Share up by its title and gives null while the menu lacks it.
     */
    private fun shareItem(menu: Menu) = (0 until menu.size()).map { menu.getItem(it) }.firstOrNull { it.title == "Share" }

    @Test
    fun menu_gainsShareWhenCollapsed_settingsIsConsumed_upFinishes() {
        val activity = build().setup().get()
        // With frames paused, moving the clock 100 ms lets the first layouts run, so the menu is
        // built while the bar is still expanded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        val menu = activity.findViewById<Toolbar>(R.id.anim_toolbar).menu
        assertNull(shareItem(menu))
        // Collapsing without animation changes the bar's offset; waitUntil then moves the clock so
        // the menu that the offset listener asks for is built.
        activity.findViewById<AppBarLayout>(R.id.appbar).setExpanded(false, false)
        waitUntil { shareItem(menu) != null }
        activity.onOptionsItemSelected(shareItem(menu)!!)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).nextStartedActivity.action)

        // Settings reports the item as handled yet starts no screen.
        assertTrue(activity.onOptionsItemSelected(menu.findItem(R.id.action_settings)))
        assertNull(shadowOf(activity).nextStartedActivity)
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
