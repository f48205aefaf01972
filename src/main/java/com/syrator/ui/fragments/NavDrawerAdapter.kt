/*
 * Adapts a fixed list of NavDrawerItem to the drawer's list view, keeping the order of the list.
 * Each row shows the item's icon and title resources, and its row id is the item's action id. Rows
 * are recycled when the list view passes one back.
 */
package com.syrator.ui.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.syrator.data_interface.view_models.NavDrawerItem
import com.syrator.ui.AppResourceIds

/**
 * One row per NavDrawerItem, showing its icon and title; getItem returns the item itself.
 */
class NavDrawerAdapter(private val items: List<NavDrawerItem>) : BaseAdapter() {

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): NavDrawerItem = items[position]

    /**
     * With the action id as the item id, a click listener can match its id argument directly
     * against the actions.
     */
    override fun getItemId(position: Int): Long = items[position].actionId.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused as it is; a new row is inflated against the parent but not
        // attached, because the list view adds it itself.
        val view = convertView
            ?: LayoutInflater.from(parent.context).inflate(AppResourceIds.LayoutIds.nav_drawer_row, parent, false)
        view.findViewById<ImageView>(AppResourceIds.ViewIds.nav_drawer_row_icon).setImageResource(items[position].iconRes)
        view.findViewById<TextView>(AppResourceIds.ViewIds.nav_drawer_row_title).setText(items[position].titleRes)
        return view
    }
}
