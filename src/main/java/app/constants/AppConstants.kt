/*
 * Holds app-wide fixed values: storage keys, action strings for broadcasts or intents, identity
 * strings and media type labels, plus mutable fields shared by the whole process for screen
 * metrics, timestamps and current session values. The const members are inlined into callers at
 * compile time. The @JvmField vars have a single shared copy that any code can read or overwrite,
 * and each stays null or zero until some caller assigns it.
 */
package app.constants

import com.solsavio.common.BaseApplication

object AppConstants {

    const val KEY_INITIAL = "keyInitial"
    const val INITIAL_STATE = 1

    /**
     * Lookups match these key strings exactly, so changing a key's value makes anything already
     * saved under the old string unreachable.
     */
    const val KEY_USER_MODEL = "keyUserModel"
    const val KEY_USER_INFO_MODEL = "keyUserInfoModel"
    const val KEY_USER_ROLE_MODEL = "keyUserRoleModel"
    const val KEY_MAIN_ROLE_MODEL = "keyMainRoleModel"
    const val KEY_USER_ROLE_LIST_JSON = "keyUserRoleListJson"
    const val KEY_APP_GLOBAL_CONFIG_JSON = "keyAppGlobalConfigJson"
    const val KEY_APPLICATION_NAME = "keyApplicationName"
    const val KEY_SAAS_ID = "keySaasId"
    const val KEY_SAAS_NAME = "keySaasName"
    const val KEY_SAAS_LIST = "keySaasList"
    const val KEY_APP_NEW_TIPS_RECORD = "keyAppNewTipsRecord"
    const val KEY_APP_REFRESH_OSS_KEY = "keyAppRefreshOssKey"

    const val KEY_NO_REMIND_USE_WIFI = "keyNoRemindUseWifi"
    const val KEY_NO_REMIND_DOUBLE_CLICK = "keyNoRemindDoubleClick"

    /**
     * Android matches intent actions by exact string, so a sender and its receiver must use the
     * same constant. Each action repeats the package prefix as a literal.
     */
    const val ACTION_APP_USER_LOGIN_OUT = "com.solsavio.shzz.APP_USER_LOGIN_OUT"
    const val ACTION_APP_USER_INFO_UPDATE = "com.solsavio.shzz.APP_USER_INFO_UPDATE"
    const val ACTION_APP_USER_STATE_INFO_UPDATE = "com.solsavio.shzz.APP_USER_STATE_INFO_UPDATE"
    const val ACTION_APP_USER_AUTH_INFO_UPDATE = "com.solsavio.shzz.APP_USER_AUTH_INFO_UPDATE"
    const val ACTION_APP_USER_KOL_INFO_UPDATE = "com.solsavio.shzz.APP_USER_KOL_INFO_UPDATE"
    const val ACTION_APP_USER_KOL_SUBMIT = "com.solsavio.shzz.APP_USER_KOL_SUBMIT"
    const val ACTION_APP_KOL_CURRENT = "com.solsavio.shzz.APP_KOL_CURRENT"
    const val ACTION_APP_MOBILE_STATUS = "com.solsavio.shzz.APP_MOBILE_STATUS"
    const val ACTION_APP_SCREEN_FILE = "com.solsavio.shzz.APP_SCREEN_FILE"
    const val ACTION_APP_SHOT_PATH = "com.solsavio.shzz.APP_SHOT_PATH"
    const val ACTION_APP_SHOT_IMAGE_PATH = "com.solsavio.shzz.APP_SHOT_IMAGE_PATH"
    const val ACTION_APP_CLOSE_SYSTEM_DIALOGS = "com.solsavio.shzz.APP_ACTION_CLOSE_SYSTEM_DIALOGS"
    const val ACTION_APP_CHAIN_UPDATE = "com.solsavio.shzz.APP_CHAIN_UPDATE"
    const val ACTION_APP_ONLINE_UPDATE = "com.solsavio.shzz.APP_ONLINE_UPDATE"
    const val ACTION_APP_ACCESS_LABEL_UPDATE = "com.solsavio.shzz.APP_ACCESS_LABEL_UPDATE"
    const val ACTION_APP_EVIDENCE_UPDATE = "com.solsavio.shzz.APP_EVIDENCE_UPDATE"
    const val ACTION_APP_EVIDENCE_EXTRAS_UPDATE = "com.solsavio.shzz.APP_EVIDENCE_EXTRAS_UPDATE"
    const val ACTION_APP_EVIDENCE_EXTRAS_UPLOAD = "com.solsavio.shzz.APP_EVIDENCE_EXTRAS_UPLOAD"
    const val ACTION_APP_EVIDENCE_LABEL_UPDATE = "com.solsavio.shzz.APP_EVIDENCE_LABEL_UPDATE"
    const val ACTION_APP_EVIDENCE_CURRENT = "com.solsavio.shzz.APP_EVIDENCE_CURRENT"
    const val ACTION_APP_EVIDENCE_CURRENT_CHILD = "com.solsavio.shzz.APP_EVIDENCE_CURRENT_CHILD"
    const val ACTION_APP_USER_COMMISSION_UPDATE = "com.solsavio.shzz.APP_USER_COMMISSION_UPDATE"
    const val ACTION_APP_EVIDENCE_EXTRAS_PROGRESS = "com.solsavio.shzz.APP_EVIDENCE_EXTRAS_PROGRESS"
    const val ACTION_APP_PAY_SUCCESS = "com.solsavio.shzz.APP_PAY_SUCCESS"
    const val ACTION_APP_PAY_FAILURE = "com.solsavio.shzz.APP_PAY_FAILURE"
    const val ACTION_APP_USER_MESSAGE_UPDATE = "com.solsavio.shzz.APP_USER_MESSAGE_UPDATE"
    const val ACTION_APP_USER_SWITCH = "com.solsavio.shzz.APP_USER_SWITCH"
    const val ACTION_APP_BLACK_FINISH = "com.solsavio.shzz.APP_BLACK_FINISH"
    const val ACTION_APP_EVIDENCE_NEXT = "com.solsavio.shzz.APP_EVIDENCE_NEXT"

