/*
 * A plain holder for an event's type, a name and a user id, each read and written through its own
 * getter and setter with no checks.
 */
package cn.beldarix.baseframe.basebean;

public class MultiLikeEvent {
    private String eventType;
    private String name;
    /**
     * Reads as 0 until setUserId is called, and both strings read as null until set.
     */
    private int userId;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
