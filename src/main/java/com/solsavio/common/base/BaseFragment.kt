/*
 * Gives fragments a view binding inflated by reflection from the class's type argument, runs the
 * setup hooks once the view exists, and keeps the view's Rx subscriptions, presenters' ones
 * included, in one set that is emptied when the view is destroyed.
 */
package com.solsavio.common.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/** A fragment showing the view binding VB; hooks initView, initListener, initEvent, initData run in that order. */
abstract class BaseFragment<VB : Any> : Fragment(), PageView {
    /**
     * Set in onCreateView; reading it earlier throws.
     */
    lateinit var binding: VB
    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = inflateBinding(inflater, container)
        return binding.bindingRoot
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initListener()
        initEvent()
        initData()
    }

    open fun initView() {}

    open fun initListener() {}

    open fun initEvent() {}

    open fun initData() {}

    override fun hostActivity(): FragmentActivity? = activity

    override fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    override fun onDestroyView() {
        // Cleared rather than disposed, so the same set still takes subscriptions if the view is
        // created again.
        disposables.clear()
        super.onDestroyView()
    }
}
