/*
 * Sends text to another app through Android share intents. Every ShareAction overload joins text
 * and link with a space and passes the result to share. share builds a plain-text ACTION_SEND
 * intent and either narrows it to one package by platform or, for SMS, swaps in an smsto: intent.
 * When nothing can handle the result it falls back to the system chooser, and a non-Activity
 * Context gets the new-task flag.
 */
package com.evterix.longding.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享：用系统的发送 Intent 交给各平台的应用，短信交给短信应用；
 * 没有能处理的应用时打开系统的分享选择框
 */
public class ShareUtils {

    private Context mContext;

    public ShareUtils(Context context) {
        mContext = context;
    }

    public void ShareAction(SHARE_MEDIA media, String title, String text, String url) {
        share(media, title, text + " " + url);
    }

    public void ShareAction(SHARE_MEDIA media, String text, String url) {
        share(media, null, text + " " + url);
    }

    public void ShareAction(SHARE_MEDIA media, String text) {
        share(media, null, text);
    }

    private void share(SHARE_MEDIA media, String title, String content) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        if (title != null) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        sendIntent.putExtra(Intent.EXTRA_TEXT, content);

        Intent intent;
        if (media == SHARE_MEDIA.SMS) {
            intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
            intent.putExtra("sms_body", content);
        } else {
            // The copy keeps the subject and text, while sendIntent itself stays free of any
            // package so the chooser fallback below can still list every sending app.
            intent = new Intent(sendIntent);
            intent.setPackage(getPackageName(media));
        }
        // 没有对应的应用时，用系统的选择框分享
        if (intent.resolveActivity(mContext.getPackageManager()) == null) {
            intent = Intent.createChooser(sendIntent, "分享到");
        }
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }

    /**
     * Any platform not listed returns null, and setPackage(null) leaves the intent open to every
     * app that handles it.
     */
    private String getPackageName(SHARE_MEDIA media) {
        switch (media) {
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case QQ:
                return "com.tencent.mobileqq";
            case QZONE:
                return "com.qzone";
            case SINA:
                return "com.sina.weibo";
            default:
                return null;
        }
    }
}
