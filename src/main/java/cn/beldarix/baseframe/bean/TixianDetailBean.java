/*
 * Holds one record with an amount, an account string, creation and update times, an integer status
 * and a content text. account and updateTime have getters only, so within this class they keep
 * null and 0 unless filled reflectively, as a JSON parser does.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

public class TixianDetailBean extends BaseDataBean {
    private double money;
    private String account;
    private long createTime;
    private long updateTime;
    private int status;
    private String content;

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public String getAccount() {
        return account;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
