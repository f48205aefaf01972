/*
 * Checks how ResponseDTO codes are acted on. The token cases go through SurveyListLoader against
 * PanelServer, and the fatal-error and force-upgrade rules are checked on DTOs built directly.
 * Before each test the member is signed in, and a local receiver appends the blacklisted and
 * needs-authentication actions to received, which the tests compare as ordered lists. The server
 * starts when the test instance is created and stops after each test.
 */
package com.syrator.core.models

import android.app.job.JobScheduler
import android.content.*
import android.os.Looper
import androidx.core.app.JobIntentService
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.elrevex.mobile.SurveyListLoader
import com.elrevex.stubs.PanelServer
import com.syrator.core.R
import com.syrator.core.blacklist.DeviceBlacklistHandler
import com.syrator.core.preferences.PreferenceStore
import com.syrator.core.settings.CoreSettingsAccessor
import org.junit.After
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ResponseDTOTest {

    private val context = RuntimeEnvironment.getApplication()
    private val server = PanelServer.fromDataFile().start()
    private val received = mutableListOf<String>()
    private val blacklisted = context.getString(R.string.action_blacklisted)
    private val needsAuth = context.getString(R.string.action_needs_authentication)

    @Before
    fun signIn() {
        // JobIntentService caches the first test's JobScheduler per component
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }
                .get(null) as HashMap<*, *>).clear()
        server.signInMember(context)
        // A new receiver is registered on each test's own list, so received holds only that test's
        // broadcasts. The filter takes exactly the two action strings from resources.
        LocalBroadcastManager.getInstance(context).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(c: Context, intent: Intent) { received += intent.action!! }
        }, IntentFilter(blacklisted).apply { addAction(needsAuth) })
    }

    @After
    fun stop() = server.stop()

    /**
     * LocalBroadcastManager delivers through the main looper, so idling it makes the broadcasts
     * sent during the load reach received before the asserts.
     */
    private fun loadWithToken(token: String) {
        PreferenceStore.put(context, "auth_token", token)
        SurveyListLoader.load(context)
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun blacklistedSignsOutAndTellsLocationServiceAndReceivers() {
        loadWithToken("blacklisted-token-666")
        assertNull(DeviceBlacklistHandler.getUser(context))
        assertEquals("", PreferenceStore.getAuthToken(context))
        // The job pending under id 123 must target DeactivateLocationService. The !! fails the
        // test if no job was scheduled.
        val job = context.getSystemService(JobScheduler::class.java).getPendingJob(123)!!
        assertEquals("com.syrator.monitor.DeactivateLocationService", job.service.className)
        assertEquals(listOf(blacklisted), received)
    }

    @Test
    fun authenticationRequiredTellsReceiversAndKeepsTheUser() {
        // An unknown token sends only the needs-authentication broadcast. Unlike the blacklisted
        // case, the user stays logged in.
        loadWithToken("unknown")
        assertTrue(User.isLoggedIn(context))
        assertEquals(listOf(needsAuth), received)
    }

    @Test
    fun missingBodyOrFailureFatalConfigurationUpdatedDispatched() {
        // A null body with code 0 is fatal, and so is a body with 1 among its codes. A body with 0
        // alone, or with 0 and 4, is not.
        assertTrue(ResponseDTO<String>(null, mutableListOf(0)).hasFatalError(context))
        assertTrue(ResponseDTO("x", mutableListOf(0, 1)).hasFatalError(context))
        assertFalse(ResponseDTO("x", mutableListOf(0)).hasFatalError(context))
        assertFalse(ResponseDTO("x", mutableListOf(0, 4)).hasFatalError(context))
        // After these calls the stored heartbeat interval must read "7200". received stays empty,
        // because none of these codes sends either action.
        assertEquals("7200", CoreSettingsAccessor.getHeartbeatInterval(context))
        assertTrue(received.isEmpty())
    }

    @Test
    fun versionCodesForceUpgrade() {
        // 4 followed by any of 5, 6 or 7 asks for a force upgrade, but 0 followed by 4 does not.
        // An empty DTO neither asks for one nor contains SUCCESS.
        listOf(5, 6, 7).forEach { assertTrue(ResponseDTO<String>(null, mutableListOf(4, it)).needsForceUpgrade()) }
        assertFalse(ResponseDTO<String>(null, mutableListOf(0, 4)).needsForceUpgrade())
        assertFalse(ResponseDTO<String>().needsForceUpgrade())
        assertFalse(ResponseDTO<String>().containsCode(ResponseCode.SUCCESS))
        // The one-argument constructor with 0 gives a DTO that reports success.
        assertTrue(ResponseDTO<String>(0).isSuccess())
    }
}
