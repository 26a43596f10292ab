/*
 * Callbacks for a Volley image download: the decoded bitmap on success, or the Volley error on
 * failure.
 */
package nortavo.creothoughts.com.nortavo

import android.graphics.Bitmap

import com.android.volley.VolleyError

interface ImageRequestInterface {
    fun didFinishedImageDownload(bitmap: Bitmap)
    fun didFaileForImageDownload(error: VolleyError)
}
