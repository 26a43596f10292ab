/*
 * Robolectric tests for the push-message service, the job service, NetworkHelper's image download
 * and OptionsRecyclerAdapter. The services are built through Robolectric and their callbacks
 * called directly. The manifest is checked by asking the package manager which service takes each
 * action. The image test fetches from the local JsonHost through the app's request queue, and the
 * adapter test builds its rows from a plain list of maps.
 */
package nortavo.creothoughts.com.nortavo

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.android.volley.NetworkDispatcher
import com.android.volley.VolleyError
import com.firebase.jobdispatcher.JobParameters
import com.google.firebase.messaging.RemoteMessage
import jsonhost.JsonHost
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ServicesAndHelpersTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /** The service the manifest registers for the action, as Android finds it. */
    private fun serviceFor(action: String) =
            app.packageManager.queryIntentServices(Intent(action).setPackage(app.packageName), 0).single().serviceInfo.name

    @Test
    fun pushMessage_withData_postsANotificationThatOpensTheLandingScreen() {
        assertEquals(MyFirebaseMessagingService::class.java.name, serviceFor("com.google.firebase.MESSAGING_EVENT"))
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // The gcm.n keys make a notification payload with a title and no body. The service must
        // post nothing for it and log the body as null.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "sender")
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "A title and no body")
        }))
        assertTrue(shadowOf(manager).allNotifications.isEmpty())
        // last() takes the newest entry, because ShadowLog keeps every log of the tag written
        // during the test.
        assertEquals("Message Notification Body: null", ShadowLog.getLogsForTag("MyFirebaseMsgService").last().msg)

        // A payload with title and message keys is what must end up as a posted notification.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("from", "sender")
            putString("title", "New videos")
            putString("message", "Five new scenes today")
        }))
        val notification = shadowOf(manager).allNotifications.single()
        val channelId = app.getString(R.string.default_notification_channel_id)
        assertEquals(channelId, notification.channelId)
        // The channel must actually be created on the manager, not only named on the notification.
        assertNotNull(manager.getNotificationChannel(channelId))
        assertEquals("New videos", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Five new scenes today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
        assertEquals(R.drawable.ic_menu_send, notification.smallIcon.resId)
        assertEquals(ContextCompat.getColor(app, R.color.colorPrimary), notification.color)
        assertTrue(notification.flags and Notification.FLAG_AUTO_CANCEL != 0)
        // savedIntent is the intent the PendingIntent wraps. CLEAR_TOP closes any activities above
        // an existing landing screen instead of stacking a new one on top.
        val opens = shadowOf(notification.contentIntent).savedIntent
        assertEquals(TVSLandingActivity::class.java.name, opens.component!!.className)
        assertTrue(opens.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0)
    }

    @Test
    fun newToken_isLoggedOnlyAsNotEmpty() {
        Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get().onNewToken("secret-token")
        val logs = ShadowLog.getLogsForTag("MyFirebaseMsgService").map { it.msg }
        // The log shows only that a token arrived, not its value, and the list must hold exactly
        // this one line.
        assertEquals(listOf("Refreshed token received: true"), logs)
    }

    @Test
    fun jobService_finishesAtOnceAndAsksForNoRetry() {
        assertEquals(MyJobService::class.java.name, serviceFor("com.firebase.jobdispatcher.ACTION_EXECUTE"))
        val service = Robolectric.buildService(MyJobService::class.java).create().get()
        // An empty object implementing JobParameters is enough, since the service is expected to
        // ignore the job's details.
        val job = object : JobParameters {}
        // false from onStartJob means no work is still running. false from onStopJob asks the
        // dispatcher not to reschedule.
        assertFalse(service.onStartJob(job))
        assertFalse(service.onStopJob(job))
    }

    @Test
    fun getImage_deliversTheBitmap_orTheVolleyError_throughOneQueue() {
        JsonHost.start()
        // Counts live Volley NetworkDispatcher threads. Each RequestQueue that starts runs its own
        // set of them.
        val dispatchers = { Thread.getAllStackTraces().keys.count { it is NetworkDispatcher } }
        val before = dispatchers()
        val bitmaps = ArrayList<Bitmap>()
        val errors = ArrayList<VolleyError>()
        val callback = object : ImageRequestInterface {
            override fun didFinishedImageDownload(bitmap: Bitmap) { bitmaps.add(bitmap) }
            override fun didFaileForImageDownload(error: VolleyError) { errors.add(error) }
        }
        NetworkHelper.getImage("https://www.jasonbase.com/images/thumb.png", app, callback)
        waitUntil { bitmaps.isNotEmpty() }
        // 32 is the width of the image the host serves at this path, so the decoded bitmap arrived
        // intact.
        assertEquals(32, bitmaps[0].width)
        NetworkHelper.getImage("https://www.jasonbase.com/images/missing.png", app, callback)
        waitUntil { errors.isNotEmpty() }
        // The failed download must reach only the error callback, so the bitmap list stays at one.
        assertEquals(1, bitmaps.size)
        // Volley starts four dispatchers per queue by default. At most four new threads across
        // both requests means they shared one queue rather than creating one each.
        assertTrue(dispatchers() - before <= 4)
        JsonHost.stop()
    }

    @Test
    fun optionsAdapter_hasARowPerEntry_andBindingSetsNothing() {
        // Each entry is a map with a title, which binding is expected to leave unused.
        val list = arrayListOf(hashMapOf("title" to "Comedy"), hashMapOf("title" to "Songs"))
        val adapter = OptionsRecyclerAdapter(list, app)
        assertEquals(2, adapter.itemCount)
        val holder = adapter.onCreateViewHolder(FrameLayout(app), 0) as OptionsRecyclerAdapter.MyView
        adapter.onBindViewHolder(holder, 1)
        // Binding writes nothing into the row, so the title stays empty while the holder's other
        // views are still found.
        assertEquals("", holder.titleTxt.text.toString())
        assertNotNull(holder.imageView)
        assertNotNull(holder.baseItem)
        assertNotNull(holder.cardContainer)
    }
}
