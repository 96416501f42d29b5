/*
 * To the inherited image, title and content it adds a show-name flag, an int VIP status, an avatar
 * string and a name. Because the boolean accessors are isShowName and setShowName, bean-style
 * tools see the property as showName.
 */
package cn.beldarix.baseframe.bean;

/** A VIP benefit (image, title, text) with the user shown on its card. */
public class VipTipInfoBean extends VipTequanBean {
    private boolean isShowName;
    private int vipStatus;
    private String headIcon;
    private String name;

    public boolean isShowName() {
        return isShowName;
    }

    public void setShowName(boolean isShowName) {
        this.isShowName = isShowName;
    }

    public int getVipStatus() {
        return vipStatus;
    }

    public void setVipStatus(int vipStatus) {
        this.vipStatus = vipStatus;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
