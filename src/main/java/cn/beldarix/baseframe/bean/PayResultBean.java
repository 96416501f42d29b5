/*
 * Result of a payment call: a red packet record id and the raw response body.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

public class PayResultBean extends BaseDataBean {
    private int redPacketRecordId;
    /**
     * Kept as unparsed text; nothing in this class reads into it.
     */
    private String responseBody;

    public int getRedPacketRecordId() {
        return redPacketRecordId;
    }

    public void setRedPacketRecordId(int redPacketRecordId) {
        this.redPacketRecordId = redPacketRecordId;
    }

    public String getResponseBody() {
        return responseBody;
    }

    public void setResponseBody(String responseBody) {
        this.responseBody = responseBody;
    }
}
