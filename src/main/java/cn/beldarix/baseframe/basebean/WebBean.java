/*
 * Flat record of string fields only, so flags such as isDetail, isRefresh and finish are kept as
 * text and callers must compare strings. Most fields have a getter and a setter; five have only a
 * getter.
 */
package cn.beldarix.baseframe.basebean;

public class WebBean {
    private String status;
    private String isDetail;
    private String isRefresh;
    private String photo;
    private String isJumpCustomerService;
    private String userId;
    private String nickname;
    private String video;
    private String phone;
    private String subtitle;
    private String means;
    private String subUrl;
    private String id;
    private String name;
    private String url;
    /**
     * Holds JSON as raw text; nothing in this class parses it.
     */
    private String shopJson;
    private String message;
    private String finish;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIsDetail() {
        return isDetail;
    }

    public void setIsDetail(String isDetail) {
        this.isDetail = isDetail;
    }

    public String getIsRefresh() {
        return isRefresh;
    }

    public void setIsRefresh(String isRefresh) {
        this.isRefresh = isRefresh;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    /**
     * No setter, so the field stays null unless something writes it directly.
     */
    public String getIsJumpCustomerService() {
        return isJumpCustomerService;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * Getter only, like isJumpCustomerService.
     */
    public String getVideo() {
        return video;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    /**
     * means and subUrl also have getters only.
     */
    public String getMeans() {
        return means;
    }

    public String getSubUrl() {
        return subUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getShopJson() {
        return shopJson;
    }

    public void setShopJson(String shopJson) {
        this.shopJson = shopJson;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * finish is a string like the other flags, and this class never sets it.
     */
    public String getFinish() {
        return finish;
    }
}
