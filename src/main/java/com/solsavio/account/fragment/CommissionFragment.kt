/*
 * Pages through commission records in a refreshable list, using an inline adapter over rows.
 * pageList carries the page number and current count to the presenter, which answers through
 * onInvitationsLoaded. A refresh goes back to page 1 and replaces rows. Reaching the bottom asks
 * for the next page only when every earlier page came back full.
 */
package com.solsavio.account.fragment

import account.login.InvitationListContract
import account.presenter.InvitationListPresenter
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solsavio.account.databinding.FragmentCommissionBinding
import com.solsavio.account.model.InvitationModel
import com.solsavio.common.base.BaseFragment
import com.solsavio.common.base.page.PageList
import com.solsavio.common.model.PageModel
import refresh.OnRefreshListener

/** The commission records: page 1 on open and on pull, the next page once the list is scrolled to its end. */
class CommissionFragment : BaseFragment<FragmentCommissionBinding>(), InvitationListContract.View, OnRefreshListener {
    private val presenter by lazy { createPresenter(InvitationListPresenter::class.java) }
    private val pageList = PageList()
    private val rows = mutableListOf<InvitationModel>()
    /**
     * Rows are TextViews built in code, with one line per record.
     */
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount() = rows.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            object : RecyclerView.ViewHolder(TextView(parent.context).apply { setPadding(32, 24, 32, 24) }) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = rows[position].run {
            (holder.itemView as TextView).text = "$userName  $createTime  佣金 $commission"
        }
    }

    override fun initView() {
        binding.xrvCommission.setAdapter(adapter)
        presenter.attachRecyclerView(binding.xrvCommission)
    }

    override fun initListener() {
        binding.xrvCommission.setOnRefreshListener(this)
        binding.xrvCommission.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                // Every page so far came full and the last one asked for has arrived.
                if (!view.canScrollVertically(1) && rows.size == pageList.page * pageList.pageLimit) {
                    // With pageLimit 10 on page 2, the next page is asked for only at 20 rows. A
                    // short page of 7 leaves 17 and stops paging. While page 3 is loading, rows
                    // stays at 20, not 30, so repeated scroll events don't ask twice.
                    pageList.page++
                    presenter.loadInvitations(pageList)
                }
            }
        })
    }

    /**
     * The first load is an ordinary refresh.
     */
    override fun initData() = onRefresh()

    override fun onRefresh() {
        binding.xrvCommission.startRefresh()
        // The page is reset before loading, so the answer replaces the rows instead of adding to
        // them.
        pageList.page = 1
        presenter.loadInvitations(pageList)
    }

    override fun onInvitationsLoaded(result: PageModel<InvitationModel>?) {
        // Page 1 replaces the rows and later pages append; a null result or null records adds
        // nothing.
        if (pageList.page == 1) rows.clear()
        rows += result?.records.orEmpty()
        // Kept equal to the number of rows shown, across all pages.
        pageList.currentCount = rows.size
        adapter.notifyDataSetChanged()
        // The empty view appears only when no page has produced any row.
        if (rows.isEmpty()) presenter.getEmptyView().showEmpty()
    }
}
