/*
 * Implements the activity lifecycle callbacks so that only the resume callback does any work. It
 * writes the current milliseconds into the shared AppConstants.lastActiveTime, replacing the
 * previous value. The other six callbacks are empty.
 */
package lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.constants.AppConstants

/** Notes when the app was last active: each time one of its screens resumes. */
class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {
    override fun onActivityResumed(activity: Activity) {
        // Wall-clock time, so changing the device clock shifts the stored value.
        AppConstants.lastActiveTime = System.currentTimeMillis()
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
