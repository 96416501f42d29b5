/*
 * Mutable holder for per-conversation extras: an alias, a pinned flag, a seen flag, a mentioned
 * flag and the time it was seen.
 */
package cn.beldarix.loveapp.module.chat;

/**
 * @des 会话的额外bean
 */
public class ConversationExtBean {
    private String nameAlias; //别名
    private boolean isTop; //是否置顶
    private boolean isLooked; // 是否看过这个消息
    private boolean isAte; //是否被@
    /**
     * Time the conversation was marked seen; the unit is whatever callers store, and it stays 0
     * until set.
     */
    private long lookedTime;
    /**
     * The no-argument constructor leaves the alias null and every flag false, so a fresh instance
     * reads as unpinned, unseen and not mentioned.
     */
    public ConversationExtBean() {
    }

    public String getNameAlias() {
        return nameAlias;
    }

    public void setNameAlias(String nameAlias) {
        this.nameAlias = nameAlias;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isLooked() {
        return isLooked;
    }

    public void setLooked(boolean looked) {
        isLooked = looked;
    }

    public boolean isAte() {
        return isAte;
    }

    public void setAte(boolean ate) {
        isAte = ate;
    }

    public long getLookedTime() {
        return lookedTime;
    }

    public void setLookedTime(long lookedTime) {
        this.lookedTime = lookedTime;
    }
}
