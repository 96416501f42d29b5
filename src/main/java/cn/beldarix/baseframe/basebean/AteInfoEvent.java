/*
 * Holds a class name, a user name and an int user id with plain accessors; the strings start null
 * and the id starts at 0.
 */
package cn.beldarix.baseframe.basebean;

public class AteInfoEvent {
    private String className;
    private String userName;
    private int userId;

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
