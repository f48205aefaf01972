/*
 * Runs the app's start end to end under Robolectric with native graphics and prints what the first
 * screen shows. start() starts PanelServer from its data file and signs a member in on the
 * application context. Only then does it resolve and launch the activity, so whatever signInMember
 * stored is there when the activity is created. It then pumps the main looper until the survey
 * list has rows, prints each survey and drawer entry, and draws the window into a PNG. The finally
 * block stops the server even when a step throws.
 */
package com.elrevex.mobile

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.widget.ListView
import androidx.recyclerview.widget.RecyclerView
import com.elrevex.stubs.PanelServer
import com.syrator.data_interface.view_models.NavDrawerItem
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start under Robolectric, its host here: the panel server stand-in, the member signed
 * in as the stand-in's data names, then the launcher activity from the manifest's launcher intent.
 * Prints the survey rows and the drawer's items and saves a screenshot of the screen.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        // start() returns the running server. The try begins only after it, so stop() in finally
        // runs only for a server that actually started.
        val server = PanelServer.fromDataFile().start()
        try {
            val context = RuntimeEnvironment.getApplication()
            server.signInMember(context)
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
            // The activity class is found through the package's MAIN/LAUNCHER intent rather than
            // named in the code, so the run follows the manifest. The !! fails at once if nothing
            // resolves.
            val info = context.packageManager.resolveActivity(launch, 0)!!.activityInfo
            @Suppress("UNCHECKED_CAST")
            val launcher = Class.forName(info.name) as Class<Activity>
            // setClassName turns the launch intent into an explicit one for that class. setup()
            // takes the activity through create, start and resume and makes it visible.
            val activity = Robolectric.buildActivity(launcher, launch.setClassName(context, info.name)).setup().get()

            val list = activity.findViewById<RecyclerView>(R.id.survey_list)
            // The list can still be empty right after setup. The loop sleeps 50 ms and drains the
            // paused main looper until any item appears or 20 s pass; on timeout it goes on and
            // prints an empty list.
            val deadline = System.currentTimeMillis() + 20_000
            while (list.adapter!!.itemCount == 0 && System.currentTimeMillis() < deadline) {
                Thread.sleep(50)
                shadowOf(Looper.getMainLooper()).idle()
            }

            println("Surveys:")
            // This cast throws ClassCastException if the resolved launcher is not
            // DashboardActivity.
            for (survey in (activity as DashboardActivity).adapter.surveys) {
                println("  ${survey.surveyTitle} | ${survey.type} | points ${survey.pointsValue}")
            }
            println("Drawer:")
            val drawer = activity.findViewById<ListView>(com.syrator.ui.R.id.drawer_list_view)
            // Every drawer adapter item must be a NavDrawerItem. Its titleRes is a string
            // resource, resolved through the activity.
            for (i in 0 until drawer.adapter.count) {
                println("  " + activity.getString((drawer.adapter.getItem(i) as NavDrawerItem).titleRes))
            }

            val screen = activity.window.decorView
            // coerceAtLeast(1) keeps createBitmap, which throws on a zero width or height, working
            // when the decor view has no size yet.
            val bitmap = Bitmap.createBitmap(screen.width.coerceAtLeast(1), screen.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            screen.draw(Canvas(bitmap))
            // The path is relative to the working directory, and absoluteFile makes the printed
            // location exact. For PNG the quality argument 100 has no effect, since the format is
            // lossless.
            val png = File("target/dashboard.png").absoluteFile
            png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Screenshot: $png")
        } finally {
            server.stop()
        }
    }
}
