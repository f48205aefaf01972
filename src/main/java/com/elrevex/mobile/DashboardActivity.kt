/*
 * Shows the surveys in a RecyclerView through the nested SurveyAdapter, which builds each row with
 * a SurveyViewHolder and reports clicks to this activity. onCreate schedules the geofence job and
 * asks for location updates, either at once or after the permission answer reaches
 * onRequestPermissionsResult. It then loads the list on a plain thread and hands the result to
 * show on the UI thread. A click on a row opens SurveyActivity with that survey's url.
 */
package com.elrevex.mobile

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elrevex.mobile.widgets.viewHolders.SurveyViewHolder
import com.syrator.core.permission.PermissionHelper
import com.syrator.core.permission.PermissionsGroup
import com.syrator.core.services.HeartbeatIntentService
import com.syrator.data_interface.view_models.surveys.ActivityListResult
import com.syrator.data_interface.view_models.surveys.BaseSurvey
import com.syrator.monitor.LocationUpdateReceiver
import com.syrator.monitor.requests.GetGeoFenceJobService
import com.syrator.ui.dialogs.AboutDialogs
import com.syrator.ui.widgets.SpacedDecoration
import com.syrator.ui.widgets.adapters.SurveyClickListener
import com.syrator.ui.widgets.viewHolders.BaseSurveyViewHolder

/**
 * The launcher screen: the member's survey list beside the navigation drawer. It starts the
 * geofence job and the location updates, loads the surveys off the main thread, then starts the
 * heartbeat, once the list's reply has saved any configuration update.
 */
class DashboardActivity : FragmentActivity(), SurveyClickListener {

    /**
     * Created with the activity as listener, so every row click reaches onSurveyClick; it stays
     * empty until show fills it.
     */
    val adapter = SurveyAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dashboard)
        val list = findViewById<RecyclerView>(R.id.survey_list)
        list.layoutManager = LinearLayoutManager(this)
        list.addItemDecoration(SpacedDecoration(SpacedDecoration.Constraint.VERTICAL,
                resources.getDimensionPixelSize(R.dimen.survey_spacing)))
        list.adapter = adapter

        // Scheduled on every creation, whether or not the location permission is granted.
        GetGeoFenceJobService.scheduleGetGeoFenceJobService(this)
        if (PermissionHelper.hasPermission(this, PermissionsGroup.LOCATION)) {
            LocationUpdateReceiver.requestLocationUpdates(this)
        } else {
            // The answer comes back to onRequestPermissionsResult under this request code.
            PermissionHelper.requestPermission(this, PermissionsGroup.LOCATION, LOCATION_PERMISSION_REQUEST)
        }

        // SurveyListLoader.load blocks on the network, so it runs on its own thread, and
        // runOnUiThread brings the result back for the view work.
        Thread {
            val result = SurveyListLoader.load(applicationContext)
            runOnUiThread {
                // The heartbeat starts only after the load has returned, even when the result is
                // null.
                HeartbeatIntentService.startHeartbeatIntentServiceIfNotStarted(this)
                show(result)
            }
        }.start()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reads the permission state itself rather than grantResults; a denial leaves updates
        // unrequested until the next onCreate asks again.
        if (requestCode == LOCATION_PERMISSION_REQUEST && PermissionHelper.hasPermission(this, PermissionsGroup.LOCATION)) {
            LocationUpdateReceiver.requestLocationUpdates(this)
        }
    }

    private fun show(result: ActivityListResult?) {
        // The load may finish after the user has left the screen; a null result, meaning the
        // server was unreachable, leaves the list as it was.
        if (isFinishing || result == null) return
        // Replaces the whole list, so every row is redrawn, not just the changed ones.
        adapter.surveys = result.surveys
        adapter.notifyDataSetChanged()
        // A fatal reply still gets here with an empty list, so the upgrade dialog can show above
        // no surveys.
        if (result.needsForceUpgrade) {
            AboutDialogs.show(this, getString(R.string.force_upgrade_title),
                    getString(R.string.force_upgrade_message), getString(R.string.ok))
        }
    }

    override fun onSurveyClick(view: View, survey: BaseSurvey) {
        startActivity(Intent(this, SurveyActivity::class.java).putExtra(SurveyActivity.EXTRA_URL, survey.surveyURL))
    }

    class SurveyAdapter(private val listener: SurveyClickListener) : RecyclerView.Adapter<SurveyAdapter.Holder>() {

        var surveys: List<BaseSurvey> = emptyList()

        class Holder(view: View, val binder: BaseSurveyViewHolder) : RecyclerView.ViewHolder(view)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_survey, parent, false)
            return Holder(view, SurveyViewHolder(view))
        }

        /**
         * The listener goes to each bind, which is how a row click reaches the activity.
         */
        override fun onBindViewHolder(holder: Holder, position: Int) = holder.binder.bind(surveys[position], listener)

        override fun getItemCount() = surveys.size
    }

    companion object {
        private const val LOCATION_PERMISSION_REQUEST = 31
    }
}
