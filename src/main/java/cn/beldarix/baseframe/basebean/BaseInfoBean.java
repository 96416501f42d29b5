/*
 * Extends BaseDataBean with an int type, a photo string and a url string, each with a getter and a
 * setter and no checks.
 */
package cn.beldarix.baseframe.basebean;

public class BaseInfoBean extends BaseDataBean {
    private int type;
    private String photo;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
