/*
 * Holds a text, an image resource id, a topic id and a url, each exposed through getters.
 */
package cn.beldarix.baseframe.basebean;

public class BiaoqianBean {
    private String text;
    private int imgResource;
    private int topicId;
    private String url;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    /**
     * topicId can be read but has no setter in this class, so it starts at 0.
     */
    public int getTopicId() {
        return topicId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
