/*
 * Checks the navigation drawer of DashboardActivity for signed-in and signed-out users. It covers
 * which rows the drawer lists, what each row starts, and that logging out closes everything. The
 * server is started when the test instance is built and stopped after each test. activity and list
 * are lazy, so a test can sign in before the screen is created.
 */
package com.syrator.ui.fragments

import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.content.*
import android.os.Looper
import android.view.Gravity
import android.widget.*
import androidx.drawerlayout.widget.DrawerLayout
import com.elrevex.mobile.DashboardActivity
import com.elrevex.stubs.PanelServer
import com.syrator.core.models.User
import com.syrator.ui.R
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class NavDrawerFragmentTest {

    private val ctx = RuntimeEnvironment.getApplication()
    private val server = PanelServer.fromDataFile().start()
    private val activity by lazy { Robolectric.buildActivity(DashboardActivity::class.java).setup().get() }
    private val list by lazy { activity.findViewById<ListView>(R.id.drawer_list_view)!! }

    @After
    fun stop() = server.stop()

    private fun click(position: Int): Intent? {
        // Clicks the row at that position and returns the activity it started, or null if none was
        // started.
        list.performItemClick(list.getChildAt(position), position, 0)
        return shadowOf(activity).nextStartedActivity
    }

    /** Runs the slide as frames would: Robolectric draws none. */
    private fun DrawerLayout.shown(): Boolean {
        // Advancing the clock one second and then calling computeScroll moves the drawer to the
        // end of its slide before visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        computeScroll()
        return isDrawerVisible(Gravity.START)
    }

    @Test
    fun signedInOpensEachPageAndLogsOut() {
        server.signInMember(ctx)
        val drawer = activity.findViewById<DrawerLayout>(R.id.nav_drawer_layout)!!
        // Signed in, the list has five rows; the fifth, at index 4, is Terms and conditions with
        // the ic_legal icon.
        val row = list.getChildAt(4)
        assertEquals(5, list.count)
        val icon = shadowOf(row.findViewById<ImageView>(R.id.nav_drawer_row_icon).drawable).createdFromResId
        assertEquals("Terms and conditions ${R.drawable.ic_legal}", "${row.findViewById<TextView>(R.id.nav_drawer_row_title).text} $icon")

        // Opened without animation, so the rows are on screen before they are clicked.
        drawer.openDrawer(Gravity.START, false)
        assertEquals("http://127.0.0.1:8765/panel/privacy", click(3)!!.dataString)
        // Opening a page also closes the drawer.
        assertFalse(drawer.shown())
        assertEquals("http://127.0.0.1:8765/panel/terms", click(4)!!.dataString)
        // Row 1 opens the system app-details settings for the app's own package. Row 0 shows an
        // About dialog with the app name as its title and the version as its message.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS package:com.elrevex.mobile", click(1)!!.run { "$action $dataString" })
        click(0)
        val about = shadowOf(ShadowAlertDialog.getLatestAlertDialog())
        assertEquals("Elrevex Version 1.0", "${about.title} ${about.message}")

        drawer.openDrawer(Gravity.START, false)
        activity.findViewById<LinearLayout>(R.id.logoutLayout)!!.performClick()
        // After logout the user is signed out, the drawer is closed and the screen is finishing.
        assertFalse(User.isLoggedIn(ctx) || drawer.shown())
        assertTrue(activity.isFinishing)
    }

    @Test
    fun signedOutHasNoLegalItemsAndMails() {
        shadowOf(ctx).grantPermissions(ACCESS_FINE_LOCATION)
        // Signed out, only three rows remain.
        assertEquals(3, list.count)
        // With no app registered for mailto, the support row at index 2 starts nothing.
        assertNull(click(2))
        val mail = ComponentName("mail", "mail.Compose")
        shadowOf(ctx.packageManager).run {
            addActivityIfNotPresent(mail)
            addIntentFilterForActivity(mail, IntentFilter(Intent.ACTION_SENDTO).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("mailto") })
        }
        // Once a mail app answers ACTION_SENDTO with mailto, the same row opens a mail to support
        // with the app name as its subject.
        assertEquals("mailto:support@example.com Elrevex", click(2)!!.run { "$dataString ${getStringExtra(Intent.EXTRA_SUBJECT)}" })
    }
}
