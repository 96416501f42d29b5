/*
 * Holds one app update record: a software type code, a version string, whether the update is
 * forced, description text, a download URL and a creation time string.
 */
package cn.beldarix.baseframe.basebean;

public class UpgradeInfoBean {

    /**
     * Field names start with a capital. A mapper that binds by field name, as Gson does by
     * default, needs JSON keys in this exact case, while the accessors use the usual getX names.
     */
    private int SoftType;
    private String Version;
    private boolean ForceUpdating;
    private String Description;
    private String DownloadUrl;
    /**
     * Kept as a raw String; nothing in this class parses it.
     */
    private String CreateTime;

    public int getSoftType() {
        return SoftType;
    }

    public void setSoftType(int SoftType) {
        this.SoftType = SoftType;
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String Version) {
        this.Version = Version;
    }

    public boolean isForceUpdating() {
        return ForceUpdating;
    }

    public void setForceUpdating(boolean ForceUpdating) {
        this.ForceUpdating = ForceUpdating;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String Description) {
        this.Description = Description;
    }

    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public void setDownloadUrl(String DownloadUrl) {
        this.DownloadUrl = DownloadUrl;
    }

    public String getCreateTime() {
        return CreateTime;
    }

    public void setCreateTime(String CreateTime) {
        this.CreateTime = CreateTime;
    }
}
