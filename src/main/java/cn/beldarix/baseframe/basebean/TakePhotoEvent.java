/*
 * Carries one path string, null until setPath is called.
 */
package cn.beldarix.baseframe.basebean;

public class TakePhotoEvent {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