    /**
     * The action strings above do not reference this value, so changing the package prefix means
     * editing every literal by hand.
     */
    const val PACKAGE_NAME = "com.solsavio.shzz"
    const val APP_NAME = "示例存证"
    const val COMPANY_CODE_EN = "examplecorp"
    const val COMPANY_NAME = "示例科技"
    const val PROJECT_CODENAME = "shimakaze"

    /**
     * Capitalized labels: any String equality check against them must match the case exactly.
     */
    const val MEDIA_TYPE_PHOTO = "Photo"
    const val MEDIA_TYPE_VIDEO = "Video"
    const val MEDIA_TYPE_AUDIO = "Audio"
    const val MEDIA_TYPE_SCREEN = "Screen"

    /**
     * Null if BaseApplication.instance is still null when the object first initializes, or if
     * getExternalFilesDir returns null. Since it is a var, later code can overwrite it.
     */
    @JvmField var externalFilesDirPath: String? = null

    /**
     * Runs on the first access to a non-const member, because const reads are inlined and never
     * load the object. If that first access happens before the application instance exists, the
     * path stays null.
     */
    init {
        externalFilesDirPath = BaseApplication.instance?.getExternalFilesDir(null)?.absolutePath
    }

    /**
     * Null until assigned, so every reader must handle the missing case.
     */
    @JvmField var currentUserToken: String? = null
    @JvmField var currentPhone: String? = null

    /**
     * Zero until something measures the screen and stores the values, so sizes computed from them
     * before then come out as zero.
     */
    @JvmField var screenWidth: Int = 0
    @JvmField var screenHeight: Int = 0
    @JvmField var statusBarHeight: Int = 0
    @JvmField var navigationBarHeight: Int = 0

    /**
     * Both start at 0L, so any elapsed-time check against them sees the full current clock value
     * as the gap on first use.
     */
    @JvmField var lastActiveTime: Long = 0L
    @JvmField var lastRefreshTime: Long = 0L

    /**
     * Held in memory only, so they reset to null whenever the process restarts.
     */
    @JvmField var currentOssKey: String? = null
    @JvmField var cachedSaasId: String? = null
    @JvmField var cachedSaasName: String? = null
    @JvmField var cachedAccountId: String? = null
}
