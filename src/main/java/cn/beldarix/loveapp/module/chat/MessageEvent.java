/*
 * Event payload for conversation changes: a message list that starts empty and is filled in place,
 * plus a group name, member counts, an alias and flags for a cleared history and for removal from
 * a group.
 */
package cn.beldarix.loveapp.module.chat;

import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * @des 消息设置的实体类
 */

public class MessageEvent {
    public MessageEvent() {
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    /**
     * Created eagerly and not reassigned anywhere in the class, since it has no setter;
     * getMessageList hands out this same list.
     */
    private List<EMMessage> messageList = new ArrayList<>();
    /**
     * Defaults to false, so an event built without setDelete reports the history as not cleared.
     */
    private boolean isDelete; //是否清空了聊天记录
    private String groupName; //群名字
    private int groupAddNum; //群成员增加数目
    private String nameAlias; //别名
    public boolean isRemoveUser() {
        return isRemoveUser;
    }

    public void setRemoveUser(boolean removeUser) {
        isRemoveUser = removeUser;
    }

    private boolean isRemoveUser; //是否被移除群
    /**
     * Like groupAddNum, an int defaulting to 0, so an unset count reads as zero rather than as
     * unknown.
     */
    private int groupNum; //群成员个数

    public int getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(int groupNum) {
        this.groupNum = groupNum;
    }

    public List<EMMessage> getMessageList() {
        return messageList;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public int getGroupAddNum() {
        return groupAddNum;
    }

    public void setGroupAddNum(int groupAddNum) {
        this.groupAddNum = groupAddNum;
    }

    public String getNameAlias() {
        return nameAlias;
    }

    public void setNameAlias(String nameAlias) {
        this.nameAlias = nameAlias;
    }
}
