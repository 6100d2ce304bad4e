/*
 * Fragment that uses the operate-method layout and is created through newInstance.
 */
package com.solsavio.home.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import res.R

class OperateMethodFragment : OperateBaseFragment(), View.OnClickListener {

    override fun getLayoutId(): Int {
        return R.layout.fragment_operate_method
    }

    override fun initView(rootView: View?) {
        val tvOperateNotice1 = rootView?.findViewById<TextView>(R.id.tv_operate_notice1)
        val tvOperateNotice2 = rootView?.findViewById<TextView>(R.id.tv_operate_notice2)
        val tvOperateNotice3 = rootView?.findViewById<TextView>(R.id.tv_operate_notice3)
        val tvOperateNotice4 = rootView?.findViewById<TextView>(R.id.tv_operate_notice4)
        val tvOperateNotice5 = rootView?.findViewById<TextView>(R.id.tv_operate_notice5)
        val tvOperateNotice6 = rootView?.findViewById<TextView>(R.id.tv_operate_notice6)
        val tvOperateNotice7 = rootView?.findViewById<TextView>(R.id.tv_operate_notice7)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        }
    }

    companion object {

        /**
         * Stores pageType in the arguments bundle under the key "pageType" so that it is available
         * again when the fragment is recreated from its arguments.
         */
        fun newInstance(pageType: String): Fragment {
            val fragment = OperateMethodFragment()
            val args = Bundle()
            args.putString("pageType", pageType)
            fragment.arguments = args
            return fragment
        }

    }

}
