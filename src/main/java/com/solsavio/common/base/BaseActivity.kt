/*
 * Base screen that inflates its binding before any hook runs. It forwards activity and permission
 * results to shared helpers, and it collects Rx subscriptions to dispose on destroy. Subclasses
 * may wrap the root through contentView and fill the three init hooks.
 */
package com.solsavio.common.base

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import androidx.core.view.WindowInsetsControllerCompat
import androidx.fragment.app.FragmentActivity
import com.solsavio.common.permission.PermissionRequest
import com.solsavio.common.widget.LoadingDialog
import com.solsavio.media.utils.album.AlbumHelper
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** A screen showing the view binding VB; hooks initView, initListener, initData run in that order. */
abstract class BaseActivity<VB : Any> : FragmentActivity(), PageView {
    lateinit var binding: VB
    private val disposables = CompositeDisposable()
    /**
     * Kept as a Lazy, so onDestroy can check isInitialized without creating a dialog just to
     * dismiss it.
     */
    private val loading = lazy { LoadingDialog(this) }
    val loadingDialog by loading

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before setContentView and the hooks, so every hook can use binding.
        binding = inflateBinding(layoutInflater, null)
        setContentView(contentView(binding.bindingRoot))
        initView()
        initListener()
        // initData runs last, so views and listeners exist before its requests start.
        initData()
    }

    protected open fun contentView(content: View): View = content

    open fun initView() {}

    open fun initListener() {}

    open fun initData() {}

    override fun hostActivity(): FragmentActivity = this

    override fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    fun getStatusBarBuilder() = StatusBarBuilder(window)

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after super, which lets the fragments see the result first.
        AlbumHelper.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionRequest.onRequestPermissionsResult(requestCode, grantResults)
    }

    override fun onDestroy() {
        // Once disposed, the composite also disposes anything added later at once, so late
        // subscriptions do not outlive the screen.
        disposables.dispose()
        if (loading.isInitialized()) loadingDialog.dismiss()
        super.onDestroy()
    }

    class StatusBarBuilder(private val window: Window) {
        /**
         * Each setter returns the builder, so calls can be chained.
         */
        fun setStatusBarColor(color: Int) = apply { window.statusBarColor = color }

        fun setLightStatusBar(light: Boolean) = apply {
            // true asks for dark status-bar icons, for a light bar colour.
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = light
        }
    }
}
