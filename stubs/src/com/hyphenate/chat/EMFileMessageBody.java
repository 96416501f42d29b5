// Stand-in for the Hyphenate IM SDK's EMFileMessageBody: a file kept by path, uploaded to the stand-in file host when sent.
package com.hyphenate.chat;

public class EMFileMessageBody extends EMMessageBody {
    String localUrl;
    String remoteUrl;

    EMFileMessageBody(String localUrl, String remoteUrl) {
        this.localUrl = localUrl;
        this.remoteUrl = remoteUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }
}
