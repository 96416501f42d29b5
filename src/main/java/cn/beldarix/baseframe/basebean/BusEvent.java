/*
 * Carries an int type and an int error code, both 0 until set through the setters.
 */
package cn.beldarix.baseframe.basebean;

public class BusEvent {
    private int type;
    private int errCode;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }
}
