/*
 * Checks how survey view models derive labels, point amounts and ranges from Survey and Activity
 * data. data() builds survey data with terminate amount 20 and lengths 5 and 10. amounts() joins
 * type, points, long points, range, terminate amount and length with single spaces, so empty
 * values show up as runs of spaces.
 */
package com.syrator.data_interface.view_models.surveys

import android.content.ContextWrapper
import android.content.res.Resources
import com.syrator.activities.data.Activity
import com.syrator.core.models.*
import com.syrator.data_interface.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import com.syrator.activities.data.Survey as SurveyData

@RunWith(RobolectricTestRunner::class)
class BaseSurveyTest {

    private val ctx = RuntimeEnvironment.getApplication()

    private fun data(amount: String?, long: String?) = SurveyData().apply {
        responseType = "survey"; this.amount = amount; longCompleteAmount = long; baseTerminateAmount = "20"; minBidLength = "5"; bidLength = "10"
    }

    private fun BaseSurvey.amounts() = "$type $pointsValue $pointsLongValue $minMaxAmount $terminateAmount $surveyLength"

    @Test
    fun kindsTakeLabelsAmountsAndRanges() {
        // Amount 250 with long amount 400 gives the range "250-400". Minimum length 5 with length
        // 10 gives "5-10".
        assertEquals("Survey 250 400 250-400 20 5-10", Survey(ctx, data("250", "400")).amounts())
        val activity = Activity().apply { id = 7; type = "QUIZ"; hasScreener = true; screenerUrl = "s"; amount = "90" }
        assertEquals(7L, Quiz(ctx, activity).id)
        val mission = Mission(ctx, activity.apply { type = "mission" })
        // A mission shows its amount as both points and long points. Its range, terminate amount
        // and length print empty, leaving only spaces before the id.
        assertEquals("Mission 90 90    0 s true", "${mission.amounts()} ${mission.id} ${mission.screenerUrl} ${mission.isScreenerMission}")
        // Marketing prints one non-empty value, 90. The two leading spaces show that its type and
        // points are both empty.
        assertEquals("  90   ", Marketing(ctx, activity).amounts())
        // A range needs both amounts, with a long amount that is not "0" and differs from the
        // amount. Each pair here breaks one of these conditions, so each gives an empty range.
        for ((amount, long) in listOf("250" to "250", "250" to null, "250" to "0", null to "400")) {
            assertEquals("$amount/$long", "", Survey(ctx, data(amount, long)).minMaxAmount)
        }
    }

    @Test
    fun currencyUsesTheUsersFactor() {
        // Wraps the application so usesPoints reads false while every other boolean resource keeps
        // its value. This switches the models to currency.
        val currencyApp = object : ContextWrapper(ctx) {
            val res = object : Resources(ctx.assets, ctx.resources.displayMetrics, ctx.resources.configuration) {
                override fun getBoolean(id: Int) = id != R.bool.usesPoints && super.getBoolean(id)
            }
            override fun getResources() = res
        }
        // The factor comes from the stored user: 0.01 turns 250 into 2.5, 400 into 4 and the
        // terminate amount 20 into 0.2. Lengths stay "5-10".
        FileDAO<User>("user").save(ctx, User().apply { conversionFactor = 0.01f })
        assertEquals("Survey 2.5 4 2.5-4 0.2 5-10", Survey(currencyApp, data("250", "400")).amounts())
    }
}
