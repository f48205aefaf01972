/*
 * Checks how a server integer maps to a CommunicationStatusId, and from that id to the texts, icon
 * and colours of a history row. shown() builds one list per code: the description for a claim and
 * for a survey, the claim sentiment drawable, the survey description colour and the amount colour.
 * Codes 3 and 19 map to known entries, while 0, -1 and 20 all map to Unknown.
 */
package com.syrator.data_interface.tasks.account

import com.syrator.account.models.HistoryType.*
import com.syrator.data_interface.R
import com.syrator.data_interface.tasks.account.CommunicationStatusId.Companion as Status
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*

@RunWith(RobolectricTestRunner::class)
class CommunicationStatusIdTest {

    private fun shown(code: Int) = Status.fromServerInteger(code).let {
        val ctx = RuntimeEnvironment.getApplication()
        listOf(ctx.getString(Status.getDescription(it, Claim)), ctx.getString(Status.getDescription(it, Survey)),
            Status.getSentiment(it, Claim), Status.getDescriptionColor(it, Survey), Status.getAmountColor(it))
    }

    @Test
    fun codesGiveTextIconAndColours() {
        assertEquals(listOf("Redeemed", "Complete", R.drawable.ic_history_redeemed, R.color.history_complete_text_color, R.color.grayMedium), shown(3))
        assertEquals(listOf("Error", "Error", R.drawable.ic_history_redeem_rejected, R.color.history_rejected_text_color, R.color.grayBright), shown(19))
        for (code in listOf(0, -1, 20)) assertEquals(CommunicationStatusId.Unknown, Status.fromServerInteger(code))
    }
}
