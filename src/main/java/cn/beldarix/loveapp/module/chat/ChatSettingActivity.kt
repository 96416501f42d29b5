/*
 * Shows and edits the settings of one chat opened with a conversationId extra. Miandarao
 * membership is kept in shared preferences. The pin flag and remark alias are stored as
 * ConversationExtBean JSON in the Hyphenate conversation's ext field. The screen also offers a
 * report entry and loads the peer's profile over HTTP. initView loads the stored state into the
 * toggles before it attaches their listeners, then starts the profile request. onPause writes the
 * pin flag and alias back and posts a MessageEvent on EventBus.
 */
package cn.beldarix.loveapp.module.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.View

import cn.beldarix.baseframe.base.BaseResponse
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.FastClickUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.getGroupMiandarao
import cn.beldarix.baseframe.util.setGroupIdMiandarao
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.module.activity.JubaoActivity

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMConversation

import kotlinx.android.synthetic.main.activity_chat_setting.*

import org.greenrobot.eventbus.EventBus

import rx.android.schedulers.AndroidSchedulers

class ChatSettingActivity : AppBaseActivity() {

    /**
     * Null when the chat manager has no conversation for this id; every pin and alias read or
     * write is skipped in that case.
     */
    private var conversation: EMConversation? = null;
    private var conversationId: String = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_chat_setting
    }

    override fun getEmptyLayout(): View {
        return root_layout
    }


    companion object{
        /**
         * The id travels as a string extra but must parse as an Int, because the profile request
         * and the report screen both call toInt on it.
         */
        fun newInstance(mContext: Context, conversationId: String) {
            mContext.startActivity(Intent(mContext,ChatSettingActivity::class.java)
                    .putExtra("conversationId",conversationId))
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before initView, which uses conversationId for the preference lookup, the
        // conversation lookup and the request.
        conversationId = intent.getStringExtra("conversationId")
        initView()
    }

    override fun onPause() {
        super.onPause()
        // Runs on every pause and rebuilds the ext JSON from the current toggle and remark text,
        // so it overwrites whatever the zhiding listener wrote; an empty remark is saved as an
        // empty alias.
        conversation?.let {
            val bean =ConversationExtBean()
            bean.isTop = zhiding_tb.isChecked
            val nameAlias = beizhu.text.toString()
            bean.nameAlias =nameAlias
            val newJsonStr = Gson().toJson(bean)
            it.setExtField(newJsonStr)
            val messageEvent = MessageEvent()
            messageEvent.nameAlias = nameAlias
            EventBus.getDefault().post(messageEvent)

        }

    }

    override fun initView() {
        biaoti_text.text = "聊天设置"
        // The remark field rejects emoji through AppUtil's filter and is capped at 12 characters.
        beizhu.filters = arrayOf(AppUtil.getInputFilterEmoji(), InputFilter.LengthFilter(12))
        val conversationIdBlock =getGroupMiandarao(mContext.sharedPreferences())
        LogUtil.show("==conversationIdBlock:$conversationIdBlock","message")
        // Membership is an exact match on the split ids: with "5,12" stored, id "12" is checked,
        // but with "112" stored it is not.
        if(conversationIdBlock.isNotEmpty()){
            val listBlock = conversationIdBlock.split(",")
            miandarao_tb.isChecked= listBlock.contains(conversationId)
        }else{
            miandarao_tb.isChecked =  false
        }

        // Stores the do-not-disturb conversation ids as a comma separated list
        miandarao_tb.setOnToggleChanged { on ->
            if (on) {
                // Appends the id to the stored list: an empty list becomes "12", and "5" becomes
                // "5,12".
                var groupIdBlock = getGroupMiandarao(sharedPreferences())
                LogUtil.show("==onToggle====open====${Thread.currentThread().name}==groupIdBlock:$groupIdBlock",
                        "message")
                if (groupIdBlock.isEmpty()) {
                    groupIdBlock = conversationId
                } else {
                    groupIdBlock = "$groupIdBlock,$conversationId"
                }
                LogUtil.show("==onToggle====open====${Thread.currentThread().name}==groupIdBlock:$groupIdBlock",
                        "message")

                setGroupIdMiandarao(sharedPreferences(),groupIdBlock)
            } else {
                val groupIdBlock = getGroupMiandarao(sharedPreferences())
                LogUtil.show("==onToggle====close===${Thread.currentThread().name}===groupIdBlock:$groupIdBlock",
                        "message")
                // Rejoins the remaining ids with commas, so "5,12,9" minus "12" gives "5,9", and
                // removing the only id stores an empty string; when nothing is stored, preferences
                // are left untouched.
                if (groupIdBlock.isNotEmpty()) {
                    val groupIdList = ArrayList<String>()
                    groupIdList.addAll(groupIdBlock.split(","))
                    groupIdList.remove(conversationId)
                    var groupIds = ""
                    for (i in 0 until groupIdList.size) {
                        if (groupIds.isEmpty()) {
                            groupIds += groupIdList[i]
                        } else {
                            groupIds += ",${groupIdList[i]}"
                        }

                    }
                    LogUtil.show("==onToggle====close===${Thread.currentThread().name}===groupIds:$groupIds",
                            "message")
                    setGroupIdMiandarao(sharedPreferences(),groupIds)
                }
            }
        }


        conversation = EMClient.getInstance().chatManager().getConversation(conversationId.toString())
        conversation?.let {
            // An empty ext field means neither pinned nor aliased; otherwise the field is parsed
            // in the same JSON shape that onPause writes.
            if (TextUtils.isEmpty(conversation!!.extField)) {
                zhiding_tb.isChecked = false

            } else {
                val conversationExtBean = Gson().fromJson<ConversationExtBean>(conversation!!.extField,
                        object : TypeToken<ConversationExtBean>() {}.type)
                zhiding_tb.isChecked = conversationExtBean.isTop
                if (TextUtils.isEmpty(conversationExtBean.nameAlias)) {
                    beizhu.hint = "填写备注"
                } else {
                    beizhu.setText(conversationExtBean.nameAlias)
                    beizhu.setSelection(conversationExtBean.nameAlias!!.length)
                }
            }
            // Turning the toggle on writes a bean that holds only isTop, and turning it off clears
            // the field; both post a MessageEvent that carries no alias.
            zhiding_tb.setOnToggleChanged {
                if (it) {
                    val bean =ConversationExtBean()
                    bean.isTop = true
                    val newJsonStr = Gson().toJson(bean)
                    conversation!!.extField = newJsonStr
                    EventBus.getDefault().post(MessageEvent())
                } else {
                    conversation!!.extField = ""
                    EventBus.getDefault().post(MessageEvent())
                }
            }
        }
        jubao.setOnClickListener {
            if(!FastClickUtil.isFastClick()){
                // FastClickUtil stops quick repeated taps from opening several report screens.
                JubaoActivity.newInstance(mContext,conversationId.toInt())

            }
        }


        initData()
    }

    override fun retry() {
        showLoading()
        requestDongtai()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun initData() {
        showLoading()
        requestDongtai()

    }

    private fun requestDongtai() {
        // Results are observed on the main thread because next updates views directly.
        mContext.addSub().add(HttpClient.create()
                .getUserInfo(conversationId.toInt())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : HttpObserver<PersonInfoBean>(mContext,this@ChatSettingActivity){
                    override fun next(t: BaseResponse<PersonInfoBean>) {
                        showContentView()
                        val data=t.data
                        // showContentView runs even when data is null, which leaves layout_person
                        // unfilled; otherwise the user info is wrapped in a DataInfoBean and
                        // rendered in the type_person_chat mode.
                        if (data!=null){
                           val bean=DataInfoBean()
                           bean.userInfo=(data)
                            layout_person.setData(bean,mContext,"",resources.getInteger(R.integer.type_person_chat))

                        }
                    }

                    override fun error(errorInfo: String?) {
                        super.error(errorInfo)
                    }
                }))
    }
}
