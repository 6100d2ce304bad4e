/*
 * Help-center screen that fills its hotline and product text from channel-specific config and
 * routes taps to tutorial, feedback and dialer screens. initView reads the notary config in the
 * notary channel and the platform config otherwise, storing the phone in hotline for onClick to
 * use later. Both branches fill the same description template and differ only in where the name
 * comes from. The four tutorial entries all open /account/HelpVideoActivity and differ only by the
 * pageType string.
 */
package com.solsavio.account.activity

import android.content.Intent
import android.net.Uri
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.solsavio.account.R
import com.solsavio.account.databinding.ActivityHelpBinding
import com.solsavio.base.utils.ChannelUtil
import com.solsavio.common.base.BaseTitleActivity
import com.solsavio.common.base.page.PageParams
import com.solsavio.common.utils.helper.ConfigHelper

/**
 * 帮助中心
 */
@Route(path = "/account/HelpActivity")
class HelpActivity : BaseTitleActivity<ActivityHelpBinding>(), View.OnClickListener {
    // The hotline that tvCall shows, dialled by llCall.
    private var hotline: String? = null

    override fun initView() {
        super.initView()
        titleBuilder
            .setTitle("帮助中心")
            .build()
        // The IP-channel notice sits in the else branch, so it never shows in the notary channel.
        if (ChannelUtil.isNotaryChannel()) {
            val bean = ConfigHelper.getNotaryInfo()
            // With no config, hotline stays null and tvCall and tvProductContent keep their layout
            // text.
            if (bean != null) {
                hotline = bean.consultationPhone
                binding.tvCall.text = "电话热线: ${bean.consultationPhone}"
                binding.tvProductContent.text = "${bean.fullName}，提供包括区块链存证、网页取证、过程取证、移动端取证、app取证等功能，可广泛满足金融、科技、教育、出版、电商等领域中具有司法认可需要的数据保全需求。"
            }
        } else {
            if (ChannelUtil.isIpChannel()) {
                binding.tvIpReg.visibility = View.VISIBLE
            }
            val model = ConfigHelper.getPlatformInfo()
            if (model != null) {
                hotline = model.telephone
                binding.tvCall.text = "电话热线: ${model.telephone}"
                binding.tvProductContent.text = "${model.platformName}，提供包括区块链存证、网页取证、过程取证、移动端取证、app取证等功能，可广泛满足金融、科技、教育、出版、电商等领域中具有司法认可需要的数据保全需求。"
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // pageType runs from "0" to "3" in the order take picture, video tape, record, screen,
            // and is passed as a string.
            R.id.ll_take_picture -> {
                navigation("/account/HelpVideoActivity", PageParams().append("pageType", "0"))
            }
            R.id.ll_video_tape -> {
                navigation("/account/HelpVideoActivity", PageParams().append("pageType", "1"))

            }
            R.id.ll_record -> {
                navigation("/account/HelpVideoActivity", PageParams().append("pageType", "2"))
            }
            R.id.ll_screen -> {
                navigation("/account/HelpVideoActivity", PageParams().append("pageType", "3"))
            }
            // ACTION_DIAL only fills in the dialer without placing a call. A null hotline becomes
            // "tel:" through orEmpty, so the dialer opens with no number.
            R.id.ll_call -> startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:${hotline.orEmpty()}")))
            R.id.ll_feedback -> {
                navigation("/account/FeedBackActivity")
            }
            else -> {}
        }
    }

    override fun initListener() {
        super.initListener()
        // llCall opens the dialer with the hotline.
        setClickListener(this, binding.llTakePicture, binding.llVideoTape, binding.llRecord, binding.llScreen, binding.llCall, binding.llFeedback)
    }
}
