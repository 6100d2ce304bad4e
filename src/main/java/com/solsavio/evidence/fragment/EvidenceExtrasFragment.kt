/*
 * Shows a refreshable list of evidence items loaded through EvidenceExtrasPresenter and reports
 * how many of them are submitted. Every refresh goes through onRefresh, which starts the list's
 * refresh indicator and asks the presenter to load. That call comes from initData,
 * pull-to-refresh, the empty view's retry and RxBus events. The presenter answers through
 * onListLoaded, which fills the adapter and posts the submitted count on RxBus. Progress events
 * redraw single rows.
 */
package com.solsavio.evidence.fragment

import app.constants.AppConstants
import com.solsavio.base.utils.FlavorUtil
import com.solsavio.common.base.BaseFragment
import com.solsavio.common.bus.RxBus
import com.solsavio.common.bus.RxEvent
import com.solsavio.common.bus.Tuple2
import com.solsavio.evidence.adapter.EvidenceAdapter
import com.solsavio.evidence.databinding.FragmentEvidenceExtrasBinding
import com.solsavio.evidence.model.EvidenceModel
import com.solsavio.evidence.presenter.EvidenceExtrasPresenter
import empty.EmptyRefreshListener
import refresh.OnRefreshListener
import mvp.ListPresenter
import constant.Permission
import com.solsavio.common.permission.PermissionCallback
import com.solsavio.common.permission.PermissionRequest

class EvidenceExtrasFragment : BaseFragment<FragmentEvidenceExtrasBinding>(), OnRefreshListener, ListPresenter.Callback {
    /**
     * Created lazily on first use, with an empty list that onListLoaded later fills.
     */
    private val adapter: EvidenceAdapter by lazy {
        EvidenceAdapter(mutableListOf())
    }

    private val presenter: EvidenceExtrasPresenter by lazy {
        createPresenter(EvidenceExtrasPresenter::class.java)
    }

    override fun initData() {
        super.initData()
        onRefresh()
    }

    override fun initView() {
        super.initView()
        binding.xrvEvidence.setAdapter(adapter, 1, 10, 16)
        presenter.attachRecyclerView(binding.xrvEvidence)
    }

    override fun initEvent() {
        super.initEvent()
        // Events are routed through the companion's handleRxEvent with this fragment passed in,
        // and the subscription is kept with addDisposable.
        addDisposable(RxBus.instance.subscribe { handleRxEvent(this, it) })
        presenter.getEmptyView().setOnEmptyRefreshListener(object : EmptyRefreshListener {
            override fun onEmptyRefresh() {
                // A retry from the empty view first requests the storage permission group. Only a
                // grant reloads the list; a refusal leaves an error with code -1 in the empty
                // view.
                PermissionRequest.with(context).setCallback(object : PermissionCallback {
                    override fun onResult(isGranted: Boolean) {
                        if (isGranted) {
                            onRefresh()
                        } else {
                            presenter.getEmptyView().showError(-1, "请授予读写权限后再操作")
                        }
                    }
                }).request(*Permission.Group.STORAGE)
            }
        })
        binding.xrvEvidence.setOnRefreshListener(this)
    }

    override fun onRefresh() {
        binding.xrvEvidence.startRefresh()
        presenter.loadList()
    }

    override fun onListLoaded(list: List<EvidenceModel>) {
        // Old rows are cleared and redrawn before anything else, so stale rows never survive a
        // load. After the clear the size check below is always true, so an empty result always
        // shows the empty view.
        adapter.items().clear()
        adapter.notifyDataSetChanged()
        if (!list.isEmpty()) {
            adapter.replaceItems(list)
        } else if (adapter.items().size == 0) {
            presenter.getEmptyView().showEmpty()
        }
        // Counts submitted rows among the rows the adapter now holds. For example, three rows of
        // which two have isSubmit set post 2, and an empty result posts 0.
        var count = 0
        for (item in adapter.items()) {
            if (item.isSubmit) {
                count++
            }
        }
        RxBus.instance.post(RxEvent(AppConstants.ACTION_APP_EVIDENCE_EXTRAS_UPLOAD, count))
    }

    companion object {
        private fun handleRxEvent(fragment: EvidenceExtrasFragment, event: RxEvent) {
            when (event.action) {
                AppConstants.ACTION_APP_USER_SWITCH -> {
                    // A user switch sets the presenter's reset flag before reloading.
                    fragment.presenter.setReset(true)
                    fragment.onRefresh()
                }
                AppConstants.ACTION_APP_EVIDENCE_EXTRAS_UPDATE -> fragment.onRefresh()
                AppConstants.ACTION_APP_EVIDENCE_EXTRAS_PROGRESS -> {
                    // Only the first row whose attestationId matches the tuple's first is
                    // refreshed. The break stops the scan there.
                    for (index in 0 until fragment.adapter.items().size) {
                        if (fragment.adapter.items()[index].attestationId == (event.getSerializable() as Tuple2).first) {
                            when {
                                // In the alternate flavor, or at a progress of 100, the whole row
                                // is rebound. Other progress values rebind with payload 0, so the
                                // adapter can update only part of the row.
                                FlavorUtil.isAlternate() -> fragment.adapter.notifyItemChanged(index)
                                (event.getSerializable() as Tuple2).second == 100 -> fragment.adapter.notifyItemChanged(index)
                                else -> fragment.adapter.notifyItemChanged(index, 0)
                            }
                            break
                        }
                    }
                }
                else -> {}
            }
        }
    }
}
