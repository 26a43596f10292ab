/*
 * Shows a drawer-based home screen that downloads a JSON catalogue, lists its entries in a
 * RecyclerView with in-app ad rows mixed in, and opens MediaPlayerActivity for a tapped entry.
 * onCreate initialises both ad SDKs and the drawer, then loadGenereList fetches the data. That
 * fetch stores the server's ad flags on Utils.instance, builds optionsList and calls
 * showGenereList and showAds. A tap on a regular row stores it in selectedMap and either navigates
 * at once or first shows an interstitial. Every ad callback path then ends in moveToNextActivity,
 * which reads selectedMap.
 */
package nortavo.creothoughts.com.nortavo

import android.content.Intent
import android.os.Bundle
import android.view.GestureDetector
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.volley.VolleyError
import com.appnext.ads.interstitial.Interstitial
import com.appnext.banners.BannerAdRequest
import com.appnext.banners.BannerListener
import com.appnext.banners.BannerView
import com.appnext.base.Appnext
import com.appnext.core.AppnextAdCreativeType
import com.appnext.core.AppnextError
import com.appnext.core.ECPM
import com.appnext.core.callbacks.OnAdClosed
import com.appnext.core.callbacks.OnAdError
import com.appnext.core.callbacks.OnECPMLoaded
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.Picasso
import com.startapp.android.publish.adsCommon.Ad
import com.startapp.android.publish.adsCommon.StartAppAd
import com.startapp.android.publish.adsCommon.StartAppSDK
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener

import org.json.JSONException
import org.json.JSONObject

/**
 * Handles drawer menu selections itself, so the activity is registered as the NavigationView
 * listener in onCreate.
 */
class TVSLandingActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {

    //RecyclerView
    var optionsRecyclerView: RecyclerView? = null
    /**
     * Built over the same optionsList instance, so rows appended to the list are what the adapter
     * renders once it is refreshed.
     */
    var optionsRecyclerViewAdapter: NameAdapter? = null
    /**
     * Each map is one row: regular entries carry title, movie, turl, id and isAd "f"; ad rows
     * carry url, package and isAd "t".
     */
    var optionsList = ArrayList<HashMap<String, String>>()
    var optionsChildView: View? = null
    var optionsRecyclerViewLayoutManager: GridLayoutManager? = null
    var optionsHorizontalLayout: LinearLayoutManager? = null
    /**
     * Adapter position of the last tapped row, written by the touch listener and checked against
     * optionsList bounds before use.
     */
    var optionsRecyclerViewItemPosition: Int = 0

    /**
     * Holds the tapped entry across the interstitial flow, because the ad callbacks call
     * moveToNextActivity later and it reads id and title from here.
     */
    var selectedMap: HashMap<String, String>? = null

    /**
     * Single StartApp ad object reused by displayAppStartAds whenever the eCPM check routes to
     * StartApp.
     */
    private val startAppAd = StartAppAd(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tvslanding)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // Appnext must be initialised before showAds or showInterstialAd create Appnext banners or
        // interstitials.
        Appnext.init(this);

        initializeAppStart()

        val fullscreenOverlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
        // Starts hidden; the network callbacks show it while loading and hide it again on success
        // or on either failure.
        fullscreenOverlay.visibility = View.GONE

        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawer.addDrawerListener(toggle)
        // syncState sets the toolbar's drawer indicator to match the drawer's current open or
        // closed state.
        toggle.syncState()

        val navigationView = findViewById<NavigationView>(R.id.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        VMAppRater.app_launched(this)

        loadGenereList()

    }

