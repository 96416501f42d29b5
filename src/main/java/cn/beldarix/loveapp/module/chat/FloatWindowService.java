/*
 * Shows a draggable overlay bubble for one private chat and counts down the time it has left.
 * onStartCommand stores the chat title and conversation id from the intent, then either starts
 * permission polling through mHandler or removes the bubble. The handler re-checks the overlay
 * permission every 500 ms until it passes, then showFloatWindow adds the bubble and
 * dealPrivateTime starts a one-second Timer. Each tick reads the newest matching stored record,
 * looks up its message and posts either the formatted time left or a cancel code back to the
 * handler on the main thread. Tapping the bubble without dragging reopens ChatActivity.
 */
package cn.beldarix.loveapp.module.chat;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.beldarix.baseframe.base.App;
import cn.beldarix.baseframe.db.MessageLitePal;
import cn.beldarix.baseframe.util.AppUtil;
import cn.beldarix.baseframe.util.LogUtil;
import cn.beldarix.baseframe.util.StringUtil;
import cn.beldarix.baseframe.widget.floatwindow.FloatWindowParamManager;
import cn.beldarix.baseframe.widget.floatwindow.RomUtils;
import cn.beldarix.loveapp.R;

import com.blankj.utilcode.util.AppUtils;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.litepal.LitePal;

/**
 * @des 悬浮窗的service
 */

public class FloatWindowService extends Service {

