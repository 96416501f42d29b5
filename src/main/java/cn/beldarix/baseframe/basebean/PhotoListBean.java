/*
 * Extends BaseDataBean with an id, photo and video paths, an int duration and two flags, isAdd and
 * isVideo, each with a getter.
 */
package cn.beldarix.baseframe.basebean;

public class PhotoListBean extends BaseDataBean {
    private int id;
    private String photoPath;
    private String videoPath;
    private int duration;
    private boolean isAdd;
    private boolean isVideo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }

    /**
     * isVideo has no setter in this class and starts false, unlike isAdd.
     */
    public boolean isVideo() {
        return isVideo;
    }
}
