/*
 * Checks the offsets SpacedDecoration gives items in a Robolectric RecyclerView: the helper fills
 * a list with blank views, lays it out, and prints each child's insets as left top right bottom,
 * joined by bars.
 */
package com.syrator.ui.widgets

import android.graphics.Rect
import android.view.*
import androidx.recyclerview.widget.*
import androidx.recyclerview.widget.RecyclerView.*
import com.syrator.ui.widgets.SpacedDecoration.Constraint
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class SpacedDecorationTest {

    private val ctx = RuntimeEnvironment.getApplication()

    private fun offsets(manager: LayoutManager, decoration: SpacedDecoration, count: Int): String {
        val list = RecyclerView(ctx)
        list.layoutManager = manager
        list.addItemDecoration(decoration)
        list.adapter = object : Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : ViewHolder(View(ctx)) {}
            override fun onBindViewHolder(holder: ViewHolder, position: Int) {}
            override fun getItemCount() = count
        }
        // Layout creates the child views; before it, getChildAt finds none.
        list.layout(0, 0, 1000, 1000)
        return (0 until count).joinToString(" | ") {
            Rect().apply { manager.calculateItemDecorationsForChild(list.getChildAt(it), this) }.run { "$left $top $right $bottom" }
        }
    }

    @Test
    fun edgesOfListsAndGrids() {
        // In a two-item vertical list, only the last item gets bottom space.
        assertEquals("8 8 8 0 | 8 8 8 8", offsets(LinearLayoutManager(ctx), SpacedDecoration(Constraint.VERTICAL, 8), 2))
        assertEquals("8 8 0 8 | 8 8 8 8", offsets(LinearLayoutManager(ctx, HORIZONTAL, false), SpacedDecoration(Constraint.HORIZONTAL, 8), 2))
        // With two columns, each inner side gets half of 8, which is 4, and only the third item,
        // in the last row, gets bottom space.
        assertEquals("8 8 4 0 | 4 8 8 0 | 8 8 4 8", offsets(GridLayoutManager(ctx, 2), SpacedDecoration(Constraint.GRID, 8, 2), 3))
        // A lone item is in the first column and also in the last row.
        assertEquals("8 8 4 8", offsets(GridLayoutManager(ctx, 2), SpacedDecoration(Constraint.GRID, 8, 2), 1))
    }
}
