/*
 * Extends BaseDataBean with an int id, a name and a selected flag; isSelect and setSelect read and
 * write the flag, which starts false.
 */
package cn.beldarix.baseframe.basebean;

public class KindInfoBean extends BaseDataBean {
    private int id;
    private String name;
    private boolean isSelect;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
