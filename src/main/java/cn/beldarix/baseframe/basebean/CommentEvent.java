/*
 * Carries an object id, a reply id, a hint text and an event type string with plain accessors. The
 * ints default to 0 and the strings to null, so an unset id cannot be told from id 0.
 */
package cn.beldarix.baseframe.basebean;

public class CommentEvent {
    private int objectId;
    private int replyId;
    private String contentHint;
    private String eventType;

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public String getContentHint() {
        return contentHint;
    }

    public void setContentHint(String contentHint) {
        this.contentHint = contentHint;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
}
