package com.solsavio.common.base

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.solsavio.base.utils.LogUtils
import com.solsavio.common.base.mvp.LoadingView
import com.solsavio.common.base.page.PageParams
import com.solsavio.common.base.page.doResponse
import io.reactivex.rxjava3.disposables.Disposable
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/** What screens and their fragments share: loading, toasts, navigation, presenters and small view helpers. */
interface PageView : LoadingView {
    fun hostActivity(): FragmentActivity?

    fun addDisposable(disposable: Disposable)

    override fun showDialog() = showLoading(null)

    override fun hideDialog() = hideLoading()

    override fun showLoading(text: String?) {
        (hostActivity() as? BaseActivity<*>)?.loadingDialog?.show(text)
    }

    override fun hideLoading() {
        (hostActivity() as? BaseActivity<*>)?.loadingDialog?.dismiss()
    }

    override fun showToast(text: String?) = text.doResponse()

    /**
     * Asks for the screen of the @Route path (as the intent's action) with the params as extras; the screen is the
     * app's activity named as the path's last part. A path with no screen here is only logged.
     */
    fun navigation(path: String, params: PageParams? = null) {
        val activity = hostActivity() ?: return
        val intent = Intent(path).setPackage(activity.packageName)
        activity.packageManager.getPackageInfo(activity.packageName, PackageManager.GET_ACTIVITIES).activities
            ?.firstOrNull { it.name.endsWith("." + path.substringAfterLast('/')) }?.let { intent.setClassName(activity, it.name) }
        params?.let { intent.putExtras(it.bundle) }
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            LogUtils.d("navigation", "no screen for $path")
        }
    }

    /** A presenter of the type, attached to this view; its requests end with this view. */
    fun <P> createPresenter(type: Class<P>): P = type.getDeclaredConstructor().newInstance().also { presenter ->
        presenter as mvp.BasePresenter
        presenter.attach(hostActivity(), this)
        addDisposable(Disposable.fromAction { presenter.detach() })
    }

    fun getInputText(editText: EditText) = editText.text.toString().trim()

    fun isEmpty(text: CharSequence?) = TextUtils.isEmpty(text)

    fun gone(vararg views: View) = views.forEach { it.visibility = View.GONE }

    fun visible(vararg views: View) = views.forEach { it.visibility = View.VISIBLE }

    fun setClickListener(listener: View.OnClickListener, vararg views: View) = views.forEach { it.setOnClickListener(listener) }

    fun addTextWatcher(watcher: TextWatcher, vararg editTexts: EditText) = editTexts.forEach { it.addTextChangedListener(watcher) }

    /** Shows the keyboard for the view. */
    fun openDecor(view: View) {
        view.requestFocus()
        inputMethod(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Hides the keyboard. */
    fun closeDecor(view: View) {
        inputMethod(view).hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun inputMethod(view: View) = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
}

/** Inflates the view binding that the class's first type argument names, as its inflate(inflater, parent, false). */
@Suppress("UNCHECKED_CAST")
internal fun <VB> Any.inflateBinding(inflater: LayoutInflater, parent: ViewGroup?): VB {
    var type: Type? = javaClass.genericSuperclass
    while (type !is ParameterizedType) type = (type as Class<*>).genericSuperclass
    return (type.actualTypeArguments[0] as Class<*>)
        .getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
        .invoke(null, inflater, parent, false) as VB
}

internal val Any.bindingRoot: View
    get() = javaClass.getMethod("getRoot").invoke(this) as View
