/*
 * Sorts the ui resource ids into four nested objects by kind: layouts, views, strings and
 * drawables. Each object reads its ids from R the first time it is used. NavDrawerAdapter reads
 * its row layout and row view ids from here.
 */
package com.syrator.ui

/**
 * Layout, view, string and drawable ids the ui screens use, aliasing R.
 */
object AppResourceIds {

    /**
     * Layout ids passed to inflaters, for example nav_drawer_row, which NavDrawerAdapter inflates
     * for each row.
     */
    object LayoutIds {
        val activity_video_capture = R.layout.activity_video_capture
        val fragment_navigation_drawer = R.layout.fragment_navigation_drawer
        val map_popup_layout = R.layout.map_popup_layout
        val nav_drawer_row = R.layout.nav_drawer_row
    }

    /**
     * View ids looked up with findViewById; NavDrawerAdapter reads nav_drawer_row_icon and
     * nav_drawer_row_title from here.
     */
    object ViewIds {
        val camera = R.id.camera
        val record_button = R.id.record_button
        val flip_camera = R.id.flip_camera
        val video_timer = R.id.video_timer
        val video_countdown_timer = R.id.video_countdown_timer
        val drawer_list_view = R.id.drawer_list_view
        val logoutLayout = R.id.logoutLayout
        val nav_drawer_layout = R.id.nav_drawer_layout
        val nav_drawer_row_icon = R.id.nav_drawer_row_icon
        val nav_drawer_row_title = R.id.nav_drawer_row_title
        val mssurvey_location_name = R.id.mssurvey_location_name
        val mssurvey_location_address = R.id.mssurvey_location_address
        val mssurvey_location_distanceTo = R.id.mssurvey_location_distanceTo
    }

    /**
     * String ids of the drawer titles: about, settings, contact, privacy and terms.
     */
    object StringIds {
        val SSI_About = R.string.SSI_About
        val SSI_Settings = R.string.SSI_Settings
        val SSI_Contact = R.string.SSI_Contact
        val SSI_Privacy = R.string.SSI_Privacy
        val SSI_Terms = R.string.SSI_Terms
    }

    /**
     * Drawable ids, such as the about, settings, feedback and legal icons.
     */
    object DrawableIds {
        val abouticon = R.drawable.abouticon
        val settingsicon = R.drawable.settingsicon
        val feedbackicon = R.drawable.feedbackicon
        val ic_legal = R.drawable.ic_legal
        val record_red = R.drawable.record_red
        val record_white = R.drawable.record_white
    }
}
