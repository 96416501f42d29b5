/*
 * Mutable data holder for one message-list row or one chat message, built on BaseDataBean. Beside
 * plain fields for display text, sender, media paths, money and private-chat timings and assorted
 * flags, it keeps the underlying EMMessage and gift and address objects. Only two accessors do
 * work: getGiftInfoBean creates an empty gift object on first access, and getLastMessage decodes
 * the stored text through StringUtil. ChatComparator orders instances by lastTime.
 */
package cn.beldarix.loveapp.module.chat;

import cn.beldarix.baseframe.basebean.BaseDataBean;
import cn.beldarix.baseframe.bean.GiftListInfoBean;
import cn.beldarix.baseframe.bean.SearchAddressEvent;
import cn.beldarix.baseframe.util.StringUtil;

import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

/**
 * @des 消息列表的bean
 */
public class MessageBean extends BaseDataBean {
    private String headIcon; //会话的图标
    private String userId; //用户的ID，含义是在聊天消息列表的时候，代表指定用户，没有其他的意思（实际是会话的环信ID）
    private String nickName; //会话的名字
    /**
     * Starts as an empty string rather than null, so decoding on read has a value until a setter
     * stores something else.
     */
    private String lastMessage = ""; //最后一条消息
    /**
     * Sort key for ChatComparator, which orders ascending; its unit is whatever callers store.
     */
    private long lastTime; //最后一条消息的时间
    private int unReadNum; //未读消息的个数
    private int vipStatus;
    private boolean isClickRetry; //是否已经点击重试发送了
    /**
     * These status fields are ints rather than booleans; which values they take is up to callers,
     * and nothing here checks them.
     */
    private int isGetGift; //是否已经领取礼物了
    private int isTimeOutChat;//是否聊天超时
    private int isPrivate; //是否为隐私状态
    private int redPacketRecordId;
    private int isGetData; //是否已经领取赚币了
    /**
     * Coordinates default to 0.0, so a bean whose location was never set reads as latitude 0,
     * longitude 0.
     */
    private double longitude; // 经纬度的坐标
    private double latitude;
    private String address; // 消息是地址时的字段
    private String fromId; //发送者ID
    private String conversationId; //会话ID
    private String nickNameAlias; //别名

    private String fromName; //发送者名字
    private String fromHeadIcon; //发送者头像
    private boolean isTop; //是否置顶
    private boolean isAcked; //是否已回执
    private int isHideMsg; //是否为屏蔽消息
    private int isFirstTipMsg; //是否为第一次注册消息
    private int isShowPrivate; //是否显示私聊状态
    private String privateMoney; // 私聊的金额
    private String privateMsgId; //隐私消息的ID
    /**
     * Holds the chat type as a string, while type below holds it as the SDK enum; the two are set
     * separately and nothing here keeps them in step.
     */
    private String conversationChatType; //消息会话的类型：单聊和群聊。
    private int moneyStatus; // 金额的状态
    /**
     * Stored as a long while moneyTotalSeconds is an int, so callers mixing them work in long
     * arithmetic.
     */
    private long moneyExtraSeconds; // 私聊的额外时间
    private int moneyTotalSeconds; // 私聊的总时间
    private int isPayContinueChat; // 是否支付继续聊天
    private String msgId;
    private int superType; // 超级用户
    /**
     * An int despite its flag-like name, read back through isReadedVoice().
     */
    private int isReadedVoice; // 语音是否读过
    private String voicePath;
    private String money;
    private String imagePath;
    private String vodPath;
    private String vodThumbPath;
    private String remoteVoicePath;
    private String remoteVodPath;

    /**
     * Same pairing as the money timings: extra seconds as a long, base seconds as an int.
     */
    private long privateChatExtraSeconds;
    private int privateChatSeconds;
    private int vodSeconds;
    private int voiceSeconds;
    private int privateStatus;
    private int imgResources;
    private EMConversation.EMConversationType type; //消息会话的类型：单聊和群聊。
    /**
     * The SDK message this bean was built from; the setter stores the reference as given, so
     * changes made to that object show through here.
     */
    private EMMessage emMessage;
    /**
     * Null until set or until the first getGiftInfoBean call fills it.
     */
    private GiftListInfoBean.GiftListBean giftInfoBean;
    private SearchAddressEvent addressEvent;

    /**
     * Leaves every field at its Java default except lastMessage, which starts as an empty string.
     */
    public MessageBean() {
    }