    /**
     * Message codes for mHandler; the tick code carries the formatted remaining time in msg.obj,
     * the other two carry nothing.
     */
    public final static int HANDLER_TIMER_CONTINUE = 2012; //更新倒计时
    public final static int HANDLER_TIMER_CANCEl = 2016; //移除悬浮窗
    public static final int HANDLER_DETECT_PERMISSION = 2020; //检测悬浮窗权限
    /**
     * Current overlay view, replaced on each showFloatWindow and read by the handler to update the
     * countdown text; it is null before the first show.
     */
    private View view;
    /**
     * Set on any ACTION_MOVE and reset on ACTION_DOWN, so the click listener can tell a drag from
     * a tap.
     */
    private boolean isMove;
    /**
     * Both values come from the start intent and are reused by the timer query and by the intent
     * that reopens the chat; they stay empty strings until an intent carries them.
     */
    private String conversationId = ""; // 唯一的id
    private String name = "";
    public static final String ACTION_CHECK_PERMISSION_AND_TRY_ADD = "action_check_permission_and_try_add";
    public static final String ACTION_REMOVE_FLOAT_WINDOW = "action_remove_float_window";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service: binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can pass a null intent when it restarts a sticky service; with nothing to act
        // on, the service just stays sticky.
        if (intent == null) {
            return START_STICKY;
        }
        // Both extras must be present to change the target; if either is missing, the previous
        // title and id are kept.
        if (intent.hasExtra("nameTitle") && intent.hasExtra("conversationId")) {
            name = intent.getStringExtra("nameTitle");
            conversationId = intent.getStringExtra("conversationId");
        }
        // Objects.equals tolerates a null action, which then matches neither branch and leaves the
        // window as it is.
        if (Objects.equals(intent.getAction(), ACTION_CHECK_PERMISSION_AND_TRY_ADD)) {
            if (RomUtils.isVivoRom()) {
                mHandler.sendEmptyMessageDelayed(HANDLER_DETECT_PERMISSION, 1000); //vivo延时1秒执行
            } else {
                mHandler.sendEmptyMessage(HANDLER_DETECT_PERMISSION);
            }
        } else if (Objects.equals(intent.getAction(), ACTION_REMOVE_FLOAT_WINDOW)) {
            removeFloatWindow();
        }
        return START_STICKY;
    }

    /**
     * Stops the countdown, detaches the bubble if it is attached and drops queued permission
     * polls; when no bubble was ever added, only the timer cancel and the queue clear have any
     * effect.
     */
    private void removeFloatWindow() {
        timerPrivate.cancel();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            // WindowManager.removeView throws for a view that is not added, so the attached check
            // comes first.
            if (view != null && view.isAttachedToWindow()) {
                windowManager.removeView(view);
            }
            mHandler.removeMessages(HANDLER_DETECT_PERMISSION);
        }
    }


    /**
     * Raw screen coordinates of the previous touch event; each move adds only the delta since that
     * event, then these are updated.
     */
    float downX = 0, downY = 0;


    /**
     * Does nothing unless the overlay permission check passes; any earlier bubble is removed
     * before a new one is inflated, so this service keeps at most one attached, and each show
     * restarts the countdown.
     */
    private void showFloatWindow() {
        if (FloatWindowParamManager.checkPermission(getApplicationContext())) {
            WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                if (view != null && view.isAttachedToWindow()) {
                    windowManager.removeView(view);
                }
                view = LayoutInflater.from(this).inflate(R.layout.item_chat_private_float_window, null);
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                // From Android O apps must use TYPE_APPLICATION_OVERLAY for such windows;
                // TYPE_TOAST is used from KitKat up to but not including M, and TYPE_PHONE
                // otherwise.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) { //4.4-6.0
                    layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                } else {
                    layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
                }
                // Not focusable and not touch-modal, so key input and touches outside the bubble
                // still reach the windows underneath.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                layoutParams.format = PixelFormat.TRANSPARENT;
                // With top-start gravity, an x of the display width starts the bubble at the right
                // edge, 60 dp below the top.
                layoutParams.x = App.Companion.getDisplayW(); //初始化位置
                layoutParams.y = StringUtil.INSTANCE.dp2px(60);
                layoutParams.gravity = Gravity.TOP | Gravity.START;//以左上角为坐标原点
                //设置点击事件
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isMove) {
                            Intent intent = new Intent(FloatWindowService.this, ChatActivity.class);
                            intent.putExtra("nameTitle", name);
                            intent.putExtra("conversationId", conversationId);
                            intent.putExtra("isPrivate", true);
                            // NEW_TASK is required to start an activity from a service context;
                            // CLEAR_TOP brings back an existing ChatActivity in that task by
                            // finishing the activities above it.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                });
                //设置move事件
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent event) {
                        // Only DOWN and MOVE are handled; UP is left to the view's own click
                        // handling.
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            isMove = false;
                            downX = event.getRawX();
                            downY = event.getRawY();
                        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                            isMove = true;
                            float moveX = event.getRawX();
                            float moveY = event.getRawY();
                            float distanceX = moveX - downX;
                            float distanceY = moveY - downY;
                            downX = moveX;
                            downY = moveY;
                            // Example: last point (100, 200), new point (130, 190) gives x += 30
                            // and y -= 10; the float delta is narrowed by the compound assignment
                            // into the int fields.
                            layoutParams.x += distanceX;
                            layoutParams.y += distanceY;

                            windowManager.updateViewLayout(view, layoutParams);
                        }

                        // Returning false leaves the event unconsumed, so the view still detects a
                        // tap and calls onClick on release.
                        return false;
                    }
                });

                // The view is attached before the timer starts so the first tick has a view to
                // write into.
                windowManager.addView(view, layoutParams);
                dealPrivateTime();
            }
        }
    }

    /**
     * Bound to the main looper so ticks from the Timer thread turn into view updates and window
     * removal on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TIMER_CONTINUE:
                    if (view != null) {
                        // The text view is looked up on every tick; a tick that arrives while view
                        // is null is dropped.
                        TextView timeText = view.findViewById(R.id.time_text_chat_private_float);
                        timeText.setText(msg.obj.toString());
                    }
                    break;
                case HANDLER_TIMER_CANCEl: //取消悬浮窗代表隐私聊天已经结束
                    removeFloatWindow();
                    break;
                case HANDLER_DETECT_PERMISSION:
                    if (FloatWindowParamManager.checkPermission(FloatWindowService.this.getApplicationContext())) {
                        // On ROMs matched by RomUtils.isVivoRom the result is not acted on while
                        // the app is in the foreground, so polling repeats every 500 ms until the
                        // app goes to the background.
                        if (RomUtils.isVivoRom() && AppUtils.isAppForeground()) {
                            LogUtil.INSTANCE.show("悬浮窗权限检查成功，但App处于前台状态，特殊机型会允许App获取权限，特殊机型就是指Vivo这个沙雕", "floatWindow");
                            mHandler.sendEmptyMessageDelayed(HANDLER_DETECT_PERMISSION, 500);
                        } else {
                            // Clears any other queued polls, since several start intents can each
                            // post one, so a single success shows the bubble once.
                            mHandler.removeMessages(HANDLER_DETECT_PERMISSION);
                            LogUtil.INSTANCE.show("悬浮窗权限检查成功", "floatWindow");
                            showFloatWindow();
                        }

                    } else {
                        LogUtil.INSTANCE.show("悬浮窗权限检查失败", "floatWindow");
                        mHandler.sendEmptyMessageDelayed(HANDLER_DETECT_PERMISSION, 500); //需要定时查询,直到用户给与权限
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        timerPrivate.cancel();
        removeFloatWindow();
    }

    /**
     * Replaced in dealPrivateTime because a cancelled java.util.Timer cannot schedule new tasks.
     */
    private Timer timerPrivate = new Timer();

    /**
     * Cancels any running countdown and starts a fresh one, so repeated shows never leave two
     * timers posting ticks.
     */
    private void dealPrivateTime() {
       timerPrivate.cancel();
       timerPrivate = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread, so the database read stays off the main thread; it
                // takes the newest record of type "1" in this conversation by createTime.
                MessageLitePal messageLitePal = LitePal.where("type=? and conversationId=?", "1",
                        conversationId).order("createTime desc").findFirst(MessageLitePal.class);
                // If no record or no matching message is found, the tick posts nothing and the
                // bubble keeps its last text.
                if (messageLitePal != null) {
                    String msgId = messageLitePal.getMsgId();
                    EMMessage message = EMClient.getInstance().chatManager().getMessage(msgId);
                    if (message != null) {
                        // Deadline is send time plus 15 minutes, 900000 ms: a message sent at
                        // 1,000,000 ms expires at 1,900,000; at 1,300,000 the tick shows 600000 ms
                        // left.
                        long outTime = message.getMsgTime() + 1000 * 60 * 15;
                        long time = outTime - System.currentTimeMillis();
                        if (time > 0) {
                            Message handlerMsg = mHandler.obtainMessage();
                            handlerMsg.obj = AppUtil.formatTime(time);
                            handlerMsg.what = HANDLER_TIMER_CONTINUE;
                            mHandler.sendMessage(handlerMsg);
                        } else {
                            // A deadline at or before now posts the cancel code, whose handler
                            // stops this timer and removes the bubble.
                            mHandler.sendEmptyMessage(HANDLER_TIMER_CANCEl);
                        }
                    }
                }
            }
        };

        // A delay of 0 runs the first tick at once, then every 1000 ms.
        timerPrivate.schedule(timerTask, 0, 1000);
    }
}
