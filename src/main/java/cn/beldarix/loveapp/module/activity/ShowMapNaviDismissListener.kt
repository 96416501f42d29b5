/*
 * Turns the choice made in the map-selection dialog into navigation. onDismissClick(type) treats 1
 * and 2 as two navigation apps. If MapNaviUtils finds the chosen app installed, it opens
 * navigation to the activity's latitude and longitude, labelled with the event's addressName.
 * Otherwise it shows a tip dialog whose confirm button opens a download page through an
 * ACTION_VIEW intent. The activity and SearchAddressEvent are reached through the click listener
 * passed in, and every other callback just calls the interface's super implementation.
 */
package cn.beldarix.loveapp.module.activity

import android.content.Intent
import android.net.Uri
import cn.beldarix.baseframe.base.BaseDialogFragment
import cn.beldarix.baseframe.basebean.BaseDataBean
import cn.beldarix.baseframe.util.MapNaviUtils
import cn.beldarix.baseframe.util.showToast
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.dialog.AppTipDialogFragment

/**
 * Coordinates and address are read through the held listener when a choice arrives, so they
 * reflect the activity's state at that moment rather than at construction.
 */
class ShowMapNaviDismissListener internal constructor(private val clickListener: ShowMapAddressActivityInitViewClosure) :
    BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick(objectType: Int, objectId: Int, replyId: Int, content: String) {
        super.onConfirmClick(objectType, objectId, replyId, content)
    }

    override fun onConfirmClick(
        goodId: Int,
        goodsAttrId: String,
        goodsAttrName: String,
        goodsSpecId: String,
        goodsSpecName: String,
        goodsSpecPrice: String
    ) {
        super.onConfirmClick(goodId, goodsAttrId, goodsAttrName, goodsSpecId, goodsSpecName, goodsSpecPrice)
    }

    override fun onConfirmClick(info: BaseDataBean) {
        super.onConfirmClick(info)
    }

    override fun onConfirmClick(info: BaseDataBean?, isSure: Boolean) {
        super.onConfirmClick(info, isSure)
    }

    override fun onConfirmClick(content: String) {
        super.onConfirmClick(content)
    }

    override fun onConfirmClick(content: String, id: Int) {
        super.onConfirmClick(content, id)
    }

    override fun onConfirmClick() {
        super.onConfirmClick()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDismiss(contentComment: CharSequence) {
        super.onDismiss(contentComment)
    }

    override fun onDismissClick() {
        super.onDismissClick()
    }

    override fun onShareClick(type: Int) {
        super.onShareClick(type)
    }

    /**
     * Only 1 and 2 are handled; any other type falls through the when, which has no else branch,
     * and does nothing.
     */
    override fun onDismissClick(type: Int) {
        when (type) {
            // 百度地图
            1 -> {
                if (MapNaviUtils.isBaiduMapInstalled()) {
                    // The three leading arguments are fixed as 0, 0 and null; only the destination
                    // latitude, longitude and addressName change with the selected address.
                    MapNaviUtils.openBaiDuNavi(
                        clickListener.activity.mContext,
                        0,
                        0,
                        null,
                        clickListener.activity.latitude,
                        clickListener.activity.longitude,
                        clickListener.info.addressName
                    )
                } else {//未安装
                    // Falls back to a tip dialog; nothing is launched until its confirm callback
                    // runs.
                    val fragmentTip = AppTipDialogFragment.newInstance("还未安装百度地图！\n是否下载百度地图？")
                    // Only the no-argument onConfirmClick is overridden, so dismissing the tip any
                    // other way reaches the interface's own callbacks and opens no page.
                    fragmentTip.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            // startActivity throws ActivityNotFoundException when no app can
                            // handle the VIEW intent; the catch turns that, or any other
                            // exception, into a printed stack trace and a toast instead of a
                            // crash.
                            try{
                                val uri = Uri.parse("http://map.baidu.com/zt/client/index/")
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                clickListener.activity.mContext.startActivity(intent)
                                // Called right after startActivity so the transition animations
                                // apply to the page being opened.
                                clickListener.activity.mContext.overridePendingTransition(
                                    R.anim.push_bottom_in,
                                    R.anim.push_bottom_no
                                )
                            }catch (e:Exception){
                                e.printStackTrace()
                                clickListener.activity.mContext.showToast("链接地址错误")
                            }
                        }
                    }
                    // Shown on mContext's supportFragmentManager and tagged with the dialog class
                    // name.
                    fragmentTip.show(
                        clickListener.activity.mContext.supportFragmentManager,
                        AppTipDialogFragment::class.java.name
                    )
                }
            }
            // 高德地图
            2 -> {
                // Same flow as type 1, but with the second app's install check, navigation call
                // and download page.
                if (MapNaviUtils.isGdMapInstalled()) {
                    MapNaviUtils.openGaoDeNavi(
                        clickListener.activity.mContext,
                        0,
                        0,
                        null,
                        clickListener.activity.latitude,
                        clickListener.activity.longitude,
                        clickListener.info.addressName
                    )
                } else {//未安装
                    val fragmentTip = AppTipDialogFragment.newInstance("还未安装高德地图！\n是否下载高德地图？")
                    fragmentTip.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            try{
                                val uri = Uri.parse("http://www.autonavi.com/")
                                val intent = Intent(Intent.ACTION_VIEW, uri)
                                clickListener.activity.mContext.startActivity(intent)
                                clickListener.activity.mContext.overridePendingTransition(
                                    R.anim.push_bottom_in,
                                    R.anim.push_bottom_no
                                )
                            }catch (e:Exception){
                                e.printStackTrace()
                                clickListener.activity.mContext.showToast("链接地址错误")
                            }
                        }
                    }
                    fragmentTip.show(
                        clickListener.activity.mContext.supportFragmentManager,
                        AppTipDialogFragment::class.java.name
                    )
                }
            }
        }
    }
}