    public int getIsGetGift() {
        return isGetGift;
    }

    public void setIsGetGift(int isGetGift) {
        this.isGetGift = isGetGift;
    }

    /**
     * Does not return null: an unset field gets a new empty GiftListBean, which is stored so later
     * calls return the same object.
     */
    public GiftListInfoBean.GiftListBean getGiftInfoBean() {
        if (giftInfoBean == null) {
            giftInfoBean = new GiftListInfoBean.GiftListBean();
        }
        return giftInfoBean;
    }

    /**
     * Accepts null, after which the next get creates a fresh empty object again.
     */
    public void setGiftInfoBean(GiftListInfoBean.GiftListBean giftInfoBean) {
        this.giftInfoBean = giftInfoBean;
    }

    public int getIsPayContinueChat() {
        return isPayContinueChat;
    }

    public void setIsPayContinueChat(int isPayContinueChat) {
        this.isPayContinueChat = isPayContinueChat;
    }

    public int getIsTimeOutChat() {
        return isTimeOutChat;
    }

    public void setIsTimeOutChat(int isTimeOutChat) {
        this.isTimeOutChat = isTimeOutChat;
    }

    public int getIsFirstTipMsg() {
        return isFirstTipMsg;
    }

    public void setIsFirstTipMsg(int isFirstTipMsg) {
        this.isFirstTipMsg = isFirstTipMsg;
    }

    public int getIsHideMsg() {
        return isHideMsg;
    }

    public void setIsHideMsg(int isHideMsg) {
        this.isHideMsg = isHideMsg;
    }

    public int getRedPacketRecordId() {
        return redPacketRecordId;
    }

    public void setRedPacketRecordId(int redPacketRecordId) {
        this.redPacketRecordId = redPacketRecordId;
    }

    public int getIsGetData() {
        return isGetData;
    }

    public void setIsGetData(int isGetData) {
        this.isGetData = isGetData;
    }

    public int getIsShowPrivate() {
        return isShowPrivate;
    }

    public void setIsShowPrivate(int isShowPrivate) {
        this.isShowPrivate = isShowPrivate;
    }

    public String getPrivateMoney() {
        return privateMoney;
    }

    public void setPrivateMoney(String privateMoney) {
        this.privateMoney = privateMoney;
    }

    public int getIsPrivate() {
        return isPrivate;
    }

    public void setIsPrivate(int isPrivate) {
        this.isPrivate = isPrivate;
    }

    public int getPrivateStatus() {
        return privateStatus;
    }

    public void setPrivateStatus(int privateStatus) {
        this.privateStatus = privateStatus;
    }

    public long getPrivateChatExtraSeconds() {
        return privateChatExtraSeconds;
    }

    public void setPrivateChatExtraSeconds(long privateChatExtraSeconds) {
        this.privateChatExtraSeconds = privateChatExtraSeconds;
    }

    /**
     * Reads moneyMsgId, which is declared further down among the fields.
     */
    public String getMoneyMsgId() {
        return moneyMsgId;
    }

    public void setMoneyMsgId(String moneyMsgId) {
        this.moneyMsgId = moneyMsgId;
    }

    public int getMoneyStatus() {
        return moneyStatus;
    }

