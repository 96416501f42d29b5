/*
 * Extends BaseDataBean with an int result, a string no and a list of PersonInfoBean.
 */
package cn.beldarix.baseframe.basebean;

import cn.beldarix.baseframe.bean.PersonInfoBean;

import java.util.ArrayList;
import java.util.List;

public class ResultBean extends BaseDataBean {
    private int result;
    private String no;
    private List<PersonInfoBean> list;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    /**
     * Never returns null: if no list is set, a new empty ArrayList is stored and returned, so
     * items added to it stay in the bean.
     */
    public List<PersonInfoBean> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<PersonInfoBean> list) {
        this.list = list;
    }
}
