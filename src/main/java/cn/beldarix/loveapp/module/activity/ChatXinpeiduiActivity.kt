/*
 * Shows a single XinpeiduiFragment titled 恋爱请求 inside the tab and ViewPager layout, and lets the
 * user switch automatic acceptance of requests on or off. onCreate calls initView, which wires the
 * 设置 button and then calls initData. initData fetches the user profile and builds the pager. The
 * auto-accept setting is kept both in isAutoOpen and in shared preferences through
 * getAutoAgreeFriend and setAutoAgreeFriend. The value 0 means manual and any other value means
 * automatic. The profile response overwrites the stored setting with autoPassChat, and closing the
 * settings dialog sends an update to the server.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.adapter.FragmentAdapter
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.getAutoAgreeFriend
import cn.beldarix.baseframe.util.setAutoAgreeFriend
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.dialog.PeiduiSettingTipDialogFragment
import cn.beldarix.loveapp.module.fragment.XinpeiduiFragment

import kotlinx.android.synthetic.main.activity_tab_viewpager.*

import rx.android.schedulers.AndroidSchedulers

/**
 * 恋爱请求 Activity
 *
 *
 */
class ChatXinpeiduiActivity : AppBaseActivity() {




    override fun getLayoutId() = R.layout.activity_tab_viewpager

    override fun getEmptyLayout() = root_layout

    /**
     * These are the fragments handed to FragmentAdapter. initViewpager clears the list before
     * adding, so calling it again does not duplicate pages.
     */
    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        setting_text.text = "设置"
        // The stored value is read first, so the dialog has a state to show before the profile
        // request answers.
        isAutoOpen = getAutoAgreeFriend(sharedPreferences(mContext)) != 0
        setting_text.setOnClickListener {
            // isFastClick filters rapid repeat taps, so only one dialog opens.
            if (!isFastClick()) {
                val dialog = PeiduiSettingTipDialogFragment.newInstance(isAutoOpen)
                dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    // The dialog's type is sent to the server as the new autoAgree value.
                    override fun onDismissClick(type: Int) {
                        requestUpdateAutoAgree(type)
                        // The local flag changes at once, without waiting for the update request
                        // to return.
                        isAutoOpen = type != 0
                    }
                })
                dialog.show(supportFragmentManager, PeiduiSettingTipDialogFragment::class.java.name)
            }
        }

        initData()
    }

    /**
     * Fetches the current user's profile so the server's autoPassChat setting replaces whatever is
     * stored locally.
     */
    private fun requestPersonData() {
        mContext.addSub()
                .add(HttpClient.create()
                        .getUserInfo(mContext.userID)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {

                            override fun next(t: BaseResponse<PersonInfoBean>) {
                                val data = t.data
                                if (data != null) {
                                    //0 不自动
                                    // 1自动
                                    setAutoAgreeFriend(sharedPreferences(mContext), data.autoPassChat)
                                    // The flag is read back from preferences rather than taken
                                    // from autoPassChat, so isAutoOpen always matches what was
                                    // stored.
                                    isAutoOpen = getAutoAgreeFriend(sharedPreferences(mContext)) != 0
                                }
                            }

                            // Failures are ignored, so the previously stored setting and
                            // isAutoOpen stay as they were.
                            override fun error(errorInfo: String?) {
                            }
                        }))
    }

    //更新自动同意设置请求
    internal fun requestUpdateAutoAgree(autoAgree: Int) {
        // The loading overlay shows while the update runs. It is cleared in next.
        this@ChatXinpeiduiActivity.setLoading(true)
        mContext.addSub()
                .add(HttpClient.create()
                        .updateUserAutoAgreeFriend(mContext.userID, autoAgree)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<String>(mContext, this@ChatXinpeiduiActivity) {

                            override fun next(t: BaseResponse<String>) {
                                this@ChatXinpeiduiActivity.setLoading(false)
                                //0 不自动
                                // 1自动
                                setAutoAgreeFriend(sharedPreferences(mContext), autoAgree)
                                showToastCenterText(mContext, "设置成功")
                            }

                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                            }
                        }))
    }

    /**
     * 初始化标题
     */
    private fun initData() {
        // The profile request is started before the pager is built, and its result arrives
        // asynchronously.
        requestPersonData()

        //初始化头布局
        header_layout.visibility = View.VISIBLE
        // The tab row is hidden because the pager holds a single page.
        tab_layout_parent.visibility = View.GONE
        biaoti_text.text = "恋爱请求"

        //初始化ViewPager
        initViewpager()
    }


    /**
     * 初始化ViewPager
     */
    private fun initViewpager() {
        //设置Fragment需求展示
        mList.clear()
        //设置数据
        mXinpeiduiFragment = XinpeiduiFragment.newInstance(0)
        mList.add(mXinpeiduiFragment)

        // The offscreen limit equals the page count, so every fragment stays created while the
        // activity is alive.
        viewpager.setOffscreenPageLimit(mList.size)
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        viewpager.setAdapter(mAdapter)
        tab_layout.setupWithViewPager(viewpager)
    }

    /**
     * The flag stays false until initView reads the stored setting.
     */
    private var isAutoOpen = false
    private lateinit var mXinpeiduiFragment: XinpeiduiFragment

    companion object {
        /**
         * Starts the activity directly from the given context and returns nothing.
         */
        fun newInstance(mContext: Context) {

            val intent = Intent(mContext, ChatXinpeiduiActivity::class.java)
            mContext.startActivity(intent)
        }
    }

}
