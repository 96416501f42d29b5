/*
 * Screen for reporting a target identified by objectId and type: it loads the list of report
 * reasons, lets the user toggle them, then uploads photos and sends the report. Reasons come from
 * categoryList into mListProblem, and the first one is preselected into mListSelectProblem. The
 * submit button only starts the photo upload in layout_photo_select. The upload result comes back
 * as a PhotoSelectEvent, and eventInfo joins the selected reason ids and calls requestJubao, which
 * closes the screen on success. So the report request is never sent directly from the click, only
 * after the photo event arrives.
 */
package cn.beldarix.loveapp.module.activity

import android.annotation.SuppressLint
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
import cn.beldarix.baseframe.basebean.KindInfoBean
import cn.beldarix.baseframe.basebean.PhotoSelectEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.showToastCenterText
import cn.beldarix.baseframe.widget.headerrecycler.LinearItemDecoration
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity

import com.lzy.imagepicker.bean.ImageItem

import kotlinx.android.synthetic.main.activity_jubao.*
import kotlinx.android.synthetic.main.item_problem.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * 举报
 */
class JubaoActivity : AppBaseActivity() {

    /**
     * Target id forwarded unchanged to the jubao call; stays 0 when the launching intent carries
     * no "objectId" extra.
     */
    private var objectId = 0
    private var type = TYPE_PERSON
    private var pageNum=1
    private var isLastPage=true
    private lateinit var mAdapterProblem: BaseRecyclerAdapter<KindInfoBean>
    /**
     * Backing list handed to the adapter by reference, so it is cleared and refilled in place
     * rather than replaced.
     */
    private val mListProblem=ArrayList<KindInfoBean>()
    /**
     * Holds the same KindInfoBean instances as mListProblem whose isSelect is true; the click
     * handler and the load callback keep the two in step.
     */
    var mListSelectProblem=ArrayList<KindInfoBean>()

