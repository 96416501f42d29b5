/*
 * A plain carrier for a chat message's extra fields: names and avatars of both sides, four int
 * flags, and money and gift details as raw JSON strings. They are read and written through getter
 * and setter pairs with no checks or conversions.
 */
package cn.beldarix.loveapp.module.chat;

/**
 * @des 消息的额外bean，以json存在消息属性isMsgExt里
 */
public class MessageExtBean {
    /**
     * Unset strings stay null; nothing here fills defaults.
     */
    private String userName; //我方用户昵称
    private String userHeadIcon; //我方用户头像
    private String toUserName; //对方用户昵称
    private String toUserHeadIcon; //对方头像
    /**
     * The flags are ints, not booleans, so an unset flag reads as 0 and any value a caller sets is
     * kept as is.
     */
    private int isPayContinueChat; //是否符合继续付费
    private int isHideMsg; //是否为屏蔽消息
    private int isFirstTipMsg; //是否为第一次注册消息
    private int isGetGift; //是否已经领取礼物了
    /**
     * These two hold JSON as text, so reading their contents takes a separate parse.
     */
    private String moneyInfo; //金额信息(json)
    private String giftInfo; //礼物信息(json)

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserHeadIcon() {
        return userHeadIcon;
    }

    public void setUserHeadIcon(String userHeadIcon) {
        this.userHeadIcon = userHeadIcon;
    }

    public String getToUserName() {
        return toUserName;
    }

    public void setToUserName(String toUserName) {
        this.toUserName = toUserName;
    }

    public String getToUserHeadIcon() {
        return toUserHeadIcon;
    }

    public void setToUserHeadIcon(String toUserHeadIcon) {
        this.toUserHeadIcon = toUserHeadIcon;
    }

    public int getIsPayContinueChat() {
        return isPayContinueChat;
    }

    public void setIsPayContinueChat(int isPayContinueChat) {
        this.isPayContinueChat = isPayContinueChat;
    }

    public int getIsHideMsg() {
        return isHideMsg;
    }

    public void setIsHideMsg(int isHideMsg) {
        this.isHideMsg = isHideMsg;
    }

    public int getIsFirstTipMsg() {
        return isFirstTipMsg;
    }

    public void setIsFirstTipMsg(int isFirstTipMsg) {
        this.isFirstTipMsg = isFirstTipMsg;
    }

    public int getIsGetGift() {
        return isGetGift;
    }

    public void setIsGetGift(int isGetGift) {
        this.isGetGift = isGetGift;
    }

    public String getMoneyInfo() {
        return moneyInfo;
    }

    public void setMoneyInfo(String moneyInfo) {
        this.moneyInfo = moneyInfo;
    }

    public String getGiftInfo() {
        return giftInfo;
    }

    public void setGiftInfo(String giftInfo) {
        this.giftInfo = giftInfo;
    }
}
