package nortavo.creothoughts.com.nortavo

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing for the list screens: every row gets the margin at its sides and bottom, and the rows
 * of the first line of columns get it on top too.
 */
class VideoItemRecyclerViewMargin(private val margin: Int, private val columns: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = margin
        outRect.right = margin
        outRect.bottom = margin
        if (parent.getChildLayoutPosition(view) < columns) {
            outRect.top = margin
        }
    }
}
