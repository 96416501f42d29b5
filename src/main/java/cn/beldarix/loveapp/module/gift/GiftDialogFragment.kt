/*
 * Shows a dialog that loads the gift list and the user's balance, lets the user pick a gift, and
 * sends the chosen gift to objectId through requestSendGift. newInstance packs the arguments into
 * a Bundle that onCreate reads back, and onCreateView then builds the root layout and starts the
 * list request. The list observer refills the shared mList in place, selects the first gift and
 * reveals the bottom bar. Item clicks keep price, giftId and giftInfo in step and redraw the total
 * through calcPrice. The send observer hands the gift to mOnDismissListener, and a failure of
 * either request closes the dialog.
 */
package cn.beldarix.loveapp.module.gift

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.GiftListInfoBean
import cn.beldarix.baseframe.bean.GiftListInfoBean.GiftListBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.module.activity.ChongzhiActivity

import java.lang.ref.WeakReference
import java.text.DecimalFormat

import rx.android.schedulers.AndroidSchedulers

/**
 * 发送礼物dialog
 */
class GiftDialogFragment : BaseDialogFragment() {
    /**
     * Created in initView over the same mList instance, so the list observer only has to mutate
     * mList and call notifyDataSetChanged; reassigning mList would detach the adapter from new
     * data.
     */
    internal lateinit var mAdapter: BaseRecyclerAdapter<GiftListBean>
    /**
     * Pixel height computed once in initView and applied in onStart, so initView must run before
     * the dialog starts.
     */
    private var totalHeight: Int = 0
    private var name: String = ""
    /**
     * When false, taps outside the dialog and the back key both fail to dismiss it.
     */
    internal var isCancel:Boolean=true
    private var headIcon: String = ""
    private var isFirstVisible = true
    private var mList = ArrayList<GiftListBean>()
    private var objectId = 0
    private var objectType = 0
    private var hisId = 0
    /**
     * Rounded price of the selected gift; it stays 0 until a gift is selected, so the total shows
     * zero until then.
     */
    var price: Int = 0
    var giftId: Int = 0
    /**
     * The balance from the list response, rounded to a whole number in the same way as price.
     */
    var goldNum: Int = 0
    private var giftInfo: GiftListBean? = null
    companion object {

        /**
         * isClearAlpha 清除背景暗层
         */
        fun newInstance(objectId: Int, hisId: Int, headIcon: String = "", name: String = "", isClearAlpha: Boolean = true, objectType: Int = 0,isCancel:Boolean=true): GiftDialogFragment {
            // Every key written here must match the key that onCreate reads, or that field
            // silently falls back to its default.
            val giftDialogFragment = GiftDialogFragment()
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putString("headIcon", headIcon)
            bundle.putInt("hisId", hisId)
            bundle.putInt("objectId", objectId)
            bundle.putInt("objectType", objectType)
            bundle.putBoolean("isCancel",isCancel)
            bundle.putBoolean("isClearAlpha", isClearAlpha)
            giftDialogFragment.arguments = bundle
            return giftDialogFragment
        }
    }

    override fun getEmptyLayout(): View {
        return mView.findViewById<HeaderRecyclerView>(R.id.recycler_view_gift)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            headIcon = it.getString("headIcon")
            name = it.getString("name")
            isCancel=it.getBoolean("isCancel")
            // Stored into the isClearAlpha field rather than a local one; by the factory's own doc
            // comment it clears the dim background layer.
            isClearAlpha = it.getBoolean("isClearAlpha")
            hisId = it.getInt("hisId")
            objectId = it.getInt("objectId")
            objectType = it.getInt("objectType")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.gift_fragment_dialog_gift
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        initData()
        return mView
    }