    /**
     * The first Back press only closes an open drawer; the activity finishes only when the drawer
     * is already closed.
     */
    override fun onBackPressed() {
        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Closes the drawer before acting and returns true for every item, so the tapped item is shown
     * as selected even when no branch matches.
     */
    override fun onNavigationItemSelected(item:MenuItem ):Boolean {


        val drawer = findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.closeDrawer(GravityCompat.START)

        when(item.itemId) {
            R.id.nav_share -> Utils.app_Share(this)
            R.id.nav_send -> Utils.sendFeedBack(this)
            R.id.nav_rate -> Utils.rateApp(this)
            R.id.nav_more -> Utils.openURL(this, Utils.more_Apps_Link)
            R.id.nav_privacy -> startActivity(Intent(this@TVSLandingActivity, PrivacyPolicyActivity::class.java))
        }
        return true
    }

    private fun loadGenereList() {

        // didStartLoaded shows the overlay; didFinished builds the list; both error callbacks only
        // hide the overlay, leaving the list unchanged.
        NetworkHelper.getData(Utils.genereListURL, this, object : NetworkInterface {
            override fun didFinished(response: JSONObject) {
                val jsonMainNode = response.getJSONArray("list")
                val adsJsonMainNode = response.getJSONArray("ads")
                val imgURL = response.getString("imgURL")
                // These flags live on the shared Utils.instance and are read later by the ad-row
                // merge below, showAds, shouldShowAd, the tap handler and showInterstialAd, so
                // they must be set before any of those run.
                Utils.instance.showAds = response.getBoolean("showAd")
                Utils.instance.showAppStartAd = response.getBoolean("showStartAppAds")
                Utils.instance.showInAppAds = response.getBoolean("showInAppAds")
                Utils.instance.adsRedirect = response.getBoolean("adsRedirect")
                Picasso.with(this@TVSLandingActivity).load(imgURL).into(findViewById<ImageView>(R.id.imageView));


                // Ad rows are parsed only when showInAppAds is true; otherwise this stays empty
                // and the merge loop inserts nothing.
                var adsHashMaps = ArrayList<HashMap<String, String>>()
                run {
                    if (Utils.instance.showInAppAds) {
                        for (i in 0..adsJsonMainNode.length() - 1) {
                            val jsonChildNode = adsJsonMainNode.getJSONObject(i)

                            // Create a HashMap
                            val map = HashMap<String, String>()
                            map.put("url", jsonChildNode.getString("url"))

                            map.put("package", jsonChildNode.getString("package"))
                            map.put("isAd", "t");
                            adsHashMaps.add(map)
                        }
                    }

                }

                // Worked example: with a threshold of 3 and two ads, ad 0 follows entry 3 and ad 1
                // follows entry 6; adIndex then wraps to 0, so ad 0 follows entry 9 again. With no
                // ads, the bounds check fails and adIndex simply stays 0.
                var adIndex = 0
                var count = 0;
                
                for (i in 0..jsonMainNode.length() - 1) {
                    count++
                    val jsonChildNode = jsonMainNode.getJSONObject(i)
                    run {

                        // Create a HashMap
                        val map = HashMap<String, String>()
                        map.put("title", jsonChildNode.getString("name"))

                        map.put("movie", jsonChildNode.getString("movie"))
                        map.put("isAd", "f");

                        map.put("turl", jsonChildNode.getString("turl"))

                        map.put("id", jsonChildNode.getString("id"))

                        // Entries are appended to optionsList, which is not cleared here.
                        optionsList.add(map)
                    }

                    // Insert the next in-app ad after every threshold entries, cycling through the ads
                    if (Utils.instance.showInAppAds && count == Utils.inAppAdsThreshold) {
                        count = 0
                        if (adIndex < adsHashMaps.size) {
                            optionsList.add(adsHashMaps[adIndex])
                            adIndex++
                        }
                        if (adIndex >= adsHashMaps.size) {
                            adIndex = 0
                        }
                    }
                }

                // Called only after the merge, so the adapter sees regular and ad rows already in
                // their final order.
                showGenereList()

                val fullscreenOverlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
                fullscreenOverlay.visibility = View.GONE

                showAds()

            }

            override fun didStartLoaded() {
                val fullscreenOverlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
                fullscreenOverlay.visibility = View.VISIBLE
            }

            override fun didFinishedWitherror(error: VolleyError) {
                val fullscreenOverlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
                fullscreenOverlay.visibility = View.GONE
            }

            override fun didFinishWithJsonParseException(error: JSONException) {
                val fullscreenOverlay = findViewById<FrameLayout>(R.id.fullscreen_overlay)
                fullscreenOverlay.visibility = View.GONE
            }

        })
    }

    /**
     * The first call wires the RecyclerView, adapter, decoration and touch listener. Later calls
     * only hand the adapter the list and refresh it, so the listener is added only once.
     */
    private fun showGenereList() {

        if (optionsRecyclerView == null) {

            optionsRecyclerView = findViewById<RecyclerView>(R.id.options_recyclerview)

            val layoutManager = LinearLayoutManager(this)
            optionsRecyclerView?.layoutManager = layoutManager

            optionsRecyclerViewAdapter = NameAdapter(this.optionsList, this)
            optionsRecyclerView!!.adapter = optionsRecyclerViewAdapter

            val separator = VideoItemRecyclerViewMargin(25, android.R.attr.numColumns)
            optionsRecyclerView!!.addItemDecoration(separator)

            // Index 0 is always a regular row, because an ad is appended only after a regular
            // entry, so its title key is present for the !! below.
            if(optionsList.size > 0) {
                val name = optionsList[0]
                optionsRecyclerViewAdapter?.updateGenere(name["title"]!!)
            }

            optionsRecyclerView!!.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {

                // onSingleTapUp returns true, so onTouchEvent reports true only for a completed
                // tap, not for scroll or fling gestures.
                internal var gestureDetector = GestureDetector(this@TVSLandingActivity.applicationContext, object : GestureDetector.SimpleOnGestureListener() {
                    override fun onSingleTapUp(e: MotionEvent): Boolean {
                        return true
                    }
                })

                // Always returns false, so the RecyclerView keeps handling scrolling; taps are
                // acted on here without consuming the event.
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {

                    optionsChildView = rv.findChildViewUnder(e.x, e.y)
                    if (optionsChildView != null && gestureDetector.onTouchEvent(e)) {

                        optionsRecyclerViewItemPosition = rv.getChildAdapterPosition(optionsChildView!!)

                        // Positions outside optionsList are ignored, so a tap on a row
                        // that no longer maps to an entry does nothing.
                        if(optionsRecyclerViewItemPosition >= 0 && optionsRecyclerViewItemPosition < optionsList.size) {
                            val map = optionsList[optionsRecyclerViewItemPosition]
                            selectedMap = map

                            val isAd = map["isAd"];
                            if(isAd == "f") {

                                // Regular taps are counted across the app, and every tap that does
                                // not show an ad navigates immediately.
                                Utils.instance.startAppAdsCount++

                                if (shouldShowAd() && Utils.instance.startAppAdsCount >= Utils.startApp_Ads_Threshold_click) {
                                    Utils.instance.startAppAdsCount = 0
                                    showInterstialAd()
                                }
                                else
                                    moveToNextActivity()

                            }
                            else if(isAd == "t") {
                                // Ad rows open the package named by the server instead of starting
                                // playback; a row without a package does nothing.
                                val package_name = map["package"];
                                if(package_name != null) {
                                    Utils.openApp(this@TVSLandingActivity, package_name)
                                }
                            }
                        }

                        return false
                    }
                    return false
                }

                override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {

                }

                override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {

                }
            })

        } else {
            // The list was already filled in place, so the adapter only needs to be told the data
            // changed.
            optionsRecyclerViewAdapter?.updateList(optionsList)
            optionsRecyclerViewAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * The banner starts hidden and becomes visible only in onAdLoaded; a load error keeps it
     * hidden. Nothing runs when ads are disabled or the server's showAd flag is false.
     */
    fun showAds() {

        if (Utils.DISABLE_ADS) {}
        else {
            if (Utils.instance.showAds) {

                val bannerAds = findViewById<BannerView>(R.id.bannerAds)

                if (bannerAds != null) {
                    bannerAds.visibility = View.GONE;

                    val request = BannerAdRequest()
                    bannerAds.loadAd(request)

                    bannerAds.setBannerListener(object : BannerListener() {

                        override fun onError(appnextError: AppnextError?) {
                            super.onError(appnextError)
                            bannerAds.visibility = View.GONE;

                        }

                        override fun onAdLoaded(bannerId: String?, appnextAdCreativeType: AppnextAdCreativeType?) {
                            super.onAdLoaded(bannerId, appnextAdCreativeType)
                            bannerAds.visibility = View.VISIBLE;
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

    /**
     * Called from onCreate before any StartApp ad is shown. The splash ad is disabled, and consent
     * is recorded with the current time as its timestamp.
     */
    private fun initializeAppStart() {

        StartAppSDK.init(this, Utils.home_Page_StartApp_ads_id, false);
        StartAppAd.disableSplash();
        StartAppSDK.setUserConsent(this, "pas", System.currentTimeMillis(), false);
    }

    /**
     * Does nothing when no row has been tapped. Otherwise it passes the entry's id as the video id
     * and its title to the player.
     */
    private fun moveToNextActivity() {

        if(selectedMap != null) {

            val intent = Intent(this@TVSLandingActivity, MediaPlayerActivity::class.java)
            intent.putExtra(Utils.EXTRA_VIDEO_YOUTUBE_ID, selectedMap!!["id"])
            intent.putExtra("title", selectedMap!!["title"])
            intent.putExtra(Utils.EXTRA_USE_CUSTOM_THEME, true)
            startActivity(intent)
        }
    }

    /**
     * DISABLE_ADS overrides the server's showAppStartAd flag.
     */
    private fun shouldShowAd(): Boolean {
        return if (Utils.DISABLE_ADS)
            false
        else
            Utils.instance.showAppStartAd
    }

    /**
     * Navigation continues whether the StartApp ad is closed or never shown, so a failed ad does
     * not block playback.
     */
    private fun displayAppStartAds() {
        startAppAd.showAd(object : AdDisplayListener {
            override fun adHidden(ad: Ad) {
                moveToNextActivity();
            }

            override fun adNotDisplayed(ad: Ad?) {
                moveToNextActivity();
            }

            override fun adClicked(ad: Ad) {

            }

            override fun adDisplayed(ad: Ad) {

            }

        })
    }


    /**
     * Resets the tap counter itself and registers both error and close callbacks to navigate, so
     * each outcome of the Appnext ad ends on the player screen.
     */
    fun showInterstialAd() {

        Utils.instance.startAppAdsCount = 0;

        val interstitialAd = Interstitial(this, Utils.INTERSTITIAL_ADS_KEY)
        interstitialAd.loadAd();
        interstitialAd.setOnAdErrorCallback(object : OnAdError {
            override fun adError(error: String?) {
                moveToNextActivity();
            }
        })
        interstitialAd.setOnAdClosedCallback(object : OnAdClosed {
            override fun onAdClosed() {
                moveToNextActivity();
            }
        })

        // With adsRedirect on, the Appnext eCPM decides which network shows the ad, and an eCPM
        // lookup error falls back to StartApp; with it off, the Appnext ad is shown directly.
        if (Utils.instance.adsRedirect) {
            interstitialAd.getECPM(object : OnECPMLoaded {
                override fun ecpm(ecpm: ECPM) {
                    // Show the interstitial only when its eCPM is high enough, otherwise fall back to StartApp
                    if (ecpm.ecpm > 0.05) {

                        interstitialAd.showAd()
                    } else {
                        displayAppStartAds()
                    }

                }

                override fun error(error: String) {
                    displayAppStartAds()
                }
            })

        } else {
            interstitialAd.showAd()
        }



    }
}
