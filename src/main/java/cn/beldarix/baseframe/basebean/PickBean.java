/*
 * A selection flag with a text; the flag is read through getSelect and starts false.
 */
package cn.beldarix.baseframe.basebean;

public class PickBean {
    private boolean select;
    private String text;

    public boolean getSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
