/*
 * Data for a paid chat item: a price, a tip text, an image resource, the message id it belongs to,
 * money and private statuses, a type code, private and show-private flags, a time in seconds, and
 * record and item ids. The int constants hold codes that, by their names, belong in type,
 * moneyStatus and privateStatus. Type codes run 100 to 102 and status codes run 1 to 3, so the two
 * sets do not overlap. Two Gson annotations let the bean read either of two JSON key names.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

import com.google.gson.annotations.SerializedName;

public class ChatMoneyInfoBean extends BaseDataBean {
    public static final int TYPE_UPDATE_PRIVATE_STATUS=100;
    public static final int TYPE_PAY_PRIVATE=101;
    public static final int TYPE_UPDATE_MONEY_STATUS=102;
    public static final int MONEY_STATUS_RECEIVED=1;
    public static final int PRIVATE_STATUS_AGREED=2;
    public static final int PRIVATE_STATUS_FINISHED=3;
    /**
     * Gson writes this field as "money" and reads either "money" or "price". If both keys appear
     * in one object, the last one read wins.
     */
    @SerializedName(value = "money",alternate = "price")
    private String price;
    private String timeTip;
    private int imgResources;
    private String msgId;
    private int moneyStatus;
    private int privateStatus;
    private int type;
    /**
     * isPrivate and isShowPrivate are ints, not booleans, so JSON numbers such as 0 or 1 map
     * directly. A JSON true or false will not parse into these fields.
     */
    private int isPrivate;
    private int isShowPrivate;
    /**
     * Serialized as "drawTime"; "seconds" is also accepted on read. Either key fills this int.
     */
    @SerializedName(value = "drawTime",alternate = "seconds")
    private int seconds;
    private int recordId;
    private int id;

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTimeTip() {
        return timeTip;
    }

    public void setTimeTip(String timeTip) {
        this.timeTip = timeTip;
    }

    public int getImgResources() {
        return imgResources;
    }

    public void setImgResources(int imgResources) {
        this.imgResources = imgResources;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getMoneyStatus() {
        return moneyStatus;
    }

    public void setMoneyStatus(int moneyStatus) {
        this.moneyStatus = moneyStatus;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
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

    public int getIsShowPrivate() {
        return isShowPrivate;
    }

    public void setIsShowPrivate(int isShowPrivate) {
        this.isShowPrivate = isShowPrivate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
