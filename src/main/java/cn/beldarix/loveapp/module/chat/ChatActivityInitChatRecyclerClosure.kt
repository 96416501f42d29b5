/*
 * Binds the rows of a chat screen's RecyclerView as a ChatRecyclerAdapter subclass that maps each
 * MessageBean to one of 21 numeric view types and fills the matching layout. getItemViewType picks
 * the type from the sender id and from the bean's media, location, money, private-chat and gift
 * fields. initView first resets shared containers and draws the avatar, timestamp and send status,
 * then switches on the type to fill that row's own views. Work beyond drawing goes to the
 * ChatActivity passed in (long-press handling, send-status icons, money and private-chat
 * countdowns) and to per-type click listeners built from the bean, position and holder. The
 * mAdapter reference must be filled before the first row is bound, because initView reads each
 * row's type through it.
 */
package cn.beldarix.loveapp.module.chat

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout

import cn.beldarix.baseframe.base.App
import cn.beldarix.baseframe.base.BaseActivity
import cn.beldarix.baseframe.bean.SearchAddressEvent
import cn.beldarix.baseframe.util.AppUtil
import cn.beldarix.baseframe.util.getUrl
import cn.beldarix.baseframe.util.setImageURL
import cn.beldarix.baseframe.util.setImageURLRound
import cn.beldarix.baseframe.util.sharedPreferences
import cn.beldarix.baseframe.util.toSumTime2
import cn.beldarix.baseframe.util.viewSetLayoutParamsWh
import cn.beldarix.baseframe.util.LogUtil
import cn.beldarix.baseframe.util.MainViewHolder
import cn.beldarix.baseframe.util.StringUtil
import cn.beldarix.baseframe.widget.TypeFaceTextView
import cn.beldarix.loveapp.R
import cn.beldarix.loveapp.adapter.ChatRecyclerAdapter
import cn.beldarix.loveapp.util.LoginUtil

import com.google.gson.Gson
import com.hyphenate.chat.EMMessage

import java.util.concurrent.atomic.AtomicReference
import kotlin.math.abs
import kotlin.math.min

/**
 * The twenty Int arguments and the trailing list are passed unchanged to ChatRecyclerAdapter. Row
 * data is read from list, while mList is only handed on to the activity's long-press handler. dp40
 * is the pixel size used for every 40 by 40 avatar. mAdapter is read on each bind to get the view
 * type, so it has to be set before binding starts.
 */
