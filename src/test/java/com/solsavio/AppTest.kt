package com.solsavio

import android.os.Looper
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.solsavio.base.utils.Settings
import com.solsavio.common.utils.file.oss.OssFactory
import com.solsavio.common.utils.helper.AccountHelper
import com.solsavio.common.utils.helper.ConfigHelper
import com.solsavio.stub.ApiServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app under Robolectric (BaseApplication from the manifest) against the API server replacement. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @Before
    fun startServer() {
        Settings.values["api.base.url"] = ApiServer.url
        ApiServer.reset()
        OssFactory.instance.pending.clear()
    }

    /** Ends this test's screens, so that their bus subscriptions answer no later test. */
    @After
    fun endScreens() {
        val monitor = ActivityLifecycleMonitorRegistry.getInstance()
        Stage.values().filter { it != Stage.DESTROYED }.flatMap { monitor.getActivitiesInStage(it) }
            .forEach { InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(it) }
    }

    @After
    fun restoreSettings() {
        Settings.values.clear()
        Settings::class.java.getResourceAsStream("/settings.properties")!!.use { Settings.values.load(it) }
    }

    /** Signs in as the server's seeded user: its token, info and roles, current role "0". */
    fun login() {
        AccountHelper.setToken("token-1001")
        ConfigHelper.putString("keyUserInfoModel", """{"userId":"1001","phone":"13800000000","nickName":"测试用户"}""")
        ConfigHelper.putString("keyUserRoleListJson", """[{"role":"0","roleName":"个人账号"},{"role":"1","roleName":"示例科技子账号"}]""")
        ConfigHelper.putString("keyUserRoleModel", """{"role":"0","roleName":"个人账号"}""")
    }

    /** Runs the main looper until the condition holds (requests answer from other threads), or fails. */
    fun waitFor(what: String = "condition", condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out waiting for $what")
    }
}
