// Stand-in for the Umeng share SDK's SHARE_MEDIA (the share and sign-in platforms).
package com.umeng.socialize.bean;

import java.util.Locale;

public enum SHARE_MEDIA {
    QQ, QZONE, WEIXIN, WEIXIN_CIRCLE, SINA;

    public String getName() { return name().toLowerCase(Locale.ROOT); }

    public String getsharestyle(boolean sso) { return getName() + (sso ? "_sso" : "_web") + "_share"; }

    public String getauthstyle(boolean sso) { return getName() + (sso ? "_sso" : "_web") + "_auth"; }
}
