/*
 * Holds one publish or input-box event: its type plus the prefix, nickname and user id of the
 * mentioned person, read only through getters.
 */
package cn.beldarix.loveapp.module.chat;

/**
 * @des 发布/输入框事件，type为6时在输入框插入@某人
 */
public class PublishEvent {
    private int type;
    private String ateValue; //@的前缀
    private String ateName; //@的昵称
    private int ateId; //@的用户ID

    public int getType() {
        return type;
    }

    public String getAteValue() {
        return ateValue;
    }

    public String getAteName() {
        return ateName;
    }

    public int getAteId() {
        return ateId;
    }
}
