/*
 * Serializable holder of one int type, so it can travel in an Intent extra or Bundle.
 */
package cn.beldarix.baseframe.jpush;

import java.io.Serializable;

public class JPushBean implements Serializable {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