    override fun initView(mView: View) {
        //==============================设置显示高度======================================
        mView.findViewById<LinearLayout>(R.id.root_layout).measure(0, 0);
        val view = LayoutInflater.from(mContext).inflate(R.layout.gift_item_gift_dialog, null)
        view.measure(0, 0)
        // The dialog fits the header and bottom bar plus exactly two gift rows, e.g. a 600 px root
        // and 200 px items give 1000 px whatever the list size.
        totalHeight = mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight + 2 * view.measuredHeight
        //================================================================================
        dialog.setCanceledOnTouchOutside(isCancel)
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Returning true consumes the back key, so a non-cancelable dialog stays open;
                // other keys return false and pass through.
                return@OnKeyListener !isCancel
            } else {
                false
            }
        })
        //==================================关闭====================================
        mView.findViewById<ImageButton>(R.id.close_img).apply {
            setOnClickListener { dismiss() }
        }
        //==================================顶部信息====================================
        mView.findViewById<CircleImageView>(R.id.img_icon_person).apply {
            setCircleImageUrl(headIcon)
        }
        mView.findViewById<TypeFaceTextView>(R.id.name_text).apply {
            text = name
        }
        //==================================底部信息====================================
        mView.findViewById<LinearLayout>(R.id.bottom_layout_gift).apply {
            // Hidden until the list observer receives at least one gift, so sending or counting
            // can't start before a gift is selected.
            visibility = View.GONE
        }
        //==================================设置余额====================================
        mView.findViewById<TypeFaceTextView>(R.id.shengyu_bi).apply {
            setOnClickListener {
                // FastClickUtil drops a rapid second tap, which keeps a double tap from opening
                // the recharge screen twice.
                if (!FastClickUtil.isFastClick()) {
                    ChongzhiActivity.newInstance(mContext)
                    dismiss()
                }
            }
        }
        //==================================设置发送====================================
        mView.findViewById<TypeFaceTextView>(R.id.fasong).apply {
            setOnClickListener(GiftDialogFragmentInitViewInlinedWithLambda4(mView,this@GiftDialogFragment))
        }
        //===================================设置充值=================================
        mView.findViewById<TypeFaceTextView>(R.id.chongzhi).apply {
            setOnClickListener {
                if (!FastClickUtil.isFastClick()) {
                    ChongzhiActivity.newInstance(mContext)
                    dismiss()
                }
            }
        }
        //==================================设置删减====================================
        mView.findViewById<ImageButton>(R.id.jian_img).apply {
            setOnClickListener(GiftDialogFragmentInitViewInlinedWithLambda6(mView,this@GiftDialogFragment))
        }
        //===================================设置增加===================================
        mView.findViewById<ImageButton>(R.id.jia_img).apply {
            setOnClickListener(GiftDialogFragmentInitViewInlinedWithLambda7(mView,this@GiftDialogFragment))
        }
        //===================================设置礼物列表===================================
        mAdapter = initGiftRecyclerAdapter(mContext, mView.findViewById(R.id.recycler_view_gift), mList)
    }

    fun calcPrice(num: Int) {
        mView.findViewById<TypeFaceTextView>(R.id.select_total_text).apply {
            // The product is taken as Int before it is formatted, e.g. price 20 and num 3 yield
            // 60.0 passed to formatPrice.
            text = "总计：" + StringUtil.formatPrice((price * num).toDouble())
        }
    }

    override fun onStart() {
        super.onStart()
        // Applied here rather than in initView because the dialog window is sized once the dialog
        // starts.
        setDialogHeight(totalHeight)
        LogUtil.show("===============" + mView.findViewById<LinearLayout>(R.id.root_layout).measuredHeight, "height")
    }


    private fun initData() {
        showLoading()
        requestData()
    }

    /**
     * Repeats the same load as initData, so a failed or empty screen can reload without reopening
     * the dialog.
     */
    override fun retry() {
        showLoading()
        requestData()
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {

        }
    }

    private fun initGiftRecyclerAdapter(baseActivity: BaseActivity, recyclerView: HeaderRecyclerView, list: ArrayList<GiftListBean>): BaseRecyclerAdapter<GiftListBean> {
        val horW = StringUtil.dp2px(4.0f)
        val line = 3
        recyclerView.apply {
            clipToPadding = false
            setPadding(horW, 0, horW, 0)
        }
        // Each cell gets a third of the screen width, e.g. 1080 / 3 = 360 px, whichever layout
        // manager is chosen below.
        val viewWidth = App.displayW / line
        // Pattern 0 keeps no decimals, so a fractional price is rounded half-even: 12.5 becomes 12
        // and 13.5 becomes 14.
        val decimalFormat = DecimalFormat("0")
        val adapter = GiftDialogFragmentInitGiftRecyclerAdapterClosure(list, viewWidth, decimalFormat, R.layout.gift_item_gift_dialog, list)
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (holder is MainViewHolder) {
                    val bean = list[position]
                    val view = holder.itemView
                    // Clears every flag before setting one, so at most one gift is ever marked
                    // selected.
                    for (gift in list) {
                        gift.isSelectBase = false
                    }
                    bean.isSelectBase = true
                    price = decimalFormat.format(bean.price).toInt()
                    giftId = bean.id
                    giftInfo = bean
                    adapter.notifyDataSetChanged()
                    // Reads the quantity shown in num_text, which must parse as an integer or
                    // toInt throws.
                    calcPrice(mView.findViewById<TypeFaceTextView>(R.id.num_text).text.toString().toInt())
                }
            }
        })
        // More than four gifts scroll sideways in two rows, otherwise they sit in a three-column
        // grid; while mList is still empty the vertical grid is chosen and the list observer
        // switches it later.
        if (list.size > 4) {
            recyclerView.layoutManager = GridLayoutManager(baseActivity, 2).apply { orientation = LinearLayoutManager.HORIZONTAL }
        } else {
            recyclerView.layoutManager = GridLayoutManager(baseActivity, line).apply { orientation = LinearLayoutManager.VERTICAL }
        }
        // A zero change duration makes a selection redraw at once, with no cross-fade between the
        // old and new cell.
        recyclerView.itemAnimator.changeDuration = 0
        recyclerView.adapter = adapter
        return adapter
    }

    private fun requestData() {
        // Adding the request to the activity's subscription holder ties it to that activity, and
        // observeOn puts the callback on the main thread where views may be touched.
        mContext.addSub().add(
                HttpClient.create()
                        .giftList()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MyHttpObserverGiftList(mContext, this@GiftDialogFragment))
        )
    }

    fun requestSendGift(giftId: Int, num: Int) {
        // When the login check fails the dialog closes and no request is sent.
        if (!mContext.isNoLoginToLogin()) {
            dismiss()
            return
        }
        mContext.setLoading(true)
        mContext.addSub().add(
                HttpClient.create()
                        .sendGift(objectId, giftId, num)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(MyHttpObserverSendGift(mContext, this@GiftDialogFragment))
        )

    }

    private class MyHttpObserverGiftList(mContext: BaseActivity, mFragment: GiftDialogFragment) : HttpObserver<GiftListInfoBean>(mContext, mFragment) {
        /**
         * Weak references keep a slow response from holding the activity and fragment alive; if
         * either is gone, the result is ignored.
         */
        val weakReferenceActivity = WeakReference<BaseActivity>(mContext)
        val weakReferenceFragment = WeakReference<GiftDialogFragment>(mFragment)
        val format = DecimalFormat("0")
        override fun next(t: BaseResponse<GiftListInfoBean>) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext != null && mFragment != null) {
                mFragment.apply {
                    showContentView()
                }
                t.data?.let {
                    mFragment.apply {
                        // The balance is rounded once for goldNum and formatted again for the
                        // label, so both always show the same whole number.
                        goldNum = format.format(it.currencyBalance).toInt()
                        mView.findViewById<TypeFaceTextView>(R.id.shengyu_bi).apply {
                            text = "我的爱币：" + format.format(it.currencyBalance)
                        }
                        mList.clear()
                        mList.addAll(it.giftList)
                        // Switches to the two-row horizontal grid once the loaded list is known to
                        // exceed four gifts.
                        if (mList.size > 4) {
                            mView.findViewById<HeaderRecyclerView>(R.id.recycler_view_gift).layoutManager = GridLayoutManager(mContext, 2).apply { orientation = LinearLayoutManager.HORIZONTAL }
                        }
                        // Pre-selects the first gift and starts the total at a quantity of 1,
                        // matching what an item click would set.
                        if (mList.isNotEmpty()) {
                            val bean = mList[0]
                            bean.isSelectBase = true
                            price = format.format(bean.price).toInt()
                            giftId = bean.id
                            giftInfo = bean
                            mView.findViewById<LinearLayout>(R.id.bottom_layout_gift).apply {
                                visibility = View.VISIBLE
                            }
                            calcPrice(1)
                        } else {
                            // An empty list closes the dialog after a toast, since there is
                            // nothing to pick.
                            mContext.showToastCenterText("礼物列表空空如也~")
                            dismiss()
                        }
                    }
                    // Runs even when the response has no data, so the adapter always redraws
                    // whatever mList now holds.
                    mFragment.mAdapter.notifyDataSetChanged()
                }
            }
        }

        override fun error(errorInfo: String?) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext != null && mFragment != null) {
                // A failed list load shows the error message and then closes the dialog instead of
                // leaving an empty grid.
                mContext.showToast(errorInfo)
                mFragment.dismiss()
            }
        }
    }

    private class MyHttpObserverSendGift(mContext: BaseActivity, mFragment: GiftDialogFragment) : HttpObserver<String>(mContext, mFragment) {
        val weakReferenceActivity = WeakReference<BaseActivity>(mContext)
        val weakReferenceFragment = WeakReference<GiftDialogFragment>(mFragment)
        override fun next(t: BaseResponse<String>) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext != null && mFragment != null) {
                mContext.apply {
                    setLoading(false)
                    showToastCenterText("礼物已赠送")
                    mFragment.giftInfo?.let {
                        // The returned string is parsed as the reward id; if it is not numeric the
                        // error is printed and the listener is still called, with giveRewardId
                        // left unchanged.
                        t.data?.let {
                            try {
                                mFragment.giftInfo!!.giveRewardId = it.toInt()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                        mFragment.mOnDismissListener?.onConfirmClick(mFragment.giftInfo!!)
                    }
                    // The dialog closes after every successful send, with or without a selected
                    // gift.
                    mFragment.dismiss()
                }
            }
        }

        override fun error(errorInfo: String?) {
            val mContext = weakReferenceActivity.get()
            val mFragment = weakReferenceFragment.get()
            if (mContext != null && mFragment != null) {
                mContext.setLoading(false)
                mContext.showToast(errorInfo)
                errorInfo?.let {
                    // When the error text contains this phrase, the recharge screen opens as well,
                    // before the dialog closes.
                    if (it.contains("不足")) {
                        ChongzhiActivity.newInstance(mContext)
                    }
                }
                mFragment.dismiss()
            }
        }
    }
}
