/*
 * Binds a JSONArray of song objects to a RecyclerView, one row per array element. Each row shows
 * the element's "title" string in the shared medium typeface from Utils.
 */
package nortavo.creothoughts.com.nortavo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONArray

/**
 * VideosSelectActivity's rows: one per song of the list, showing its "title".
 */
class Video_details_adapter(private var songs: JSONArray, val mContext: Context) : RecyclerView.Adapter<Video_details_adapter.MyView>() {

    /**
     * Replaces the songs without notifying, so callers must refresh the adapter.
     */
    fun updateList(songs: JSONArray) {
        // Only the reference changes. getItemCount and onBindViewHolder read the new array from
        // then on.
        this.songs = songs
    }

    inner class MyView(view: View) : RecyclerView.ViewHolder(view) {
        var titleTxt: TextView = view.findViewById(R.id.video_title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyView {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.video_details_item, parent, false)
        return MyView(itemView)
    }

    override fun onBindViewHolder(holder: MyView, position: Int) {
        // org.json's getJSONObject and getString throw JSONException when the element is not an
        // object or has no "title". So every song must carry a title, or binding that row fails.
        holder.titleTxt.text = songs.getJSONObject(position).getString("title")
        // Utils caches the typeface, so each bind reuses one Typeface instead of reading the font
        // asset again.
        holder.titleTxt.typeface = Utils.customFontCompactMedium(mContext)
    }

    override fun getItemCount(): Int {
        return songs.length()
    }
}
