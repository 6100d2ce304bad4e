/*
 * Shows the invite QR code that the presenter generates when data loads. The kept code and bitmap
 * are handed to the presenter's share and save actions. The name used when saving comes from the
 * AuthModel that of places in the arguments.
 */
package com.solsavio.account.fragment

import account.login.InviteContract
import account.presenter.InviteSharePresenter
import android.graphics.Bitmap
import android.os.Bundle
import com.solsavio.account.databinding.FragmentInviteBinding
import com.solsavio.common.base.BaseFragment
import com.solsavio.common.model.AuthModel

class InviteFragment : BaseFragment<FragmentInviteBinding>(), InviteContract.View {
    private val presenter by lazy { createPresenter(InviteSharePresenter::class.java) }
    /**
     * Falls back to "kol" when there are no arguments, no model, or no user name.
     */
    private val kolName by lazy { (arguments?.getSerializable("bundleBean") as AuthModel?)?.userName ?: "kol" }
    /**
     * Both this and bitmap stay null until onQrCodeCreated, so taps before it pass null.
     */
    private var code: String? = null
    private var bitmap: Bitmap? = null

    override fun initListener() {
        binding.btnCopy.setOnClickListener { presenter.shareInviteLink(code) }
        binding.btnSave.setOnClickListener { presenter.saveQrCode(kolName, bitmap) }
        binding.btnAlbum.setOnClickListener { presenter.saveQrCodeToAlbum(kolName, bitmap) }
    }

    override fun initData() = presenter.generateQrCode()

    override fun onQrCodeCreated(code: String?, bitmap: Bitmap) {
        this.code = code
        this.bitmap = bitmap
        binding.ivQr.setImageBitmap(bitmap)
        binding.tvCode.text = code
    }

    companion object {
        /**
         * The "bundleBean" key must match the one kolName reads.
         */
        fun of(model: AuthModel) = InviteFragment().apply { arguments = Bundle().apply { putSerializable("bundleBean", model) } }
    }
}
