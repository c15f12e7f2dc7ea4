/*
 * Helpers for asking for Android runtime permissions. findDeniedPermissions reduces a list to the
 * permissions not yet granted, and requestPermissions asks the system only for those.
 * dealSinglePermission first shows an explanatory dialog when ActivityCompat says a rationale is
 * due. toCheckStorage combines these for the write-storage permission and returns whether it is
 * already held; the user's answer arrives later through the activity's onRequestPermissionsResult
 * with the given request code.
 */
package com.orange.note.utils;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Android Permission
 */
public class PermissionUtils {
    /**
     * Request codes passed on to requestPermissions, so the activity's result callback can tell
     * these requests apart.
     */
    public static final int PERMISSION_STORAGE = 99;
    public static final int PERMISSION_CAMERA = 100;

    /**
     * When a rationale is due, the request waits until the user taps the dialog's button;
     * otherwise it is made at once.
     */
    public static void dealSinglePermission(final Activity activity, String tips, final int requestCode, final String permissions){
        if(shouldShowRequestPermissionRationale(activity,permissions)){
            new AlertDialog.Builder(activity).setTitle("提示").setMessage(tips)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(activity,requestCode,permissions);
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        }else{
            requestPermissions(activity,requestCode,permissions);
        }
    }

    public static boolean shouldShowRequestPermissionRationale(final Activity activity, final String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);

    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity activity,int requestCode,String... permissions) {
        // Below Android M permissions are granted at install time, so nothing is requested there.
        if (isOverMarshmallow()) {
            List<String> denyPermissions = findDeniedPermissions(activity, permissions);
            // The system is not called when every permission is already granted; the array is
            // sized to the list so toArray fills it.
            if (denyPermissions!= null && denyPermissions.size()>0) {
                String[] denyArray = new String[denyPermissions.size()];
                activity.requestPermissions(denyPermissions.toArray(denyArray), requestCode);
            }
        }
    }

    public static boolean isOverMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static List<String> findDeniedPermissions(Activity activity, String... permission) {
        // Stays null below Android M, so callers must read null as nothing denied, which
        // toCheckStorage does.
        List<String > denyPermissions = null;
        if (isOverMarshmallow()) {
            denyPermissions = new ArrayList<String>();
            for (String value : permission) {
                if (activity.checkSelfPermission(value) != PackageManager.PERMISSION_GRANTED) {

                    denyPermissions.add(value);
                }
            }

        }
        return denyPermissions;
    }

    /**
     * 检查存储权限
     * @param activity
     * @param desc
     * @return true表示有权限
     */
    public static boolean toCheckStorage(Activity activity, String desc) {
        // Example: on API 23 or later with storage denied, the list has one entry, so the request
        // starts and false is returned; below API 23 the list is null and true is returned.
        boolean result = true;
        List<String> stringList = PermissionUtils.findDeniedPermissions(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (stringList == null || stringList.isEmpty()) {

        } else {
            PermissionUtils.dealSinglePermission(activity, desc, PERMISSION_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            result = false;
        }
        return result;
    }


}
