/*
 * Runs the app rather than checking it. The activity is found by the last segment of the route,
 * built through Robolectric and given a fixed two seconds of main-looper time. It is then laid out
 * at 1080 by 1920 so that text positions and the drawing share one frame. texts() walks the view
 * tree and collects each shown, non-blank TextView with its on-screen position.
 */
package com.solsavio

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The app's start (README): the host's part only. With the API server replacement running, boots the app through its
 * manifest, opens -Droute (default /app/MainActivity) with -Dextras (key=value,key=value), lets the main looper and the
 * requests settle, prints the visible texts top to bottom and saves the screen to target/screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        // An empty -Droute counts as unset.
        val route = System.getProperty("route")?.ifEmpty { null } ?: "/app/MainActivity"
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(route).setPackage(app.packageName)
        // Entries without = are skipped. Only the first = splits, so a=b=c gives key a and value
        // b=c.
        System.getProperty("extras").orEmpty().split(",").filter { "=" in it }
            .forEach { intent.putExtra(it.substringBefore("="), it.substringAfter("=")) }
        // /app/MainActivity matches the activity whose class name ends in .MainActivity; first()
        // throws when none does.
        val screen = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_ACTIVITIES).activities!!
            .first { it.name.endsWith("." + route.substringAfterLast('/')) }.name
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(screen) as Class<Activity>, intent).setup().get()
        val settle = System.currentTimeMillis() + 2000
        // waitFor keeps idling the looper until the deadline has passed, so this step always takes
        // about two seconds.
        waitFor("the screen to settle") { System.currentTimeMillis() > settle }
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        println("== $route")
        // Sorted by y, then by x: top to bottom, and left to right within a row.
        texts(root).sortedWith(compareBy({ it.first[1] }, { it.first[0] })).forEach { println(it.second) }
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun texts(view: View): List<Pair<IntArray, String>> = when {
        // isShown also checks ancestors, so a hidden group ends the walk for its whole subtree.
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(IntArray(2).also { view.getLocationOnScreen(it) } to view.text.toString())
        else -> emptyList()
    }
}
