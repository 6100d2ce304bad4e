/*
 * Displays a read-only summary of a completed enterprise verification, taken from the AuthModel
 * passed in the intent. initData copies the personal and company text fields into the views. It
 * loads each of the six document images only when its URL is non-empty, and onClick applies the
 * same per-image check before opening /home/ScaleActivity with that one URL. initListener wires
 * the six image views to onClick, and initView sets the title and reveals the llLeagle block
 * outside the IP channel.
 */
package com.solsavio.account.activity

import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.solsavio.account.R
import com.solsavio.account.databinding.ActivityCompanyBinding
import com.solsavio.base.utils.ChannelUtil
import com.solsavio.common.base.BaseTitleActivity
import com.solsavio.common.base.page.PageParams
import com.solsavio.common.imageloader.ImageLoader
import com.solsavio.common.model.AuthModel
import com.solsavio.common.utils.addCopyButton

/**
 * 企业认证
 */
@Route(path = "/account/CompanyActivity")
class CompanyActivity : BaseTitleActivity<ActivityCompanyBinding>(), View.OnClickListener {

    /**
     * Callers must put an AuthModel under "bundleBean". The value is read on first use, and the
     * non-null cast throws if the extra is absent or of another type.
     */
    private val bundle by lazy { intent.getSerializableExtra("bundleBean") as AuthModel }

    override fun initData() {
        super.initData()
        binding.tvName.text = bundle.userName
        binding.tvSex.text = bundle.sexResult
        binding.tvOccupation.text = bundle.jobResult
        binding.tvIdCard.text = bundle.idcard
        // A null or empty URL skips the load, so the view keeps its layout image. onClick uses the
        // same test, so such an image also does nothing when tapped.
        if (!bundle.frontPhoto.isNullOrEmpty()) {
            ImageLoader.getInstance().loadImageUrl(binding.ivIdCardFront, bundle.frontPhoto)
        }
        if (!bundle.backPhoto.isNullOrEmpty()) {
            ImageLoader.getInstance().loadImageUrl(binding.ivIdCardReverse, bundle.backPhoto)
        }
        if (!bundle.handPhoto.isNullOrEmpty()) {
            ImageLoader.getInstance().loadImageUrl(binding.ivIdCard, bundle.handPhoto)
        }
        binding.tvCompanyName.text = bundle.enterpriseName
        binding.tvCreditCode.text = bundle.enterpriseCode
        binding.tvCompanyAddress.text = bundle.enterpriseAddress
        binding.tvCompanyAddress.addCopyButton()
        binding.tvIndustry.text = bundle.industryResult
        if (!bundle.enterpriseLicense.isNullOrEmpty()) {
            ImageLoader.getInstance().loadImageUrl(binding.ivBusinessLicense, bundle.enterpriseLicense)
        }
        if (!bundle.enterpriseLetter.isNullOrEmpty()) {
            ImageLoader.getInstance().loadImageUrl(binding.ivAttorney, bundle.enterpriseLetter)
        }
        if (!bundle.corporateCertificate.isNullOrEmpty()) {
            ImageLoader.getInstance().loadImageUrl(binding.ivLeagleLicense, bundle.corporateCertificate)
        }
    }

    override fun initView() {
        super.initView()
        titleBuilder
            .setTitle("实名认证中心")
            .build()
        // Only this branch touches llLeagle, so in the IP channel the block keeps the visibility
        // set in the layout.
        if (!ChannelUtil.isIpChannel()) {
            //不是ip渠道
            binding.llLeagle.visibility = View.VISIBLE
        }
    }

    /**
     * A null view gives a null id and falls to else. Each branch wraps its URL in a one-element
     * list under "filePath"; for example, tapping ivBusinessLicense while enterpriseLicense is
     * empty opens nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_id_card_front -> {
                if (!bundle.frontPhoto.isNullOrEmpty()) {
                    navigation("/home/ScaleActivity", PageParams().append("filePath", listOf(bundle.frontPhoto)))
                }
            }
            R.id.iv_id_card_reverse -> {
                if (!bundle.backPhoto.isNullOrEmpty()) {
                    navigation("/home/ScaleActivity", PageParams().append("filePath", listOf(bundle.backPhoto)))
                }
            }
            R.id.iv_id_card -> {
                if (!bundle.handPhoto.isNullOrEmpty()) {
                    navigation("/home/ScaleActivity", PageParams().append("filePath", listOf(bundle.handPhoto)))
                }
            }
            R.id.iv_business_license -> {//营业执照
                if (!bundle.enterpriseLicense.isNullOrEmpty()) {
                    navigation("/home/ScaleActivity", PageParams().append("filePath", listOf(bundle.enterpriseLicense)))
                }
            }
            R.id.iv_attorney -> {//授权委托书
                if (!bundle.enterpriseLetter.isNullOrEmpty()) {
                    navigation("/home/ScaleActivity", PageParams().append("filePath", listOf(bundle.enterpriseLetter)))
                }
            }
            R.id.iv_leagle_license -> {//法人证件
                if (!bundle.corporateCertificate.isNullOrEmpty()) {
                    navigation("/home/ScaleActivity", PageParams().append("filePath", listOf(bundle.corporateCertificate)))
                }
            }
            else -> {}
        }
    }

    override fun initListener() {
        super.initListener()
        // The six views here must match the ids handled in onClick; an id handled there but not
        // listed here never fires.
        setClickListener(this, binding.ivIdCardFront, binding.ivIdCardReverse, binding.ivIdCard, binding.ivBusinessLicense,
            binding.ivAttorney,
            binding.ivLeagleLicense
        )
    }
}
