/*
 * Opens a group-join URI for the given key and reports whether any app accepted the intent.
 */
package com.orange.note.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * 加入QQ群
 */
public class QqGroupHelper {

    /**
     * 通过QQ打开加群页面，key 为群的 Android key
     *
     * @return false 未安装手机QQ或版本不支持
     */
    public static boolean joinGroup(Context context, String key) {
        Intent intent = new Intent();
        // The key is appended unescaped at the end of the URI.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        // NEW_TASK lets a context that is not an activity start it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            ToastUtils.showShortText(context, "未安装手机QQ或安装的版本不支持");
            return false;
        }
    }
}
