/*
 * Holds the display values for a payment choice screen: several tip strings and a total money
 * string. All of them are kept as ready-made text rather than numbers.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

//支付选择页
public class VipSelectInfoBean extends BaseDataBean {
    private String shengTip;
    private String yueTip;
    private String yueTip2;
    private String moneyTipMonth;
    private String moneyTipMonth2;
    /**
     * A String, so any sum or comparison needs parsing first. An unset value is null, not zero.
     */
    private String totalMoney;

    public String getShengTip() {
        return shengTip;
    }

    public void setShengTip(String shengTip) {
        this.shengTip = shengTip;
    }

    public String getYueTip() {
        return yueTip;
    }

    public void setYueTip(String yueTip) {
        this.yueTip = yueTip;
    }

    public String getYueTip2() {
        return yueTip2;
    }

    public void setYueTip2(String yueTip2) {
        this.yueTip2 = yueTip2;
    }

    public String getMoneyTipMonth() {
        return moneyTipMonth;
    }

    public void setMoneyTipMonth(String moneyTipMonth) {
        this.moneyTipMonth = moneyTipMonth;
    }

    public String getMoneyTipMonth2() {
        return moneyTipMonth2;
    }

    public void setMoneyTipMonth2(String moneyTipMonth2) {
        this.moneyTipMonth2 = moneyTipMonth2;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }
}
