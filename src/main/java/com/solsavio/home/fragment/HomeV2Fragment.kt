/*
 * Drives the home screen: it shows prices from the cached platform config, a banner gallery, and
 * entry tiles that pass a numeric code and the cached auth model to the presenter. Bus events keep
 * the auth model and the message indicator current, so clicks pass whatever auth model the last
 * event delivered, or null before any event arrives. Banners come from the presenter through
 * setBanner or, for logged-out users, from one default entry built from config. When the config
 * has no image list yet, the dictionary is fetched first. The stored banner list lets onResume
 * report the page currently shown.
 */
package com.solsavio.home.fragment

import app.constants.AppConstants
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.SpannedString
import android.text.style.StyleSpan
import android.view.View
import advertising.OnAdvertisingClickListener
import com.solsavio.base.utils.LoginHelper
import com.solsavio.common.base.BaseFragment
import com.solsavio.common.base.page.doResponse
import com.solsavio.common.bus.RxBus
import com.solsavio.common.bus.RxEvent
import com.solsavio.common.bus.RxSchedulers
import com.solsavio.common.http.repository.HttpParams
import com.solsavio.common.model.AuthModel
import com.solsavio.common.model.DictModel
import com.solsavio.common.subscribe.CommonSubscribe
import com.solsavio.common.utils.helper.ConfigHelper
import com.solsavio.home.databinding.FragmentHomeV2Binding
import com.solsavio.home.model.BannerModel
import com.solsavio.home.presenter.HomePresenter
import contract.HomeContract
import com.solsavio.common.http.observer.ResponseObserver
import refresh.OnRefreshListener
import res.R

