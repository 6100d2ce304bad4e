package account.login

import com.solsavio.common.model.ServiceModel
import com.solsavio.common.model.UserMsgCodeModel
import com.solsavio.common.widget.textview.TimeTextView
import com.solsavio.common.base.mvp.BasePresenter
import com.solsavio.common.base.mvp.LoadingView

/**
 * Pairs the login presenter and view so both sides of the login screen are declared together.
 */
interface LoginContract {

    /**
     * Typed to LoginView through BasePresenter, so any view it drives must implement LoginView.
     * Nearly every parameter here is nullable, while sendSmsCode takes non-null strings.
     */
    abstract class LoginPresenter:BasePresenter<LoginView>(){
        /**
         * 验证手机号
         *
         * @param phone
         * @param password
         * @param vcode
         * @param switch
         * @param picCode
         *
         */
        abstract fun  verifyCode(phone:String?,password:String?,vcode:String?,switch:Boolean,picCode:String?)

        /**
         * 请求验证码
         *
         * @param picCode
         * @param phone
         * @param view
         *
         */
        abstract fun requestSmsCode(
            picCode: String?,
            phone: String?,
            view: TimeTextView
        )

        /**
         * 请求验证码
         *
         * @param code
         * @param phoneNumber
         * @param view
         *
         */
        abstract fun sendSmsCode(
            code: String,
            phoneNumber: String,
            view: TimeTextView
        )

        /**
         * 重置倒数时间
         */
        abstract fun resetCountdown()

        /**
         * 登陆
         *
         * @param force
         * @param phone
         *
         */
         abstract fun login(force: Boolean, phone: String)

    }
    /**
     * Extends LoadingView, so implementers must also provide its members. showToast and
     * showServiceList accept null and must handle it.
     */
    interface LoginView:LoadingView {
        /**
         * 显示错误信息
         *
         * @param data 信息
         */
        override fun showToast(data: String?)

        /**
         * 显示客服列表信息
         *
         * @param data
         *
         */
        fun showServiceList(data: List<ServiceModel>?)
        /**
         * 显示登陆成功
         *
         */
        fun showLoginSuccess()
        /**
         * 显示随机验证码
         *
         */
        fun showUserMsgCode(data: UserMsgCodeModel)
    }
}
