/*
 * Holds the chat screen's hongbao and simi payment flows, routes panel actions back to the
 * activity, and launches the screen. requestHongbaoList loads the hongbao list once, caches it,
 * and then chains a selection dialog into a ZhifuDialogFragment payment dialog.
 * EmojiRecordListener sends panel taps, finished recordings and playback stops back to the
 * activity through a weak reference. The companion launcher needs a login check and the storage
 * permission to pass, and it stores the conversation id in a static before opening the screen. The
 * small event classes carry payloads plus an evenType string.
 */
package cn.beldarix.loveapp.module.chat

import android.Manifest
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.basebean.BaseResponse
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.constant.Constants
import cn.beldarix.baseframe.util.KeyboardHeightObserver
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getCity
import cn.beldarix.baseframe.util.openActivity
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.dialog.ChatMoneySelectDialogFragment
import cn.beldarix.loveapp.dialog.ChatSimiSelectDialogFragment
import cn.beldarix.loveapp.dialog.ZhifuDialogFragment
import cn.beldarix.loveapp.module.activity.SearchAddressActivity
import java.lang.ref.WeakReference
import rx.android.schedulers.AndroidSchedulers

class ChatActivity : AppBaseActivity(), KeyboardHeightObserver {

    var conversationId: String = ""

    var isPrivate: Boolean = false
    /**
     * Caches the hongbao list after its first successful load, so later dialog opens reuse it
     * without a request; it is refetched only while it is still empty.
     */
    private val mListHb = ArrayList<ChatMoneyInfoBean>()


