/*
 * Sends taps to the presenter and keeps only the object key of the last uploaded certificate. That
 * key goes to submission with the typed name and the checkbox state.
 */
package com.solsavio.account.activity

import account.login.CertificationContract
import account.presenter.CertificationPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.solsavio.account.databinding.ActivityKolSubmitBinding
import com.solsavio.common.base.BaseTitleActivity
import com.solsavio.common.imageloader.ImageLoader

/** The KOL application: certificate image, name and the agreement. */
@Route(path = "/account/KolSubmitActivity")
class KolSubmitActivity : BaseTitleActivity<ActivityKolSubmitBinding>(), CertificationContract.View {
    /**
     * Created lazily, on the first tap that uses it.
     */
    private val presenter by lazy { createPresenter(CertificationPresenter::class.java) }
    /**
     * Null until an upload is reported, so a submit before that passes null.
     */
    private var ossKey: String? = null

    override fun initView() = titleBuilder.setTitle("KOL认证").build()

    override fun initListener() {
        binding.ivCertificate.setOnClickListener { presenter.requestPermissionsAndPick() }
        binding.btnSubmit.setOnClickListener {
            presenter.submitCertification(ossKey, getInputText(binding.etName), binding.cbAgreement.isChecked)
        }
    }

    /**
     * The key is kept for submission, and the image is shown from the returned file path.
     */
    override fun onCertificateUploaded(objectKey: String, filePath: String) {
        ossKey = objectKey
        ImageLoader.getInstance().loadImageUrl(binding.ivCertificate, filePath)
    }
}
