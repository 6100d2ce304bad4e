/*
 * Starts the app's SDKs, storage and database when the process starts. onCreate publishes the
 * instance, then initComponents sets up the album picker, screen helper, MMKV and ConfigHelper. It
 * then chooses and starts an OSS provider by build flavor, registers activity tracking and opens a
 * database session whose file depends on the flavor. initComponents ends by calling initX5, which
 * loads the X5 web engine and analytics only when the initial key is already stored and otherwise
 * does nothing.
 */
package com.solsavio.common

import album.AlbumImageLoader
import android.annotation.SuppressLint
import android.app.Application
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.solsavio.base.utils.BuildFlavor
import com.solsavio.common.utils.LogFile
import com.solsavio.common.utils.file.oss.DomesticOss
import com.solsavio.common.utils.file.oss.OssFactory
import com.solsavio.common.utils.file.oss.OverseasOss
import com.solsavio.common.utils.file.oss.OssRegion
import com.solsavio.common.utils.file.oss.SpecialOss
import com.solsavio.common.utils.helper.ConfigHelper
import com.tencent.mmkv.MMKV
import com.tencent.smtt.sdk.QbSdk
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.yanzhenjie.album.Album
import com.yanzhenjie.album.AlbumConfig
import app.constants.AppConstants
import dao.DaoMaster
import dao.DaoSession
import dao.OesOpenHelper
import lifecycle.ActivityLifecycleTracker
import screen.ScreenHelper
import java.util.Locale

@SuppressLint("MissingPermission")
open class BaseApplication : Application() {

    companion object {
        /**
         * Set in onCreate before anything else, so code run from initComponents can already read
         * it; reading it before onCreate throws.
         */
        lateinit var instance: BaseApplication
    }

    /**
     * Stays null until initComponents opens the database.
     */
    var daoSession: DaoSession? = null

    fun initUmeng() {
        if (BuildFlavor.isBaoquan()) {
            // The channel argument separates analytics data from the baoquan flavor and from all
            // other flavors.
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "baoquan",
                UMConfigure.DEVICE_TYPE_PHONE, "")
        } else {
            UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "standard",
                UMConfigure.DEVICE_TYPE_PHONE, "")
        }
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        // Reports the policy grant as accepted, and this runs only through initX5 after the
        // initial-key check.
        UMConfigure.submitPolicyGrantResult(applicationContext, true)
    }

    fun initX5() {
        if (ConfigHelper.hasKey(AppConstants.KEY_INITIAL)) {
            QbSdk.initX5Environment(applicationContext, null)
            // Copies the stored phone into AppConstants so other code can read it without going
            // through ConfigHelper.
            AppConstants.currentPhone = ConfigHelper.getPhone()
            initUmeng()
        }
    }

    fun initComponents() {
        val mAlbumConfig = AlbumConfig.newBuilder(this)
            .setAlbumLoader(AlbumImageLoader())
            .setLocale(Locale.CHINA)
            .build()
        Album.initialize(mAlbumConfig)
        ScreenHelper.init(this)
        MMKV.initialize(this)
        ConfigHelper.init(this)
        // Pick the OSS provider for the current build flavor
        when {
            // These flavors are checked before the region, so they get SpecialOss even when
            // OssRegion reports overseas.
            BuildFlavor.isTypeE() || BuildFlavor.isTypeF() || BuildFlavor.isTypeQ()
                    || BuildFlavor.isTypeH() -> OssFactory.instance.setProvider(SpecialOss())
            OssRegion.isOverseas() -> OssFactory.instance.setProvider(OverseasOss())
            else -> OssFactory.instance.setProvider(DomesticOss())
        }
        // Runs after setProvider, so the provider that gets initialized is the one chosen above.
        OssFactory.instance.initialize()
        registerActivityLifecycleCallbacks(ActivityLifecycleTracker())

        if (BuildFlavor.isTypeO()) {
            // Type O opens oes.db through its own helper with a writable database, while every
            // other flavor opens baoquan.db through the generated DevOpenHelper.
            val helper: SQLiteOpenHelper = OesOpenHelper(this, "oes.db", null)
            val db: SQLiteDatabase = helper.writableDatabase
            daoSession = DaoMaster(db).newSession()
        } else {
            val helper: DaoMaster.DevOpenHelper = DaoMaster.DevOpenHelper(this, "baoquan.db", null)
            daoSession = DaoMaster(helper.readableDb).newSession()
        }
        // Called last, after ConfigHelper.init, because it checks and reads stored config values.
        initX5()
    }

    override fun onCreate() {
        super.onCreate()
        instance = this

        initComponents()
        // Log file setup runs only after initComponents has returned.
        LogFile.init(this)
    }
}
