package com.syrator.core

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.text.NumberFormat
import java.util.Locale

/**
 * The locale the app's resources are shown in, and number formats for it.
 */
object LocaleHelper {

    /**
     * The first locale of the current resource configuration.
     */
    fun getLocale(context: Context): Locale =
            ConfigurationCompat.getLocales(context.resources.configuration)[0]

    /**
     * A plain number format for the current locale, e.g. 2.5 formats as "2.5" in English and
     * "2,5" in German.
     */
    fun getNumberFormat(context: Context): NumberFormat = NumberFormat.getNumberInstance(getLocale(context))
}
