/*
 * Describes one entry in a share or action menu: an image resource id, a label, and a type code
 * taken from the TYPE_ constants, which a click handler can switch on.
 */
package cn.beldarix.baseframe.basebean;

public class ShareBean {
    public static final int TYPE_FRIEND_QUANNEI = 1;
    public static final int TYPE_PENGYOUQUAN = 2;
    public static final int TYPE_WEIXINHAOYOU = 3;
    public static final int TYPE_QQ_ZONE = 4;
    public static final int TYPE_WEIBO = 5;
    public static final int TYPE_SHOUCANG = 6;
    public static final int TYPE_SAVE = 7;
    public static final int TYPE_COPY_URL = 8;
    public static final int TYPE_ZHUANFA = 9;
    public static final int TYPE_BUGANXINGQU = 10;
    public static final int TYPE_FASIXIN = 11;
    public static final int TYPE_JUBAO = 12;
    public static final int TYPE_LAHEI = 13;
    public static final int TYPE_DELETE = 14;
    public static final int TYPE_BIANJI = 15;
    public static final int TYPE_ZHIDING = 16;
    public static final int TYPE_PINGBI = 17;
    public static final int TYPE_FRIEND = 18;
    public static final int TYPE_OPEN_URL = 19;
    /**
     * The codes are not contiguous. They run 1 to 19 in order, but TYPE_SHOUCANG_CANCEL is 60 and
     * TYPE_QQ is 40, so a range check such as type <= 19 would miss those two.
     */
    public static final int TYPE_SHOUCANG_CANCEL = 60;
    public static final int TYPE_QQ = 40;
    /**
     * Image resource id for the entry. A field that is never set stays 0.
     */
    private int imgResource;
    private String text;
    private int type;

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
