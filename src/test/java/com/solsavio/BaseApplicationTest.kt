/*
 * Checks the application's startup wiring under Robolectric. After the manifest-driven onCreate,
 * it checks the album loader, the screen size, the config store, the storage provider and the
 * database. QbSdk stays uninitialized until a stored flag is set and onCreate runs again, after
 * which UMConfigure has its channel. The second test changes Settings between calls to
 * initComponents and checks the provider and database file each choice yields. AppTest reloads
 * Settings afterwards.
 */
package com.solsavio

import android.database.sqlite.SQLiteDatabase
import app.constants.AppConstants
import com.solsavio.base.utils.Settings
import com.solsavio.common.BaseApplication
import com.solsavio.common.utils.file.oss.DomesticOss
import com.solsavio.common.utils.file.oss.OssFactory
import com.solsavio.common.utils.file.oss.OverseasOss
import com.solsavio.common.utils.file.oss.SpecialOss
import com.solsavio.common.utils.helper.ConfigHelper
import com.tencent.smtt.sdk.QbSdk
import com.umeng.commonsdk.UMConfigure
import com.yanzhenjie.album.Album
import album.AlbumImageLoader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class BaseApplicationTest : AppTest() {
    private val app get() = BaseApplication.instance

    /**
     * The path of the database file, reached through the DAO session's underlying SQLite database;
     * the tests compare only its ending.
     */
    private fun databasePath() = (app.daoSession!!.database.rawDatabase as SQLiteDatabase).path

    @Test
    fun onCreateRunsEveryComponentAndX5UmengOnlyOnceInitialStored() {
        assertTrue(Album.getAlbumConfig().albumLoader is AlbumImageLoader)
        assertTrue(AppConstants.screenWidth > 0)
        ConfigHelper.putString("k", "v")
        assertEquals("v", ConfigHelper.getString("k"))
        assertTrue(OssFactory.instance.provider is DomesticOss)
        assertTrue(databasePath().endsWith("baoquan.db"))
        assertFalse(QbSdk.isInitialized)

        // With KEY_INITIAL stored as "1", a second onCreate initializes QbSdk.
        ConfigHelper.putString(AppConstants.KEY_INITIAL, "1")
        app.onCreate()
        assertTrue(QbSdk.isInitialized)
        assertEquals("standard", UMConfigure.channel)
    }

    @Test
    fun flavourChoosesOssProviderAndDatabase() {
        Settings.values["oss.region"] = "overseas"
        app.initComponents()
        assertTrue(OssFactory.instance.provider is OverseasOss)
        // The overseas region set above is still in effect here, so typeO keeps OverseasOss but
        // switches the database file; typeE then picks SpecialOss.
        Settings.values["flavor"] = "typeO"
        app.initComponents()
        assertTrue(OssFactory.instance.provider is OverseasOss)
        assertTrue(databasePath().endsWith("oes.db"))
        Settings.values["flavor"] = "typeE"
        app.initComponents()
        assertTrue(OssFactory.instance.provider is SpecialOss)
    }
}
