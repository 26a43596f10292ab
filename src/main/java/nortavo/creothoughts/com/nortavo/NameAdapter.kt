/*
 * Binds a list of string maps to a RecyclerView that mixes two row kinds. Rows whose "isAd" value
 * is "f" show a title and a movie name beside a colored strip, and every other row shows an image
 * that Picasso fetches from its "url". getItemViewType picks the kind, onCreateViewHolder inflates
 * the matching holder, and onBindViewHolder fills it in. The colors and the highest animated
 * position persist across binds, so each name row keeps its color and slides in only the first
 * time a new, further position appears. Colors stay keyed by position, so after updateList a row
 * takes whatever color is cached for its index.
 */
package nortavo.creothoughts.com.nortavo

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.Picasso
import java.util.ArrayList
import java.util.HashMap
import java.util.Random

class NameAdapter(private var list: ArrayList<HashMap<String, String>>, context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val mContext: Context = context
    var selectedTitle: String? = null
    /**
     * Starting at -1 makes position 0 count as new, so it animates on its first bind.
     */
    var lastPosition: Int = -1

    /**
     * Colors cached by position; entries are appended only, so index i holds the color drawn for
     * row i.
     */
    var colors: ArrayList<Int> = ArrayList()

    fun updateGenere(title: String) {
        selectedTitle = title
    }

    fun updateList(list: ArrayList<HashMap<String, String>>){
        this.list = list
    }

    inner class MyView(view: View) : RecyclerView.ViewHolder(view) {
        var titleTxt: TextView = view.findViewById(R.id.nametxt)
        var cardContainer: CardView = view.findViewById(R.id.name_card)
        var decoration: View = view.findViewById(R.id.decorationview)
        var movieTitleTxt: TextView = view.findViewById(R.id.movietxt)


    }

    inner class MyAdsView(view: View): RecyclerView.ViewHolder(view){
        var adsImageView: ImageView = view.findViewById(R.id.ads_image_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // View type 0 is a name row; any other type uses the image layout for an ad.
        return if (viewType == 0) {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.name_list, parent, false)
            MyView(itemView)
        }else {
            val itemView = LayoutInflater.from(parent.context)
                    .inflate(R.layout.image_ads, parent, false)
            MyAdsView(itemView)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // as? yields null on a mismatch, so only the branch for the holder's own class runs.
        val nameHolder = holder as? MyView
        val adsHolder = holder as? MyAdsView

        val datum = list[position]
        var randomAndroidColor = 0

        if (nameHolder != null){
            // The !! operator throws if a name row lacks the "title" or "movie" key.
            nameHolder.titleTxt.text = datum["title"]!!
            nameHolder.movieTitleTxt.text = datum["movie"]!!
            nameHolder.titleTxt.typeface = Utils.customFontCompactMedium(mContext)
            nameHolder.movieTitleTxt.typeface = Utils.customFontCompactMedium(mContext)

            // assign a random color per position once and reuse it afterwards
            if (position + 1 > colors.size){
                val random = Random()
                // Rows skipped over get their own colors first, so this one lands at its position.
                while (colors.size < position) colors.add(Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256)))
                // With colors holding 2 entries and position 5 being bound, the loop fills indices
                // 2 to 4, and this color is appended at index 5.
                randomAndroidColor = Color.argb(255, random.nextInt(256), random.nextInt(256), random.nextInt(256))

                colors.add(randomAndroidColor)
                nameHolder.decoration.setBackgroundColor(randomAndroidColor)
            }else {
                // A rebind, for example after scrolling back, reuses the cached color, so the
                // strip never changes.
                nameHolder.decoration.setBackgroundColor(colors[position])
            }

            // load the animation
            if (position > lastPosition) {
                val animation: Animation = AnimationUtils.loadAnimation(mContext, android.R.anim.slide_in_left)
                // start the animation
                nameHolder.cardContainer.startAnimation(animation)
                // Recording the highest position reached keeps the slide-in from replaying when
                // the user scrolls back up.
                lastPosition = position
            }
        }

        if (adsHolder != null){
            val imageUrl: String? = datum["url"]
            Picasso.with(mContext).load(imageUrl).into(adsHolder.adsImageView)
        }


    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        val datum = list[position]
        val isAd: String? = datum["isAd"]
        // Only the exact value "f" marks a name row; a missing key or any other value is treated
        // as an ad.
        return if(isAd == "f") 0 else 1

    }

}
