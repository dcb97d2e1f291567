/*
 * Wraps the JPush SDK behind a lazily created singleton. init turns on SDK logging as asked,
 * starts JPush and posts an alias request to an internal Handler, which calls setAliasAndTags with
 * a result callback. On result code 6002 the callbacks repost the same request after 60 seconds if
 * the device is connected. A successful alias sets a flag that makes later init calls do nothing.
 * Separately, connectChange checks the active network on each change, shows a toast, and calls the
 * registered NetConnectListener when a network is back.
 */
package com.quaterio.shop.push;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.telderex.android.appfuse.common.ToastUtil;

import java.util.Set;

/**
 * 极光推送SDK的管理类
 *
 */
public class PushManagent {

    /**
     * Set to true only by the alias callback on result code 0. While it is true, init skips all
     * SDK setup.
     */
    private boolean aliasSet = false; // 是否已经设置了别名

    private static PushManagent mPushManagent;

    /**
     * Stored by init and used by the handler and both callbacks, so init must run before any alias
     * or tag message is handled.
     */
    private Context context;

    /**
     * Message codes for JPushHandler: one for alias requests and one for tag requests.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    protected static final String TAG = "PushManagent";

    public NetConnectListener netConnectListener;

    /**
     * Creates the instance on the first call. Its Handler binds to the calling thread's Looper, so
     * the first call needs a thread that has one, such as the main thread.
     */
    public static PushManagent getInstance() {

        if(mPushManagent == null) {
            mPushManagent = new PushManagent();
        }

        return mPushManagent;
    }

    /**
     * @param isDebug 是否测试版
     * @param context 上下文
     * @param aliasString 别名
     */
    public void init(boolean isDebug, Context context, String aliasString) {

        // Before an alias has been accepted, every call re-initializes JPush and replaces the
        // stored context.
        if(!aliasSet) {

            JPushInterface.setDebugMode(isDebug); 	// 设置开启日志,发布时请关闭日志
            this.context = context;
            JPushInterface.init(context);     		// 初始化 JPush

            //调用JPush API设置Alias(别名)
            if(aliasString != null) {
                // The alias goes through the handler, so the first attempt and the 60-second
                // retries share one path. A null alias skips this step.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, aliasString));
            }
        }
    }

    /**
     * 网络状态改变进行相关的动作
     *
     * @param context 上下文，一般为当前的Activity
     */
    public void connectChange(Context context) {

        Log.d("mark", "网络状态已经改变");

        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeInfo = connectivityManager.getActiveNetworkInfo();

        // Checks isAvailable here, while isConnected below checks isConnected, so the two methods
        // test different network states.
        if(activeInfo != null && activeInfo.isAvailable()) {
            String name = activeInfo.getTypeName();
            // When no listener has been set, both the recovery toast and the reload are skipped,
            // and only the log line below runs.
            if(netConnectListener != null) {
                ToastUtil.showShort(context, "恢复网络连接");
                netConnectListener.loading();
            }

            Log.d("mark", "当前网络名称：" + name);
        }
        else {

            // The disconnect toast shows on every change that finds no active or available
            // network, whether or not a listener is set.
            ToastUtil.showShort(context, "网络连接已断开");
            Log.d("mark", "没有可用网络");
        }
    }

    /**
     * Holds a single listener. Setting a new one replaces the old one, and null turns off the
     * reload on reconnect.
     */
    public void setNetConnectListener(NetConnectListener netConnectListener) {
        this.netConnectListener = netConnectListener;
    }

    /**
     * 判断网络是否连接
     *
     * @param context
     * @return
     */
    public static boolean isConnected(Context context) {

        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();

        // Returns false when there is no active network at all.
        return (info != null && info.isConnected());
    }

    /**
     * Every alias and tag request runs through this handler, whether it is the first attempt or a
     * retry.
     */
    private final Handler mHandler = new JPushHandler();

    private final class JPushHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            switch (msg.what) {

                case MSG_SET_ALIAS:

                    Log.d(TAG, "Set alias in handler.");
                    // Passes null for tags and reports the result to mAliasCallback.
                    JPushInterface.setAliasAndTags(PushManagent.this.context, (String) msg.obj, null,
                            mAliasCallback);

                    break;

                case MSG_SET_TAGS: // tags必须是一个合法的set

                    Log.d(TAG, "Set tags in handler.");

                    // A tag message that carries no set is ignored.
                    if(msg != null && msg.obj != null) {

                        @SuppressWarnings("unchecked")
                        Set<String> tags = (Set<String>) msg.obj;
                        JPushInterface.setAliasAndTags(PushManagent.this.context, null, tags,
                                mTagsCallback);
                    }

                    break;

                default:

                    // Any other message code is only logged.
                    Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    }

    /**
     * Result handler for tag requests. Unlike the alias callback, it sets no flag on success.
     */
    private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {

            switch (code) {

                case 0:

                    String logs = "Set tag and alias success";
                    Log.i(TAG, logs);

                    break;

                // If a network is connected, the same tag set is reposted after 1000 * 60 = 60,000
                // ms. If offline, no retry is scheduled.
                case 6002:

                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);

                    if(isConnected(PushManagent.this.context)) {
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags),
                                1000 * 60);
                    }
                    else {
                        Log.i(TAG, "No network");
                    }

                    break;

                default:

                    // Any other code is logged as an error and is not retried.
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);

                    break;
            }

        }

    };

    private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {

            switch (code) {

                case 0:

                    String logs = "Set tag and alias success";
                    Log.i(TAG, logs);

                    // Marks the alias as done so that later init calls return without touching the
                    // SDK.
                    aliasSet = true;

                    break;

                case 6002:

                    logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
                    Log.i(TAG, logs);

                    if(isConnected(PushManagent.this.context)) {
                        // Retries with the alias reported back to this callback, after 60,000 ms,
                        // only if a network is connected when the failure arrives.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias),
                                1000 * 60);
                    }
                    else {
                        Log.i(TAG, "No network");
                    }

                    break;

                default:

                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);

                    break;
            }

        }

    };
}
