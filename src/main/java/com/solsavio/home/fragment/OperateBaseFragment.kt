/*
 * Base fragment that inflates the subclass's layout without attaching it to the container, then
 * passes the root to initView before returning it.
 */
package com.solsavio.home.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment

abstract class OperateBaseFragment : Fragment() {
    abstract fun getLayoutId(): Int

    abstract fun initView(rootView: View?)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(getLayoutId(), container, false).also { initView(it) }
}
