/*
 * Issues GET requests through Volley and reports the results to callbacks supplied by the caller.
 * Both request kinds share one queue, created lazily in the companion object from the application
 * context, so the queue does not hold any activity passed in. JSON requests report to a
 * NetworkInterface: didStartLoaded fires before sending, followed by didFinished,
 * didFinishWithJsonParseException or didFinishedWitherror.
 */
package nortavo.creothoughts.com.nortavo

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import android.widget.Toast
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.Response
import com.android.volley.toolbox.ImageRequest
import com.android.volley.toolbox.StringRequest
import com.android.volley.toolbox.Volley
import org.json.JSONException
import org.json.JSONObject

class NetworkHelper {

    companion object {
        // One queue for the whole app: each queue starts its own dispatcher threads, which run
        // until it is stopped.
        private var requestQueue: RequestQueue? = null

        /**
         * Creates the queue on first use and stores it; later calls return that same queue.
         */
        private fun requestQueue(context: Context): RequestQueue =
                requestQueue ?: Volley.newRequestQueue(context.applicationContext).also { requestQueue = it }

        fun getData(url: String, context: Context, networkInterface: NetworkInterface): StringRequest {
            // Runs on the calling thread before the request is even queued.
            networkInterface.didStartLoaded()
            val stringRequest = StringRequest(Request.Method.GET, url,  Response.Listener <String> {
                try {
                    val jsonObject = JSONObject(it)
                    networkInterface.didFinished(jsonObject)
                } catch (e: JSONException) {
                    e.printStackTrace()
                    // A reply that is not a JSON object is reported here instead of through
                    // didFinished.
                    networkInterface.didFinishWithJsonParseException(e)
                }

            }, Response.ErrorListener {
                networkInterface.didFinishedWitherror(it)
                // The toast uses the application context and falls back to a fixed text when the
                // error carries no message.
                Toast.makeText(context.applicationContext, it.message ?: "Network error", Toast.LENGTH_SHORT).show()

            })

            //Adding request to the queue
            val requestQueue = requestQueue(context)
            requestQueue.add(stringRequest)

            // The request is returned after it has been queued, so a caller that holds it can
            // cancel it later.
            return stringRequest


        }

        fun getImage(url: String, context: Context, req: ImageRequestInterface) {

            // A maximum width and height of 0 mean the bitmap is decoded with no size limit.
            val imageRequest = ImageRequest(url, Response.Listener<Bitmap> { response -> req.didFinishedImageDownload(response) }, 0, 0, ImageView.ScaleType.CENTER_CROP, null, Response.ErrorListener { error -> req.didFaileForImageDownload(error) })

            val requestQueue = requestQueue(context)
            requestQueue.add(imageRequest)

        }
    }
}
