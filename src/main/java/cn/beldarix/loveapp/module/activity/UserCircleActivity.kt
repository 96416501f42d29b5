/*
 * Shows one user's posts. It reads userId from the launching Intent, styles a header under a
 * transparent status bar, and hosts a single CircleFragment for that user in a ViewPager with its
 * tab strip hidden. newInstance is the entry point and must use the same "userId" extra key that
 * onCreate reads.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.module.fragment.CircleFragment
import kotlinx.android.synthetic.main.activity_tab_viewpager_noslide_frame.*

class UserCircleActivity : AppBaseActivity() {
    private var userId: Int = 0
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter
    private lateinit var mCircleFragment: CircleFragment

    override fun getLayoutId(): Int {
        return R.layout.activity_tab_viewpager_noslide_frame
    }

    override fun getEmptyLayout(): View {
        return findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the extra is missing, userId keeps its default of 0, which is then passed to
        // CircleFragment.
        userId = intent.getIntExtra("userId", userId)
        initView()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        immersionBar.transparentStatusBar().statusBarDarkFont(true, 0.2f).fitsSystemWindows(false).navigationBarColor(R.color.black).init()
        // With a transparent status bar, content draws beneath it on API 19 and up, so the header
        // is padded by the status bar height. Older versions get no padding.
        val statusHeight = if (Build.VERSION.SDK_INT >= 19) {
            AppUtil.getStatusBar(mContext)
        } else {
            0
        }
        header_temp_layout.setPadding(0, statusHeight, 0, 0)
        header_temp_layout.setBackgroundColor(resources.getColor(R.color.white_alpha_10))
        header_layout.setBackgroundColor(resources.getColor(R.color.transparent))
        biaoti_text.text = "个人动态"

        header_temp_layout.visibility = View.VISIBLE
        // The tabs are hidden because the pager holds only one page.
        tab_layout_parent.visibility = View.GONE
        tab_layout_view_line.visibility = View.GONE
        initViewpager()
        initData()
    }

    private fun initViewpager() {
        mList.clear()
        mCircleFragment = CircleFragment.newInstance(userId, true)
        mList.add(mCircleFragment)

        // Keeps every page alive; with one fragment the limit is 1.
        viewpager.offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.adapter = mAdapter
        tab_layout.setupWithViewPager(viewpager)
    }

    private fun initData() {

    }

    companion object {
        /**
         * Starts the activity instead of returning one, launching it from the caller's context.
         */
        fun newInstance(mContext: Context, userId: Int) {
            mContext.startActivity(Intent(mContext, UserCircleActivity::class.java).putExtra("userId", userId))
        }
    }
}
