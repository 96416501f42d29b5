/*
 * Wraps a single count of users who collected an item, on top of the shared list item fields.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

public class CollectNumInfo extends BaseDataBean {

    private int collectUserNum;

    public int getCollectUserNum() {
        return collectUserNum;
    }

    public void setCollectUserNum(int collectUserNum) {
        this.collectUserNum = collectUserNum;
    }
}
