/*
 * Robolectric tests for MoreAppsActivity against JsonHost, the local host that answers the JSON
 * and image requests the app sends; it is started before and stopped after each test. The tests
 * check the rows built from the app list, the hidden loading overlay, thumbnail requests, load
 * errors, what row taps start, and the up button.
 */
package nortavo.creothoughts.com.nortavo

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import jsonhost.JsonHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MoreAppsActivityTest {

    @Before
    fun startHost() = JsonHost.start()

    @After
    fun stopHost() = JsonHost.stop()

    private fun open() = Robolectric.buildActivity(MoreAppsActivity::class.java).setup().get()

    private fun loadedList(activity: MoreAppsActivity) = loadedList(activity, R.id.more_apps_recyclerview)

    @Test
    fun open_listsTheOtherAppsAndLinks() {
        (1..3).forEach { Picasso.with(RuntimeEnvironment.getApplication()).invalidate("https://www.jasonbase.com/images/thumb.png?app=$it") }
        val activity = open()
        val list = loadedList(activity)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fullscreen_overlay).visibility)
        val rows = (0 until list.adapter!!.itemCount).map { list.layoutManager!!.findViewByPosition(it)!! }
        // The third entry is a link rather than an app, and its button reads See More instead of
        // Install.
        assertEquals(listOf("Puzzle Time", "Recipe Book", "Our Website"), rows.map { it.findViewById<TextView>(R.id.titleTextView).text.toString() })
        assertEquals(listOf("Install", "Install", "See More"), rows.map { it.findViewById<Button>(R.id.installbtn).text.toString() })
        // assertSame holds because Utils caches the heavy typeface, so the row and this call get
        // the same object.
        assertSame(Utils.customFontCompactHeavy(activity), rows[0].findViewById<TextView>(R.id.titleTextView).typeface)
        waitUntil { (1..3).all { "/images/thumb.png?app=$it" in JsonHost.requested } }
    }

    @Test
    fun loadErrors_hideTheOverlayAndShowNoRows() = assertLoadErrorsShowNoRows("/things/yBqw.json", R.id.more_apps_recyclerview, ::open)

    @Test
    fun tapRows_opensTheAppsStorePageOrTheLink() {
        val activity = open()
        val list = loadedList(activity)
        tap(list, 0)
        // An app row opens the market page for that row's package.
        assertEquals("market://details?id=com.example.puzzletime", shadowOf(activity).nextStartedActivity.dataString)
        tap(list, 2)
        val link = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://www.example.com/", link.dataString)
        // A tap between a data change and the next layout finds a row with no adapter position.
        val row = list.layoutManager!!.findViewByPosition(0)!!
        // After notifyDataSetChanged, every bound row has no adapter position until the next
        // layout. So the tap below must start nothing.
        list.adapter!!.notifyDataSetChanged()
        tapRow(list, row)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun up_goesBack() {
        val activity = open()
        // android.R.id.home is the id the toolbar's up arrow reports when tapped.
        shadowOf(activity).clickMenuItem(android.R.id.home)
        assertTrue(activity.isFinishing)
    }
}