class ChatActivityInitChatRecyclerClosure(
    val chatActivity: ChatActivity,
    val mList: ArrayList<MessageBean>,
    val dp40: Int,
    val mContext: BaseActivity,
    val mAdapter: AtomicReference<ChatRecyclerAdapter?>,
    type1: Int,
    type2: Int,
    type3: Int,
    type4: Int,
    type5: Int,
    type6: Int,
    type7: Int,
    type8: Int,
    type9: Int,
    type10: Int,
    type11: Int,
    type12: Int,
    type13: Int,
    type14: Int,
    type15: Int,
    type16: Int,
    type17: Int,
    type18: Int,
    type19: Int,
    type20: Int,
    type21: List<MessageBean>
) : ChatRecyclerAdapter(
    type1,
    type2,
    type3,
    type4,
    type5,
    type6,
    type7,
    type8,
    type9,
    type10,
    type11,
    type12,
    type13,
    type14,
    type15,
    type16,
    type17,
    type18,
    type19,
    type20,
    type21
) {
    /**
     * Read-only aliases: activity and outer both return chatActivity, and context returns
     * mContext.
     */
    val activity get() = chatActivity
    val outer get() = chatActivity
    val context get() = mContext

    /**
     * Chooses the layout for the bean at position. Sender ids -1, -2 and -3 are fixed system rows.
     * Any other sender is split into the current user's messages and everyone else's, and each
     * side runs the same ordered chain where the first matching condition wins. For example, a
     * received bean with voiceSeconds 5 and a non-empty imagePath gets 6, not 4, because voice is
     * tested before image. The mirrored pairs are 2/3, 4/5, 6/7, 8/9, 10/11, 13/14, 16/17 and
     * 20/21, while 1, 15 and 19 serve both sides.
     */
    override fun getItemViewType(position: Int): Int {
        val bean = list[position]
        // The starting 19 never survives, because every branch below assigns type.
        var type = 19

        //-1、-2、-3 为系统提示消息
        if (bean.fromId == "-1")
            type = 1
        else if (bean.fromId == "-2")
            type = 12
        else if (bean.fromId == "-3")
            type = 18
        else { //聊天消息区分区别 是谁发的
            // Ownership is a string comparison between fromId and the logged-in user's id turned
            // into text, so any fromId that is not the same text counts as a received message.
            val isMyMessage = bean.fromId == chatActivity.mContext.userID.toString()

            when (isMyMessage) {
                false -> when {
                    // A first-tip flag, like a money message that already carries a moneyMsgId,
                    // renders as the generic tip row 1, whose only content is lastMessage.
                    bean.isFirstTipMsg != 0 -> type = 1
                    // Continue-chat and gift-received notices are tested before any media field,
                    // so a bean with one of these flags and a voice path still becomes type 19.
                    bean.isPayContinueChat != 0 || bean.isGetGift != 0 ->
                        type = 19
                    // Either a non-empty path or a positive duration is enough, so a voice bean
                    // whose file path is still empty but whose voiceSeconds is set still gets the
                    // voice row; the video test below works the same way.
                    !bean.voicePath.isNullOrEmpty() || bean.voiceSeconds > 0 ->
                        type = 6 //收到的语音消息
                    !bean.vodPath.isNullOrEmpty() || bean.vodSeconds > 0 ->
                        type = 8 //收到的视频消息
                    !bean.imagePath.isNullOrEmpty() ->
                        type = 4 //收到的图片消息
                    // All three conditions are required, so a position with latitude or longitude
                    // exactly 0.0, or with an empty address, falls through to the later checks.
                    bean.latitude != 0.0 && bean.longitude != 0.0 && !bean.address.isNullOrEmpty() ->
                        type = 10 //收到的定位消息
                    // Money rows: with moneyTotalSeconds 300 and no moneyMsgId a received bean
                    // gets 13, but once moneyMsgId is set the same bean shows as the plain tip row
                    // 1.
                    bean.moneyTotalSeconds > 0 ->
                        type = when {
                            bean.moneyMsgId.isNullOrEmpty() ->
                                13
                            else ->
                                1
                        }
                    // A shown private invite with a positive duration is the countdown row 15 on
                    // either side. The same bean with isShowPrivate 0 becomes the invite card
                    // instead: 16 here and 17 for the user's own messages.
                    bean.isShowPrivate != 0 && bean.privateChatSeconds > 0 && bean.isPrivate != 0 ->
                        type = 15
                    // A bean that matches none of the earlier checks is text (2) unless
                    // giftInfoBean has a non-zero id, which makes it the received gift row 20.
                    bean.isShowPrivate == 0 && bean.privateChatSeconds > 0 && bean.isPrivate != 0 ->
                        type = 16 //对方向自己 发起私密聊天
                    else ->
                        type = if (bean.giftInfoBean.id != 0) 20 else 2
                }
                // Own messages run the same chain in the same order and differ only in the
                // right-side numbers 7, 9, 5, 11, 14, 17, 21 and 3. Changing a condition in one
                // chain and not the other makes the same kind of message render differently
                // depending on who sent it.
                true -> when {
                    bean.isFirstTipMsg != 0 -> type = 1
                    bean.isPayContinueChat != 0 || bean.isGetGift != 0 ->
                        type = 19
                    !bean.voicePath.isNullOrEmpty() || bean.voiceSeconds > 0 ->
                        type = 7 //自己发送的语音消息
                    !bean.vodPath.isNullOrEmpty() || bean.vodSeconds > 0 ->
                        type = 9 //自己发送的视频消息
                    !bean.imagePath.isNullOrEmpty() ->
                        type = 5 //自己发送的图片消息
                    bean.latitude != 0.0 && bean.longitude != 0.0 && !bean.address.isNullOrEmpty() ->
                        type = 11 //自己的定位的 的消息类型
                    bean.moneyTotalSeconds > 0 ->
                        type = when {
                            bean.moneyMsgId.isNullOrEmpty() ->
                                14
                            else ->
                                1
                        }
                    bean.isShowPrivate != 0 && bean.privateChatSeconds > 0 && bean.isPrivate != 0 ->
                        type = 15
                    bean.isShowPrivate == 0 && bean.privateChatSeconds > 0 && bean.isPrivate != 0 ->
                        type = 17 //自己向对方 发起私密聊天
                    else ->
                        type = if (bean.giftInfoBean.id != 0) 21 else 3 //自己发送的礼物或文字消息
                } //自己说话的聊天消息类型
            }
        }

        return type

    }

    /**
     * Every row type uses the same MainViewHolder. initView handles the differences between types
     * by looking views up through holder.itemView.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        val holder = MainViewHolder(view)
        return holder
    }

    /**
     * Fills one row in a fixed order: reset the shared containers, draw the avatar, timestamp and
     * read tip where the layout has them, work out the send-status icon and pass it to the
     * activity, then fill the views of this row's type. A holder that is not a MainViewHolder is
     * left untouched.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder is MainViewHolder) {
            // The bean is taken from list at this position. Later steps write derived state back
            // onto it (imgResources, addressEvent and the remaining countdown times), so the same
            // object carries those values into the next bind.
            val selectDialogBean = list[position]
            val itemView = holder.itemView

            // Holders are reused across positions and types, so visibility left over from an
            // earlier bind is reset here. The timeout tip starts hidden and only types 18 and 19
            // show it again, while the other containers start visible. The safe calls skip any id
            // the current layout lacks, since findViewById returns null for it.
            itemView.findViewById<LinearLayout>(R.id.root_layout_tip_time_out_final)?.visibility =
                View.GONE
            itemView.findViewById<LinearLayout>(R.id.root_layout_vod_right_final)?.visibility =
                View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.root_layout_vod_left_final)?.visibility =
                View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.root_layout_photo_left_final)?.visibility =
                View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.root_layout_photo_right_final)?.visibility =
                View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.root_layout_voice_left_final)?.visibility =
                View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.root_layout_voice_right_final)?.visibility =
                View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.root_layout_text_left_final)?.visibility =
                View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.root_layout_text_right_final)?.visibility =
                View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.root_layout_location_left_final)?.visibility =
                View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.root_layout_location_right_final)?.visibility =
                View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.root_layout_money_left_final)?.visibility =
                View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.root_layout_money_right_final)?.visibility =
                View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.root_layout_tip_private_chat_final)?.visibility =
                View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.root_layout_chat_private_left_final)?.visibility =
                View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.root_layout_chat_private_right_final)?.visibility =
                View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.root_layout_gift_right_final)?.visibility =
                View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.root_layout_gift_left_final)?.visibility =
                View.VISIBLE


            //头像加载
            if (itemView.findViewById<ImageView>(R.id.url_image_head_chat) != null) {

                // The avatar comes from the bean's fromHeadIcon and is drawn at dp40 by dp40 with
                // 6 dp rounding. The tap listener set next is built from this adapter, the bean,
                // the position and the holder.
                itemView.findViewById<ImageView>(R.id.url_image_head_chat)
                    .setImageURLRound(
                        selectDialogBean.fromHeadIcon,
                        StringUtil.dp2px(6f),
                        false,
                        dp40,
                        dp40
                    )

                itemView.findViewById<ImageView>(R.id.url_image_head_chat)
                    .setOnClickListener(
                        ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x1(
                            this,
                            selectDialogBean,
                            position,
                            holder
                        )
                    )


            }

            //时间显示
            if (itemView.findViewById<TypeFaceTextView>(R.id.time_text_chat) != null) {

                // toSumTime2 formats lastTime for the label, and the step after it decides whether
                // the label is shown.
                itemView.findViewById<TypeFaceTextView>(R.id.time_text_chat).text =
                    toSumTime2(selectDialogBean.lastTime)

                // The first row always shows its time. Each later row shows it only when its
                // lastTime differs from the row above by more than 180000 ms. For example,
                // 10:00:00 after 09:56:30 is 210000 ms apart and shows, while 10:00:00 after
                // 09:58:00 is 120000 ms apart and hides. abs keeps the test working when
                // neighbouring rows are out of time order.
                if (position == 0 || abs(
                        selectDialogBean.lastTime - list[position - 1].lastTime
                    ) > 180000
                )// 两条消息相隔三分钟以上显示时间
                    itemView.findViewById<TypeFaceTextView>(R.id.time_text_chat).visibility =
                        View.VISIBLE
                else
                    itemView.findViewById<TypeFaceTextView>(R.id.time_text_chat).visibility =
                        View.GONE

            }

            //是否已读显示
            if (itemView.findViewById<TypeFaceTextView>(R.id.isread_tip_chat_left) != null) {

                itemView.findViewById<TypeFaceTextView>(R.id.isread_tip_chat_left).visibility =
                    View.GONE
                itemView.findViewById<TypeFaceTextView>(R.id.isread_tip_chat_left).text =
                    if (selectDialogBean.isAcked) "已读" else "未读"
            }


            //发送状态提示
            selectDialogBean.imgResources = selectDialogBean.emMessage?.let {
                // The send-status icon is the failure drawable for a failed EMMessage, 0 for a
                // sent one, and the loading animation for any other status. Beans without an
                // emMessage also get 0.
                when {
                    it.status() == EMMessage.Status.FAIL -> R.drawable.ic_chat_fail
                    it.status() == EMMessage.Status.SUCCESS -> 0
                    else -> R.drawable.anim_chat_loading
                }
            } ?: 0
            // The activity receives the right-side retry button together with the bean, whose
            // imgResources was just set, and the position.
            chatActivity.dealMessageStatus(
                itemView.findViewById<ImageButton>(
                    R.id.fail_tip_imgbtn_chat_right
                ),
                selectDialogBean,
                position
            )
            // If mAdapter is still empty, this throws UninitializedPropertyAccessException and the
            // row is not drawn. The type switched on below is the one that adapter reports for
            // this position.
            val adapter = mAdapter.get()
                ?: throw UninitializedPropertyAccessException("lateinit property mAdapter has not been initialized")
            when (adapter.getItemViewType(position)) {
                1 -> {

                    // Tip rows show lastMessage as it is, without the StringUtil.decode step that
                    // text rows and type 19 use.
                    itemView.findViewById<TypeFaceTextView>(R.id.tip_text_chat).text =
                        selectDialogBean.lastMessage

                }
                // Received text: the content goes through StringUtil.decode and then
                // LoginUtil.putUrlClick with url_color for links. The long-press handler gets
                // true, the flag this file passes for other people's messages.
                2 -> {

                    itemView.findViewById<TypeFaceTextView>(R.id.name_text_chat_left).text =
                        selectDialogBean.fromName

                    // The movement method is cleared before putUrlClick sets the new text, so a
                    // reused view starts this bind without one.
                    itemView.findViewById<TypeFaceTextView>(R.id.content_text_chat_left).movementMethod =
                        null

                    itemView.findViewById<TypeFaceTextView>(R.id.content_text_chat_left).text =
                        LoginUtil.putUrlClick(
                            itemView.findViewById<TypeFaceTextView>(
                                R.id.content_text_chat_left
                            )
                            , mContext,
                            StringUtil.decode(selectDialogBean.lastMessage),
                            R.color.url_color
                        )
                    //添加长按点击
                    chatActivity.dealLongClickListener(
                        itemView.findViewById<TypeFaceTextView>(
                            R.id.content_text_chat_left
                        )
                        , selectDialogBean, mList, holder, true
                    )


                }
                // Own text mirrors type 2 on the right-side ids, with white as the link colour and
                // false passed to the long-press handler.
                3 -> {

                    itemView.findViewById<TypeFaceTextView>(R.id.name_text_chat_right).text =
                        selectDialogBean.fromName

                    itemView.findViewById<TypeFaceTextView>(R.id.content_text_chat_right).movementMethod =
                        null

                    itemView.findViewById<TypeFaceTextView>(R.id.content_text_chat_right).text =
                        LoginUtil.putUrlClick(
                            itemView.findViewById<TypeFaceTextView>(
                                R.id.content_text_chat_right
                            )
                            , mContext,
                            StringUtil.decode(selectDialogBean.lastMessage),
                            R.color.white
                        )

                    //添加长按点击
                    chatActivity.dealLongClickListener(
                        itemView.findViewById<TypeFaceTextView>(
                            R.id.content_text_chat_right
                        )
                        , selectDialogBean, mList, holder, false
                    )

                }
                // Both sides of an image row use the same view id. The long-press flag is computed
                // from fromId, so it is true only for other people's images.
                4, 5 -> {


                    //图片加载
                    //添加长按点击
                    chatActivity.dealLongClickListener(
                        itemView.findViewById<ImageView>(
                            R.id.photo_chat
                        )
                        , selectDialogBean, mList, holder,
                        selectDialogBean.fromId != chatActivity.mContext.userID.toString()
                    )

                    //最大高度
                    val chatInfoHeight = App.displayH / 4

                    //最大宽度
                    val chatInfoWidth = App.displayW / 2

                    // The image box is capped at a quarter of the screen height and at the smaller
                    // of half the screen width and 120 dp. For example, on a 1080 by 1920 px
                    // screen where 120 dp is 360 px, the width is min(540, 360) = 360 and the
                    // height is 1920 / 4 = 480.
                    val dp120 = StringUtil.dp2px(120f)

                    val dp6 = StringUtil.dp2px(6f)

                    //宽度取较小值
                    val imgWidth = min(chatInfoWidth, dp120)

                    // The size given to the view is also passed to the image loader below, which
                    // draws imagePath with 6 dp corners and shows the gray placeholder until the
                    // image arrives.
                    itemView.findViewById<ImageView>(R.id.photo_chat)
                        .viewSetLayoutParamsWh(
                            imgWidth,
                            chatInfoHeight
                        )

                    itemView.findViewById<ImageView>(R.id.photo_chat)
                        .setImageURLRound(
                            selectDialogBean.imagePath,
                            dp6,
                            true,
                            imgWidth,
                            chatInfoHeight, R.drawable.default_placeholder_gray
                        )

                    // Tapping the image runs a listener built from the item view, this adapter,
                    // the bean, the position and the holder.
                    itemView.findViewById<ImageView>(R.id.photo_chat)
                        .setOnClickListener(
                            ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x9(
                                itemView,
                                this,
                                selectDialogBean,
                                position,
                                holder
                            )
                        )


                }

                // Received voice: measure(0, 0) uses UNSPECIFIED specs, so measuredWidth is the
                // bar's natural width. getRecorderViewWidth combines that width with voiceSeconds
                // to get the new width, and the height of -2 is WRAP_CONTENT.
                6 -> {

                    //更新语音条长度
                    itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left).measure(
                        0, 0
                    )
                    itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left)
                        .viewSetLayoutParamsWh(
                            StringUtil.getRecorderViewWidth(
                                mContext,
                                itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left).measuredWidth,
                                selectDialogBean.voiceSeconds
                            ),
                            -2
                        )

                    //加载更新显示
                    itemView.findViewById<View>(R.id.voice_view_chat_left).setBackgroundResource(
                        R.drawable.v_anim3_left
                    )


                    // The duration shows as whole seconds followed by a double-prime mark, so 12
                    // becomes 12″.
                    itemView.findViewById<TypeFaceTextView>(R.id.voice_time_text_chat_left).text =
                        selectDialogBean.voiceSeconds.toString() + "″"

                    // Once isReadedVoice is non-zero the unread dot turns INVISIBLE rather than
                    // GONE, so it keeps its space and the bar does not move.
                    itemView.findViewById<View>(R.id.voice_unread_tip_chat_left).visibility =
                        if (selectDialogBean.isReadedVoice !=
                            0
                        ) View.INVISIBLE else View.VISIBLE


                    //添加长按点击
                    chatActivity.dealLongClickListener(
                        itemView.findViewById<LinearLayout>(
                            R.id.voice_layout_chat_left
                        )
                        , selectDialogBean, mList, holder, true
                    )
                    //点击事件
                    itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_left)
                        .setOnClickListener(
                            ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x11(
                                itemView,
                                this,
                                selectDialogBean, position,
                                holder
                            )
                        )

                }
                // Own voice mirrors type 6 on the right-side ids with the v_anim3 background. It
                // has no unread dot and passes false to the long-press handler.
                7 -> {

                    itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right).measure(
                        0,
                        0
                    )

                    itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right)
                        .viewSetLayoutParamsWh(
                            StringUtil.getRecorderViewWidth(
                                mContext,
                                itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right).measuredWidth,
                                selectDialogBean.voiceSeconds
                            ),
                            -2
                        )


                    itemView.findViewById<View>(R.id.voice_view_chat_right).setBackgroundResource(
                        R.drawable.v_anim3
                    )

                    itemView.findViewById<TypeFaceTextView>(R.id.voice_time_text_chat_right).text =
                        selectDialogBean.voiceSeconds.toString() + "″"
                    //添加长按点击
                    chatActivity.dealLongClickListener(
                        itemView.findViewById<LinearLayout>(
                            R.id.voice_layout_chat_right
                        )
                        , selectDialogBean, mList, holder, false
                    )

                    //点击事件
                    itemView.findViewById<LinearLayout>(R.id.voice_layout_chat_right)
                        .setOnClickListener(
                            ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x12(
                                itemView,
                                this,
                                selectDialogBean, position,
                                holder
                            )
                        )

                }


                // Location rows can hold a SearchAddressEvent as JSON in address. Parsing runs
                // only while addressEvent is null and the text contains '{', and the result is
                // kept on the bean so later binds of the same bean skip Gson.
                10, 11 -> { //定位消息

                    if (selectDialogBean.addressEvent == null) {
                        try {
                            if (selectDialogBean.address.contains("{"))

                                selectDialogBean.addressEvent = Gson().fromJson(

                                    selectDialogBean.address,

                                    SearchAddressEvent::class.java
                                )
                        } catch (e: Exception) {
                            // If parsing fails, the stack trace is printed and addressEvent stays
                            // null, so the row falls back to the unknown-location text below and
                            // parsing is tried again on the next bind.
                            e.printStackTrace()
                        }
                    }

                    if (selectDialogBean.addressEvent != null) {
                        itemView.findViewById<TypeFaceTextView>(R.id.location_chat_name).text =
                            selectDialogBean.addressEvent.addressName
                        itemView.findViewById<TypeFaceTextView>(R.id.location_chat_address).text =
                            selectDialogBean.addressEvent.address
                    } else {

                        // Both labels show the unknown-location text whenever no event was parsed,
                        // which includes a plain-text address that has no '{'.
                        itemView.findViewById<TypeFaceTextView>(R.id.location_chat_name).text =
                            "未知位置"
                        itemView.findViewById<TypeFaceTextView>(R.id.location_chat_address).text =
                            "未知位置"
                    }

                    //点击事件
                    itemView.findViewById<LinearLayout>(R.id.location_chat_root_layout)
                        .setOnClickListener(
                            ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x10(
                                this,
                                selectDialogBean,
                                position,
                                holder
                            )
                        )
                }
                // Super-like row: the container shows only when isGetData is non-zero. The left
                // avatar is the partner's toUserHeadIcon and the right one is the current user's
                // URL read from shared preferences.
                12 -> { //超级喜欢消息


                    itemView.findViewById<LinearLayout>(R.id.root_layout_tip_super_like_final).visibility =
                        if (selectDialogBean.isGetData != 0) View.VISIBLE else View.GONE


                    itemView.findViewById<ImageView>(R.id.url_image_head_super_like_left)
                        .setImageURLRound(
                            chatActivity.toUserHeadIcon,
                            StringUtil.dp2px(6f),
                            false,
                            dp40,
                            dp40
                        )

                    itemView.findViewById<ImageView>(R.id.url_image_head_super_like_right)
                        .setImageURLRound(
                            mContext.sharedPreferences().getUrl(),
                            StringUtil.dp2px(6f),
                            false,
                            dp40,
                            dp40
                        )

                    // superType picks the state. 3 means the user lit it (payment layout hidden),
                    // 4 means the other side lit it (payment layout shown), and 5 means both lit
                    // it (label selected, payment layout hidden). Any other value uses the
                    // dianliang_3 drawable and shows the payment layout.
                    when (selectDialogBean.superType) {
                        3 -> {
                            itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.super_like_select_selector,
                                0
                            )

                            itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).isSelected =
                                false
                            itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).text =
                                "待点亮"
                            itemView.findViewById<TypeFaceTextView>(R.id.yidianliang_tip_text).text =
                                "你点亮了超级喜欢"
                            itemView.findViewById<LinearLayout>(R.id.zhifu_text_super_like_layout).visibility =
                                View.GONE
                        }
                        4 -> {
                            itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.super_like_select_selector,
                                0
                            )

                            itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).isSelected =
                                false
                            itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).text =
                                "待点亮"
                            itemView.findViewById<TypeFaceTextView>(R.id.yidianliang_tip_text).text =
                                "对方点亮了超级喜欢"
                            itemView.findViewById<LinearLayout>(R.id.zhifu_text_super_like_layout).visibility =
                                View.VISIBLE
                        }
                        5 -> {
                            itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.super_like_select_selector,
                                0
                            )

                            // State 5 is the only one that marks the label as selected and uses
                            // the lit wording.
                            itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).isSelected =
                                true
                            itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).text =
                                "已点亮"

                            itemView.findViewById<TypeFaceTextView>(R.id.yidianliang_tip_text).text =
                                "互相点亮了超级喜欢"
                            itemView.findViewById<LinearLayout>(R.id.zhifu_text_super_like_layout).visibility =
                                View.GONE
                        }
                        else -> {
                            itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).setCompoundDrawablesWithIntrinsicBounds(
                                0,
                                0,
                                R.drawable.dianliang_3,
                                0
                            )

                            itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).isSelected =
                                false
                            itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).text =
                                "待点亮"
                            itemView.findViewById<TypeFaceTextView>(R.id.yidianliang_tip_text).text =
                                "还没人点亮超级喜欢"
                            itemView.findViewById<LinearLayout>(R.id.zhifu_text_super_like_layout).visibility =
                                View.VISIBLE
                        }
                    }


                    // Both tap listeners are set for every superType, whether or not their layouts
                    // are visible.
                    itemView.findViewById<TypeFaceTextView>(R.id.zhifu_text_super_like).setOnClickListener(
                        ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x7(
                            this,
                            selectDialogBean
                            , position, holder
                        )
                    )

                    itemView.findViewById<TypeFaceTextView>(R.id.dianliang_super_like_text).setOnClickListener(
                        ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x8(
                            itemView,
                            this,
                            selectDialogBean
                            , position, holder
                        )
                    )

                    itemView.findViewById<TypeFaceTextView>(R.id.huxiang_dianliang_tip_text).text =
                        "双方互相点亮超级喜欢后可永久聊天哦~"

                }
                // Red-packet rows: a moneyStatus of 1 shows the claimed text and logs it. Any
                // other status counts down from lastTime plus moneyTotalSeconds.
                13, 14 -> {
                    //判断领取

                    if (selectDialogBean.moneyStatus == 1) {
                        itemView.findViewById<TypeFaceTextView>(R.id.time_text_chat_money).text =
                            "已领取"

                        LogUtil.show(
                            "====已领取执行======info.moneyStatus:" + selectDialogBean.moneyStatus
                                    + "===time_text_chat_money.text:" + itemView.findViewById<TypeFaceTextView>(
                                R.id.time_text_chat_money
                            ).text, "task"
                        )

                    } else {
                        // The remaining time in milliseconds is lastTime + moneyTotalSeconds *
                        // 1000 - now. For example, a packet sent 60000 ms ago with
                        // moneyTotalSeconds 300 leaves 300000 - 60000 = 240000 ms, which
                        // AppUtil.formatTime turns into the label.
                        val time =
                            selectDialogBean.lastTime + selectDialogBean.moneyTotalSeconds * 1000 - System.currentTimeMillis()
                        LogUtil.show(
                            "====执行====time==" + time + "====info.moneyStatus:" + selectDialogBean.moneyStatus
                                    + "===time_text_chat_money.text:" + itemView.findViewById<TypeFaceTextView>(
                                R.id.time_text_chat_money
                            ).text, "task"
                        )

                        // The bean keeps the remaining milliseconds, despite the field's name, and
                        // that includes zero or negative values after expiry.
                        selectDialogBean.moneyExtraSeconds = time

                        if (time > 0L) {
                            itemView.findViewById<TypeFaceTextView>(R.id.time_text_chat_money).text =
                                AppUtil.formatTime(time)
                            // dealMoneyTime is called only while time is positive. An expired
                            // packet shows the expired text and does not call it.
                            chatActivity.dealMoneyTime()
                        } else {
                            itemView.findViewById<TypeFaceTextView>(R.id.time_text_chat_money).text =
                                "红包已过期"
                        }
                    }

                    // Tapping the packet runs a listener built from the item view, this adapter,
                    // the bean, the position and the holder.
                    itemView.findViewById<LinearLayout>(R.id.money_chat_root_layout)
                        .setOnClickListener(
                            ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x6(
                                itemView,
                                this,
                                selectDialogBean,
                                position,
                                holder
                            )
                        )

                    itemView.findViewById<TypeFaceTextView>(R.id.chao_money_tip_text).text =
                        "红包领取仅可在有效时间内领取，逾期不可领取"


                }

                // The private-chat countdown uses the same formula with privateChatSeconds and
                // stores the result in privateChatExtraSeconds. A remainder of zero or less shows
                // 00:00:00 and does not call dealPrivateTime.
                15 -> {
                    //计算私密聊天等待时间
                    val time =
                        selectDialogBean.lastTime + selectDialogBean.privateChatSeconds * 1000 - System.currentTimeMillis()

                    selectDialogBean.privateChatExtraSeconds = time

                    if (time > 0L) {
                        itemView.findViewById<TypeFaceTextView>(R.id.time_text_chat_private).text =
                            AppUtil.formatTime(time)
                        chatActivity.dealPrivateTime()
                    } else {
                        itemView.findViewById<TypeFaceTextView>(R.id.time_text_chat_private).text =
                            "00:00:00"
                    }


                }

                // Invite from the other side: privateStatus 0 shows the join control and hides the
                // status label, 2 shows the joined text, and any other value shows the ended text.
                // Both avatars are drawn the same way as in the super-like row.
                16 -> { //对方发起的私密聊天邀请

                    itemView.findViewById<ImageView>(R.id.url_image_head_chat_private_left)
                        .setImageURLRound(
                            chatActivity.toUserHeadIcon,
                            StringUtil.dp2px(6f),
                            false,
                            dp40,
                            dp40
                        )

                    itemView.findViewById<ImageView>(R.id.url_image_head_chat_private_right)
                        .setImageURLRound(
                            mContext.sharedPreferences().getUrl(),
                            StringUtil.dp2px(6f),
                            false,
                            dp40,
                            dp40
                        )

                    itemView.findViewById<TypeFaceTextView>(R.id.chat_private_tip_text).text =
                        "对方向你发出了私密聊天邀请"

                    when (selectDialogBean.privateStatus) {
                        0 -> {
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_status_text).visibility =
                                View.GONE
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_join_text).visibility =
                                View.VISIBLE
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_status_text).text =
                                "加入"
                        }
                        2 -> {
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_status_text).visibility =
                                View.VISIBLE
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_join_text).visibility =
                                View.GONE
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_status_text).text =
                                "已加入"
                        }
                        else -> {
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_status_text).visibility =
                                View.VISIBLE
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_join_text).visibility =
                                View.GONE
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_status_text).text =
                                "已结束"
                        }
                    }

                    //点击事件
                    itemView.findViewById<LinearLayout>(R.id.private_chat_root_layout)
                        .setOnClickListener(
                            ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x4(
                                this,
                                selectDialogBean,
                                position,
                                holder
                            )
                        )


                }

                // Own invite: privateStatus 0 shows the waiting text, 2 the joined text and any
                // other value the ended text. The join control is hidden in all three cases.
                17 -> { //自己发起的私密聊天申请


                    itemView.findViewById<ImageView>(R.id.url_image_head_chat_private_left)
                        .setImageURLRound(
                            chatActivity.toUserHeadIcon,
                            StringUtil.dp2px(6f),
                            false,
                            dp40,
                            dp40
                        )

                    itemView.findViewById<ImageView>(R.id.url_image_head_chat_private_right)
                        .setImageURLRound(
                            mContext.sharedPreferences().getUrl(),
                            StringUtil.dp2px(6f),
                            false,
                            dp40,
                            dp40
                        )

                    itemView.findViewById<TypeFaceTextView>(R.id.chat_private_tip_text).text =
                        "私密聊天申请已发出,等待对方进入"

                    when (selectDialogBean.privateStatus) {
                        2 -> {
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_status_text).visibility =
                                View.VISIBLE
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_join_text).visibility =
                                View.GONE
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_status_text).text =
                                "已加入"
                        }
                        0 -> {
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_status_text).visibility =
                                View.VISIBLE
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_join_text).visibility =
                                View.GONE
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_status_text).text =
                                "等待中"
                        }
                        else -> {
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_status_text).visibility =
                                View.VISIBLE
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_join_text).visibility =
                                View.GONE
                            itemView.findViewById<TypeFaceTextView>(R.id.chat_private_status_text).text =
                                "已结束"
                        }
                    }

                    //点击事件
                    itemView.findViewById<LinearLayout>(R.id.private_chat_root_layout)
                        .setOnClickListener(
                            ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x5(
                                this,
                                selectDialogBean,
                                position,
                                holder
                            )
                        )

                }

                // Intimacy tip: the timeout container hidden at the start of initView is shown
                // again only when isTimeOutChat is non-zero, and its text is a fixed prompt.
                18 -> { //亲密度不足提示

                    itemView.findViewById<LinearLayout>(R.id.root_layout_tip_time_out_final).visibility =
                        if (selectDialogBean.isTimeOutChat != 0)
                            View.VISIBLE
                        else
                            View.GONE

                    itemView.findViewById<TypeFaceTextView>(R.id.tip_text_chat_time_out).text =
                        "亲密度不足，请增加亲密度"

                    itemView.findViewById<LinearLayout>(R.id.tip_layout_chat_time_out)
                        .setOnClickListener(
                            ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x2(
                                this,
                                selectDialogBean,
                                position,
                                holder
                            )
                        )


                }
                // Notice row: for the user's own bean the container is hidden only when isGetGift
                // is non-zero, and beans from anyone else always show it. The text is lastMessage
                // after StringUtil.decode.
                19 -> { //提示消息

                    if (selectDialogBean.fromId == chatActivity.mContext.userID.toString()) {

                        if (selectDialogBean.isGetGift != 0) {
                            itemView.findViewById<LinearLayout>(R.id.root_layout_tip_time_out_final).visibility =
                                View.GONE
                        } else {
                            itemView.findViewById<LinearLayout>(R.id.root_layout_tip_time_out_final).visibility =
                                View.VISIBLE
                        }
                    } else
                        itemView.findViewById<LinearLayout>(R.id.root_layout_tip_time_out_final).visibility =
                            View.VISIBLE

                    itemView.findViewById<TypeFaceTextView>(R.id.tip_text_chat_time_out).text =
                        StringUtil.decode(selectDialogBean.lastMessage)

                }

                // Gift rows: a price of 0 writes the free text but also hides the price label, so
                // only priced gifts show a price, formatted by StringUtil.formatPrice with the
                // currency suffix. The gift image loads from giftInfoBean.url and the name fills
                // the label above.
                20, 21 -> { //礼物消息


                    itemView.findViewById<ImageView>(R.id.img_photo_chat_gift)
                        .setImageURL(selectDialogBean.giftInfoBean.url, 0)

                    itemView.findViewById<TypeFaceTextView>(R.id.time_text_chat_gift).text =
                        selectDialogBean.giftInfoBean.name

                    itemView.findViewById<TypeFaceTextView>(R.id.price_text_chat_gift).text =
                        if (selectDialogBean.giftInfoBean.price == 0) "免费"
                        else StringUtil.formatPrice(selectDialogBean.giftInfoBean.price.toDouble()) + "爱币"


                    itemView.findViewById<TypeFaceTextView>(R.id.price_text_chat_gift).visibility =
                        if (selectDialogBean.giftInfoBean.price == 0) View.GONE else View.VISIBLE


                    itemView.findViewById<TypeFaceTextView>(R.id.chat_gift_tip_text).text =
                        "礼物"

                    itemView.findViewById<LinearLayout>(R.id.gift_chat_root_layout)
                        .setOnClickListener(
                            ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x3(
                                this,
                                selectDialogBean,
                                position,
                                holder
                            )
                        )


                }

                else -> { //视频消息


                    //添加长按点击
                    chatActivity.dealLongClickListener(
                        itemView.findViewById<FrameLayout>(
                            R.id.vod_layout_chat
                        )
                        , selectDialogBean, mList, holder,
                        selectDialogBean.fromId != chatActivity.mContext.userID.toString()
                    )

                    // Of the values getItemViewType returns, only 8 and 9, the video rows, reach
                    // this branch. The long-press flag is true for other people's videos, and the
                    // log line records the thumbnail, duration and path.
                    LogUtil.show(
                        "=======vodthumb==========" + selectDialogBean.vodThumbPath + "=======" + selectDialogBean.vodSeconds + "=======" +
                                selectDialogBean.vodPath, "chat"
                    )

                    // The duration label is vodSeconds formatted by AppUtil.formatTimeSecond.
                    itemView.findViewById<TypeFaceTextView>(R.id.vod_time_chat_text).text =
                        AppUtil.formatTimeSecond(selectDialogBean.vodSeconds)

                    //最大高度
                    val chatInfoHeight = App.displayH / 4
                    //最大宽度
                    val chatInfoWidth = App.displayW / 2
                    // The video box is sized exactly like the image rows, min(half the screen
                    // width, 120 dp) wide and a quarter of the screen height tall. That size is
                    // applied to both the frame and the thumbnail.
                    val dp120 = StringUtil.dp2px(120f)
                    val dp6 = StringUtil.dp2px(6f)
                    //宽度取较小值
                    val imgWidth = min(chatInfoWidth, dp120)
                    itemView.findViewById<FrameLayout>(R.id.vod_layout_chat)
                        .viewSetLayoutParamsWh(imgWidth, chatInfoHeight)
                    itemView.findViewById<ImageView>(R.id.vod_chat_img)
                        .viewSetLayoutParamsWh(imgWidth, chatInfoHeight)

                    // The thumbnail loads from vodThumbPath, not vodPath, with 6 dp corners and
                    // the gray placeholder until it arrives.
                    itemView.findViewById<ImageView>(R.id.vod_chat_img)
                        .setImageURLRound(
                            selectDialogBean.vodThumbPath,
                            dp6,
                            true,
                            imgWidth,
                            chatInfoHeight
                            , R.drawable.default_placeholder_gray
                        )

                    // Tapping the video frame runs a listener built from this adapter, the bean,
                    // the position and the holder.
                    itemView.findViewById<FrameLayout>(R.id.vod_layout_chat)
                        .setOnClickListener(
                            ChatActivityInitChatRecyclerInitViewInlinedWithLambda1x13(
                                this,
                                selectDialogBean, position,
                                holder
                            )
                        )


                }

            }
        }
    }
}
