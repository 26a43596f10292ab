package nortavo.creothoughts.com.nortavo

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.navigation.NavigationView
import jsonhost.JsonHost
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app here: the launcher activity under Robolectric, its host, with the JSON host
 * stand-in running, and prints what the screen shows. Not a test: surefire runs it only when
 * asked (mvn -B -ntp test -Dtest=RunApp).
 */
@RunWith(RobolectricTestRunner::class)
class RunApp {
    @Test
    fun run() {
        JsonHost.start()
        val activity = Robolectric.buildActivity(TVSLandingActivity::class.java).setup().get()
        val list = loadedList(activity, R.id.options_recyclerview)
        println("== ${activity.findViewById<Toolbar>(R.id.toolbar).title}")
        for (position in 0 until list.adapter!!.itemCount) {
            val row = list.layoutManager!!.findViewByPosition(position)!!
            val name = row.findViewById<TextView>(R.id.nametxt)
            println(if (name == null) "  [ad image row]" else "  ${name.text}  -  ${row.findViewById<TextView>(R.id.movietxt).text}")
        }
        val drawer = activity.findViewById<NavigationView>(R.id.nav_view).menu
        println("== drawer: " + (0 until drawer.size()).joinToString { drawer.getItem(it).title })
        println("== loading overlay shown: " + (activity.findViewById<View>(R.id.fullscreen_overlay).visibility == View.VISIBLE))
        println("== asked of the JSON host: " + JsonHost.requested)
        JsonHost.stop()
    }
}
