/*
 * Shows the signed-in user's VIP page: profile, VIP level, a progress bar for time used in the
 * membership, the card number, and a fixed list of three VIP privileges. onCreate builds the views
 * and then starts loading. requestData refills the privilege list, quietly preloads the VIP plan
 * list, and fetches the user profile, whose reply fills the header through initViewData. The
 * confirm button reuses the cached plan list when it can, or requests it again, and shows it in
 * VipTipDialogFragment.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.bean.VipListInfoBean
import cn.beldarix.baseframe.bean.VipTequanBean
import cn.beldarix.baseframe.util.getVipStatus
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.toVipEndTime
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.dialog.VipTipDialogFragment

import java.math.BigDecimal
import java.text.DecimalFormat
import java.util.ArrayList

import kotlinx.android.synthetic.main.activity_vipinfo.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

class VipInfoActivity : AppBaseActivity() {


    private var pageNum = 1

    private var isLastPage = true
    /**
     * Created in initView before initData runs, because requestData calls notifyDataSetChanged on
     * it and the lateinit would throw if it were not yet set.
     */
    private lateinit var mAdapter: BaseRecyclerAdapter<VipTequanBean>
    /**
     * Backing list shared with the adapter; requestData clears it and adds the three privileges
     * again on every load, so reloads never duplicate rows.
     */
    private val mList = ArrayList<VipTequanBean>()

    override fun getLayoutId(): Int {
        return R.layout.activity_vipinfo
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    override fun initView() {
        mEmptyLayout?.isWhiteBg = false
        immersionBar
                .statusBarColor(R.color.black)
                .statusBarDarkFont(false)
                .fitsSystemWindows(true)
                .navigationBarColor(R.color.black)
                .init()

        // Must come before initData below, which is the first user of mAdapter.
        mAdapter = initMainRecyclerAdapter(mContext, recycler_view_tequan, mList)
        header_layout.setBackgroundColor(resources.getColor(R.color.black))
        biaoti_text.text = "VIP中心"
        confirm_text.setOnClickListener {
            if (!mContext.isFastClick()) {
                // Uses the default isShowDialog = true, so a tap either opens the dialog from the
                // cache or loads the plans and then opens it.
                requestVipList()
            }
        }
        initSeekBar()
        initData()
    }

    /***Seek_Bar 不可拖动**/
    private fun initSeekBar() {
        // The bar only shows how much of the membership has passed, so touch input is turned off.
        seek_bar.isEnabled = false
    }

    /***初始化界面数据**/
    private fun initViewData(info: PersonInfoBean) {

        // Any non-zero vipStatus counts as a member, and the same test drives the button text,
        // name highlight, badge and progress section below.
        if (info.vipStatus != 0) {
            confirm_text.text = "立即续费"
        } else {
            confirm_text.text = "立即开通"
        }
        confirm_text.visibility = View.VISIBLE

        header_icon_person.setImageURLRound(info.headIcon, StringUtil.dp2px(6f), false,
                StringUtil.dp2px(40f),
                StringUtil.dp2px(40f))
        name_person.text = info.nickname
        name_person.isSelected = info.vipStatus != 0
        if (info.vipStatus != 0) {
            name_person.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.dongtai_vip, 0)
        } else {
            name_person.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }

        if (info.vipStatus != 0) {
            vip_level_tip_text.text = if (info.vipInfo.level == 0) "普通VIP会员" else "年费VIP会员"
            lijixufei_tip_text.text = "立即续费"
            seek_bar_layout.visibility = View.VISIBLE
            vip_end_time.visibility = View.VISIBLE
            vip_end_time.text = "到期时间：${toVipEndTime(info.vipInfo.endTime)}"

            //设置 seek_bar
            try {
                // Both values are in seconds from createTimeX. Example: a 30-day plan gives max
                // 2,592,000, and 15 days in gives progress 1,296,000, so the bar is half full.
                seek_bar.max = ((info.vipInfo.endTime - info.vipInfo.createTimeX) / 1000).toInt()
                seek_bar.progress = ((System.currentTimeMillis() - info.vipInfo.createTimeX) / 1000).toInt()
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.show("==seek_bar progress错误===", "progress")
                // Fallback scale of 0–1000: elapsed seconds × 1000 / total seconds. With the
                // numbers above, 1,296,000 × 1000 / 2,592,000 = 500.
                seek_bar.max = 1000
                seek_bar.progress = (((System.currentTimeMillis() - info.vipInfo.createTimeX) / 1000).toFloat() * 1000 / ((info.vipInfo.endTime - info.vipInfo.createTimeX) / 1000)).toInt()
            }
            LogUtil.show("====seek_bar.max:${seek_bar.max}=====seek_bar.progress:${seek_bar.progress}==info.endTime:${info.vipInfo.endTime}===info.createTime:${info.vipInfo.createTimeX}==" +
                    "${System.currentTimeMillis() - info.vipInfo.createTimeX}==${info.vipInfo.endTime - info.vipInfo.createTimeX}", "progress")

        } else {
            vip_level_tip_text.text = "普通用户"
            lijixufei_tip_text.text = "立即开通"
            seek_bar_layout.visibility = View.INVISIBLE
            vip_end_time.visibility = View.INVISIBLE
        }

        // No card number hides the field but keeps its space, because INVISIBLE, unlike GONE,
        // still takes up layout room.
        if (info.vipInfo.no.isNullOrEmpty()) {
            vip_card_no.visibility = View.INVISIBLE

        } else {
            vip_card_no.visibility = View.VISIBLE
            try {
                // The "#,####" pattern groups digits in fours from the right, and the commas are
                // then swapped for spaces. Example: "12345678" becomes "1,234,5678"? No: it
                // becomes "1234,5678" and then "NO.1234 5678".
                val format = DecimalFormat("#,####")
                val formatNo = "NO.${format.format(BigDecimal(info.vipInfo.no))}"
                vip_card_no.text = formatNo.replace(",", " ")
            } catch (e: Exception) {
                // BigDecimal throws on text that is not numeric, so such numbers are shown
                // unformatted.
                vip_card_no.text = "NO.${info.vipInfo.no}"
                e.printStackTrace()
            }
        }

    }

    private fun initData() {
        showLoading()
        // isFirst = true also preloads the VIP plan list without opening the dialog.
        requestData(true)
    }

    override fun retry() {
        super.retry()
        // Reloads everything after the base class's retry handling.
        requestData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoActivity.UpdateEvent) {
        requestData(true)
    }

    private fun requestData(isFirst: Boolean) {

        if (isFirst) {
            // Passing false only fills mListVip, so a later button tap can open the dialog without
            // waiting.
            requestVipList(false)
            pageNum = 1
        }

        mList.clear()

        VipTequanBean().apply {
            imgResource = R.drawable.huiyuan_biaoshi
            title = "会员身份标识"
            content = "昵称升级红色，专属身份标识"
            mList.add(this)
        }

        VipTequanBean().apply {
            imgResource = R.drawable.huiyuan_lbyx
            title = "会员优先推荐"
            content = "优先推荐，更快找到心中的Ta"
            mList.add(this)
        }

        VipTequanBean().apply {
            imgResource = R.drawable.huiyuan_abzdy
            title = "爱币金额自定义"
            content = "自定义好友请求爱币金额"
            mList.add(this)
        }

        // The privilege rows are local data and show at once, before the profile request returns.
        mAdapter.notifyDataSetChanged()

        //用户信息
        mContext.addSub()
                .add(HttpClient.create().getUserInfo(mContext.userID)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : HttpObserver<PersonInfoBean>(mContext, this) {

                            override fun next(t: BaseResponse<PersonInfoBean>) {
                                // Switches from the loading state to the content, then fills the
                                // header only if the response carries data.
                                showContentView()
                                t.data?.let { initViewData(it) }

                            }

                            override fun error(errorInfo: String?) {
                                super.error(errorInfo)
                            }
                        }))


    }

    private fun initMainRecyclerAdapter(baseActivity: BaseActivity, recyclerView: RecyclerView, list: ArrayList<VipTequanBean>): BaseRecyclerAdapter<VipTequanBean> {
        // Turning off nested scrolling lets the list scroll as one with the page around it.
        recyclerView.isNestedScrollingEnabled = false
        val mAdapter = VipInfoMainAdapter(list, R.layout.item_tequan_vip, list)
        val manager = LinearLayoutManager(baseActivity)
        manager.orientation = LinearLayoutManager.VERTICAL
        // A zero change duration stops the change animation, so rows don't flicker when
        // notifyDataSetChanged runs on reload.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = mAdapter
        return mAdapter
    }


    /**
     * Compared with the VIP status stored in shared preferences to decide whether the cached plan
     * list can be reused.
     */
    internal var vipStatus = -1

    companion object {
        /**
         * Convenience launcher: starts this activity from the given activity with no extras.
         */
        fun newInstance(mContext: BaseActivity) {
            val intent = Intent(mContext, VipInfoActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    internal val mListVip = ArrayList<VipListInfoBean>()
    /**
     * 请求VIP列表
     */
    private fun requestVipList(isShowDialog: Boolean = true) {
        // The cache is used only when it holds plans and vipStatus matches the stored status.
        // Otherwise the list is requested from the server.
        if (mListVip.isNotEmpty() && vipStatus == sharedPreferences(mContext).getVipStatus()) {
            if (isShowDialog) {
                val tipsUtils = VipTipDialogFragment.newInstance(mListVip)
                tipsUtils.show(supportFragmentManager, VipTipDialogFragment::class.java.name)
            }

        } else {
            mContext.addSub()
                    .add(HttpClient.create().vipList()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(VipInfoRequestVipListObserver(this, isShowDialog, mContext, this)))
        }
    }

}
