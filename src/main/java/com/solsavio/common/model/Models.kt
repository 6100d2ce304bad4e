/*
 * Plain data models of server replies, the stored account and captured files; every field is
 * nullable or defaulted, so Gson fills only what the JSON holds, and the Serializable ones can go
 * into extras and event values.
 */
package com.solsavio.common.model

import com.solsavio.home.model.BannerModel
import java.io.Serializable

/**
 * The person's and enterprise's verification details, all text except the kol flag.
 */
class AuthModel(
    var userName: String? = null,
    var sexResult: String? = null,
    var jobResult: String? = null,
    var idcard: String? = null,
    var frontPhoto: String? = null,
    var backPhoto: String? = null,
    var handPhoto: String? = null,
    var enterpriseName: String? = null,
    var enterpriseCode: String? = null,
    var enterpriseAddress: String? = null,
    var industryResult: String? = null,
    var enterpriseLicense: String? = null,
    var enterpriseLetter: String? = null,
    var corporateCertificate: String? = null,
    /** Whether the user is a KOL (promoter): the home tab shows the KOL icon. */
    var kol: Boolean? = null,
) : Serializable

/** The dictionary of getDict: only the keys asked for in type2List are filled. */
class DictModel(var frontPlatformInfo: FrontPlatformInfo? = null, var notary: NotaryInfo? = null) {
    /**
     * The platform part of the dictionary: contact info, prices and images.
     */
    class FrontPlatformInfo(var platformInfo: PlatformInfo? = null, var price: PriceModel? = null, var imgList: ImgList? = null)
    class PlatformInfo(var telephone: String? = null, var platformName: String? = null)
    /**
     * Prices stay text as in the reply, so parse them before any arithmetic.
     */
    class PriceModel(
        var appPhotographPrice: String? = null,
        var appVideoPrice: String? = null,
        var appAudioPrice: String? = null,
        var appScreenPrice: String? = null,
        var attPrice: String? = null,
    )
    class ImgList(var appBanner: BannerModel? = null)
    class NotaryInfo(var consultationPhone: String? = null, var fullName: String? = null)
}

/**
 * A captured or picked file with its metadata: source, zip name and path when zipped, photo flags,
 * timing, place and folder.
 */
class FileInfoModel(
    var fileType: String? = null,
    var fileName: String? = null,
    var sourcePath: String? = null,
    var isZip: Boolean = false,
    var zipName: String? = null,
    var zipPath: String? = null,
    var isPhoto: Boolean = false,
    var isFirstPhoto: Boolean = false,
    var label: String? = null,
    /** The capture's length in seconds. */
    var timerCount: Int = 0,
    var startTime: Long = 0L,
    var endTime: Long = 0L,
    var address: String? = null,
    var lng: Double = 0.0,
    var lat: Double = 0.0,
    var dirType: Int = 0,
    var parentId: String? = null,
) : Serializable

/**
 * The reply of submitHash.
 */
class HashModel(var id: Long? = null, var attestationId: String? = null)

/**
 * One page of a paged reply; records may be null when the reply omits them.
 */
class PageModel<T>(var records: MutableList<T>? = null, var total: Int = 0, var current: Int = 0, var size: Int = 0)

class UserInfoModel(var userId: String? = null, var phone: String? = null, var nickName: String? = null)

class UserRoleModel(var role: String? = null, var roleName: String? = null, var token: String? = null) : Serializable

class ServiceModel

class UserMsgCodeModel