class HomeV2Fragment : BaseFragment<FragmentHomeV2Binding>(), View.OnClickListener,
    OnRefreshListener, HomeContract.View {

    private val presenter: HomePresenter by lazy { createPresenter(HomePresenter::class.java) }

    /**
     * Set only by the auth-update bus event and passed unchanged to presenter.jump, so it stays
     * null until that event is received.
     */
    private var authModel: AuthModel? = null

    private var banners = arrayListOf<BannerModel>()

    override fun initEvent() {
        super.initEvent()
        addDisposable(RxBus.instance.subscribe {
            when (it.action) {
                AppConstants.ACTION_APP_USER_AUTH_INFO_UPDATE -> {
                    // The model is cached even when logged out, but it is forwarded to the
                    // presenter only while logged in.
                    authModel = it.serializable as AuthModel
                    if (LoginHelper.isLogin) {
                        presenter.updateAuth(authModel)
                    }
                }
                AppConstants.ACTION_APP_USER_MESSAGE_UPDATE -> {
                    // A missing value reads as -1, and then the indicator's visibility is left
                    // unchanged. A count of 0 hides it and any other count shows it.
                    val size = it.getLong(-1L)
                    if (size != -1L) {
                        if (size != 0L) {
                            binding.llMessage.visibility = View.VISIBLE
                        } else {
                            binding.llMessage.visibility = View.GONE
                        }
                    }
                }
            }
        })
        setClickListener(
            this,
            binding.llFile,
            binding.llHash,
            binding.llTakePicture,
            binding.llVideoTape,
            binding.llRecord,
            binding.llScreen,
            binding.ivKol,
            binding.tvFeedback,
            binding.llMessage
        )
        binding.xRefresh.setOnRefreshListener(this)
    }

    override fun initView() {
        super.initView()
        binding.adGallery.bindLifecycle(this)
        // When the cached price config is null, the price labels keep their layout text.
        val frontPlatformInfoPriceModel = ConfigHelper.getFrontPlatformInfoPrice()
        if (frontPlatformInfoPriceModel != null) {
            binding.tvPhotoPrice.text = formatPrice(frontPlatformInfoPriceModel.appPhotographPrice, "积分/张")
            binding.tvVideoPrice.text = formatPrice(frontPlatformInfoPriceModel.appVideoPrice, "积分/分钟")
            binding.tvRecordPrice.text = formatPrice(frontPlatformInfoPriceModel.appAudioPrice, "积分/分钟")
            binding.tvScreenPrice.text = formatPrice(frontPlatformInfoPriceModel.appScreenPrice, "积分/分钟")
            // The file and hash tiles both show attPrice.
            binding.tvFilePrice.text = formatPrice(frontPlatformInfoPriceModel.attPrice, "积分/个")
            binding.tvHashPrice.text = formatPrice(frontPlatformInfoPriceModel.attPrice, "积分/个")
        }
    }

    /**
     * getBanner is always requested. Logged-out users also get the single default banner, loaded
     * directly from config or after the dictionary has been fetched and saved.
     */
    override fun initData() {
        super.initData()
        presenter.getBanner()
        if (!LoginHelper.isLogin) {
            if (ConfigHelper.getFrontPlatformInfoImgList() == null) {
                fetchDict(ConfigHelper.getString(AppConstants.KEY_APPLICATION_NAME))
            } else {
                loadDefaultBanner()
            }
        }
    }


    override fun showKol(show: Boolean?) {
        binding.ivKol.visibility = if (show == true) View.VISIBLE else View.GONE
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ll_file -> {
                presenter.jump(4, authModel)
            }
            R.id.ll_hash -> {
                presenter.jump(5, authModel)
            }
            R.id.ll_take_picture -> {
                presenter.jump(0, authModel)
            }
            R.id.ll_video_tape -> {
                presenter.jump(1, authModel)
            }
            R.id.ll_record -> {
                presenter.jump(2, authModel)
            }
            R.id.ll_screen -> {
                // When logged out, the screen tile passes -1 instead of 3, leaving the presenter
                // to handle that case.
                presenter.jump(if (LoginHelper.isLogin) 3 else -1, authModel)
            }
            R.id.ll_online -> {
                presenter.jump(6)
            }
            R.id.ll_video -> {
                presenter.jump(7)
            }
            R.id.ll_web -> {
                presenter.jump(8)
            }
            R.id.iv_kol -> {
                RxBus.instance.post(RxEvent(AppConstants.ACTION_APP_USER_KOL_INFO_UPDATE))
            }
            R.id.tv_feedback -> {
                navigation("/account/FeedBackActivity")
            }
            R.id.ll_message -> {
                navigation("/account/MessageActivity")
            }
        }
    }

    /**
     * Appends the unit suffix and makes only the number bold. For price "10", the text is the
     * number followed by the unit, with bold on 0..2. A null price becomes "0" with bold on 0..1.
     */
    private fun formatPrice(price: String?, unit: String): SpannedString {
        val builder = SpannableStringBuilder()
        val value = price ?: "0"
        builder.append(value)
        builder.append(unit)
        builder.setSpan(StyleSpan(Typeface.BOLD), 0, value.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        return SpannedString(builder)
    }

    private fun fetchDict(applicationName: String) {
        // Requests the three dictionary groups for this application name and delivers the result
        // on the main thread.
        CommonSubscribe.getDict(
            HttpParams()
                .appendAny("type1", applicationName)
                .appendAny("type2List", arrayOf("frontPlatformInfo", "pay", "notary")).paramsAny()
        ).compose(RxSchedulers.ioMain())
            .subscribeWith(object : ResponseObserver<DictModel>() {
                override fun onFailed(e: Throwable?, msg: String?) {
                    super.onFailed(e, msg)
                    msg.doResponse()
                }

                override fun onSuccess(model: DictModel?) {
                    super.onSuccess(model)
                    // A null body is ignored, so no default banner is shown in that case.
                    if (model != null) {
                        ConfigHelper.saveDict(model)
                        /**
                         * 加载默认轮播图
                         */
                        loadDefaultBanner()
                    }
                }
            })
    }

    fun loadDefaultBanner() {
        val appBanner = BannerModel()
        // A missing image list or banner yields an empty URL, so the gallery still receives one
        // page.
        appBanner.imgUrl = ConfigHelper.getFrontPlatformInfoImgList()?.appBanner?.imgUrl ?: ""
        val banners = arrayListOf<BannerModel>()
        banners.add(appBanner)
        setBanner(banners)
    }

    /**
     * Replaces the stored list that onResume uses, then feeds only the image URLs to the gallery
     * with llPoint as its indicator.
     */
    override fun setBanner(banners: ArrayList<BannerModel>) {
        this.banners = banners
        val images = arrayListOf<String>()
        banners.forEach { images.add(it.imgUrl ?: "") }
        binding.adGallery.setAdvertisingData(images, binding.llPoint)
        binding.adGallery.setOnAdvertisingClickListener(object : OnAdvertisingClickListener {
            override fun onItemClick(curIndex: Int) {
                // The listener indexes the list passed to this call, so it assumes the gallery's
                // index matches that list's order.
                presenter.clickBanner(banners[curIndex])
            }

            override fun onPageSelected(curIndex: Int) {
                presenter.showBanner(banners[curIndex])
            }
        })
        // The first page is reported immediately because onPageSelected may not fire for the
        // initial page.
        if (banners.size > 0) {
            presenter.showBanner(banners[0])
        }
    }

    override fun onRefresh() {
        // The refresh indicator is closed at once, so it does not wait for the presenter.
        // Logged-out users get no data refresh.
        binding.xRefresh.finishRefresh()
        if (LoginHelper.isLogin) {
            presenter.refresh()
        }
    }

    override fun onResume() {
        super.onResume()
        if (banners.size > 0) {
            // Reports the page the gallery is on when the fragment returns to the foreground,
            // using the stored list from the latest setBanner.
            presenter.showBanner(banners[binding.adGallery.curIndex])
        }
    }

}
