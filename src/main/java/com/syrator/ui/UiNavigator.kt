package com.syrator.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.fragment.app.DialogFragment
import java.lang.ref.WeakReference
import java.util.Locale

/**
 * Moves between the app's screens without naming the app's own classes: the dashboard is the
 * launcher activity of this package.
 */
object UiNavigator {

    /** Extra of the dashboard intent carrying the Locale passed to openDashboard. */
    const val EXTRA_LOCALE = "locale"

    private var dialog: WeakReference<DialogFragment>? = null

    /**
     * Remembers the dialog on screen, so that navigateBack closes it with the screen below it.
     */
    fun register(dialog: DialogFragment) {
        this.dialog = WeakReference(dialog)
    }

    /**
     * Finishes the current screen when ctx is an Activity, dismissing a registered dialog first.
     */
    fun navigateBack(ctx: Context?) {
        dialog?.get()?.takeIf { it.isAdded }?.dismiss()
        dialog = null
        (ctx as? Activity)?.finish()
    }

    fun openDashboard(ctx: Context) {
        ctx.startActivity(dashboardIntent(ctx))
    }

    fun openDashboard(ctx: Context, locale: Locale) {
        ctx.startActivity(dashboardIntent(ctx).putExtra(EXTRA_LOCALE, locale))
    }

    /**
     * An existing dashboard in the task is brought back to the top rather than opened twice.
     */
    private fun dashboardIntent(ctx: Context): Intent =
        Intent(Intent.ACTION_MAIN)
            .addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(ctx.packageName)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
}
