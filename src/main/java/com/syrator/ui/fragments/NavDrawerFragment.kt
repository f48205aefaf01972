/*
 * Builds the navigation drawer's menu list and routes taps from it and from the logout row.
 * onCreateView inflates the layout and fills the list with NavDrawerItem entries from
 * buildDrawerItems. It registers the fragment as both the list's item listener and the logout
 * row's click listener. A tapped item's actionId, one of the companion constants, picks which
 * screen or dialog opens after the drawer closes.
 */
package com.syrator.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import com.syrator.core.models.User
import com.syrator.data_interface.SessionHelper
import com.syrator.data_interface.helpers.ContactLauncher
import com.syrator.data_interface.view_models.NavDrawerItem
import com.syrator.ui.AppResourceIds
import com.syrator.ui.dialogs.AboutDialogs
import com.syrator.ui.fragments.logout.LogoutHelper

/**
 * Navigation drawer showing the menu items and a logout action.
 */
class NavDrawerFragment : Fragment(), View.OnClickListener, AdapterView.OnItemClickListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val view = inflater.inflate(AppResourceIds.LayoutIds.fragment_navigation_drawer, container, false)

        // The list is built only when the view is created, so a change in login state shows only
        // after the view is recreated.
        val drawerItems = buildDrawerItems()

        view.findViewById<ListView>(AppResourceIds.ViewIds.drawer_list_view).adapter = NavDrawerAdapter(drawerItems)
        view.findViewById<ListView>(AppResourceIds.ViewIds.drawer_list_view).onItemClickListener = this

        val logoutLayout: LinearLayout = view.findViewById(AppResourceIds.ViewIds.logoutLayout)
        // The fragment is set as a click listener only here, so onClick handles the logout row
        // alone.
        logoutLayout.setOnClickListener(this)

        return view
    }

    private fun buildDrawerItems(): List<NavDrawerItem> {
        val drawerItems: MutableList<NavDrawerItem> = ArrayList()
        drawerItems.add(NavDrawerItem(SSI_drawer_about, AppResourceIds.StringIds.SSI_About, AppResourceIds.DrawableIds.abouticon))
        drawerItems.add(NavDrawerItem(SSI_drawer_settings, AppResourceIds.StringIds.SSI_Settings, AppResourceIds.DrawableIds.settingsicon))
        drawerItems.add(NavDrawerItem(SSI_drawer_contact_us, AppResourceIds.StringIds.SSI_Contact, AppResourceIds.DrawableIds.feedbackicon))
        // Privacy and terms entries appear only for a logged-in user; otherwise the list holds
        // three items.
        if (User.isLoggedIn(activity)) {
            drawerItems.add(NavDrawerItem(SSI_drawer_privacy_policy, AppResourceIds.StringIds.SSI_Privacy, AppResourceIds.DrawableIds.ic_legal))
            drawerItems.add(NavDrawerItem(SSI_drawer_terms_conditions, AppResourceIds.StringIds.SSI_Terms, AppResourceIds.DrawableIds.ic_legal))
        }
        return drawerItems
    }

    override fun onClick(view: View?) {

        // The session is cleared first, before the drawer closes and before LogoutHelper.logout is
        // called.
        SessionHelper.clearSession(context)

        val drawer: DrawerLayout? = activity?.run {
            findViewById(AppResourceIds.ViewIds.nav_drawer_layout)
        }

        drawer?.closeDrawer(GravityCompat.START)

        LogoutHelper.logout(activity)

    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

        closeDrawer()

        // The clicked entry is read back from the adapter and cast to NavDrawerItem, so the
        // adapter must hold only those items.
        val action = (parent?.adapter?.getItem(position) as NavDrawerItem).actionId

        // Each constant maps to one action; an actionId not listed here does nothing, as the when
        // has no else branch.
        when(action) {
            SSI_drawer_contact_us -> { ContactLauncher.launch(activity, false) }
            SSI_drawer_privacy_policy -> { LegalNavigator.open(activity, LegalNavigator.privacy()) }
            SSI_drawer_terms_conditions -> { LegalNavigator.open(activity, LegalNavigator.terms()) }
            SSI_drawer_about -> { activity?.run { AboutDialogs.show(this) } }
            SSI_drawer_settings -> { SettingsNavigator.open(activity) }
        }

    }

    /**
     * Looks up the drawer in the host activity and closes its start-side panel; it does nothing if
     * the fragment is detached or the layout lacks that view.
     */
    private fun closeDrawer() {
        val drawer: DrawerLayout? = activity?.run {
            findViewById(AppResourceIds.ViewIds.nav_drawer_layout)
        }

        drawer?.closeDrawer(GravityCompat.START)
    }

    companion object {

        /**
         * Ids stored in each NavDrawerItem and matched in onItemClick; they must stay distinct for
         * the when to pick a single branch.
         */
        private const val SSI_drawer_contact_us = 0xF001
        private const val SSI_drawer_privacy_policy = 0xF002
        private const val SSI_drawer_terms_conditions = 0xF000
        private const val SSI_drawer_about = 0xF003
        private const val SSI_drawer_settings = 0xF004

    }

}
