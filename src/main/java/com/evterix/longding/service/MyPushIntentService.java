/*
 * Handles one push message on the IntentService worker thread. It parses the JSON in the "body"
 * extra, saves it as an unread MessageBean and sends the NEW_MESSAGE broadcast. It then posts a
 * notification whose tap opens MainActivity carrying the message's type, url and
 * activity_systemmessage. The steps run in that order inside one try block, so an exception at any
 * step skips all later ones; a failed database save, for instance, means no broadcast and no
 * notification.
 */
package com.evterix.longding.service;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evterix.longding.MainActivity;
import com.evterix.longding.R;
import com.evterix.longding.bean.MessageBean;
import com.evterix.longding.utils.Constant;
import com.evterix.longding.utils.DbHelper;
import com.evterix.longding.utils.Logger;
import com.evterix.longding.utils.SharedHelper;

/**
 * 收到推送消息：存为新的系统消息，发广播，弹出通知，点击通知打开主界面
 */
public class MyPushIntentService extends IntentService {

    public MyPushIntentService() {
        super("MyPushIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            // If the extra is missing or is not a JSON object, the parse or the getString calls
            // below throw, and the catch at the end stops the handling.
            String body = intent.getStringExtra("body");
            Logger.e("推送消息:" + body);
            JSONObject json = JSON.parseObject(body);
            String title = json.getString("title");
            String text = json.getString("text");
            String type = json.getString("type");
            String url = json.getString("url");
            String activity = json.getString("activity_systemmessage");

            // 存入数据库，isNew 为 0 表示未读
            MessageBean bean = new MessageBean();
            bean.setIsNew(0);
            // The creation time also becomes the notification id below.
            bean.setCreateTime(System.currentTimeMillis());
            bean.setTitle(title);
            bean.setText(text);
            DbHelper.getInstance().getDbManger().save(bean);

            // Sent only after the save has succeeded, so anything that reloads messages on this
            // broadcast can already find the new row.
            sendBroadcast(new Intent(Constant.NEW_MESSAGE));

            // 点击通知打开主界面，主界面按 type 跳转
            Intent mainIntent = new Intent(this, MainActivity.class);
            // NEW_TASK is needed to start an activity from a non-activity context. CLEAR_TOP with
            // SINGLE_TOP reuses a running MainActivity, which then receives this intent in
            // onNewIntent instead of being recreated.
            mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mainIntent.putExtra("type", type);
            mainIntent.putExtra("url", url);
            mainIntent.putExtra("activity_systemmessage", activity);
            mainIntent.putExtra(SharedHelper.PUSHKEY, SharedHelper.getPushKey());
            // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent that has the
            // same request code. FLAG_IMMUTABLE is added only on API 23 and above, where the
            // constant exists.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            // 每条消息用自己的 id，点击各自的通知去各自的地方
            int notifyId = (int) bean.getCreateTime();
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyId, mainIntent, flags);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
            // setAutoCancel removes the notification once it is tapped.
            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setTicker(title)
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(notifyId, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
