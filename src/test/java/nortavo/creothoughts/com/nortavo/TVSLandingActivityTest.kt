package nortavo.creothoughts.com.nortavo

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import jsonhost.JsonHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TVSLandingActivityTest {

    @Before
    fun startHost() = JsonHost.start()

    @After
    fun stopHost() = JsonHost.stop()

    /** Starts what the manifest names as MAIN/LAUNCHER, as Android does. */
    private fun launch(): TVSLandingActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(launcher, intent).setup().get() as TVSLandingActivity
    }

    @Test
    fun launch_showsTheListWithAdRows() {
        val activity = launch()
        val list = activity.findViewById<RecyclerView>(R.id.options_recyclerview)
        waitUntil { activity.findViewById<RecyclerView>(R.id.options_recyclerview).adapter != null }
        assertEquals(View.GONE, activity.findViewById<FrameLayout>(R.id.fullscreen_overlay).visibility)
        assertEquals(12, list.adapter!!.itemCount)
    }
}
