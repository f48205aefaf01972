/*
 * Checks how request classes build URLs and headers from values in PreferenceStore. put writes a
 * preference, and query cuts a URL's query into a set of name=value pairs, so the tests ignore
 * order. header applies a request's addHeaders to an OkHttp builder and reads one header back.
 * Each test writes the server URLs and flags it needs before it builds the requests it checks.
 */
package com.syrator.core.models

import android.location.Location
import android.provider.Settings
import com.syrator.account.requests.*
import com.syrator.activities.requests.*
import com.syrator.core.preferences.PreferenceStore
import com.syrator.core.requests.*
import com.syrator.core.settings.CoreSettingsAccessor
import com.syrator.monitor.requests.GeofenceRequest
import com.syrator.rewards.requests.TotalRewardsRequest
import okhttp3.Request
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BaseRequestTest {

    private val context = RuntimeEnvironment.getApplication()

    private fun put(key: String, value: String) = PreferenceStore.put(context, key, value)

    /**
     * substringAfter returns the whole string when the URL has no '?'. A URL without a query
     * therefore gives a one-element set holding the full URL.
     */
    private fun query(request: BaseRequest) = request.getUrl(context).substringAfter('?').split('&').toSet()

    /**
     * The host is only there so Request.Builder can build a request; only the headers are read.
     */
    private fun header(request: BaseRequest, name: String) =
            Request.Builder().url("http://h/").apply { request.addHeaders(context, this) }.build().header(name)

    @Test
    fun endpointOnBetaServerOrQaServerInDevelopmentMode() {
        put("beta_server_url", "http://b/")
        put("qa_server_url", "http://qa/")
        // Each path is appended to the beta URL plus "panel/". TotalRewardsRequest carries its own
        // locale query, so its whole tail is listed.
        mapOf(HeartbeatRequest() to "heartbeat", TrackFirstCompleteRequest() to "track-first-complete",
                UpdateConfigurationRequest() to "configuration", DeactivateAccountRequest(7) to "account/deactivate",
                GetDemographicRequest() to "account/demographics", TotalRewardsRequest(context) to "rewards/total?locale=en_US",
                ActivityRequest(0.0, 2.5) to "activities")
            .forEach { (request, path) -> assertEquals("http://b/panel/$path", request.getUrl(context)) }
        // ActivityRequest with latitude 0.0 maps to the bare "activities" path above with no
        // query. With latitude 1.5 both coordinates are sent.
        assertEquals(setOf("latitude=1.5", "longitude=2.5"), query(ActivityRequest(1.5, 2.5)))
        // With development_mode set to "true", the QA server URL takes the place of the beta one.
        put("development_mode", "true")
        assertEquals("http://qa/panel/heartbeat", HeartbeatRequest().getUrl(context))
    }

    @Test
    fun queryFormEncodedAndTokenInHeader() {
        // Form encoding turns the space into +, / into %2F and ü into its UTF-8 bytes %C3%BC. The
        // negative longitude keeps its sign and is written with one decimal.
        assertEquals(setOf("quotaGroupID=q+1%2F%C3%BC", "latitude=1.5", "longitude=-2.0"),
                query(MissionLocationRequest("q 1/ü", 1.5, -2.0)))
        // An empty quotaGroupID is still sent with an empty value. With longitude 0.0 neither
        // coordinate is sent, not even latitude 1.5.
        assertEquals(setOf("quotaGroupID="), query(MissionLocationRequest("", 1.5, 0.0)))

        put("auth_token", "tok")
        // GeofenceRequest takes no coordinates as arguments. Its query comes from the last
        // location saved here, and its token is sent in the X-Auth-Token header.
        CoreSettingsAccessor.setLastLocation(context, Location("gps").apply { latitude = 37.5; longitude = -122.25 })
        val geofences = GeofenceRequest(context)
        assertEquals("tok", header(geofences, "X-Auth-Token"))
        assertEquals(setOf("latitude=37.5", "longitude=-122.25"), query(geofences))
    }

    @Test
    fun refinementPostalCodeAndWelcomeSurveyUrls() {
        // ANDROID_ID supplies machineId. geoIpCountry is sent even when it is empty.
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1")
        put("endpoint_url", "http://e/")
        val refinement = RefinementRequest(context, true, "ps 1")
        // With machine scoring true, the start path sits under endpoint_url and the
        // use-nova-profiling header is "true".
        assertTrue(refinement.getUrl(context).startsWith("http://e/refinement/questions/start?"))
        assertEquals(setOf("psid=ps+1", "machineScore=true", "clientVersion=1.0", "machineId=a1", "mobileType=Phone",
                "platform=android", "subPanelId=1", "geoIpCountry="), query(refinement))
        assertEquals("true", header(refinement, "use-nova-profiling"))

        put("create_nova_logs", "true")
        put("development_mode", "true")
        put("qa_server_url", "http://qa/welcome-survey/")
        // With false, create_nova_logs and development mode on, the internal path sits under the
        // QA URL. Its parameters follow an '&' and include explain=true.
        val internal = RefinementRequest(context, false, "p")
        assertTrue(internal.getUrl(context).startsWith("http://qa/welcome-survey/refinement/questions/internal&"))
        assertTrue(query(internal).contains("explain=true"))
        // The postal-code URL keeps only the scheme and host of the URL it is given. It then
        // appends the postal-codes path with locale en_US and the code.
        assertEquals("https://s.example/postal-codes/en_US/A1B/verify",
                VerifyPostalCodeRequest("https://s.example/projects/7/postback", "A1B").getUrl(context))
    }
}
