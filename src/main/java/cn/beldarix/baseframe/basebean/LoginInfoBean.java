/*
 * Extends BaseDataBean with a token, an int user id and a phone string, each with a getter and a
 * setter.
 */
package cn.beldarix.baseframe.basebean;

public class LoginInfoBean extends BaseDataBean {
    private String token;
    private int userId;
    private String phone;
    private int isHasBaseInfo;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * isHasBaseInfo is an int with only a getter, so it reads 0 unless the field is written
     * directly.
     */
    public int getIsHasBaseInfo() {
        return isHasBaseInfo;
    }
}