    companion object {
        val TYPE_PERSON=0
        var TYPE_ZIXUN=1
            private set
        var TYPE_COMMENT=2
            private set
        // Opens the screen only when isNoLoginToLogin returns true; otherwise nothing is started.
        fun newInstance(
                mContext: BaseActivity,
                objectId:Int=0,
                type:Int = TYPE_PERSON
        ) {
            if (mContext.isNoLoginToLogin()) {
                val intent = Intent(mContext, JubaoActivity::class.java)
                        .putExtra("objectId",objectId)
                        .putExtra("type",type)
                mContext.startActivity(intent)
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_jubao
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fields' initial values act as defaults, so a missing extra leaves objectId 0 and
        // type TYPE_PERSON.
        objectId=intent.getIntExtra("objectId",objectId)
        type=intent.getIntExtra("type",type)
        initView()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        // Edit text is limited to 200 characters through the emoji input filter helper.
        AppUtil.setInputFilterEmoji(yijian_edit, 200)
        mAdapterProblem=initProblemRecyclerAdapter(mContext,recycler_view_wenti,mListProblem)

        biaoti_text.text = "举报"
        fabiao_text.text = "提交"
        fabiao_text.setTextColor(resources.getColor(R.color.main_color))
        fabiao_text.visibility = View.VISIBLE
        // Tapping validates and uploads; the actual report is sent later from eventInfo.
        fabiao_text.setOnClickListener {
            if (isFastClick()) {
                return@setOnClickListener
            }
            // Blocks submission only when reasons exist and none is chosen; if the reason list
            // came back empty, the report may go out with no ids.
            if(mListProblem.isNotEmpty()&&mListSelectProblem.isEmpty()){
                showToast(this@JubaoActivity,"请选择举报理由")
                return@setOnClickListener
            }
            layout_photo_select.requestUploadPhoto(mContext)
        }
        layout_photo_select.initData(mContext, 3)
        initData()
    }

    /**
     * Runs on the main thread and ignores events whose eventType is not this activity's hashCode
     * string, so uploads from other screens cannot trigger a report here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PhotoSelectEvent) {
        if (mContext.hashCode().toString() == event.eventType){
            val content=yijian_edit.text.toString()
            // Builds a comma-separated id string, e.g. selected ids 4 then 7 give "4,7"; with no
            // selection it stays empty.
            var ids=""
            for(problem in mListSelectProblem){
                if(ids.isEmpty()){
                    ids=problem.id.toString()
                }else{
                    ids+=","+problem.id
                }
            }
            requestJubao(content,event.photo,ids)
        }
    }

    private fun initData() {
        showLoading()
        requestData()
    }

    /**
     * Re-runs only the reason request, which is the call that drives the loading and content
     * views.
     */
    override fun retry() {
        super.retry()
        requestData()
    }

    private fun requestData() {
        mContext.addSub().add(HttpClient.create()
                .categoryList(0)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<List<KindInfoBean>>(
                        mContext, this@JubaoActivity
                ) {
                    // The content view is shown before the null check, so a null data payload
                    // still leaves a visible but empty list.
                    override fun next(t: BaseResponse<List<KindInfoBean>>) {
                        showContentView()
                        t.data?.let{
                            if(it.isNotEmpty()){
                                // Preselects the first reason so a user who just taps submit
                                // passes the empty-selection check.
                                it[0].isSelect=true
                                mListSelectProblem.add(it[0])
                            }
                            mListProblem.clear()
                            mListProblem.addAll(it)
                            mAdapterProblem.notifyDataSetChanged()
                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                })
        )
    }

    private fun initProblemRecyclerAdapter(
            baseActivity: BaseActivity,
            recyclerView: RecyclerView,
            list: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.isNestedScrollingEnabled = false
        // Declared lateinit before assignment so the click listener inside the anonymous adapter
        // can refer to the adapter itself.
        lateinit var adapter: BaseRecyclerAdapter<KindInfoBean>
        adapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.item_problem, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView

                    val info = list[position]
                    itemView.title_text_tip.text = info.name
                    itemView.title_text_tip.isSelected=info.isSelect

                    // Toggles the reason on each tap, keeping the isSelect flag and the selection
                    // list in step, then redraws the whole list to refresh the selected state.
                    itemView.title_text_tip.setOnClickListener {
                        if(info.isSelect){
                            info.isSelect=false
                            mListSelectProblem.remove(info)
                        }else{
                            info.isSelect=true
                            mListSelectProblem.add(info)
                        }
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
        val manager = LinearLayoutManager(baseActivity)//创建布局管理
        manager.orientation = LinearLayoutManager.VERTICAL
        val itemDecoration= LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_12)
                .setRightPadding(R.dimen.dp_12)
                .setShowLastLine(true)
                .setColorResource(R.color.gray_e1)
                .build()
        recyclerView.addItemDecoration(itemDecoration)           //添加分割线
        val itemAnimator = recyclerView.itemAnimator
        // Zero change duration makes the full-list refresh after a toggle apply without the
        // default change animation.
        itemAnimator.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }


    @SuppressLint("InflateParams")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.show("==============" + data, "video")
        // Only results for request code 1001 that carry data are passed to the photo selector; the
        // extra is cast to a list of ImageItem without checking.
        if (data != null && requestCode == 1001) {
            val result = data.getSerializableExtra("extra_result_items") as ArrayList<ImageItem>
            layout_photo_select.setData(mContext, result)
        }
    }

    //type: 0个人 1资讯 2评论
    private fun requestJubao(
        content:String,
        photo:String,
        ids:String
    ) {
        // Sends type, objectId, the text, the uploaded photo value from the event and the joined
        // reason ids.
        mContext.addSub().add(HttpClient.create()
                .jubao(
                        type,
                        objectId,
                        content,
                        photo,
                        ids
                )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<String>(
                        mContext, this@JubaoActivity
                ) {
                    override fun next(t: BaseResponse<String>) {
                        setLoading(false)
                        // Shows the server message when present, otherwise a fixed success text,
                        // then closes the screen.
                        showToastCenterText(this@JubaoActivity, t.msg ?: "举报成功")
                        finish()
                    }
                })
        )
    }

}