    /**
     * Loads the list if the cache is empty, otherwise shows the dialog if asked. Example: the
     * cache is empty and isShowDialog is true, so loading is shown and the request runs; three
     * items come back and the recursive call now takes the else branch and opens the dialog. If
     * the response is empty, no dialog opens and the next call fetches again.
     */
    private fun requestHongbaoList(isShowDialog: Boolean) {
        if (mListHb.isNullOrEmpty()) {
            if (isShowDialog) {
                setLoading(true)
            }
            mContext.addSub().add(HttpClient.create().hongbaoList().observeOn(AndroidSchedulers.mainThread()).subscribe(object : HttpObserver<ArrayList<ChatMoneyInfoBean>>(mContext, this) {
                override fun next(t: BaseResponse<ArrayList<ChatMoneyInfoBean>>) {
                    setLoading(false)
                    // Clearing first makes a response replace the cache instead of adding to it,
                    // so items are not duplicated.
                    mListHb.clear()
                    t.data?.let { mListHb.addAll(it) }
                    // Open the selection dialog once the list has been loaded
                    if (isShowDialog && mListHb.isNotEmpty()) {
                        // This recursion cannot loop, because it runs only when the list is
                        // non-empty, so the next call always reaches the dialog branch.
                        requestHongbaoList(true)
                    }
                }
            }))
        } else {
            if (isShowDialog) {
                val fragment = ChatMoneySelectDialogFragment.newInstance(mListHb)
                fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(info: BaseDataBean) {
                        if (info is ChatMoneyInfoBean) {
                            // Passes 8 where the simi path passes 9, along with the chosen item's
                            // id and the adapter's hash code as a string. The selected bean is
                            // also attached before the dialog is shown.
                            var fragmentZhifu = ZhifuDialogFragment.newInstance("", 8, info.id, mAdapter.hashCode().toString())
                            fragmentZhifu.chatMoneyInfo = info
                            fragmentZhifu.show(supportFragmentManager, ZhifuDialogFragment::class.java.name)
                        }
                    }
                }

                fragment.show(supportFragmentManager, ChatMoneySelectDialogFragment::class.java.name)
            }
        }
    }

    /**
     * Holds the activity weakly so this listener does not keep a closed activity in memory. Every
     * callback does nothing once the reference has been cleared.
     */
    class EmojiRecordListener(activity: ChatActivity) : EmojiFragment.OnRecordListener {

        val weakReference: WeakReference<ChatActivity> = WeakReference(activity)

        /**
         * Compares the type against the EmojiFragment constants in order, and any type that
         * matches none of them is ignored. The TYPE_LIAOTIANZHADAN tap reuses
         * requestHongbaoList(true), so it may first load the list before the dialog appears.
         */
        override fun clickItem(type: Int) {
            if (type == EmojiFragment.TYPE_LIAOTIANZHADAN) {
                //聊天轰炸
                val activity = weakReference.get()
                activity?.requestHongbaoList(true)
            } else if (type == EmojiFragment.TYPE_SIMIZHENXIN) {
                val activity = weakReference.get()
                activity?.run {
                    val fragment = ChatSimiSelectDialogFragment.newInstance()
                    fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick(info: BaseDataBean) {
                            if (info is ChatMoneyInfoBean) {
                                // Builds the same payment dialog as the hongbao path but passes 9,
                                // and it goes through the captured activity because this code runs
                                // inside an anonymous object.
                                val fragmentZhifu = ZhifuDialogFragment.newInstance("", 9, info.id, activity.mAdapter.hashCode().toString())
                                fragmentZhifu.chatMoneyInfo = info
                                fragmentZhifu.show(activity.supportFragmentManager, ZhifuDialogFragment::class.java.name)
                            }
                        }
                    }
                    fragment.show(supportFragmentManager, ChatSimiSelectDialogFragment::class.java.name)
                }
            } else if (type == EmojiFragment.TYPE_TUPIAN) {
                //图片
                val activity = weakReference.get()
                activity?.initPictureSelector()
            } else if (type == EmojiFragment.TYPE_PAIZHAO) {
                //拍照
                val activity = weakReference.get()
                activity?.run {
                    VodCameraActivity.newInstance(this)
                }
            } else if (type == EmojiFragment.TYPE_SHIP) {
                //视频
                val activity = weakReference.get()
                activity?.initVodSelector()
            } else if (type == EmojiFragment.TYPE_WEIZHI) {
                //位置
                val activity = weakReference.get()
                activity?.run {
                    SearchAddressActivity.newInstance(this, getCity(sharedPreferences(this)))
                }
            } else if (type == EmojiFragment.TYPE_SHIZHONG) {
                //时钟
                val activity = weakReference.get()
                activity?.run {
                    showShizhongDialog()
                }
            } else if (type == EmojiFragment.TYPE_SONGLIWU) {
                //送礼物
                val activity = weakReference.get()
                activity?.run {
                    openGiftDialog()
                }
            }
        }

        /**
         * Forwards the recording with its arguments in the order requestSendVoice expects: the
         * file path first, then the duration in seconds.
         */
        override fun recordFinish(audioSeconds: Int, audioFilePath: String) {
            val activity = weakReference.get()
            activity?.run {
                requestSendVoice(audioFilePath, audioSeconds)
            }
        }

        override fun stopPlayViewAnim() {
            val activity = weakReference.get()
            activity?.run {
                stopPlay()
            }
        }
    }

    companion object {

        /**
         * A static, read-only view of the last id passed to newInstance. It is shared by every
         * instance and is separate from the instance property conversationId.
         */
        val conversationId: String
            get() = conversationId_obj
        private var conversationId_obj: String = ""

        @JvmOverloads
        fun newInstance(mContext: BaseActivity, title: String?, conversationId: String, isPrivate: Boolean = false) {
            if (mContext.isNoLoginToLogin()) {
                StringUtil.requestPermissions(mContext, object : BasePermission {
                    override fun writeExternalStorage() {
                        // Written before openActivity so the new screen can read the id from the
                        // companion getter, while the title and isPrivate travel in the extras.
                        ChatActivity.conversationId_obj = conversationId
                        mContext.openActivity<ChatActivity> {
                            putString(Constants.Key.STRING_1, title)
                            putBoolean(Constants.Key.BOOLEAN_1, isPrivate)
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
    }

    class PayHongbaoEvent {
        var info: ChatMoneyInfoBean? = null

        var evenType = ""
    }

    /**
     * isNeedRemove defaults to true, so a sender must set it to false explicitly to change that
     * behaviour.
     */
    class ChatTimeoutPayEvent {
        var userId = 0
        var evenType = ""
        var isNeedRemove = true
    }

    class PaySuperLikeEvent {
        var evenType = ""
    }

    class ChatSimiPayEvent {
        var info: ChatMoneyInfoBean? = null

        var evenType = ""
    }

    /**
     * Carries no data; only the event's type is meaningful to a receiver.
     */
    class RefreshGroupNickNameEvent {

    }
}
