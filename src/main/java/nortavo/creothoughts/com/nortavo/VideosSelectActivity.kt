/*
 * Shows a list of videos for an item passed in the launching intent. The header image and title
 * come from that item's map, then JSON is fetched from the item's url and its "songs" array fills
 * a RecyclerView. A full-screen overlay covers the screen while the request runs and is hidden on
 * every outcome. Tapping a row opens MediaPlayerActivity with that song's id and title. The app
 * bar's collapse offset sets appBarExpanded, which onPrepareOptionsMenu reads to add a Share item,
 * and a successful load also requests a banner ad that is shown only once it loads.
 */
package nortavo.creothoughts.com.nortavo

import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.appnext.banners.BannerAdRequest
import com.appnext.banners.BannerListener
import com.appnext.banners.BannerView
import com.appnext.base.Appnext
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.squareup.picasso.Picasso

import java.util.HashMap

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class VideosSelectActivity : AppCompatActivity() {
    private var recyclerView: RecyclerView? = null
    private var collapsedMenu: Menu? = null
    /**
     * Written by the app bar offset listener and read by onPrepareOptionsMenu; it starts true
     * because the bar opens expanded.
     */
    private var appBarExpanded: Boolean = true
    private var collapsingToolbar: CollapsingToolbarLayout? = null
    private var appBarLayout: AppBarLayout? = null
    /**
     * Replaced as a whole on each successful load, and read by the tap handler by adapter
     * position.
     */
    private var songsList = JSONArray()
    private var videoItemsAdapter: Video_details_adapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_options_select)

        Appnext.init(this@VideosSelectActivity)
        // The launching intent must carry a "selectedItem" HashMap, or the `!!` or the cast
        // throws; the keys "turl", "title" and "url" are read from it.
        val item = intent.extras!!.get("selectedItem") as HashMap<String, String>

        Picasso.with(this@VideosSelectActivity).load(item["turl"]).into(this.findViewById<ImageView>(R.id.header))


        val toolbar = findViewById<Toolbar>(R.id.anim_toolbar)
        setSupportActionBar(toolbar)

        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        }
        appBarLayout = this.findViewById<AppBarLayout>(R.id.appbar)
        collapsingToolbar = this.findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar)


        this.collapsingToolbar!!.title = item["title"]

        if (appBarLayout != null) {
            appBarLayout!!.addOnOffsetChangedListener(object : AppBarLayout.OnOffsetChangedListener {
                override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
                    // verticalOffset is 0 when the bar is fully expanded and grows negative as it
                    // collapses. For example, -250 gives 250 > 200, so the bar counts as
                    // collapsed, while -150 counts as expanded. invalidateOptionsMenu runs on
                    // every offset change, so onPrepareOptionsMenu is called again each time.
                    if (Math.abs(verticalOffset) > 200) {
                        appBarExpanded = false
                        invalidateOptionsMenu()
                    } else {
                        appBarExpanded = true
                        invalidateOptionsMenu()
                    }
                }
            })
        }
        (findViewById<FrameLayout>(R.id.fullscreen_overlay)).visibility = View.GONE
        // The `!!` throws if the item has no "url" entry.
        loadItems(item["url"]!!)

        (this.findViewById<FloatingActionButton>(R.id.sharefl)).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                Utils.app_Share(this@VideosSelectActivity)
            }

        })


    }

    override fun finish() {
        super.finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * The overlay turns visible when the request starts and is hidden again on a parse error, a
     * network error or success. The two error paths leave songsList and the list as they were. On
     * success, the rows are shown before the overlay is hidden and before the ads are requested.
     */
    private fun loadItems(url: String) {
        NetworkHelper.getData(url, this@VideosSelectActivity, object : NetworkInterface {
            override fun didStartLoaded() {
                (findViewById<FrameLayout>(R.id.fullscreen_overlay)).visibility = View.VISIBLE
            }

            override fun didFinishWithJsonParseException(error: JSONException) {
                (findViewById<FrameLayout>(R.id.fullscreen_overlay)).visibility = View.GONE
            }

            override fun didFinishedWitherror(error: VolleyError) {
                (findViewById<FrameLayout>(R.id.fullscreen_overlay)).visibility = View.GONE
            }

            override fun didFinished(response: JSONObject) {
                // org.json's getJSONArray throws JSONException when "songs" is absent or is not an
                // array.
                this@VideosSelectActivity.songsList = response.getJSONArray("songs")
                this@VideosSelectActivity.showItems()
                (findViewById<FrameLayout>(R.id.fullscreen_overlay)).visibility = View.GONE
                showAds()
            }
        })
    }


    private fun showItems() {
        // The first call builds the RecyclerView and its adapter. Later calls only hand the new
        // array to the existing adapter and refresh it.
        if(this.recyclerView != null){
            this.videoItemsAdapter?.updateList(this.songsList)
            this.videoItemsAdapter?.notifyDataSetChanged()
            return
        }
        this.recyclerView = this.findViewById<RecyclerView>(R.id.scrollableview)
        val linearLayoutManager = LinearLayoutManager(this@VideosSelectActivity)
        this.recyclerView?.setLayoutManager(linearLayoutManager)
        val itemDecoration = VideoItemRecyclerViewMargin(25, android.R.attr.numColumns)
        this.recyclerView!!.addItemDecoration(itemDecoration)
        this.videoItemsAdapter = Video_details_adapter(this.songsList, this@VideosSelectActivity)
        this.recyclerView?.setAdapter(this.videoItemsAdapter)

        this.recyclerView!!.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            // Because onSingleTapUp returns true, gestureDetector.onTouchEvent returns true only
            // on the up event of a single tap. Scrolls and flings return false, so they never open
            // the player.
            internal var gestureDetector = GestureDetector(this@VideosSelectActivity.applicationContext, object : GestureDetector.SimpleOnGestureListener() {

                override fun onSingleTapUp(motionEvent: MotionEvent): Boolean {
                    return true
                }
            })

            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                val childView = rv.findChildViewUnder(e.x, e.y)
                if (childView != null && gestureDetector.onTouchEvent(e)) {
                    val position = rv.getChildAdapterPosition(childView)


                    // getChildAdapterPosition can return a negative value such as
                    // RecyclerView.NO_POSITION while a layout is pending. The upper bound keeps
                    // the index inside the current songsList.
                    if (position >= 0 && position < songsList.length()) {
                        val songObject = songsList.get(position) as JSONObject
                        val intent: Intent = Intent(this@VideosSelectActivity, MediaPlayerActivity::class.java)
                        intent.putExtra(Utils.EXTRA_VIDEO_YOUTUBE_ID, songObject.getString("id"))
                        intent.putExtra("title", songObject.getString("title"))
                        intent.putExtra(Utils.EXTRA_USE_CUSTOM_THEME, true)
                        this@VideosSelectActivity.startActivity(intent)
                    }

                }

                // Returning false means the RecyclerView never hands touches to this listener's
                // onTouchEvent, so scrolling keeps working after a tap has launched the player.
                return false
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })


    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The item is added only after onCreateOptionsMenu has stored the menu and only while the
        // bar is collapsed. super receives the stored collapsedMenu rather than the menu
        // parameter.
        if ((collapsedMenu != null)
                && (!appBarExpanded)) {
            collapsedMenu!!.add("Share")
                    .setIcon(R.mipmap.ic_share)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        }
        return super.onPrepareOptionsMenu(collapsedMenu)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.main_menu, menu)
        // Kept so that onPrepareOptionsMenu can add the Share item later.
        collapsedMenu = menu
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // up button in action bar clicked; close this screen
                this.finish()
                return true
            }
            // The settings item is consumed here and does nothing.
            R.id.action_settings -> return true
        }

        // the "Share" item is added with this same literal in onPrepareOptionsMenu
        if (item.title === "Share") {
            Utils.app_Share(this@VideosSelectActivity)
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * Does nothing unless ads are enabled both by Utils.DISABLE_ADS and by the shared Utils
     * instance. The banner is hidden before loadAd, and the listener then shows it on load or
     * keeps it hidden on error, so an empty banner never takes up space. The listener is attached
     * after loadAd is called.
     */
    fun showAds() {
        if (!Utils.DISABLE_ADS && Utils.getInstance().getShowAds()) {


            //load banner ads for videos
            val bannerVideoAds = this.findViewById<BannerView>(R.id.bannerVideoAds)
            if (bannerVideoAds != null) {
                bannerVideoAds.visibility = View.GONE

            }
            val bannerAdRequest = BannerAdRequest()
            if (bannerVideoAds != null) {
                bannerVideoAds.loadAd(bannerAdRequest)
            }
            if (bannerVideoAds != null) {
                bannerVideoAds.setBannerListener(object : BannerListener() {
                    override fun onError(appnextError: AppnextError?) {
                        super.onError(appnextError)
                        bannerVideoAds.visibility = View.GONE
                    }
                    override fun onAdLoaded(bannerId: String?, appnextAdCreativeType: AppnextAdCreativeType?) {
                        super.onAdLoaded(bannerId, appnextAdCreativeType)
                        bannerVideoAds.visibility = View.VISIBLE
                    }

                    override fun adImpression() {
                        super.adImpression()
                    }
                    override fun onAdClicked() {
                        super.onAdClicked()
                    }
                })

            }
        }
    }


}