    public void setMoneyStatus(int moneyStatus) {
        this.moneyStatus = moneyStatus;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public long getMoneyExtraSeconds() {
        return moneyExtraSeconds;
    }

    public void setMoneyExtraSeconds(long moneyExtraSeconds) {
        this.moneyExtraSeconds = moneyExtraSeconds;
    }

    public int getMoneyTotalSeconds() {
        return moneyTotalSeconds;
    }

    public void setMoneyTotalSeconds(int moneyTotalSeconds) {
        this.moneyTotalSeconds = moneyTotalSeconds;
    }

    private String moneyMsgId;

    public int getSuperType() {
        return superType;
    }

    public void setSuperType(int superType) {
        this.superType = superType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getFromName() {
        return fromName;
    }

    public void setFromName(String fromName) {
        this.fromName = fromName;
    }

    public String getFromHeadIcon() {
        return fromHeadIcon;
    }

    public void setFromHeadIcon(String fromHeadIcon) {
        this.fromHeadIcon = fromHeadIcon;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Decodes on every read rather than once at set time, so the field keeps the raw form and the
     * result depends wholly on StringUtil.decode.
     */
    public String getLastMessage() {
        return StringUtil.INSTANCE.decode(lastMessage);
    }

    /**
     * Stores the raw text, null included, replacing the empty-string default.
     */
    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    /**
     * The value ChatComparator compares; changing it after sorting does not reorder an existing
     * list.
     */
    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public int getUnReadNum() {
        return unReadNum;
    }

    public void setUnReadNum(int unReadNum) {
        this.unReadNum = unReadNum;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    /**
     * The SDK enum form of the chat type; null until set.
     */
    public EMConversation.EMConversationType getType() {
        return type;
    }

    public void setType(EMConversation.EMConversationType type) {
        this.type = type;
    }

    public String getConversationChatType() {
        return conversationChatType;
    }

    public void setConversationChatType(String conversationChatType) {
        this.conversationChatType = conversationChatType;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }


    public String getVoicePath() {
        return voicePath;
    }

    public void setVoicePath(String voicePath) {
        this.voicePath = voicePath;
    }

    public int getVoiceSeconds() {
        return voiceSeconds;
    }

    public void setVoiceSeconds(int voiceSeconds) {
        this.voiceSeconds = voiceSeconds;
    }

    /**
     * Returns the int field despite the boolean-style name, so callers compare against numbers.
     */
    public int isReadedVoice() {
        return isReadedVoice;
    }

    public void setReadedVoice(int readedVoice) {
        isReadedVoice = readedVoice;
    }

    public String getRemoteVoicePath() {
        return remoteVoicePath;
    }

    public void setRemoteVoicePath(String remoteVoicePath) {
        this.remoteVoicePath = remoteVoicePath;
    }

    /**
     * May return null when the bean was filled without an SDK message.
     */
    public EMMessage getEmMessage() {
        return emMessage;
    }

    public void setEmMessage(EMMessage emMessage) {
        this.emMessage = emMessage;
    }

    /**
     * This pinned flag is separate from the one in ConversationExtBean; nothing here copies
     * between them.
     */
    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }


    public String getVodPath() {
        return vodPath;
    }

    public void setVodPath(String vodPath) {
        this.vodPath = vodPath;
    }

    public String getVodThumbPath() {
        return vodThumbPath;
    }

    public void setVodThumbPath(String vodThumbPath) {
        this.vodThumbPath = vodThumbPath;
    }

    public int getVodSeconds() {
        return vodSeconds;
    }

    public void setVodSeconds(int vodSeconds) {
        this.vodSeconds = vodSeconds;
    }

    public boolean isClickRetry() {
        return isClickRetry;
    }

    public void setClickRetry(boolean clickRetry) {
        isClickRetry = clickRetry;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    /**
     * This alias is separate from the one in ConversationExtBean and MessageEvent; callers copy
     * values between them.
     */
    public String getNickNameAlias() {
        return nickNameAlias;
    }

    public void setNickNameAlias(String nickNameAlias) {
        this.nickNameAlias = nickNameAlias;
    }

    public boolean isAcked() {
        return isAcked;
    }

    public void setAcked(boolean acked) {
        isAcked = acked;
    }

    public String getRemoteVodPath() {
        return remoteVodPath;
    }

    public void setRemoteVodPath(String remoteVodPath) {
        this.remoteVodPath = remoteVodPath;
    }

    public int getImgResources() {
        return imgResources;
    }

    public void setImgResources(int imgResources) {
        this.imgResources = imgResources;
    }

    /**
     * Null until set, unlike the gift object, which is created on demand.
     */
    public SearchAddressEvent getAddressEvent() {
        return addressEvent;
    }

    public void setAddressEvent(SearchAddressEvent addressEvent) {
        this.addressEvent = addressEvent;
    }

    /**
     * Base private-chat length as an int, the counterpart of the long extra seconds above.
     */
    public int getPrivateChatSeconds() {
        return privateChatSeconds;
    }

    public void setPrivateChatSeconds(int privateChatSeconds) {
        this.privateChatSeconds = privateChatSeconds;
    }

    /**
     * Plain stored value; nothing here checks it against msgId or moneyMsgId.
     */
    public String getPrivateMsgId() {
        return privateMsgId;
    }

    public void setPrivateMsgId(String privateMsgId) {
        this.privateMsgId = privateMsgId;
    }

    private String extJson;

    /**
     * Stores the text as given, null included; nothing is parsed here.
     */
    public void setExtJson(String extJson) {
        this.extJson = extJson;
    }
}
