// Stand-in for Umeng U-Share's ShareAction (not served by any registry). Sharing is an outside
// platform: a share to WeChat or QQ goes to that app with an ACTION_SEND intent and is reported as
// a result; when the app is not installed the listener is told onStart, then onError. The board is
// a plain dialog listing the display list; a pick shares to that platform the same way.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

public class ShareAction {

    private final Activity activity;
    private UMWeb media;
    private SHARE_MEDIA platform;
    private SHARE_MEDIA[] displayList = new SHARE_MEDIA[0];
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withMedia(UMWeb media) {
        this.media = media;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        displayList = list;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void open(ShareBoardConfig config) {
        String[] names = new String[displayList.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = String.valueOf(displayList[i]);
        }
        new AlertDialog.Builder(activity)
                .setTitle(config.getTitleText())
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPlatform(displayList[which]).share();
                    }
                })
                .show();
    }

    public void share() {
        if (listener != null) {
            listener.onStart(platform);
        }
        // WEIXIN_CIRCLE opens the same WeChat send screen as WEIXIN, and QZONE the same QQ one as
        // QQ, while U-Share posts these to Moments and Qzone.
        String pkg = platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE
                ? "com.tencent.mobileqq" : "com.tencent.mm";
        try {
            activity.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        String text = media.getDescription() == null ? media.getUrl() : media.getDescription() + "\n" + media.getUrl();
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(pkg).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, media.getTitle()).putExtra(Intent.EXTRA_TEXT, text));
        // onResult is reported as soon as the intent starts, without waiting for the target app to
        // finish, and onCancel is never called here.
        if (listener != null) {
            listener.onResult(platform);
        }
    }
}
