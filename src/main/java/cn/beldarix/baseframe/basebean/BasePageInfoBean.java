/*
 * One page of T items plus a last-page flag; the list is returned as stored, null until set.
 */
package cn.beldarix.baseframe.basebean;

import java.util.List;

public class BasePageInfoBean<T> {
    private boolean isLastPage;
    private List<T> list;

    public boolean isIsLastPage() {
        return isLastPage;
    }

    public void setIsLastPage(boolean isLastPage) {
        this.isLastPage = isLastPage;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }
}
