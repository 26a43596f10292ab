/*
 * Shows a list of other apps and web links loaded as JSON from a fixed URL. onCreate sets up the
 * toolbar with an up button, hides the full-screen overlay and calls loadAppsList. The
 * NetworkHelper callback shows the overlay when loading starts and hides it after success, a
 * network error or a JSON parse error. On success each entry of the "apps" array becomes a string
 * map in appsList, which showMoreApps displays in a RecyclerView. A tap on a row looks up its map
 * and opens either an app by package name or a URL through Utils.
 */
package nortavo.creothoughts.com.nortavo

import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.volley.VolleyError
import org.json.JSONException
import org.json.JSONObject

class MoreAppsActivity : AppCompatActivity() {
    val More_Apps_URL: String = "https://www.jasonbase.com/things/yBqw.json"
    /**
     * MoreAppsAdapter is given this same list object, and the tap handler indexes into it, so row
     * positions and map entries stay aligned.
     */
    var appsList : ArrayList<HashMap<String, String>> = ArrayList()
    /**
     * Stays null until the first showMoreApps call, and showMoreApps uses its null state to decide
     * whether the view is already set up.
     */
    private var recyclerView : RecyclerView? = null

    private var appsAdapter : MoreAppsAdapter? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_moreapps)

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        var fullScreenOverlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
        // The overlay stays hidden until didStartLoaded makes it visible.
        fullScreenOverlay.visibility = View.GONE

        loadAppsList()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    private fun loadAppsList() {
        NetworkHelper.getData(More_Apps_URL,this,object: NetworkInterface{
            override fun didFinished(response: JSONObject) {
                // getJSONArray and getString throw JSONException when a key is missing, which
                // leaves this method before showMoreApps runs.
                val jsonArray = response.getJSONArray("apps")
                 (0..jsonArray.length() - 1).forEach {
                    val jsonObject = jsonArray.getJSONObject(it)

                     val isApp = jsonObject.getString("isApp")
                     // Only the exact value "yes" marks an installable app that keeps "package";
                     // any other value is treated as a link and must carry "openURL".
                     if (isApp == "yes") {
                         val packageStr = jsonObject.getString("package")
                         // Skip this app itself
                         if (packageStr != packageName) {
                             val eachApp: HashMap<String, String> = HashMap()
                             eachApp["title"] = jsonObject.getString("title")
                             eachApp["turl"] = jsonObject.getString("turl")
                             eachApp["isApp"] = isApp

                             eachApp["package"] = packageStr
                             appsList.add(eachApp)
                         }
                     }else {
                         val eachApp: HashMap<String, String> = HashMap()
                         eachApp["title"] = jsonObject.getString("title")
                         eachApp["turl"] = jsonObject.getString("turl")
                         eachApp["isApp"] = isApp
                         eachApp["openURL"] = jsonObject.getString("openURL")

                         appsList.add(eachApp)
                     }
                }

                // The list is filled before it is shown, so the adapter sees all entries parsed in
                // this response.
                showMoreApps()

                var fullScreenOverlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
                fullScreenOverlay.visibility = View.GONE

            }

            override fun didFinishedWitherror(error: VolleyError) {
                var fullScreenOverlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
                fullScreenOverlay.visibility = View.GONE
            }

            override fun didFinishWithJsonParseException(error: JSONException) {
                var fullScreenOverlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
                fullScreenOverlay.visibility = View.GONE
            }

            override fun didStartLoaded() {
                var fullScreenOverlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
                fullScreenOverlay.visibility = View.VISIBLE
            }

        })
    }

    private fun showMoreApps() {
        // Later calls only refresh the adapter, because adding the decoration and touch listener
        // again would stack margins and handle each tap twice.
        if (recyclerView != null) {
            appsAdapter?.updateList(appsList)
            appsAdapter?.notifyDataSetChanged()
            return
        }
        recyclerView = findViewById<RecyclerView>(R.id.more_apps_recyclerview)

        recyclerView?.layoutManager = LinearLayoutManager(this)

        val margin = VideoItemRecyclerViewMargin(25, android.R.attr.numColumns)

        recyclerView!!.addItemDecoration(margin)

        appsAdapter = MoreAppsAdapter(appsList,this)

        recyclerView?.adapter = appsAdapter

        recyclerView!!.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {
            }

            override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {
            }
            // onSingleTapUp returns true only for a completed single tap, so scrolls and long
            // presses do not open anything.
            internal var gestureDetector = GestureDetector(applicationContext, object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
                    return true
                }
            })

            // The listener watches touches without taking them over: it always returns false, so
            // the RecyclerView still scrolls normally.
            override fun onInterceptTouchEvent(view: RecyclerView, motionEvent: MotionEvent): Boolean {
                val child = view.findChildViewUnder(motionEvent.x, motionEvent.y)
                if (child != null && gestureDetector.onTouchEvent(motionEvent)) {
                    val position = view.getChildAdapterPosition(child)
                    // getChildAdapterPosition can return -1 for a child that is not bound to an
                    // adapter position, so out-of-range positions are skipped.
                    if (position >= 0 && position < appsList.size) {
                        val eachApp = appsList.get(position)
                        // The casts hold only because every map built in loadAppsList has "isApp",
                        // plus "package" for "yes" entries or "openURL" for the others.
                        if ((eachApp["isApp"] as String) == "yes") {
                            val packageName = eachApp["package"] as String
                            Utils.openApp(this@MoreAppsActivity,packageName)
                        }else {
                            val openURL = eachApp["openURL"] as String
                            Utils.openURL(this@MoreAppsActivity,openURL)
                        }
                    }
                }
                return false
            }
        })
    }

}
