// Stand-in for the Hyphenate IM SDK's EMVideoMessageBody.
package com.hyphenate.chat;

public class EMVideoMessageBody extends EMFileMessageBody {
    String thumbnailUrl;
    final int duration;

    EMVideoMessageBody(String localUrl, String remoteUrl, String thumbnailUrl, int duration) {
        super(localUrl, remoteUrl);
        this.thumbnailUrl = thumbnailUrl;
        this.duration = duration;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getDuration() {
        return duration;
    }
}
