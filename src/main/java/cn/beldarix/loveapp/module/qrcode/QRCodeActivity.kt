/*
 * Shows the signed-in user's own QR code, lets them save it as an image, and handles the results
 * of scanning other codes. onCreate reads the extras that newInstance put on the Intent, then
 * initView sizes the code area and starts queryDB, which leads into getData building bitmapQR and
 * dealData showing it, or dealError offering retry. A scan ends in onActivityResult: a code made
 * by getData becomes a requestData call for that user, and any other content is opened with
 * ACTION_VIEW. Two EventBus handlers react only to events tagged with this activity's context hash
 * and show a confirmation dialog.
 */
package cn.beldarix.loveapp.module.qrcode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.base.HttpClient
import cn.beldarix.baseframe.bean.ChatMoneyInfoBean
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getName
import cn.beldarix.baseframe.util.getUrl
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.zxing.QRCodeUtil
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.base.AppBaseActivity
import cn.beldarix.loveapp.dialog.ChatPaySuccessDialogFragment
import cn.beldarix.loveapp.module.chat.ChatActivity
import cn.beldarix.loveapp.module.chat.MessageExtBean
import cn.beldarix.loveapp.module.fragment.MainFragment

import com.google.gson.Gson
import com.google.zxing.integration.android.IntentIntegrator
import com.hyphenate.chat.EMClient
import com.hyphenate.chat.EMMessage

import kotlinx.android.synthetic.main.activity_qr_code.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import rx.android.schedulers.AndroidSchedulers

/**
 * Holds the profile fields shown on screen and the pixel size that both the layout and the
 * generated bitmap share.
 */
class QRCodeActivity : AppBaseActivity() {
    private var userId=0
    private var width=0
    private var name=""
    private var headIcon=""
    private var personIdStr=""
    companion object {
        /**
         * Passes its arguments as extras under the same keys that onCreate reads back, so a key
         * renamed here must also change there.
         */
        fun newInstance(mContext: Context,userId:Int,name:String,headIcon:String,personIdStr:String): Unit {
            mContext.startActivity(Intent(mContext,QRCodeActivity::class.java)
                    .putExtra("userId",userId)
                    .putExtra("name",name)
                    .putExtra("headIcon",headIcon)
                    .putExtra("personIdStr",personIdStr))
        }
    }
    override fun getLayoutId() = R.layout.activity_qr_code

    override fun getEmptyLayout() = root_layout

    /**
     * The three string extras are assigned to non-null properties, so every caller must supply
     * them, as newInstance does.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        userId=intent.getIntExtra("userId",0)
        name=intent.getStringExtra("name")
        headIcon=intent.getStringExtra("headIcon")
        personIdStr=intent.getStringExtra("personIdStr")
        initView()
    }

    /**
     * The order matters here: width must be set before queryDB starts, because getData uses it as
     * the bitmap size.
     */
    override fun initView() {
        biaoti_text.text="我的二维码"
        // Removes two 52dp and two 24dp margins from the screen width to get a square side. For
        // example, with a 1080px display, dp2px(52f)=156 and dp2px(24f)=72, the width is
        // 1080-312-144=624.
        width=App.getDisplayW()-StringUtil.dp2px(52f)*2-StringUtil.dp2px(24f)*2
        val lp= erweima_layout.layoutParams
        lp.width=width
        lp.height=width
        erweima_layout.layoutParams=lp
        logo_img.setImageURLRound(headIcon,StringUtil.dp2px(5f))
        header_icon.setImageURLRound(headIcon,StringUtil.dp2px(4f))
        name_text.text=name
        jiaxiang_id.text="溺爱ID:"+personIdStr
        initData()
        showLoading()
        // Starts the load cycle that ends in getData and then dealData or dealError; retry calls
        // it again after a failure.
        queryDB()

        saoyisao.setOnClickListener {
            // Starts a scan with the custom capture screen, and the result comes back through
            // onActivityResult. Orientation is left unlocked.
            IntentIntegrator(mContext).setOrientationLocked(false).setCaptureActivity(MyCodeCaptureActivity::class.java).initiateScan()
        }
        baocun.setOnClickListener {
            // Captures the whole code layout, not just the code image, so the saved picture also
            // shows the avatar, name and ID.
            var bitmap= convertViewToBitmap(erweima_layout)
            AppUtil.savePhoto(mContext,bitmap)
        }
    }

    private fun initData() {}

    override fun getData(isFirst: Boolean) {
        super.getData(isFirst)
        val url="http://203.0.113.10:8080/na_download.html?niai=niai://niai/chat?name="+Uri.encode(Uri.encode(name))+"&conversationId="+userId
        var bitmap=QRCodeUtil.createQRCodeBitmap(url,width)
        // dealData reads this lateinit field, so it must be assigned here before dealData runs, or
        // reading it throws.
        bitmapQR=bitmap
    }

