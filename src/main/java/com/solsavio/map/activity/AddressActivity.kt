/*
 * Lets the user type a place keyword, asks the presenter for tip suggestions in the city passed by
 * the launching Intent, and lists them; tapping one returns its coordinates and name to the
 * caller. A search can start from the keyboard's search key, the search icon, or the empty view's
 * retry, and each of these calls search(). search() stores the keyword, clears the input and calls
 * queryTips. The presenter answers through showSearchResults, which either fills the adapter or
 * changes the empty view's message. The keyword field is shared by search(), the adapter and the
 * retry listener.
 */
package com.solsavio.map.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.ContextCompat

import com.alibaba.android.arouter.facade.annotation.Route
import com.amap.api.services.help.Tip
import com.solsavio.common.base.BaseActivity
import com.solsavio.map.databinding.ActivityAddressBinding
import com.solsavio.map.model.MapModel

import empty.EmptyRefreshListener
import listener.OnRoleSelectListener
import watcher.SimpleTextWatcher
import res.R
import adapter.AddressAdapter
import presenter.AddressPresenter
import contract.AddressContract

@SuppressLint("SetTextI18n")
@Route(path = "/map/AddressActivity")
class AddressActivity : BaseActivity<ActivityAddressBinding>(), View.OnClickListener,
    AddressContract.AddressView {

    /**
     * Starts with an empty list, and its contents are replaced on every non-null result.
     */
    private val adapter by lazy { AddressAdapter(arrayListOf()) }

    /**
     * Null data leaves the list untouched and only changes the empty view's message. Otherwise the
     * adapter's list is cleared and then refilled, so results never pile up across searches.
     */
    override fun showSearchResults(data: MutableList<Tip>?) {
        if (data == null) {
            presenter.getEmptyView()
                .setEmptyContent(R.drawable.img_map_data_empty, "您搜索的地点不存在\n或超出了微调允许的范围")
        } else {
            adapter.setKeyword(keyword)
            adapter.getData().clear()
            adapter.addData(data)
        }
    }

    //当前城市
    private val city by lazy {
        // Read once on first access, and a missing extra becomes an empty string.
        intent.getStringExtra("locationCity") ?: ""
    }

    private val presenter by lazy {
        createPresenter(AddressPresenter::class.java)
    }

    /**
     * Holds the last submitted text, which is needed because search() wipes the input box before
     * it queries.
     */
    private var keyword = ""

    companion object {
        //搜索事件
        private fun onSearchAction(
            thisRef: AddressActivity,
            v: TextView?,
            actionId: Int,
            event: KeyEvent?,
        ): Boolean {
            // Returning true consumes the search action, while any other action returns false so
            // the EditText's default handling still runs.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm =
                    thisRef.binding.etSearch.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                // If nothing has focus, the token passed is null.
                imm.hideSoftInputFromWindow(thisRef.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
                thisRef.search()
                return true
            }
            return false
        }
    }

    private fun search() {
        closeDecor(binding.etSearch)
        // Read before the input is cleared below, and an empty entry shows a toast and sends no
        // query.
        keyword = getInputText(binding.etSearch)
        if (!TextUtils.isEmpty(keyword)) {
            // Clearing the text also fires the text watcher, which hides the delete icon.
            binding.etSearch.setText("")
            binding.etSearch.clearFocus()
            presenter.queryTips(
                keyword,
                city
            )
        } else {
            showToast("请输入搜索关键字")
        }
    }

    override fun initView() {
        super.initView()
        val builder = getStatusBarBuilder()
        builder.setStatusBarColor(ContextCompat.getColor(this, R.color.white))
        builder.setLightStatusBar(true)
        binding.xrvMap.setAdapter(adapter)
        // The presenter gets the list view, and its empty view is the same one that
        // showSearchResults and the retry listener use later.
        presenter.attachRecyclerView(binding.xrvMap)
        presenter.getEmptyView().setEmptyContent(R.drawable.img_map_data_empty, "暂无搜索内容")

        openDecor(binding.etSearch)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_search -> {
                search()
            }
            R.id.tv_cancel -> {
                // Calls closeDecor with the cancel button and finishes without setting a result.
                closeDecor(v)
                finish()
            }
            R.id.iv_del -> binding.etSearch.setText("")
        }
    }


    override fun initListener() {
        super.initListener()
        setClickListener(this, binding.ivSearch, binding.tvCancel, binding.ivDel)
        addTextWatcher(object : SimpleTextWatcher() {
            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int,
            ) {
                super.onTextChanged(s, start, before, count)
                // Keeps the delete icon in step with the input: INVISIBLE still takes up layout
                // space, so the row does not shift.
                binding.ivDel.visibility =
                    if (isEmpty(getInputText(binding.etSearch))) View.INVISIBLE else View.VISIBLE

            }

        }, binding.etSearch)

        presenter.getEmptyView().setOnEmptyRefreshListener(object : EmptyRefreshListener {
            override fun onEmptyRefresh() {
                // Retry reruns search() with the input text, or with the stored keyword when the
                // last search left the input cleared.
                binding.etSearch.run { if (text.isEmpty()) setText(keyword) }
                search()
            }
        })
        binding.etSearch.setOnEditorActionListener { v, actionId, event ->
            AddressActivity.onSearchAction(
                this@AddressActivity,
                v,
                actionId,
                event
            )
        }
        adapter.setOnRoleSelectListener(object : OnRoleSelectListener {
            override fun onRoleSelect(position: Int) {
                // position indexes the adapter's current data, which is the last non-null result
                // list.
                val tip = adapter.getData()[position]
                // Result code 10003 carries a MapModel under "bundleBean", built from the tip's
                // latitude, longitude and name, and finish() then hands it back to the caller.
                setResult(
                    10003,
                    Intent().putExtra(
                        "bundleBean",
                        MapModel(
                            tip.point.latitude,
                            tip.point.longitude,
                            tip.name
                        )
                    )
                )
                finish()
            }

        })
    }


}
