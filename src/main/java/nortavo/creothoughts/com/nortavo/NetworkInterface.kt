/*
 * Defines the callbacks for NetworkHelper.getData; a JSONException thrown from didFinished is also
 * reported through didFinishWithJsonParseException.
 */
package nortavo.creothoughts.com.nortavo

import com.android.volley.VolleyError
import org.json.JSONException
import org.json.JSONObject

interface NetworkInterface {

    fun didStartLoaded()
    @Throws(JSONException::class)
    fun didFinished(response: JSONObject)
    fun didFinishedWitherror(error: VolleyError)
    fun didFinishWithJsonParseException(error: JSONException)
}
