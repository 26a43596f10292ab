/*
 * Robolectric tests for the launcher screen, TVSLandingActivity, driven through the landing list
 * that JsonHost serves from stubs/data. Before each test the host starts and the video-tap counter
 * in Utils is zeroed, because Utils.instance is static state that can carry over from the previous
 * test. serveListWith flips boolean flags in the served JSON to reach the other ad paths. Each
 * test launches the activity the way the manifest's launcher entry names it and waits for the
 * list. It then checks the rows, the ad flags copied into Utils, where taps lead (player, ads,
 * other apps), the drawer's actions, back handling and the rate dialog's launch counting.
 */
package nortavo.creothoughts.com.nortavo

import android.app.Activity
import android.content.DialogInterface
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.appnext.banners.BannerView
import com.google.android.material.navigation.NavigationView
import com.squareup.picasso.Picasso
import jsonhost.JsonHost
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TVSLandingActivityTest {
    private val listPath = "/things/genereList.json"
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun startHost() {
        JsonHost.start()
        // With the counter at 0, the third video tap of each test is the one that reaches
        // startApp_Ads_Threshold_click 3 and goes through the interstitial.
        Utils.instance.startAppAdsCount = 0
    }

    @After
    fun stopHost() = JsonHost.stop()

    /** The landing list with some of its flags changed. */
    private fun serveListWith(vararg flags: Pair<String, Boolean>) {
        // The file is read through a path relative to the working directory, so the tests must run
        // from the module root.
        var json = File("stubs/data$listPath").readText()
        // Each flag is flipped by exact text. For example, showAd to false turns "showAd": true
        // into "showAd": false. The file must spell flags with one space after the colon, and a
        // flag already at the wanted value stays as it is because the opposite text is absent.
        for ((flag, value) in flags) json = json.replace("\"$flag\": ${!value}", "\"$flag\": $value")
        JsonHost.answer(listPath, 200, json)
    }

    /** Starts what the manifest names as MAIN/LAUNCHER, as Android does. */
    private fun launch(): TVSLandingActivity {
        // Starting from the manifest's launch intent checks that TVSLandingActivity is the
        // declared launcher. The cast below throws if another activity is named.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(launcher, intent).setup().get() as TVSLandingActivity
    }

    private fun loadedList(activity: Activity) = loadedList(activity, R.id.options_recyclerview)

    private fun rowTexts(list: RecyclerView) = (0 until list.adapter!!.itemCount).map { position ->
        val row = list.layoutManager!!.findViewByPosition(position)!!
        // Ad rows have no nametxt view, so findViewById returns null and the row reads as "ad".
        row.findViewById<TextView>(R.id.nametxt)?.text?.toString() ?: "ad"
    }

    /**
     * nextStartedActivity removes the intent it returns, so each check takes the starts one by one
     * in order, and null means nothing more was started.
     */
    private fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    @Test
    fun launch_showsVideoRowsWithAnAdRowAfterEveryThreshold() {
        // Picasso keeps its memory cache from test to test
        listOf("header.png", "thumb.png?ad=1", "thumb.png?ad=2").forEach { Picasso.with(app).invalidate("https://www.jasonbase.com/images/$it") }
        val activity = launch()
        val list = loadedList(activity)
        // Twelve rows: nine videos with an ad row after every inAppAdsThreshold 3 videos. So
        // positions 3, 7 and 11 are ads, and the list ends with one.
        assertEquals(listOf("The Wrong Bus", "Tea Shop Argument", "Exam Day", "ad", "The Lost Wallet", "Wedding Feast",
                "Power Cut", "ad", "Cricket Match", "Night Watchman", "Train Journey", "ad"), rowTexts(list))
        val firstRow = list.layoutManager!!.findViewByPosition(0)!!
        // The first video row shows its name in nametxt and its film in movietxt, both in the
        // cached medium typeface.
        assertEquals("Summer Holidays", firstRow.findViewById<TextView>(R.id.movietxt).text.toString())
        assertSame(Utils.customFontCompactMedium(activity), firstRow.findViewById<TextView>(R.id.nametxt).typeface)
        assertSame(Utils.customFontCompactMedium(activity), firstRow.findViewById<TextView>(R.id.movietxt).typeface)
        assertEquals(View.GONE, activity.findViewById<FrameLayout>(R.id.fullscreen_overlay).visibility)
        // The landing JSON as served sets showAds, showAppStartAd and showInAppAds to true and
        // adsRedirect to false, and loading copies them into Utils.instance.
        assertTrue(Utils.instance.showAds && Utils.instance.showAppStartAd && Utils.instance.showInAppAds)
        assertFalse(Utils.instance.adsRedirect)
        waitUntil { JsonHost.requested.containsAll(listOf("/images/header.png", "/images/thumb.png?ad=1", "/images/thumb.png?ad=2")) }
        // the ad rows cycle through the two ads: the third ad row is the first ad again
        tap(list, 11)
        assertEquals("market://details?id=com.example.puzzletime", nextStarted()!!.dataString)
        // the Appnext banner stand-in has no fill, so the banner stays hidden
        waitUntil { ShadowLog.getLogsForTag("Appnext").isNotEmpty() }
        assertEquals(View.GONE, activity.findViewById<BannerView>(R.id.bannerAds).visibility)
    }

    @Test
    fun launch_withInAppAdsOff_showsNoAdRowsAndTheFlagsFollowTheJson() {
        serveListWith("showInAppAds" to false, "showAd" to false, "showStartAppAds" to false, "adsRedirect" to true)
        val list = loadedList(launch())
        // With in-app ads off, only the nine video rows remain, against twelve rows with ads on.
        assertEquals(9, list.adapter!!.itemCount)
        assertFalse("ad" in rowTexts(list))
        // All four flags follow the changed JSON, so none of them is fixed in the activity.
        assertFalse(Utils.instance.showAds || Utils.instance.showAppStartAd || Utils.instance.showInAppAds)
        assertTrue(Utils.instance.adsRedirect)
    }

    @Test
    fun loadErrors_hideTheOverlayAndShowNoRows_andA500ShowsAToast() {
        assertLoadErrorsShowNoRows(listPath, R.id.options_recyclerview, ::launch)
        // The load-error checks include a 500 answer, which must also leave the Network error
        // toast.
        assertEquals("Network error", ShadowToast.getTextOfLatestToast())
    }

    private fun assertPlayerStartedFor(id: String, title: String) {
        val intent = nextStarted()!!
        assertEquals(MediaPlayerActivity::class.java.name, intent.component!!.className)
        assertEquals(id, intent.getStringExtra(Utils.EXTRA_VIDEO_YOUTUBE_ID))
        assertEquals(title, intent.getStringExtra("title"))
        // Every player start from a video row must carry the row's id and title and the
        // custom-theme flag set to true.
        assertTrue(intent.getBooleanExtra(Utils.EXTRA_USE_CUSTOM_THEME, false))
    }

    @Test
    fun tapVideoRows_opensThePlayer_andTheThresholdTapGoesThroughTheInterstitial() {
        val list = loadedList(launch())
        tap(list, 0)
        assertPlayerStartedFor("vidAAAAAAA1", "The Wrong Bus")
        tap(list, 1)
        assertPlayerStartedFor("vidAAAAAAA2", "Tea Shop Argument")
        // The first two taps only count toward the threshold and log nothing about the
        // interstitial.
        assertFalse(ShadowLog.getLogsForTag("Appnext").any { it.msg.startsWith("interstitial") })
        tap(list, 2)
        // The third tap reaches the threshold. The interstitial has no fill, and the player still
        // starts for that video.
        assertTrue(ShadowLog.getLogsForTag("Appnext").any { it.msg == "interstitial: no fill" })
        assertPlayerStartedFor("vidAAAAAAA3", "Exam Day")
        // After the interstitial tap the count goes back to 0, so the next interstitial comes
        // three taps later.
        assertEquals(0, Utils.instance.startAppAdsCount)
    }

    @Test
    fun thresholdTap_withAdsRedirect_fallsBackToStartAppThenThePlayer() {
        serveListWith("adsRedirect" to true)
        val list = loadedList(launch())
        tap(list, 0)
        tap(list, 1)
        tap(list, 2)
        // With adsRedirect on, the threshold tap first tries the eCPM interstitial. When that has
        // no fill it tries the StartApp ad, and only then opens the player.
        assertTrue(ShadowLog.getLogsForTag("Appnext").any { it.msg == "interstitial eCPM: no fill" })
        assertTrue(ShadowLog.getLogsForTag("StartApp").any { it.msg == "showAd: no fill" })
        assertPlayerStartedFor("vidAAAAAAA3", "Exam Day") // the latest one started
        assertEquals(0, Utils.instance.startAppAdsCount)
    }

    /** Lets an activity of another package take the intents that the filter matches. */
    private fun installActivity(component: ComponentName, filter: IntentFilter) {
        // Robolectric's package manager lists no other apps, so the component and its filter must
        // be registered before intents can resolve to it.
        shadowOf(app.packageManager).addActivityIfNotPresent(component)
        shadowOf(app.packageManager).addIntentFilterForActivity(component, filter)
    }

    @Test
    fun tapAdRow_launchesItsAppWhenInstalled_elseOpensItsStorePage() {
        val recipeBook = ComponentName("com.example.recipebook", "com.example.recipebook.Main")
        installActivity(recipeBook, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        val list = loadedList(launch())
        // Row 3 is the first ad row, the puzzle app. It is not installed, so openApp falls back to
        // the market page.
        tap(list, 3)
        val store = nextStarted()!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=com.example.puzzletime", store.dataString)
        tap(list, 7)
        // Row 7 is the recipe book. Its launcher activity is registered, so
        // getLaunchIntentForPackage finds it and that activity is started directly.
        assertEquals(recipeBook, nextStarted()!!.component)
    }

    @Test
    fun rate_withNoStoreApp_opensTheWebStorePage() {
        val browser = ComponentName("com.example.browser", "com.example.browser.Main")
        installActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        // checkActivities(true) makes starting an intent that no activity takes throw
        // ActivityNotFoundException, as on a device with no store app. openStorePage then falls
        // back to the https page, which the registered browser takes.
        shadowOf(app).checkActivities(true)
        launch().findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(R.id.nav_rate, 0)
        assertEquals("https://play.google.com/store/apps/details?id=nortavo.creothoughts.com.nortavo", nextStarted()!!.dataString)
    }

    @Test
    fun drawerItems_doWhatTheySay_andBackClosesTheDrawerFirst() {
        val activity = launch()
        val menu = activity.findViewById<NavigationView>(R.id.nav_view).menu

        // performIdentifierAction runs the same item-selection callback as a tap on the drawer
        // entry.
        menu.performIdentifierAction(R.id.nav_share, 0)
        val chooser = nextStarted()!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=nortavo.creothoughts.com.nortavo"))

        menu.performIdentifierAction(R.id.nav_send, 0)
        val email = nextStarted()!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        // Feedback goes out as a mailto SENDTO intent, so only mail apps take it.
        assertEquals("mailto", email.data!!.scheme)

        menu.performIdentifierAction(R.id.nav_rate, 0)
        assertEquals("market://details?id=nortavo.creothoughts.com.nortavo", nextStarted()!!.dataString)

        menu.performIdentifierAction(R.id.nav_more, 0)
        // More apps opens Utils.more_Apps_Link as a plain view intent.
        assertEquals(Utils.more_Apps_Link, nextStarted()!!.dataString)

        menu.performIdentifierAction(R.id.nav_privacy, 0)
        val privacyIntent = nextStarted()!!
        assertEquals(PrivacyPolicyActivity::class.java.name, privacyIntent.component!!.className)
        val privacy = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, privacyIntent).setup().get()
        // The privacy screen is built from the started intent and must show the
        // privacy_policy_text string.
        assertEquals(app.getString(R.string.privacy_policy_text), privacy.findViewById<TextView>(R.id.privacy_text).text.toString())

        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        // With the drawer open, the first back press must only close the drawer. The activity
        // finishes only on the second press.
        activity.onBackPressed()
        repeat(50) { // Robolectric draws no frames: step the drawer's slide as frames would
            drawer.computeScroll()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rateDialog_showsFromTheThirdLaunch_untilNoThanks() {
        launch()
        launch()
        // After two launches the stored count is 2, below LAUNCHES_UNTIL_PROMPT 3, so no dialog
        // has been shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        launch()
        var dialog = ShadowAlertDialog.getLatestAlertDialog()!!
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Dialog button handlers run through the main looper, so it is idled before the started
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("market://details?id=nortavo.creothoughts.com.nortavo", nextStarted()!!.dataString)

        // Rating does not stop the prompt: the fourth launch shows the dialog again.
        launch()
        dialog = ShadowAlertDialog.getLatestAlertDialog()!!
        assertTrue(dialog.isShowing)
        // Remind me later only dismisses the dialog, and the next launch prompts again.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog.isShowing)

        launch()
        dialog = ShadowAlertDialog.getLatestAlertDialog()!!
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // reset clears the latest dialog, so the null below shows that the launch after No, thanks
        // opened none.
        ShadowAlertDialog.reset()
        launch()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
