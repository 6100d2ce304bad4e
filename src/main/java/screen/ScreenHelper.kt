/*
 * init fills AppConstants once with the display's pixel size and the status and navigation bar
 * heights, read from the given context's resources. The stored values change only when init runs
 * again.
 */
package screen

import android.content.Context
import android.content.res.Resources
import app.constants.AppConstants

object ScreenHelper {
    /** The screen's size and the system bars' heights, into AppConstants. */
    fun init(context: Context) {
        val resources = context.resources
        AppConstants.screenWidth = resources.displayMetrics.widthPixels
        AppConstants.screenHeight = resources.displayMetrics.heightPixels
        AppConstants.statusBarHeight = systemDimen(resources, "status_bar_height")
        AppConstants.navigationBarHeight = systemDimen(resources, "navigation_bar_height")
    }

    /**
     * getIdentifier returns 0 for an unknown framework dimension, hence the > 0 check and 0 as the
     * fallback height.
     */
    private fun systemDimen(resources: Resources, name: String) =
        resources.getIdentifier(name, "dimen", "android").let { if (it > 0) resources.getDimensionPixelSize(it) else 0 }
}
