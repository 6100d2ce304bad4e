/*
 * Lists the user's roles other than the current one and switches to the picked role through the
 * presenter. initData removes the current role from roleList in place and hands that same list to
 * the adapter. The adapter reports a position, which indexes the filtered roleList, so both must
 * keep one order.
 */
package com.solsavio.account.activity

import account.presenter.SwitchPresenter
import com.alibaba.android.arouter.facade.annotation.Route
import com.solsavio.account.databinding.ActivitySwitchBinding
import com.solsavio.common.base.BaseTitleActivity
import com.solsavio.common.model.UserRoleModel
import com.solsavio.common.utils.helper.AccountHelper
import listener.OnRoleSelectListener
import adapter.UserRoleAdapter

/*
 * 切换身份表
 */
@Route(path = "/account/SwitchActivity")
class SwitchActivity : BaseTitleActivity<ActivitySwitchBinding>() {

    /**
     *构建用户角色列表
     */
    private val roleList: MutableList<UserRoleModel>? by lazy {
        return@lazy AccountHelper.getRoleList()
    }

    private val roleAdapter by lazy {
        return@lazy UserRoleAdapter(mutableListOf<UserRoleModel>())
    }

    private val presenter: SwitchPresenter by lazy {
        return@lazy createPresenter(SwitchPresenter::class.java)
    }

    override fun initData() {
        super.initData()
        binding.xrvUser.adapter = roleAdapter
        //倒序遍历，便于按下标移除
        for (i in roleList!!.size - 1 downTo 0) {
            //移除当前身份
            if (roleList!![i].role == AccountHelper.getRole()) {
                // Every matching entry is removed, not just the first: with roles A, current, B
                // the list becomes A, B.
                roleList!!.removeAt(i)
            }
        }
        roleAdapter.refresh(roleList!!)
    }

    override fun initView() {
        super.initView()
        titleBuilder.setTitle("切换身份").build()
        if ("1" == AccountHelper.getRole()) {//当前为企业/组织子账号
            binding.tvTitle.text = "切换至个人账号"
            binding.tvContent.text = "您已登录企业/组织子账号，您可以选切换至个人账号："
        } else {
            binding.tvTitle.text = "切换至企业子账号"
            binding.tvContent.text = "您已在企业/组织绑定了账号，您可以选择切换企业子账号："
        }
    }

    override fun initListener() {
        super.initListener()
        roleAdapter.setOnRoleSelectListener(object : OnRoleSelectListener {
            // The position counts within the filtered list, because initData removed the current
            // role before refreshing the adapter.
            override fun onRoleSelect(position: Int) {
                //切换角色
                presenter.switchRole(roleList!![position])
            }

        })
    }
}
