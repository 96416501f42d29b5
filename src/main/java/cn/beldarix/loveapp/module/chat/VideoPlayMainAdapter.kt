/*
 * Binds each video item of the play page: every RecyclerView row holds a MyVodPlayer and, for
 * regular videos, an author bar with like, comment, share and follow controls. initView reads the
 * item from the constructor's list by position and sets up the player chrome. It then picks one of
 * two paths from the owning VideoPlayActivity's state. When vodId is 0 and infoBean is set, the
 * raw URL plays with the social panels hidden. Otherwise the panels are filled from the bean and
 * the video plays through the app's proxy URL. The activity's pager layout manager is shared, so
 * the seek bar can keep touches away from it.
 */
package cn.beldarix.loveapp.module.chat

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.MotionEvent
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.adapter.BaseRecyclerAdapter
import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.DataInfoBean
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.util.getOssVodThumb
import cn.beldarix.baseframe.util.setCircleImageUrl
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.widget.CircleImageView
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.widget.CustomMedia.MyVodPlayer

/**
 * Adapter for the video play page: each item holds a player plus the author and interaction bar.
 */
class VideoPlayMainAdapter(val videoActivity: VideoPlayActivity,
                           private val list:ArrayList<DataInfoBean>,
                           val baseActivity: BaseActivity,
                           layoutId: Int,
                           datas:List<DataInfoBean>):BaseRecyclerAdapter<DataInfoBean>(layoutId, datas) {
    /**
     * Every row uses MainViewHolder, and initView skips binding for any other holder type.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder){
            // The item comes from list, not from the datas passed to the base class, so position
            // must be a valid index into list.
            val bean = list.get(position)
            with(holder.itemView){
                // While the seek bar is touched, the pager stops scrolling vertically, so a drag
                // seeks instead of paging. Returning false still lets the progress bar handle it.
                findViewById<MyVodPlayer>(R.id.vod_player).progressBar.setOnTouchListener(VideoPlayActivityInitMainRecyclerAdapterInitViewInlinedWithLambda1x1(this@VideoPlayMainAdapter, bean))
                // The fullscreen button and the top container are given zero width and height
                // through viewSetLayoutParamsWh, so they take no space in the row.
                with(findViewById<MyVodPlayer>(R.id.vod_player).fullscreenButton) {
                    viewSetLayoutParamsWh(this, 0, 0)
                }
                with(findViewById<MyVodPlayer>(R.id.vod_player).topContainer) {
                    viewSetLayoutParamsWh(this, 0, 0)
                }
                with(findViewById<MyVodPlayer>(R.id.vod_player).total){
                    // A right padding of 14dp keeps the total-time label off the row's edge. dp2px
                    // converts it to pixels for the screen density.
                    setPadding(0, 0, StringUtil.dp2px(14f), 0)
                }
                findViewById<MyVodPlayer>(R.id.vod_player).setIsVideoPlay(true)
                with(findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView) {
                    // FIT_CENTER shows the whole cover without cropping and letterboxes it if its
                    // aspect ratio differs from the player's.
                    scaleType = ImageView.ScaleType.FIT_CENTER
                }
                findViewById<MyVodPlayer>(R.id.vod_player).setVodStateListener(VideoPlayActivityInitMainRecyclerAdapterInitViewClosure1x1x2(this))
                // Preview path: the like/comment/share panel and the author panel are hidden, and
                // the direct URL plays with bean.photo as the cover, without the proxy.
                if (videoActivity.vodId == 0 && videoActivity.infoBean != null) {
                    findViewById<LinearLayout>(R.id.dianzan_text_part_layout).setVisibility(View.GONE);
                    findViewById<LinearLayout>(R.id.person_content_layout).setVisibility(View.GONE);
                    (findViewById<MyVodPlayer>(R.id.vod_player)).setUrlReal(bean.url)
                    findViewById<MyVodPlayer>(R.id.vod_player).setUp(bean.url, "", 2)
                    with(findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView) {
                        setImageURL(this, bean.photo)
                    }
                } else {
                    findViewById<LinearLayout>(R.id.dianzan_text_part_layout).setVisibility(View.VISIBLE);
                    findViewById<LinearLayout>(R.id.person_content_layout).setVisibility(View.VISIBLE);
                    with(findViewById<TypeFaceTextView>(R.id.dianzan_text_part)){
                        // Any non-zero isPraise counts as liked and marks the like view as
                        // selected.
                        setSelected(bean.isPraise != 0)
                    }
                    (findViewById<TypeFaceTextView>(R.id.dianzan_text_part)).setOnClickListener(VideoPlayActivityInitMainRecyclerAdapterInitViewInlinedWithLambda1x2(this, this@VideoPlayMainAdapter,
                            bean))
                    (findViewById<TypeFaceTextView>(R.id.pinglun_text_part)).setOnClickListener(VideoPlayActivityInitMainRecyclerAdapterInitViewInlinedWithLambda1x3(this@VideoPlayMainAdapter, bean))
                    (findViewById<TypeFaceTextView>(R.id.fenxiang_text_part)).setOnClickListener(VideoPlayActivityInitMainRecyclerAdapterInitViewInlinedWithLambda1x4(this@VideoPlayMainAdapter, bean))
                    setCircleImageUrl((findViewById<CircleImageView>(R.id.circle_img_person)) as ImageView, bean.userInfo.headIcon)
                    // INVISIBLE rather than GONE hides the follow button on the user's own video
                    // but keeps its space, so the row layout does not shift between items.
                    if (bean.userInfo.id == videoActivity.mContext.userID) {
                        findViewById<ImageButton>(R.id.guanzhu_img_person).setVisibility(View.INVISIBLE);
                    } else {
                        findViewById<ImageButton>(R.id.guanzhu_img_person).setVisibility(View.VISIBLE);
                    }
                    // The selected state mirrors isCare, where any non-zero value means followed.
                    findViewById<ImageButton>(R.id.guanzhu_img_person).isSelected = bean.userInfo.isCare != 0
                    (findViewById<ImageButton>(R.id.guanzhu_img_person)).setOnClickListener(VideoPlayActivityInitMainRecyclerAdapterInitViewInlinedWithLambda1x5(this, this@VideoPlayMainAdapter, bean))
                    with(findViewById<TypeFaceTextView>(R.id.content_text_dongtai)) {
                        // A null or empty title shows the placeholder text instead.
                        text = if (bean.title == null || bean.title.isEmpty()) "视频标题" else bean.title
                    }
                    (findViewById<TypeFaceTextView>(R.id.name_text_vod)).text = "@" + bean.userInfo.nickname
                    with(findViewById<TypeFaceTextView>(R.id.dianzan_text_part)){
                        text = bean.praiseNum
                    }
                    with(findViewById<TypeFaceTextView>(R.id.pinglun_text_part)){
                        text = bean.commentNum
                    }
                    with(findViewById<TypeFaceTextView>(R.id.fenxiang_text_part)){
                        text =  bean.forwardNum
                    }
                    // Playback goes through the proxy URL, while setUrlReal keeps the original
                    // URL. isCached is only logged.
                    val proxy = App.getProxy(baseActivity)
                    val proxyUrl = proxy.getProxyUrl(bean.url)
                    LogUtil.show("======proxyUrl========$proxyUrl====proxy.isCached():${proxy.isCached(bean.url)}", "proxy")
                    findViewById<MyVodPlayer>(R.id.vod_player).setUrlReal(bean.url)
                    findViewById<MyVodPlayer>(R.id.vod_player).setUp(proxyUrl, "", 2)
                    with(findViewById<MyVodPlayer>(R.id.vod_player).thumbImageView) {
                        // Without a cover photo, use the OSS snapshot of the video itself
                        setImageURL(this, if (bean.photo.isNullOrEmpty()) bean.url + getOssVodThumb() else bean.photo)
                    }
                }
            }
        }
    }
}
