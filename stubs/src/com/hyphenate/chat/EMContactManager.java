// Stand-in for the Hyphenate IM SDK's EMContactManager: no contact events arrive here.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;

public class EMContactManager {
    public void setContactListener(EMContactListener listener) {
    }

    public void removeContactListener(EMContactListener listener) {
    }
}
