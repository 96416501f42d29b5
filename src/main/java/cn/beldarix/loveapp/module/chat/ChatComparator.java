/*
 * Orders message list entries by ascending last-message time, returning only -1, 0 or 1.
 */
package cn.beldarix.loveapp.module.chat;

import java.util.Comparator;

public class ChatComparator implements Comparator<MessageBean> {

    @Override
    public int compare(MessageBean userBean1, MessageBean userBean2) {
        // Comparing the sign of the difference, rather than returning it, avoids narrowing a long
        // difference into an int result.
        return userBean1.getLastTime() - userBean2.getLastTime() > 0 ? 1 : userBean1.getLastTime() - userBean2.getLastTime() < 0 ? -1 : 0;
    }
}
