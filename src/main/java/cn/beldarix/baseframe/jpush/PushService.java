package cn.beldarix.baseframe.jpush;

import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

    /** A push handed on by the push SDK carries its JPushBean under "action", the key MainActivity reads; the screens get it as a PushEvent. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.hasExtra("action")) {
            PushEvent event = new PushEvent();
            event.setjPushBean((JPushBean) intent.getSerializableExtra("action"));
            EventBus.getDefault().post(event);
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
