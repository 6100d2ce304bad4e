/*
 * String keys for putting values into, and reading them from, intent or bundle extras passed
 * between screens. Lookup is by exact key, so sender and receiver must use the same constant or
 * the receiver reads nothing.
 */
package app.constants

object ExtraKeys {

    const val EXTRA_REQUEST_ID = "requestId"
    const val EXTRA_BUNDLE_BEAN = "bundleBean"
    const val EXTRA_REQUEST_CODE = "requestCode"
    const val EXTRA_RESULT_CODE = "resultCode"
    const val EXTRA_PAGE_TITLE = "pageTitle"
    const val EXTRA_PAGE_TYPE = "pageType"
    const val EXTRA_FILE_PATH = "filePath"
    const val EXTRA_FILE_PATHS = "filePaths"
    const val EXTRA_OSS_KEY = "ossKey"
    const val EXTRA_IS_EXISTS = "isExists"
    const val EXTRA_IS_SHARE = "isShare"
    const val EXTRA_WEB_URL = "webUrl"
    const val EXTRA_LOCATION_CITY = "locationCity"
    const val EXTRA_START_TIME = "startTime"
    const val EXTRA_END_TIME = "endTime"
    const val EXTRA_IMAGE_PATH = "imagePath"
    const val EXTRA_MAX_COUNT = "maxCount"
}
