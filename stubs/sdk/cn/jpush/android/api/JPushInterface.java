// Stand-in for the JPush push SDK (not served by any registry): no push service is reached. It keeps
// whether push is on and gives this installation one registration id; a message the push service
// hands to deliver() for that id reaches the app as JPush's MESSAGE_RECEIVED broadcast.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushInterface";
    private static String registrationId;
    private static boolean stopped;
    private static Context appContext;

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "debug mode " + debug);
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        stopped = false;
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public static synchronized void stopPush(Context context) {
        stopped = true;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    /**
     * The id given by init, or an empty string before it.
     */
    public static synchronized String getRegistrationID(Context context) {
        return registrationId == null ? "" : registrationId;
    }

    /**
     * What the push service calls to send a custom message to a registration id; this
     * installation takes it when the id is its own and push is on.
     */
    public static synchronized boolean deliver(String toRegistrationId, String message, String extras) {
        if (appContext == null || stopped || !toRegistrationId.equals(registrationId)) {
            return false;
        }
        final Intent intent = new Intent(ACTION_MESSAGE_RECEIVED)
                .setPackage(appContext.getPackageName())
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_EXTRA, extras);
        final Context context = appContext;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
        return true;
    }
}
