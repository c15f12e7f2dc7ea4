/*
 * Checks and requests Android runtime permissions. getDeniedPermissions filters the requested set
 * down to those not yet granted. requestPermissions asks only for that subset.
 * requestPermissionWithRationale first shows an explanatory dialog when the system says one is
 * due. Below Android M everything counts as granted and nothing is requested. Results arrive in
 * the activity's onRequestPermissionsResult under the request code passed in.
 */
package com.orange.note.util;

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

public class PermissionUtil {

    /**
     * Request codes handed back in onRequestPermissionsResult so the activity can tell which
     * request finished.
     */
    public static final int REQUEST_WRITE_STORAGE = 99;
	public static final int REQUEST_PERMISSION = 100;

    public static void requestPermissionWithRationale(final Activity activity, String rationale,
                                                      final int requestCode, final String permission) {
        // When a rationale is due, the system request is delayed until the user taps the dialog
        // button.
        if (shouldShowRationale(activity, permission)) {
            new AlertDialog.Builder(activity)
			.setTitle("提示")
                    .setMessage(rationale)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestPermissions(activity, requestCode, new String[]{permission});
                            dialog.dismiss();
                        }
                    })
                    .create()
                    .show();
        } else {
            requestPermissions(activity, requestCode, new String[]{permission});
        }
    }

    public static boolean shouldShowRationale(Activity activity, String targetPermission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, targetPermission);
    }

    @TargetApi(Build.VERSION_CODES.M)
	public static void requestPermissions(Activity activity, int requestCode, String... permissions) {
		// Does nothing before Android M; if every permission is already granted it also does
		// nothing, so no result callback will arrive in that case.
		if (isMarshmallowOrLater()) {
			List<String> deniedPermissions = getDeniedPermissions(activity, permissions);
			if (deniedPermissions != null && deniedPermissions.size() > 0) {
				activity.requestPermissions(deniedPermissions.toArray(new String[deniedPermissions.size()]),
                        requestCode);
			}
		}
	}

	public static boolean isMarshmallowOrLater() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}

	@TargetApi(Build.VERSION_CODES.M)
	public static List<String> getDeniedPermissions(Activity activity, String... permissions) {
		// A null result stands for "all granted" on older versions; callers must check for null
		// before the list.
		if (!isMarshmallowOrLater()) {
			return null;
		}

		List<String> deniedPermissions = new ArrayList<String>();
		for (String permission : permissions) {
			int permissionCheck = activity.checkSelfPermission(permission);
			if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
				deniedPermissions.add(permission);
			}
		}
		return deniedPermissions;
	}

    /**
     * Returns true when the permission is already held or the device is older than M. Otherwise it
     * starts a request and returns false, so the caller has to retry the storage work after the
     * REQUEST_WRITE_STORAGE result comes back.
     */
    public static boolean checkWriteStoragePermission(Activity activity, String rationale) {
        List<String> deniedPermissions = PermissionUtil.getDeniedPermissions(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (deniedPermissions != null && !deniedPermissions.isEmpty()) {
            PermissionUtil.requestPermissionWithRationale(activity, rationale,
                    REQUEST_WRITE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            return false;
        } else
            return true;
    }
}
