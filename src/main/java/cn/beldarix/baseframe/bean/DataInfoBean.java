/*
 * Holds one item with ids, type and status, texts, two long times, two PersonInfoBean users,
 * praise, comment and forward counts, a praise list and a list of nested DataInfoBean comments.
 * Two transient fields, isLoading and pageNum, hold loading and page state and are left out by
 * Java serialization.
 */
package cn.beldarix.baseframe.bean;

import cn.beldarix.baseframe.basebean.BaseDataBean;

import java.util.ArrayList;
import java.util.List;

public class DataInfoBean extends BaseDataBean {
    private int id;
    private int type;
    private int status;
    private int objectId;
    private String title;
    private String content;
    private String photo;
    private String url;
    private String localCity;
    private long createTime;
    private long endTime;
    private PersonInfoBean userInfo;
    private PersonInfoBean replyUserInfo;
    /**
     * isPraise and isHasMore are ints, not booleans, and no range is checked.
     */
    private int isPraise;
    /**
     * The three counts are kept as strings and never parsed here.
     */
    private String praiseNum;
    private String commentNum;
    private String forwardNum;
    private List<PersonInfoBean> praiseList;
    private ArrayList<DataInfoBean> commentList;
    private int isHasMore;
    private transient boolean isLoading;
    /**
     * Only setPageNum changes this value; nothing here increments it.
     */
    private transient int pageNum = 2;//第1页随信息返回

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * localCity and forwardNum have getters only, and this class never sets them.
     */
    public String getLocalCity() {
        return localCity;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    /**
     * Never returns null: a missing user is replaced by a new empty PersonInfoBean stored in the
     * field, so reading changes the bean and a missing user looks like an empty one.
     */
    public PersonInfoBean getUserInfo() {
        if (userInfo == null) {
            userInfo = new PersonInfoBean();
        }
        return userInfo;
    }

    public void setUserInfo(PersonInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Uses the same lazy fill as getUserInfo, so "no reply user" cannot be tested by null.
     */
    public PersonInfoBean getReplyUserInfo() {
        if (replyUserInfo == null) {
            replyUserInfo = new PersonInfoBean();
        }
        return replyUserInfo;
    }

    public void setReplyUserInfo(PersonInfoBean replyUserInfo) {
        this.replyUserInfo = replyUserInfo;
    }

    public int getIsPraise() {
        return isPraise;
    }

    public void setIsPraise(int isPraise) {
        this.isPraise = isPraise;
    }

    public String getPraiseNum() {
        return praiseNum;
    }

    public void setPraiseNum(String praiseNum) {
        this.praiseNum = praiseNum;
    }

    public String getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(String commentNum) {
        this.commentNum = commentNum;
    }

    public String getForwardNum() {
        return forwardNum;
    }

    /**
     * Both lists are created empty on first read and have no setters, so callers add to the
     * returned list itself.
     */
    public List<PersonInfoBean> getPraiseList() {
        if (praiseList == null) {
            praiseList = new ArrayList<>();
        }
        return praiseList;
    }

    /**
     * The list is typed as an ArrayList of this same class, so comments can nest inside comments.
     */
    public ArrayList<DataInfoBean> getCommentList() {
        if (commentList == null) {
            commentList = new ArrayList<>();
        }
        return commentList;
    }

    public int getIsHasMore() {
        return isHasMore;
    }

    public void setIsHasMore(int isHasMore) {
        this.isHasMore = isHasMore;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public int getPageNum() {
        return pageNum;
    }

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }
}
