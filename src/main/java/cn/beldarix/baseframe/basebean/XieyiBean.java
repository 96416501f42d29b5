/*
 * Extends BaseDataBean with a single content string and its getter and setter.
 */
package cn.beldarix.baseframe.basebean;

public class XieyiBean extends BaseDataBean {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
