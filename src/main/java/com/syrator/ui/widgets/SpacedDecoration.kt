/*
 * Adds even spacing around RecyclerView items according to the chosen constraint. Every item
 * starts with spacing on all four sides, then the constraint removes the trailing edge except on
 * the last item or last grid row, so gaps between neighbours are not doubled. In GRID mode inner
 * columns get half spacing on each side, so two neighbours add up to one full gap.
 */
package com.syrator.ui.widgets

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacedDecoration(constraint: Constraint, dimensionPixelSize: Int, numColumns: Int = 1) : RecyclerView.ItemDecoration() {

    private var numColumns: Int = numColumns
    private var spacing: Int = dimensionPixelSize
    private var constraint: Constraint? = constraint

    enum class Constraint {
        HORIZONTAL, VERTICAL, GRID
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val itemPosition = parent.getChildViewHolder(view).adapterPosition
        val itemCount = state.itemCount

        /** set default spacing  */
        outRect.set(spacing, spacing, spacing, spacing)

        /** constrain spacing  */
        constraint?.let {
            when(it) {
                Constraint.HORIZONTAL -> outRect.right = if (itemPosition == itemCount - 1) spacing else 0
                Constraint.VERTICAL -> outRect.bottom = if (itemPosition == itemCount - 1) spacing else 0
                Constraint.GRID -> {
                    // Rounds up: with 7 items and 3 columns this gives 3 rows. numColumns must be
                    // positive or the division throws.
                    val rows = (itemCount + numColumns - 1) / numColumns

                    outRect.left = spacing/2
                    outRect.right = spacing/2

                    /** Add left margin to first column  */
                    if ((itemPosition + 1) % numColumns == 1) {
                        outRect.left = spacing
                    } else
                    /** Add right margin to last column  */
                        if ((itemPosition + 1) % numColumns == 0) {
                            outRect.right = spacing
                        }

                    // With 7 items in 3 columns, position 6 gives 6 / 3 == 2, the last row, so
                    // only it keeps bottom spacing.
                    outRect.bottom = if (itemPosition/numColumns == rows - 1) spacing else 0
                }
            }
        }
    }
}
