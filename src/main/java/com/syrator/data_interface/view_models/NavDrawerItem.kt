package com.syrator.data_interface.view_models

/**
 * One navigation drawer entry: the action id the click handler matches, and the string and
 * drawable resources the row shows.
 */
class NavDrawerItem(val actionId: Int, val titleRes: Int, val iconRes: Int)
