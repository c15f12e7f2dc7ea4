/*
 * Static lookups of device and app facts: model, OS release, app version name, IMEI, IMSI, Wi-Fi
 * MAC address and Android ID. Each lookup queries the system on every call, and nothing is cached.
 * The phone identifiers return an empty string when READ_PHONE_STATE is not granted or when the
 * system call throws, rather than passing the exception on.
 */
package com.orange.note.common.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import com.orange.note.common.BaseApp;

/**
 * Description:
 * 用于获取设备相关参数, 如IMEI、IMSI、型号、操作系统版本、应用版本等;
 * 
 */
public class DeviceUtils {

	// 防止类实例化
	private DeviceUtils() {
	}

	/**
	 * Return the end-user-visible name for the end product.
	 */
	public static String getModel() {
		return Build.MODEL;
	}

	/**
	 * Return the user-visible version string.
	 */
	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * Return version name defined in manifests.
	 * 
	 * @return
	 */
	public static String getAppVersionName() {
		String appVersionName = "";
		try {
			// Reads the version name of the running app's own package; on NameNotFoundException
			// the empty string is returned.
			appVersionName = BaseApp.get()
					.getPackageManager()
					.getPackageInfo(BaseApp.get().getPackageName(),
							0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return appVersionName;
	}

	public static String getImei(Context context) {
		// Permission is checked first so that the lookup gives "" instead of a SecurityException;
		// any later exception also gives "".
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		TelephonyManager telManager = (TelephonyManager) context
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		if (null != telManager) {
			try {
				return telManager.getDeviceId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public static String getImsi(Context context) {
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return "";
		}
		TelephonyManager telManager = (TelephonyManager) context
				.getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
		if (null != telManager) {
			try {
				return telManager.getSubscriberId();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * wifi mac地址
	 * @param context
	 * @return
	 */
	public static String getWifiMacAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		String mac = "";
		if (null != wifiManager) {
			try {
				// This lookup makes no permission check; any exception is logged and gives an
				// empty string.
				if (null != wifiManager.getConnectionInfo()) {
					mac = wifiManager.getConnectionInfo().getMacAddress();
					return mac;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	public static String getAndroidId(Context context) {
		// Reads the value directly on each call, using the Android ID key from Settings.Secure.
		return Settings.System.getString(
				context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
