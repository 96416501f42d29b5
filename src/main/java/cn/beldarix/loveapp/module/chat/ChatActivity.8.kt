/*
 * Sends media and locations from a chat screen and keeps the message list redrawn. Pickers and a
 * location event turn chosen files or coordinates into send calls; video messages are built here
 * as an EMMessage with JSON extension data, added to mList so they show at once, and then handed
 * to the EMClient chat manager. Every video send first passes isAllowSendMessage, which reads the
 * private and timeout flags. Results from the ImagePicker grid (request 100) and from
 * PictureSelector (CHOOSE_REQUEST) come back through onActivityResult and are sent one item at a
 * time. Two Timers redraw the list every second, and a super-like call disables its button until
 * the server answers.
 */
package cn.beldarix.loveapp.module.chat

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.widget.TextView
import cn.beldarix.baseframe.base.AppManager
import cn.beldarix.baseframe.base.BasePermission
import cn.beldarix.baseframe.base.Constant
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.base.HttpObserver
import cn.beldarix.baseframe.basebean.PhotoListBean
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.bean.PersonInfoBean
import cn.beldarix.baseframe.bean.SearchAddressEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.KeyboardHeightObserver
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.OSSUploadProgressCallback
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getName
import cn.beldarix.baseframe.util.getUrl
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.upload
import cn.beldarix.baseframe.util.oss
import cn.beldarix.baseframe.util.app
import cn.beldarix.baseframe.widget.floatwindow.FloatWindowParamManager
import cn.beldarix.baseframe.widget.headerrecycler.HeaderRecyclerView
import cn.beldarix.baseframe.widget.imagepick.MyImageGridActivity
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.adapter.ChatRecyclerAdapter
import cn.beldarix.loveapp.base.AppBaseActivity
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.google.gson.Gson
import com.hyphenate.EMCallBack
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.bean.ImageItem
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import rx.android.schedulers.AndroidSchedulers

// This file shows part of the ChatActivity class. This part covers sending video
// messages, handling picked locations, images and videos, the media pickers with their
// permission handling, the countdown timers, and the super-like request. Members used
// here but declared in other parts of the class:
//   fun initSimiTimeOutDialog()
//   fun isShowChatTipDialog(info: PersonInfoBean?): Boolean
//   fun notifyDataSetChanged()
//   fun toJsonMessageMoneyExt(info: ChatMoneyInfoBean): String
//   fun toJsonMessageExt(info: MessageExtBean): String
//   fun messageSetAttr(message: EMMessage, json: String)
//   private fun requestSendLocation(latitude: Double, longitude: Double, address: String)
//   fun requestSendImg(path: String, flag: Boolean = false)
//   private fun requestHongbaoList(isShowDialog: Boolean = false)
class ChatActivity : AppBaseActivity(), KeyboardHeightObserver {

    /**
     * Backing list for the chat adapter; new outgoing messages are appended at the end, so the
     * newest item is always the last one.
     */
    internal val mList = ArrayList<MessageBean>()

    /**
     * Returns true only when sending is allowed. A private chat is blocked once isPrivateTimeOut
     * is set, which shows the timeout dialog. Any other chat is blocked when isTimeOutChat is
     * nonzero, which shows an expiry toast, hides the keyboard and may show the tip dialog. Every
     * blocked path falls through to false.
     */
    private fun isAllowSendMessage(): Boolean {
        if (isPrivate) {
            if (isPrivateTimeOut) {
                initSimiTimeOutDialog()
            } else {
                return true
            }
        } else {
            // Any nonzero value blocks sending, not just 1, so new status codes added later will
            // also block.
            if (isTimeOutChat != 0) {
                getMContext().showToast("恋爱已到期,续费后可继续聊天")
                AppUtil.hideInput(this)
                isShowChatTipDialog(personInfo)
            } else {
                return true
            }
        }
        return false
    }

