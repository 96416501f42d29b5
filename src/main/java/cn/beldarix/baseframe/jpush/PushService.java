package cn.beldarix.baseframe.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {
}
