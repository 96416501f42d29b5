// Stand-in for the Hyphenate IM SDK's EMVoiceMessageBody.
package com.hyphenate.chat;

public class EMVoiceMessageBody extends EMFileMessageBody {
    final int length;

    EMVoiceMessageBody(String localUrl, String remoteUrl, int length) {
        super(localUrl, remoteUrl);
        this.length = length;
    }

    public int getLength() {
        return length;
    }
}
