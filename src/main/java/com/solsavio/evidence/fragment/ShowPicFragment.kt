/*
 * Shows a grid of image URLs passed in through the fragment arguments and opens the tapped image
 * in a separate page. initView attaches the adapter to the list, initData fills the adapter from
 * the "filePaths" argument, and initListener handles item taps. A tap builds an
 * EvidenceDetailModel from the URL, asks for storage permission, and only navigates once the
 * permission is granted.
 */
package com.solsavio.evidence.fragment

import android.view.View
import com.solsavio.common.base.BaseFragment
import com.solsavio.common.base.page.PageParams
import com.solsavio.evidence.adapter.PicAdapter
import com.solsavio.evidence.databinding.FragmentShowPicBinding
import com.solsavio.evidence.model.EvidenceDetailModel
import com.zhongjh.albumcamerarecorder.album.utils.AutoSizeUtils
import constant.Permission
import com.solsavio.common.permission.PermissionCallback
import com.solsavio.common.permission.PermissionRequest

class ShowPicFragment : BaseFragment<FragmentShowPicBinding>() {
    /**
     * The list is read lazily, on its first use in initData. It is null when the fragment has no
     * arguments or no "filePaths" entry.
     */
    private val imageUrls: ArrayList<String>? by lazy {
        arguments?.getStringArrayList("filePaths")
    }
    
    private val adapter by lazy {
        PicAdapter(mutableListOf())
    }
    
    private fun openPicWithPermission(bundleBean: EvidenceDetailModel, isShare: Boolean) {
        PermissionRequest.with(context)
            .setCallback(object : PermissionCallback {
                override fun onResult(isGranted: Boolean) {
                    // If permission is denied, nothing happens.
                    if (isGranted) { // 权限申请成功时调用
                        navigation(
                            "/evidence/EvidencePicActivity",
                            PageParams()
                                .append("isShare", isShare)
                                .append("bundleBean", bundleBean)
                        )
                    }
                }
            })
            .request(*Permission.Group.STORAGE)
    }

    override fun initView() {
        // The adapter is passed with 3 and two 3.5 mm sizes converted to pixels for the current
        // screen.
        binding.xrvOnline.setAdapter(adapter, 3, AutoSizeUtils.mm2px(requireContext(), 3.5f), AutoSizeUtils.mm2px(requireContext(), 3.5f))
        binding.xrvOnline.emptyView.visibility = View.GONE
    }
    
    override fun initData() {
        // A missing list becomes an empty one, so the adapter is always given a list.
        adapter.setData(imageUrls?.toMutableList() ?: mutableListOf())
    }

    override fun initListener() {
        adapter.setOnItemClickListener(object : PicAdapter.OnItemClickListener {
            override fun onItemClick(position: Int) {
                val imageUrl = adapter.data[position]
                val model = EvidenceDetailModel().apply {
                    setFileUrl(imageUrl)
                    // The name keeps the leading slash, so "a/b/c.jpg" gives "/c.jpg". The URL
                    // must contain a slash, because lastIndexOf returns -1 when it does not and
                    // substring then throws.
                    setFileName(imageUrl.substring(imageUrl.lastIndexOf("/")))
                }
                // false is passed as isShare, so the picture page opens without sharing enabled.
                openPicWithPermission(model, false)
            }
        })
    }
}
