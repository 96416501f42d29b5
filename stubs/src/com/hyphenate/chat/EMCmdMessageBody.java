// Stand-in for the Hyphenate IM SDK's EMCmdMessageBody (command message carrying an action).
package com.hyphenate.chat;

public class EMCmdMessageBody extends EMMessageBody {
    final String action;

    EMCmdMessageBody(String action) {
        this.action = action;
    }

    public String action() {
        return action;
    }
}
