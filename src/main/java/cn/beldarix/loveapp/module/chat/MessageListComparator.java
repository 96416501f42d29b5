/*
 * Swapping the operands in Long.compare puts the larger lastTime first; equal times give 0.
 */
package cn.beldarix.loveapp.module.chat;

import java.util.Comparator;

/**
 * 会话列表排序：最后一条消息越新越靠前
 */
public class MessageListComparator implements Comparator<MessageBean> {

    @Override
    public int compare(MessageBean userBean1, MessageBean userBean2) {
        return Long.compare(userBean2.getLastTime(), userBean1.getLastTime());
    }
}
