/*
 * Plain holder for an image resource id, a title and a content text. It does not extend
 * BaseDataBean, and VipTipInfoBean builds on it.
 */
package cn.beldarix.baseframe.bean;

public class VipTequanBean {
    private int imgResource;
    private String title;
    private String content;

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
