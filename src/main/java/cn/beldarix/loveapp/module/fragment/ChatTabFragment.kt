/*
 * A tab fragment that shows a two-page ViewPager, "聊天" (ChatFragment) and "我的恋人"
 * (LianrenFragment), linked to an XTabLayout. newInstance stores entryType in the arguments, and
 * onCreate reads it back. Building happens through initRootLayout followed by initData. This runs
 * in onCreateView, and again from the visibility callbacks when the view exists and is visible but
 * the root is not yet initialized.
 */
package cn.beldarix.loveapp.module.fragment

import android.os.Bundle
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.widget.xtablayout.XTabLayout
import cn.beldarix.loveapp.R

class ChatTabFragment : BaseFragment() {

    companion object {
        /**
         * The value passes through the arguments Bundle, so it is restored when the system
         * recreates the fragment.
         */
        fun newInstance(entryType: Int = 0): ChatTabFragment {
            val fragment = ChatTabFragment()
            val args = Bundle()
            args.putInt("entryType", entryType)
            fragment.arguments = args
            return fragment
        }
    }

    private var entryType = 0
    private lateinit var mAdapter: FragmentAdapter
    private val mList = ArrayList<BaseFragment>()

    override fun getLayoutId(): Int {
        return R.layout.common_fragment_tab_viewpager
    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Without arguments, entryType keeps its default of 0.
        if (args != null) {
            entryType = args.getInt("entryType")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The root layout and pages are built only once the view exists, the fragment is visible
        // and the root is not yet initialized.
        if (isInitView() && isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isInitView() && isUserVisible() && !isInitRoot()) {
            initRootLayout()
            initData()
        }
    }

    override fun initView(mView: View) {}

    private fun initData() {
        initViewpager()
    }

    private fun initViewpager() {
        // Clearing first stops a second build from adding duplicate pages.
        mList.clear()
        val titles = arrayListOf("聊天", "我的恋人")
        val chatFragment = ChatFragment.newInstance()
        val lianrenFragment = LianrenFragment.newInstance()
        mList.add(chatFragment)
        mList.add(lianrenFragment)
        // The limit equals the page count (2), so both pages stay alive while swiping instead of
        // being destroyed.
        mView!!.findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        // The child fragment manager ties the pages' lifecycles to this fragment rather than to
        // the activity.
        mAdapter = FragmentAdapter(childFragmentManager, mList, titles)
        mView!!.findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
        mView!!.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(mView!!.findViewById<ViewPager>(R.id.viewpager))
    }

}