    override fun dealData(isFirst: Boolean) {
        super.dealData(isFirst)
        showContentView()
        erweima_img.setImageBitmap(bitmapQR)
    }
    override fun dealError(isFirst: Boolean) {
        super.dealError(isFirst)
        setFailView("生成二维码错误，请重试")
    }
    override fun retry() {
        super.retry()
        queryDB()
    }
    lateinit var bitmapQR: Bitmap

    /**
     * Renders the view's current contents, so it should only be called once the view has been laid
     * out.
     */
    internal fun convertViewToBitmap(view: View): Bitmap {
        return AppUtil.loadBitmapFromView(view)
    }


    /**
     * parseActivityResult gives null for request codes that are not from the scanner, and those go
     * to super. Any exception in the branches below, including a non-numeric conversationId
     * reaching parseInt, is caught by the outer try and only printed.
     */
    protected override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data)

        if (result != null) {
            try {
                // Empty contents mean the camera scan was cancelled or the code was picked from
                // the album. In that case the decoded text comes back in the "content" extra, and
                // only when the result is RESULT_OK.
                if(result.contents.isNullOrEmpty()) {
                    LogUtil.show("=====扫描结果========取消或不是直接扫描二维码,扫描的是相册中的二维码", "zxing")
                    if(resultCode==Activity.RESULT_OK&&data!=null){
                        val resultStr=data.getStringExtra("content")
                        if(!resultStr.isNullOrEmpty()) {
                            LogUtil.show("=====相册 二维码扫描结果=========" + resultStr, "zxing")
                            // Only http links are checked for an embedded niai parameter. Anything
                            // else is handed directly to the system viewer.
                            if (resultStr.startsWith("http")) {
                                val uri =Uri.parse(resultStr)
                                val niai=uri.getQueryParameter("niai")
                                if(!niai.isNullOrEmpty()) {
                                    if (niai.startsWith("niai://")){
                                        LogUtil.show("=====相册 二维码扫描结果===niai======" + niai, "zxing")
                                        val uriniai =Uri.parse(niai)
                                        val name = uriniai.getQueryParameter("name")
                                        // conversationId is read from the outer URL, not from
                                        // uriniai, because getData leaves it outside the niai
                                        // value.
                                        val conversationId = uri.getQueryParameter("conversationId")
                                        LogUtil.show("=====name==" + name + "====conversationId===" + conversationId+"===scheme="+uriniai.scheme+"===host====="+uriniai.host+"=port==="+uriniai.port+"==path==="+uriniai.path+"==query==="+uriniai.query, "zxing")
                                        if (!name.isNullOrEmpty()&&!conversationId.isNullOrEmpty()) {
                                            // "0" is the default that onCreate uses when no userId
                                            // extra is present, so a code with that value points
                                            // at no user.
                                            if(conversationId=="0"){
                                                showToast("无效二维码")
                                                return
                                            }
                                            // Compares against the signed-in user's ID as a
                                            // string, which stops users from starting a chat with
                                            // themselves.
                                            if(conversationId==mContext.userID.toString()){
                                                showToast("这是您自己的二维码")
                                                return
                                            }
                                            requestData(Integer.parseInt(conversationId))
                                            return
                                        }else{
                                            showToast("无效二维码")
                                            return
                                        }
                                    }
                                }
                                // Reached when a link has no niai parameter or its niai value
                                // lacks the prefix. A failure to start an activity is reported as
                                // an invalid code.
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.data= uri
                                    this.startActivity(intent)
                                    this.overridePendingTransition( R.anim.push_bottom_in,R.anim.push_bottom_no)
                                }catch (ex:Exception){
                                    LogUtil.show("无效或链接地址错误","zxing")
                                    showToast("无效二维码")
                                    return
                                }
                            }else{
                                try {
                                    val intent = Intent(Intent.ACTION_VIEW)
                                    intent.data= Uri.parse(resultStr)
                                    this.startActivity(intent)
                                    this.overridePendingTransition( R.anim.push_bottom_in,R.anim.push_bottom_no)
                                }catch (ex:Exception){
                                    LogUtil.show("无效或链接地址错误","zxing")
                                    showToast("无效二维码")
                                    return
                                }
                            }
                        }
                    }
                }else {
                    // This is the camera-scan branch. It applies the same rules as the album
                    // branch above, in the same order.
                    LogUtil.show("=====扫描结果=========" + result!!.contents, "zxing")
                    if (result!!.contents.startsWith("http")) {
                        val uri =Uri.parse(result!!.contents)
                        val niai=uri.getQueryParameter("niai")
                        if(!niai.isNullOrEmpty()) {
                            if (niai.startsWith("niai://")){
                                LogUtil.show("=====二维码扫描结果===niai======" + niai, "zxing")
                                val uriniai =Uri.parse(niai)
                                val name = uriniai.getQueryParameter("name")
                                val conversationId = uri.getQueryParameter("conversationId")
                                LogUtil.show("=====name==" + name + "====conversationId===" + conversationId+"===scheme="+uriniai.scheme+"===host====="+uriniai.host+"=port==="+uriniai.port+"==path==="+uriniai.path+"==query==="+uriniai.query, "zxing")
                                if (!name.isNullOrEmpty()&&!conversationId.isNullOrEmpty()) {
                                    if(conversationId=="0"){
                                        showToast("无效二维码")
                                        return
                                    }
                                    if(conversationId==mContext.userID.toString()){
                                        showToast("这是您自己的二维码")
                                        return
                                    }
                                    requestData(Integer.parseInt(conversationId))
                                    return
                                }else{
                                    showToast("无效二维码")
                                    return
                                }
                            }
                        }
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data= uri
                            this.startActivity(intent)
                            this.overridePendingTransition( R.anim.push_bottom_in,R.anim.push_bottom_no)
                        }catch (ex:Exception){
                            LogUtil.show("无效或链接地址错误","zxing")
                            showToast("无效二维码")
                        }
                    }else{
                        try {
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data= Uri.parse(result!!.contents)
                            this.startActivity(intent)
                            this.overridePendingTransition( R.anim.push_bottom_in,R.anim.push_bottom_no)
                        }catch (ex:Exception){
                            LogUtil.show("无效或链接地址错误","zxing")
                            showToast("无效二维码")
                        }
                    }
                }
            }catch (ex:Exception){
                ex.printStackTrace()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
    /**
     * Reacts only when the event's tag matches this activity's context hash, so a payment made
     * from another screen does not open a dialog here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MainFragment.PaySuccessEvent){
        if(event.eventType==mContext.hashCode().toString()){
            var chatPaySuccessDialogFragment= ChatPaySuccessDialogFragment.newInstance("恋爱聊天请求已发送，请耐心等待对方回复")
            chatPaySuccessDialogFragment.show(getSupportFragmentManager(),ChatPaySuccessDialogFragment::class.java.name)
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatActivity.ChatTimeoutPayEvent){
        if(event.evenType==mContext.hashCode().toString()){
            var chatPaySuccessDialogFragment= ChatPaySuccessDialogFragment.newInstance("恋爱续费成功")
            chatPaySuccessDialogFragment.mOnDismissListener=object :BaseDialogFragment.OnDismissListener{
                override fun onConfirmClick() {
                    requestSendSixin(event.userId)
                }
            }
            chatPaySuccessDialogFragment.show(getSupportFragmentManager(),ChatPaySuccessDialogFragment::class.java.name)
        }
    }
    /**
     * Serialises the money info on its own, so it is stored inside the message extension as a
     * nested JSON string and not as an object.
     */
    private fun toJsonMessageMoneyExt(info: ChatMoneyInfoBean):String{
        var gson= Gson()
        val jsonStr= gson.toJson(info)
        return jsonStr
    }
    private fun toJsonMessageExt(info: MessageExtBean):String{
        var gson= Gson()
        val jsonStr= gson.toJson(info)
        return jsonStr
    }
    /**
     * Puts the extension JSON under the "isMsgExt" key, where the receiving side is expected to
     * read it.
     */
    private fun messageSetAttr(message: EMMessage, str:String) {
        message.setAttribute("isMsgExt", str)
    }
    /**
     * Builds a one-to-one text message whose body is run through StringUtil.encode, then attaches
     * the sender's name and avatar, a continue-chat flag of 1 and a private flag of 0. The result
     * of the send is handled by QRCodeActivityRequestSendSixinClosure.
     */
    private fun requestSendSixin(userId: Int) {
        var msg = EMMessage.createTxtSendMessage(StringUtil.encode(getName(mContext.sharedPreferences())+"守护了你们的恋情，你们的亲密度提升了"), userId.toString())
        var msgBean = MessageExtBean()
        msgBean.setUserName(getName(mContext.sharedPreferences()))
        msgBean.setUserHeadIcon(getUrl(mContext.sharedPreferences()))
        msgBean.setToUserHeadIcon("")
        msgBean.setToUserName("")
        msgBean.setIsPayContinueChat(1)
        var moneyInfo = ChatMoneyInfoBean()
        moneyInfo.setIsShowPrivate(0)
        msgBean.setMoneyInfo(this.toJsonMessageMoneyExt(moneyInfo))
        val str = this.toJsonMessageExt(msgBean)
        LogUtil.show("================$str", "环信")
        this.messageSetAttr(msg, str)
        msg.setChatType(EMMessage.ChatType.Chat)
        msg.setMessageStatusCallback(QRCodeActivityRequestSendSixinClosure(this, userId))
        EMClient.getInstance().chatManager().sendMessage(msg)
    }

    /**
     * Fetches the scanned user's profile on the main thread. The subscription is added to the
     * container returned by mContext.addSub(), and the response is handled by
     * QRCodeActivityRequestDataClosure.
     */
    private fun requestData(userId: Int) {
        setLoading(true)
        mContext.addSub().add(HttpClient.create().getUserInfo(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(QRCodeActivityRequestDataClosure(this, userId,mContext,this)))
    }
}
