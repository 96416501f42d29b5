/*
 * Wraps one JPushBean so it can travel as an event; the push service posts it on the default
 * EventBus.
 */
package cn.beldarix.baseframe.jpush;

public class PushEvent {
    private JPushBean jPushBean;

    public JPushBean getjPushBean() {
        return jPushBean;
    }

    public void setjPushBean(JPushBean jPushBean) {
        this.jPushBean = jPushBean;
    }
}
