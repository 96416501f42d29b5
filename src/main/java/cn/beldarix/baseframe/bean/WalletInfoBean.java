/*
 * One entry with a description, an amount, a creation time, an integer status and a target string.
 * All five fields have a getter and setter. Like the other list beans it extends BaseDataBean. The
 * amount is a double, so sums over many entries can carry binary rounding.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

public class WalletInfoBean extends BaseDataBean {
    private String description;
    private double money;
    private long createTime;
    private int status;
    private String target;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
