/*
 * Carries a video path, a thumbnail path and an int duration with plain accessors; the paths start
 * null and the duration starts at 0.
 */
package cn.beldarix.baseframe.basebean;

public class VideoEventBean {
    private String path;
    private String thumbPath;
    private int duration;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
