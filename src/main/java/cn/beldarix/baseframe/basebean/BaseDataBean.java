/*
 * Shared base for list item data: image width and height, selection, multi-click and expand flags,
 * a category id, a type code, a title, and a list of child beans of the same type, so one item can
 * hold nested items. The subclasses in this package tree add their own fields on top of these.
 */
package cn.beldarix.baseframe.basebean;

import java.util.ArrayList;

public class BaseDataBean {
    private int heightImg;
    private int widthImg;
    private boolean isSelectBase;
    private String categoryIdBase;
    private int typeBase;
    private String titleBase;
    /**
     * Child items. This field stays null until getListBase is first called or a list is set.
     */
    private ArrayList<BaseDataBean> listBase;
    private boolean isClickMulti;
    private boolean isExpand;
    public int getWidthImg() {
        return widthImg;
    }

    public void setWidthImg(int widthImg) {
        this.widthImg = widthImg;
    }

    public int getHeightImg() {
        return heightImg;
    }

    public void setHeightImg(int heightImg) {
        this.heightImg = heightImg;
    }

    public boolean isSelectBase() {
        return isSelectBase;
    }

    public void setSelectBase(boolean selectBase) {
        isSelectBase = selectBase;
    }

    public String getCategoryIdBase() {
        return categoryIdBase;
    }

    public void setCategoryIdBase(String categoryIdBase) {
        this.categoryIdBase = categoryIdBase;
    }

    public int getTypeBase() {
        return typeBase;
    }

    public void setTypeBase(int typeBase) {
        this.typeBase = typeBase;
    }

    public String getTitleBase() {
        return titleBase;
    }

    public void setTitleBase(String titleBase) {
        this.titleBase = titleBase;
    }

    public ArrayList<BaseDataBean> getListBase() {
        // Created on first read, so callers can add to the returned list directly and the items
        // stay attached to this bean. A setListBase(null) is undone by the next get.
        if(listBase==null){
            listBase=new ArrayList<>();
        }
        return listBase;
    }

    public void setListBase(ArrayList<BaseDataBean> listBase) {
        this.listBase = listBase;
    }

    public boolean isClickMulti() {
        return isClickMulti;
    }

    public void setClickMulti(boolean clickMulti) {
        isClickMulti = clickMulti;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }
}
