/*
 * Adapter that shows a list of string maps as rows of a single kind, each inflated from the
 * options layout. Binding looks up the map at the given position but sets no views from it, so
 * each row shows what the layout itself defines. updateGenere stores a title in selectedTitle, and
 * updateList swaps the backing list.
 */
package nortavo.creothoughts.com.nortavo

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import java.util.HashMap

class OptionsRecyclerAdapter(
        private var list: ArrayList<HashMap<String, String>>,
        context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val mContext: Context = context
    var selectedTitle: String? = null
    var lastPosition: Int = -1

    fun updateGenere(title: String) {
        selectedTitle = title
    }

    /**
     * Replaces the backing list; getItemCount and binding read the new list from then on.
     */
    fun updateList(list: ArrayList<HashMap<String, String>>){
        this.list = list
    }

    inner class MyView(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView = view.findViewById(R.id.imageView)
        var titleTxt: TextView = view.findViewById(R.id.titletxt)
        var baseItem: View = view.findViewById(R.id.base_item)
        var cardContainer: CardView = view.findViewById(R.id.container_card)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.options_layout, parent, false)
        // Every row uses this one holder type, because getItemViewType is not overridden and stays
        // 0.
        return MyView(itemView)

    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Indexing throws if position falls outside the current list.
        val datum = list[position]

    }

    override fun getItemCount(): Int {
        return list.size
    }

}
