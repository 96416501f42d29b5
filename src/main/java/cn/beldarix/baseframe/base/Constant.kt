/*
 * Holds app-wide constants: groups of int codes, string keys and paths, plus three shared emoji
 * lists. The codes are plain ints, so a value only means something to the code that compares
 * against its own group, and the same numbers repeat across groups.
 */
package cn.beldarix.baseframe.base

object Constant {

    const val HX_APP_KEY="YOUR_HX_APP_KEY"

    const val URL_IMAGE_LOAD_OSS ="http"
    const val URL_WX_LOGO="thirdwx.qlogo.cn"

    const val CONVERSATION_EXT="isTop"
    const val MESSAGE_EXT="isMsgExt"
    const val MESSAGE_CHAT="c_"
    const val MESSAGE_CHAT_GROUP="gc_"
    /**
     * The media directories are built from the package name when Constant is first accessed, so
     * App.instance() must already work by then; with a package name a.b, DIR_IMG is
     * android/a.b/image. Only DIR_IMG can be reassigned later.
     */
    var  DIR_IMG="android/${App.instance().packageName}/image"
    val  DIR_VOD="android/${App.instance().packageName}/video"
    val  DIR_AUDIO="android/${App.instance().packageName}/audio"

    const val TYPE_SELECT_CAMERA=100 //摄像头
    const val TYPE_SELECT_PHOTO=101
    const val  IMAGE_PICKER = 100
    const val  VIDEO_PICKER = 110
    const val  YYZZ_PICKER1 = 111//营业执照
    const val  YYZZ_PICKER2 = 112
    const val  IMAGE_PICKER_COVER =113//封面
    const val  IMAGE_PICKER_CARD_JUST =114
    const val  IMAGE_PICKER_CARD_BACK =115
    const val  IMAGE_PICKER_PHOTO_SELECT =1001



    const val LIKE_DATA=0
    const val LIKE_COMMENT=1

    const val CODE_REGISTER = 0
    const val CODE_BIND_PHONE = 1
    const val CODE_FORGET_PWD = 2
    const val CODE_LOGIN = 3

    /**
     * 收藏类型
     */
    const val COLLECT_DATA=0
    const val COLLECT_PERSON=1
    /**
     * 点赞类型
     */
    const val LIKE_SINGLE_HIM=0
    const val LIKE_SINGLE_MINE=1
    const val LIKE_HUXIANG=2
    const val LIKE_SINGLE_SUPER_HIM=3
    const val LIKE_SINGLE_SUPER_MINE=4
    const val LIKE_HUXIANG_SUPER=5
    /**
     * LIKE_SUPER_NO lies outside the 0 to 5 range of the other like types.
     */
    const val LIKE_SUPER_NO=-1
    const val HANDLER_MSG_WHAT_CANCEL_TIMER = 12
    const val HANDLER_MSG_WHAT_INVOKE_TIMER = 13
    /**
     * TYPE
     */
    const val TYPE_WENZHANG=0
    const val TYPE_DONGTAI=1
    const val TYPE_VOD=2
    const val TYPE_COMMENT=20
    const val REQUEST_CODE_FLOAT_WINDOW = 10101
    //礼物状态
    //已过期
    const val GIFT_STATUS_YIGUOQI=2
    //待接收
    const val GIFT_STATUS_DAIJIESHOU=0
    //已接受
    const val GIFT_STATUS_YIJIESHOU=1
    /**
     * Notification type codes differ from the TYPE_ content codes above, where video is 2 rather
     * than 3.
     */
    const val NOTIFY_SYSTEM=0
    const val NOTIFY_WENZHNAG=1
    const val NOTIFY_DONGTAI=2
    const val NOTIFY_VOD=3
    /**
     * 支付方式
     * 0、支付宝
     * 1、微信
     * 2、余额
     */
    const val TYPE_ZHIFU_ZFB=0
    const val TYPE_ZHIFU_WX=1
    const val TYPE_ZHIFU_YUE=2


    /**
     * 陪对审核
     */

    const val PEIDUI_SHENHE_WEIZHIFU=0
    const val PEIDUI_SHENHE_SHENHEZHONG=1
    const val PEIDUI_SHENHE_TONGYI=2
    const val PEIDUI_SHENHE_JUJUE=3
    const val PEIDUI_SHENHE_FANHUI=4
    const val CHAT_FOREVER=2
    const val CHAT_DAOQI=1
    const val CHAT_CAN=0
    const val CHAT_CAN_NOT=-1
    const val TYPE_KEMU2 = 47
    const val TYPE_KEMU3 = 48
    /**
     * The emoji lists are mutable ArrayLists shared through this object, so a change made by one
     * caller is seen by all; each holds 21 entries.
     */
    val mListEmoji1=arrayListOf("😀","😁","😂","🤣","😃","😄","😅","😆","😉","😊","😋","😎","😍","😘","😗","😙","😚","😇","🙂","🤗","")
    val mListEmoji2=arrayListOf("🤔","😐","😑","😶","🙄","😏","😣","😥","😮","🤐","😯","😪","😫","😴","😌","😛","😜","😝","🤤","😒","")
    val mListEmoji3=arrayListOf("😓","😔","😕","🙃","🤑","😲","😳","🙁","😖","😞","😟","😤","😭","😦","😧","😨","😩","😬","😰","😱","")


}
