package com.syrator.ui.mission

import android.content.Context
import com.syrator.ui.R
import kotlin.math.roundToInt

object DistanceStringUtils {

    /**
     * Whole metres below 1000, for example "350 m", else kilometres with one decimal, "1.2 km".
     * With away set the text reads "350 m away".
     */
    fun getDistanceString(ctx: Context, metres: Float, away: Boolean): String {
        val distance = if (metres < 1000) {
            ctx.getString(R.string.distance_metres, metres.roundToInt())
        } else {
            ctx.getString(R.string.distance_kilometres, metres / 1000)
        }
        return if (away) ctx.getString(R.string.distance_away, distance) else distance
    }
}
