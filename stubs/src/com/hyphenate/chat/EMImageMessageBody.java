// Stand-in for the Hyphenate IM SDK's EMImageMessageBody.
package com.hyphenate.chat;

public class EMImageMessageBody extends EMFileMessageBody {
    EMImageMessageBody(String localUrl, String remoteUrl) {
        super(localUrl, remoteUrl);
    }
}
