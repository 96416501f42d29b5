/*
 * Carries an event type string and a photo string, both null until set.
 */
package cn.beldarix.baseframe.basebean;

public class PhotoSelectEvent {
    private String eventType;
    private String photo;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