    private fun requestSendVideo(videoPath: String, imgPath: String, videoLength: Int) {
        if (isAllowSendMessage()) {
            showContentView()
            // The length is divided by 1000 with integer division, so the value is treated as
            // milliseconds and cut to whole seconds: 15500 becomes 15, and anything under 1000
            // becomes 0.
            val message = EMMessage.createVideoSendMessage(videoPath, imgPath, videoLength / 1000, conversationId)
            val msgBean = MessageExtBean()
            msgBean.userName = sharedPreferences().getName()
            msgBean.userHeadIcon = sharedPreferences().getUrl()
            msgBean.toUserHeadIcon = toUserHeadIcon
            msgBean.toUserName = toUserName

            val mInfo = ChatMoneyInfoBean()
            // The private flag is stored as 1 or 0, turned into its own JSON string, and that
            // string is nested inside the outer extension JSON built on the next lines.
            mInfo.isShowPrivate = if (isPrivate) 1 else 0
            msgBean.moneyInfo = toJsonMessageMoneyExt(mInfo)

            val extBeanStr = toJsonMessageExt(msgBean)
            LogUtil.show("================" + extBeanStr, "环信")
            // The extension must be attached before the message is sent so the receiver gets the
            // sender's name and avatar with it.
            messageSetAttr(message, extBeanStr)
            message.chatType = messageChatType

            // The list size before the add equals the index the new item will get; it is only used
            // in the log lines.
            val i = mList.size
            // The status callback is registered before sendMessage so no status change is missed.
            // The SDK may call it off the main thread, so both success and error post the adapter
            // refresh through runOnUiThread. The refresh redraws the bubble with its new sent or
            // failed state.
            message.setMessageStatusCallback(object : EMCallBack {
                override fun onSuccess() {
                    LogUtil.show("====setMessageStatusCallback==onSuccess==" + i, "环信")
                    runOnUiThread { notifyDataSetChanged() }
                }

                override fun onError(code: Int, error: String?) {
                    LogUtil.show("====setMessageStatusCallback==onError==" + i + "==" + error, "环信")
                    runOnUiThread { notifyDataSetChanged() }
                }

                override fun onProgress(progress: Int, status: String?) {
                }
            })

            // The local item is built from the same values as the EMMessage. It stores the seconds
            // value again so the bubble can show the length without reading the SDK message.
            val data = MessageBean()
            data.emMessage = message
            data.fromId = getMContext().userID.toString()
            data.fromHeadIcon = sharedPreferences().getUrl()
            data.fromName = sharedPreferences().getName()
            data.vodPath = videoPath
            data.vodThumbPath = imgPath
            data.vodSeconds = videoLength / 1000
            data.lastTime = message.msgTime
            // The item is added and the list refreshed before the network send, so the bubble
            // appears at once and later status callbacks only redraw it.
            mList.add(data)
            LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==" + mList.indexOf(data), "环信")
            notifyDataSetChanged()
            // mAdapter must already be set up here, since it is lateinit; the scroll goes to its
            // last position.
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter.itemCount - 1)
            EMClient.getInstance().chatManager().sendMessage(message)
        }
    }


    /**
     * ImagePicker is a shared instance, so these settings (multi-select up to 9, no crop, no
     * camera) stay in effect for anyone who uses it later. The grid reports back under request
     * code 100, which onActivityResult matches together with result code 1004.
     */
    @SuppressLint("InflateParams")
    private fun photoClick() {
        val imagePicker = ImagePicker.getInstance()
        imagePicker.isCrop = false //是否裁剪
        imagePicker.isMultiMode = true //是否多选
        imagePicker.isShowCamera = false
        imagePicker.selectLimit = 9
        val intent = Intent(getMContext(), MyImageGridActivity::class.java)
        startActivityForResult(intent, 100)
        // Passing 0 and 0 turns off the enter and exit animation when the grid opens.
        overridePendingTransition(0, 0)
    }

    /**
     * Opens a video-only gallery that allows exactly one pick, once the storage permissions are
     * granted. Its result comes back under PictureConfig.CHOOSE_REQUEST, where each item is sent
     * as a video.
     */
    private fun initVodSelector() {
        StringUtil.requestPermissions(getMContext(), object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(getMContext())
                        .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)// 主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
                        .maxSelectNum(1)// 最大图片选择数量
                        .previewImage(true)
                        .previewVideo(true)
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .videoMaxSize(10)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code
            }

            // Both denial paths show the same dialog pointing the user to the app's permission
            // settings; nothing is opened.
            override fun deniedAskPermission(name: String) {
                getMContext().showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedNoAskPermission(name: String) {
                getMContext().showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
    }

    /**
     * Same flow as the video selector, but images only and up to 9 picks; each picked image is
     * sent separately in onActivityResult.
     */
    private fun initPictureSelector() {
        StringUtil.requestPermissions(getMContext(), object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(getMContext())
                        .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)// 主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
                        .maxSelectNum(9)// 最大图片选择数量
                        .previewImage(true)
                        .previewVideo(true)
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .videoMaxSize(10)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code

            }

            override fun deniedAskPermission(name: String) {
                getMContext().showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedNoAskPermission(name: String) {
                getMContext().showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
    }

    /**
     * Mixed gallery with up to 9 images or videos; onActivityResult sorts each pick by its picture
     * type.
     */
    private fun initBothSelector() {
        StringUtil.requestPermissions(getMContext(), object : BasePermission {
            override fun grantPermission(name: String) {
                PictureSelector.create(getMContext())
                        .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .theme(R.style.picture_QQ_style)// 主题样式(不设置为默认样式) 也可参考demo values/styles下 例如：R.style.picture.white.style
                        .maxSelectNum(9)// 最大图片选择数量
                        .previewImage(true)
                        .previewVideo(true)
                        .minSelectNum(1)// 最小选择数量
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE : PictureConfig.SINGLE
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                        .enableCrop(false)// 是否裁剪
                        .compress(true)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩 默认同步
                        .videoMaxSize(10)
                        .minimumCompressSize(100)// 小于100kb的图片不压缩
                        .forResult(PictureConfig.CHOOSE_REQUEST)//结果回调onActivityResult code

            }

            override fun deniedAskPermission(name: String) {
                getMContext().showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }

            override fun deniedNoAskPermission(name: String) {
                getMContext().showPermissionDialog("需要访问 \"外部存储器\", 请到 \"应用信息 -> 权限\" 中设置！")
            }
        }, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

    }


    /**
     * Chooses which timeout rule isAllowSendMessage applies and is copied into each video
     * message's money info.
     */
    private var isPrivate = false
    internal var isPrivateTimeOut = false
    /**
     * Zero means this chat may still send; any other value blocks non-private sending.
     */
    internal var isTimeOutChat = 0
    internal lateinit var mAdapter: ChatRecyclerAdapter
    internal var personInfo: PersonInfoBean? = null
    internal var toUserHeadIcon = ""
    internal var toUserName = ""
    internal var conversationId = ""
    /**
     * Set as the chat type on every outgoing video message; it defaults to one-to-one chat.
     */
    private var messageChatType = EMMessage.ChatType.Chat
    /**
     * Both timers are replaced, not reused, each time their countdown restarts.
     */
    internal var timer = Timer()
    internal var timerPrivate = Timer()

    /**
     * Runs on the main thread. The whole event is serialized to JSON and passed as the address
     * text, so the location message carries every event field, not just the street address.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        val name = event.addressName
        val latitude = event.latitude
        val longitude = event.longitude
        val address = event.address
        val itemAddressProvince = event.addressProvince
        val itemAddressCity = event.addressCity
        val itemAddressArea = event.addressArea
        val json = Gson().toJson(event)
        requestSendLocation(latitude, longitude, json)

    }

    /**
     * Never returns normally; it always throws an Exception carrying the message.
     */
    private fun error(message: String): Throwable {
        throw Exception(message)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null Intent is ignored for the picker request codes, including cancelled picks.
        if (data != null) {
            if (requestCode == 100 && resultCode == 1004) {
                // Images are sent one at a time in the order the grid returned them.
                val images = data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS) as ArrayList<ImageItem>
                for (item in images) {
                    val realPath = item.path
                    requestSendImg(realPath)
                }
            } else if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == Activity.RESULT_OK) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)
                // The compressed path is used when the library compressed the file; otherwise the
                // original path is used. Items whose type has neither "image" nor "video" are
                // skipped.
                for (media in selectList) {
                    if (media.pictureType.contains("image", true)) {
                        val path: String = if (media.isCompressed) {
                            media.compressPath
                        } else {
                            media.path
                        }
                        requestSendImg(path)
                    } else if (media.pictureType.contains("video", true)) {
                        val path: String = if (media.isCompressed) {
                            media.compressPath
                        } else {
                            media.path
                        }
                        // The thumbnail path and duration are read from the video file itself, and
                        // the duration is then divided by 1000 inside requestSendVideo.
                        val photoListBean = AppUtil.getVideoInfo(getMContext(), path)
                        val info = PhotoListBean()
                        info.photoPath = photoListBean.thumbPath
                        info.videoPath = path
                        info.duration = photoListBean.duration
                        requestSendVideo(info.videoPath, info.photoPath, info.duration)
                    }
                }
            }
        }
        if (requestCode == 10101 && FloatWindowParamManager.checkPermission(getMContext())) {
            // The floating window service starts only when this screen is not in the
            // foreground and the private chat has not timed out. It gets the partner's name
            // and the conversation id.
            if (!AppManager.isForeground(getMContext(), ChatActivity::class.java.name) && !isPrivateTimeOut) {
                val intent = Intent(getMContext(), FloatWindowService::class.java)
                intent.action = "action_check_permission_and_try_add"
                //展示当前聊天对象的名字
                intent.putExtra("nameTitle", toUserName)
                //设置聊天人或群聊的id
                intent.putExtra("conversationId", conversationId)
                getMContext().startService(intent)
            }
        }
    }

    /**
     * Uploads the file at the given path into the image folder of the OSS bucket; a successful
     * upload only logs the stored object key.
     */
    private fun uploadUrl(imageUrl: String) {
        app().oss().upload(imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback() {
            override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                LogUtil.show("====uploadUrl==onSuccess==" + request.objectKey)
            }

            override fun onFailure(request: PutObjectRequest, clientExcepion: ClientException?, serviceException: ServiceException?) {
            }
        })
    }

    // Restarts the chat countdown, ticking once per second
    internal fun dealMoneyTime() {
        // A cancelled java.util.Timer cannot schedule new tasks, so it is cancelled and replaced.
        // This also stops any earlier tick task before the new one starts.
        timer.cancel()
        timer = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                // Timer tasks run on the timer's own thread, so the redraw is posted to the UI
                // thread. The redraw lets the list recompute any time shown in its items.
                runOnUiThread { notifyDataSetChanged() }
            }
        }
        timer.schedule(timerTask, 1000L, 1000L)
    }

    // Restarts the private chat countdown, ticking once per second
    internal fun dealPrivateTime() {
        // Same cancel-and-replace rule as the chat timer, kept in a separate Timer so either
        // countdown can restart without stopping the other.
        timerPrivate.cancel()
        timerPrivate = Timer()
        val timerTask = object : TimerTask() {
            override fun run() {
                runOnUiThread { notifyDataSetChanged() }
            }
        }
        timerPrivate.schedule(timerTask, 1000L, 1000L)
    }

    /**
     * Does nothing when the user is not logged in. conversationId must parse as an Int, because
     * toInt throws on any other text.
     */
    internal fun requestSuperLike(textView: TextView, superType: Int) {
        if (getMContext().isLogin()) {
            // The view is disabled until the request ends so repeated taps cannot send more
            // super-likes. Both onNext and onError enable it again, and the result is delivered on
            // the main thread.
            textView.isEnabled = false
            // The subscription is added to the context's subscription list, and the observer also
            // gets this activity.
            getMContext().addSub().add(HttpClient.create().superLike(conversationId.toInt())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : HttpObserver<Any>(getMContext(), this) {
                        override fun onNext(t: Any?) {
                            textView.isEnabled = true
                            LogUtil.show("====requestSuperLike==superType==" + superType)
                        }

                        override fun onError(e: Throwable?) {
                            textView.isEnabled = true
                        }
                    }))
        }
    }

}
