/*
 * Checks the server for a newer app version. upData fetches the version JSON on a background
 * thread, then posts the decision to the main thread. There it either shows a toast or opens a
 * dialog whose confirm button hands the download link to a view intent. The installed versionCode
 * is compared with the server's versionCode.
 */
package com.evterix.longding.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evterix.longding.R;

/**
 * 检查更新：有新版本时弹框提示下载，否则提示已是最新版本
 */
public class UpDateUtils {

    private Context mContext;
    /**
     * Bound to the main looper so the toasts and the dialog are always created on the UI thread,
     * whichever thread posts.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public UpDateUtils(Context context) {
        mContext = context;
    }

    public void upData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String json = HttpUtils.sendGet(Constant.UPDATE);
                Logger.e("检查更新返回:" + json);
                // If parsing throws, object stays null and the user sees the network-failure
                // toast.
                JSONObject object = null;
                try {
                    object = JSON.parseObject(json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local because the anonymous Runnable can only capture
                // effectively final variables.
                final JSONObject version = object;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing versionCode reads as 0 and never beats the installed code. For
                        // example, server 12 against installed 11 opens the dialog, while 11
                        // against 11 shows the up-to-date toast.
                        if (version == null) {
                            Toast.makeText(mContext, "检查更新失败，请检查网络", Toast.LENGTH_SHORT).show();
                        } else if (version.getIntValue("versionCode") > getVersionCode()) {
                            showUpdateDialog(version.getString("versionName"), version.getString("url"));
                        } else {
                            Toast.makeText(mContext, "已经是最新版本", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    private int getVersionCode() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // Returning 0 on failure means any positive server code counts as newer.
            return 0;
        }
    }

    private void showUpdateDialog(String versionName, final String url) {
        View view = View.inflate(mContext, R.layout.dialog_open_qq, null);
        TextView tvMessage = (TextView) view.findViewById(R.id.message);
        Button btnEnsure = (Button) view.findViewById(R.id.btn_ensure);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        tvMessage.setText("发现新版本 " + versionName + "，是否下载更新？");
        final Dialog dialog = new Dialog(mContext, R.style.dialog);
        dialog.setContentView(view);
        dialog.show();
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
