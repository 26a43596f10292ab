package nortavo.creothoughts.com.nortavo

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import jsonhost.JsonHost
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs the main looper until the condition holds (Volley and Picasso answer on it), 10 s at most.
 * The clock moves too, so that pending layouts run and lift their barrier from the queue.
 */
fun waitUntil(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(20)
    }
    assertTrue("condition not met in 10 s", condition())
}

/** The screen's list once its load has set the adapter, laid out. */
fun loadedList(activity: Activity, listId: Int): RecyclerView {
    val list = activity.findViewById<RecyclerView>(listId)
    waitUntil { list.adapter != null }
    layOut(list)
    return list
}

/** Lays the list out tall enough for every row, as a screen would show them. */
fun layOut(list: RecyclerView) {
    list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 480, 3000)
}

/** A finger's DOWN and UP at the middle of the row at the adapter position, then past the double-tap time. */
fun tap(list: RecyclerView, position: Int) {
    layOut(list)
    tapRow(list, list.layoutManager!!.findViewByPosition(position)!!)
}

/** The same tap on a row as it stands, with no layout first. */
fun tapRow(list: RecyclerView, row: View) {
    val x = row.left + row.width / 2f
    val y = row.top + row.height / 2f
    val time = SystemClock.uptimeMillis()
    list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
    list.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
}

/** The host answers the list with a 500, then with a body that is not JSON: each time the overlay goes and no rows come. */
fun assertLoadErrorsShowNoRows(path: String, listId: Int, open: () -> Activity) {
    for ((status, body) in listOf(500 to "{}", 200 to "not json")) {
        JsonHost.answer(path, status, body)
        val activity = open()
        waitUntil { activity.findViewById<View>(R.id.fullscreen_overlay).visibility == View.GONE }
        assertNull(activity.findViewById<RecyclerView>(listId).adapter)
    }
}
