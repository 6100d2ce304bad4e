/*
 * Path strings that name screens for path-based navigation, each in the form
 * "/segment/ScreenName", where related screens share a first segment. A caller passes one of these
 * strings to open a screen, and matching is by the literal string. A changed value therefore fails
 * at runtime, not at compile time, unless the target screen's own path changes with it.
 */
package app.constants

object RouteConstants {

    /**
     * Evidence screens for search, submit, detail and viewers all share the "/evidence" segment.
     */
    const val ROUTE_EVIDENCE_SEARCH = "/evidence/EvidenceSearchActivity"
    const val ROUTE_EVIDENCE_SUBMIT = "/evidence/EvidenceSubmitActivity"
    /**
     * The NEW_ routes are separate paths from their older counterparts, so choosing
     * ROUTE_EVIDENCE_SUBMIT or ROUTE_NEW_EVIDENCE_SUBMIT opens a different screen.
     */
    const val ROUTE_NEW_EVIDENCE_SUBMIT = "/evidence/NewEvidenceSubmitActivity"
    const val ROUTE_EVIDENCE_DETAIL = "/evidence/EvidenceDetailActivity"
    const val ROUTE_EVIDENCE_SHOW = "/evidence/EvidenceShowActivity"
    const val ROUTE_EVIDENCE_ZIP_SHOW = "/evidence/EvidenceZipShowActivity"
    const val ROUTE_EVIDENCE_PIC = "/evidence/EvidencePicActivity"
    const val ROUTE_ADD_PIC_PREVIEW = "/evidence/AddPicPreviewActivity"
    /**
     * Account, identity and verification screens use the "/account" segment.
     */
    const val ROUTE_USER_IDENTITY = "/account/UserIdentityActivity"
    const val ROUTE_SWITCH_ACCOUNT = "/account/SwitchActivity"
    const val ROUTE_CANCELLATION = "/account/CancellationActivity"
    const val ROUTE_LOGIN = "/account/LoginActivity"
    const val ROUTE_REGISTER = "/account/RegisterActivity"
    const val ROUTE_RESET_PASSWORD = "/account/ResetPasswordActivity"
    const val ROUTE_RECHARGE = "/account/RechargeActivity"
    const val ROUTE_ORDER = "/account/OrderActivity"
    const val ROUTE_HELP = "/account/HelpActivity"
    const val ROUTE_HELP_VIDEO = "/account/HelpVideoActivity"
    const val ROUTE_FEEDBACK = "/account/FeedBackActivity"
    const val ROUTE_PERSON = "/account/PersonActivity"
    const val ROUTE_PERSON_SUBMIT = "/account/PersonSubmitActivity"
    const val ROUTE_PERSON_SELECT = "/account/PersonSelectActivity"
    const val ROUTE_COMPANY_SUBMIT = "/account/CompanySubmitActivity"
    const val ROUTE_COMPANY = "/account/CompanyActivity"
    const val ROUTE_CERTIFICATION_SELECT = "/account/CertificationSelectActivity"
    const val ROUTE_BUSINESS_LICENSE = "/account/BusinessLicenseActivity"
    const val ROUTE_ATTORNEY = "/account/AttorneyActivity"
    /**
     * ROUTE_START, ROUTE_LAUNCH and ROUTE_MAIN share "/app" even though they are declared apart.
     * Declaration order has no effect; only the path string matters.
     */
    const val ROUTE_START = "/app/StartActivity"
    const val ROUTE_LEGAL_LICENSE = "/account/LegalLicenseActivity"
    const val ROUTE_LAUNCH = "/app/LaunchActivity"
    const val ROUTE_KOL = "/account/KolActivity"
    const val ROUTE_MAIN = "/app/MainActivity"
    const val ROUTE_KOL_TIPS = "/account/KolTipsActivity"
    /**
     * The "/home" segment covers the capture screens: scanning, pictures, video, audio recording
     * and screen recording, including their NEW_ variants.
     */
    const val ROUTE_SCAN = "/home/ScanActivity"
    const val ROUTE_KOL_SUBMIT = "/account/KolSubmitActivity"
    const val ROUTE_WEB = "/home/WebActivity"
    const val ROUTE_INVITATION = "/account/InvitationActivity"
    const val ROUTE_TIPS = "/home/TipsActivity"
    const val ROUTE_WITHDRAWAL = "/account/WithdrawalActivity"
    const val ROUTE_NEW_TIPS = "/home/NewTipsActivity"
    const val ROUTE_WITHDRAWAL_SUBMIT = "/account/WithdrawalSubmitActivity"
    const val ROUTE_TAKE_PICTURE = "/home/TakePictureActivity"
    const val ROUTE_WITHDRAWAL_RECORD = "/account/WithdrawalRecordActivity"
    const val ROUTE_NEW_TAKE_PICTURE = "/home/NewTakePictureActivity"
    const val ROUTE_MESSAGE = "/account/MessageActivity"
    const val ROUTE_PICTURE = "/home/PictureActivity"
    /**
     * Only ROUTE_MAP and ROUTE_ADDRESS use "/map", and ROUTE_RECOGNITION alone uses
     * "/certification".
     */
    const val ROUTE_MAP = "/map/MapActivity"
    const val ROUTE_VIDEO_TAPE = "/home/VideoTapeActivity"
    const val ROUTE_ADDRESS = "/map/AddressActivity"
    const val ROUTE_RECORD = "/home/RecordActivity"
    const val ROUTE_RECOGNITION = "/certification/RecognitionActivity"
    const val ROUTE_SCREEN = "/home/ScreenActivity"
    const val ROUTE_NEW_SCREEN = "/home/NewScreenActivity"
    const val ROUTE_SHOT_SCREEN = "/home/ShotScreenActivity"
    const val ROUTE_SCALE = "/home/ScaleActivity"
    const val ROUTE_BLACK = "/home/BlackActivity"
    const val ROUTE_AUDIO_VISUAL = "/evidence/AudioVisualActivity"
    const val ROUTE_CERTIFICATE = "/evidence/CertificateActivity"
    const val ROUTE_ONLINE = "/evidence/OnlineActivity"
    const val ROUTE_ONLINE_SEARCH = "/evidence/OnlineSearchActivity"
    const val ROUTE_CHAIN_SEARCH = "/evidence/ChainSearchActivity"
    const val ROUTE_CHAIN_SUBMIT = "/evidence/ChainSubmitActivity"
    const val ROUTE_CHAIN_DETAIL = "/evidence/ChainDetailActivity"
    /**
     * This one sits under "/evidence" like the other evidence screens above, not under "/account"
     * with the recharge and order routes.
     */
    const val ROUTE_EVIDENCE_MULTI_PIC_PAY = "/evidence/EvidenceMultiPicPayActivity"
}
