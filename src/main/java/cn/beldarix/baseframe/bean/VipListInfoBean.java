/*
 * One entry of a priced list: an id, a time count, a price, a single price and an extra amount.
 * singlePrice and extra have no setter, so they stay 0.0 unless filled from parsed data.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

public class VipListInfoBean extends BaseDataBean {
    private int id;
    private int time;
    private double price;
    private double singlePrice;
    private double extra;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public double getSinglePrice() {
        return singlePrice;
    }

    public double getExtra() {
        return extra;
    }
}
