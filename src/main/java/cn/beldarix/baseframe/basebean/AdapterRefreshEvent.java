/*
 * Carries one adapter refresh request: an event type string, an operation type code, the id of the
 * item acted on, and a result bean that is created the first time it is read.
 */
package cn.beldarix.baseframe.basebean;

public class AdapterRefreshEvent {
    //type对应不同刷新类型
    public static final int LIKE_EVENT_TYPE=1;
    public static final int CARE_EVENT_TYPE=2;
    public static final int COMMENT_EVENT_TYPE=3;
    public static final int DELETE_EVENT_TYPE=4;
    public static final int COLLECT_EVENT_TYPE=5;
    public static final int LIKE_LIST_EVENT_TYPE=6;
    /**
     * Stored as a String, while the *_EVENT_TYPE constants above are ints. The only int type field
     * in this class is operateType.
     */
    private String eventType;
    private int operateType;
    private int operateId;
    private ResultBean resultBean;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getOperateType() {
        return operateType;
    }

    public void setOperateType(int operateType) {
        this.operateType = operateType;
    }

    public ResultBean getResultBean() {
        // Never returns null. A missing or nulled bean is replaced by a fresh ResultBean on read,
        // and later calls get that same instance.
        if(resultBean==null){
            resultBean=new ResultBean();
        }
        return resultBean;
    }

    public void setResultBean(ResultBean resultBean) {
        this.resultBean = resultBean;
    }

    public int getOperateId() {
        return operateId;
    }

    public void setOperateId(int operateId) {
        this.operateId = operateId;
    }
}
