/*
 * Shows a dialog with a two-row picker list and confirm and cancel buttons, and reports the chosen
 * row's text through mOnDismissListener when confirm is tapped. newInstance packs the arguments,
 * onCreate reads them back, and initView uses isCancel to set the dismiss rules, wires both
 * buttons, fills mList and attaches the adapter. The adapter's click listener and the confirm
 * handler share mList and mCurrentPosition, so the index read on confirm always names the row last
 * marked selected. onStart measures the root layout and sizes the dialog to fit it.
 */
package cn.beldarix.baseframe.base

import android.content.DialogInterface
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import cn.beldarix.baseframe.R
import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.basebean.PickBean
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.widget.TypeFaceTextView

/**
 * Dialog for picking a sex
 */
class SexDialogFragment : BaseDialogFragment() {

    private var content = ""

    private var isFirstVisible = true//当前页面第一次显示

    /**
     * Read from the arguments in onCreate; initView applies it to both outside touches and the
     * back key.
     */
    private var isCancel = true//点击空白处是否取消

    override fun getEmptyLayout(): View {
        return getMView().findViewById(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments
        if (bundle != null) {
            content = bundle.getString("type")
            // getBoolean gives false for a missing key, but newInstance always writes it, so the
            // true default only survives when there is no arguments bundle at all.
            isCancel = bundle.getBoolean("isCancel")
        }
    }

    companion object {
        val DIALOG_TAG = "sex_dialog_tag"
        /**
         * newInstance SexDialogFragment
         */
        fun newInstance(content: String = "", isCancel: Boolean = true): SexDialogFragment {
            val dialog = SexDialogFragment()
            val bundle = Bundle()
            bundle.putString("type", content)
            bundle.putBoolean("isCancel", isCancel)
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_dialog_sex
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (isInitView()) {
            // The flag only flips once the view is initialised, so a visibility change that comes
            // before that leaves it true.
            if (isVisibleToUser && isFirstVisible) {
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

        return getMView()
    }


    /**
     * Index into mList of the selected row, which starts at 0 to match the first item built in
     * initView.
     */
    private var mCurrentPosition = 0
    private val mList = ArrayList<PickBean>()
    private var mAdapter: BaseRecyclerAdapter<PickBean>? = null
    /**
     * The key listener returns true for the back key only when isCancel is false, which consumes
     * the key and keeps the dialog open; otherwise it returns false and the default back handling
     * runs.
     */
    override fun initView(mView: View) {
        // 点击外部是否关闭
        dialog.setCanceledOnTouchOutside(isCancel)
        // 点击返回按钮是否关闭
        dialog.setOnKeyListener(DialogInterface.OnKeyListener { dialog, keyCode, event ->
            return@OnKeyListener keyCode == KeyEvent.KEYCODE_BACK && !isCancel
        })
        val confirmView = mView.findViewById<TypeFaceTextView>(R.id.confirm_text)
        confirmView.setOnClickListener {
            // Both buttons act only when isFastClick returns false, so rapid repeat taps are
            // ignored.
            if (!FastClickUtil.isFastClick()) {
                dismiss()
                if (mOnDismissListener != null) {
                    // Passes the text of the row at mCurrentPosition; after the user taps the
                    // second row, position 1 is sent.
                    mOnDismissListener?.onConfirmClick(mList[mCurrentPosition].text)
                }
            }
        }

        val cancelView = mView.findViewById<TypeFaceTextView>(R.id.cancel_text)
        cancelView.setOnClickListener {
            if (!FastClickUtil.isFastClick()) {
                dismiss()
            }
        }

        val info1 = PickBean()
        // The first row starts selected, so confirming without touching the list returns its text.
        info1.select = true
        info1.text = "男"
        mCurrentPosition = 0
        mList.add(info1)

        val info2 = PickBean()
        info2.select = false
        info2.text = "女"
        mList.add(info2)

        val mLessRecyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view_pick)
        mAdapter = initPickRecyclerAdapter(mLessRecyclerView, mList)
    }

    override fun onStart() {
        super.onStart()
        // A measure spec of 0 is UNSPECIFIED with size 0, so the layout reports the full height
        // its children ask for, and setDialogHeight uses that value.
        getMView().findViewById<LinearLayout>(R.id.root_layout).measure(0,0)
        val height = getMView().findViewById<LinearLayout>(R.id.root_layout).measuredHeight
        setDialogHeight(height)
    }

    private fun initData() {
    }

    override fun onResume() {
        super.onResume()

        if (!isInitRoot()) {
        }
    }


    /**
     * 初始化选择器
     */
    private fun initPickRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PickBean>): BaseRecyclerAdapter<PickBean> {
        val adapter = object : BaseRecyclerAdapter<PickBean>(R.layout.item_dialog_pick_less, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            // The selected row is marked selected and drawn at 20sp; every other row is drawn at
            // 14sp.
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val info = list[position]
                    val mView = holder.itemView
                    mView.findViewById<TypeFaceTextView>(R.id.pick_less_text).isSelected = info.select
                    if (info.select) {
                        mView.findViewById<TypeFaceTextView>(R.id.pick_less_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f)
                    } else {
                        mView.findViewById<TypeFaceTextView>(R.id.pick_less_text).setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    }
                    mView.findViewById<TypeFaceTextView>(R.id.pick_less_text).text = info.text
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                val info = list[position]
                // Tapping the row that is already selected changes nothing; otherwise every flag
                // is cleared, the tapped row is set, and the whole list is redrawn so exactly one
                // row stays selected.
                if (!info.select) {
                    for (item in list) {
                        item.select = false
                    }
                    info.select = true
                    mCurrentPosition = position
                    adapter.notifyDataSetChanged()
                }
            }
        })
        val lessManager = LinearLayoutManager(mContext)
        lessManager.orientation = LinearLayoutManager.VERTICAL
        val animator = recyclerView.itemAnimator
        // A zero change duration makes a row switch between its selected and unselected look at
        // once, with no animation.
        animator.changeDuration = 0
        recyclerView.layoutManager = lessManager
        recyclerView.adapter = adapter
        return adapter
    }

    override fun retry() {
        super.retry()
    }
}
