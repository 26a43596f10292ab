/*
 * Binds each string map of the more-apps list to a row with a thumbnail, a title and an action
 * button. It reads whichever list it currently holds. updateList swaps in a new list, and the
 * caller must then call notifyDataSetChanged, as MoreAppsActivity does. The button reads "Install"
 * for entries whose isApp is "yes" and "See More" for all others.
 */
package nortavo.creothoughts.com.nortavo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso

class MoreAppsAdapter (var list: ArrayList<HashMap<String, String>>, val mContext: Context): RecyclerView.Adapter<MoreAppsAdapter.MyView>() {

    fun updateList(list: ArrayList<HashMap<String, String>>) {
        this.list = list
    }

    var lastPosition = -1
    var selectedTitle: String? = null
    inner class MyView(view: View) : RecyclerView.ViewHolder(view) {

        var imageView: ImageView = view.findViewById(R.id.thumb_imgView)
        var titleTxt: TextView = view.findViewById(R.id.titleTextView)
        var descTxt: TextView = view.findViewById(R.id.descTextView)
        var installBtn: Button = view.findViewById(R.id.installbtn)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreAppsAdapter.MyView {
        val view : View = LayoutInflater.from(parent.context).inflate(R.layout.moreapps_item_layout, parent, false)
        return MyView(view)
    }

    override fun onBindViewHolder(holder: MoreAppsAdapter.MyView, position: Int) {

        // getItemCount keeps position within the list's bounds.
        val eachApp = list.get(position)

        // Each "as String" cast throws if the map lacks that key, so every entry needs "turl",
        // "title" and "isApp".
        Picasso.with(mContext).load(eachApp["turl"] as String).into(holder.imageView)

        holder.titleTxt.setText(eachApp["title"] as String)

        holder.titleTxt.setTypeface(Utils.customFontCompactHeavy(mContext))

        holder.installBtn.setTypeface(Utils.customFontCompactHeavy(mContext))

        if ((eachApp["isApp"] as String) == "yes") {
            holder.installBtn.setText("Install")
        }else {
            holder.installBtn.setText("See More")
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
