// Stand-in for the Umeng share SDK's UMShareAPI: WeChat sign-in answers with the identity in system properties app.wx.uid, app.wx.name (app.wx.icon); other platforms have no app here.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.umeng.socialize.bean.SHARE_MEDIA;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) { return INSTANCE; }

    /**
     * This method is empty here, while Umeng's UMShareAPI needs this call to deliver sign-in and
     * share results.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onStart(platform);
            if (platform != SHARE_MEDIA.WEIXIN) {
                listener.onError(platform, 2, new IllegalStateException("no " + platform + " app is installed"));
                return;
            }
            Map<String, String> data = new HashMap<>();
            data.put("uid", System.getProperty("app.wx.uid", "wx-test-user"));
            data.put("name", System.getProperty("app.wx.name", "WeChat User"));
            data.put("iconurl", System.getProperty("app.wx.icon", ""));
            listener.onComplete(platform, 2, data);
        });
    }
}
