/*
 * Builds a chooser that lets the user open or share a Word document at the given Uri. It limits
 * the offered apps to those whose package names match entries in a comma-separated list read from
 * SettingsStore. It first asks the package manager for activities that can VIEW the document, then
 * for activities that accept a SEND of any type, turning each match into an app-specific intent.
 * The two passes share one set of unused list entries. The last collected intent becomes the
 * chooser's main intent and the rest are passed as initial intents. It returns true only when the
 * chooser was started.
 */
package com.orange.note.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.support.annotation.MainThread;

import com.orange.note.R;
import com.orange.note.common.SettingsStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FileOpener {

	private FileOpener(){}
	
	@MainThread
	public static boolean openDocument(final Context context, final Uri uri) {
		try {
			// 获得所有app关于doc 的全部intent
			List<Intent> targetedIntents = new ArrayList<Intent>();
			// The setting holds package-name fragments separated by commas; each fragment is
			// matched with contains(), so "wps" matches any package whose name includes "wps".
			String printedPkgNames = SettingsStore.getString(SettingsStore.printPackagesKey);
			String[] pakcageArr = printedPkgNames.split(",");
			// A set of fragments still unused; each fragment is removed after its first match, so
			// at most one intent is built per fragment across both passes.
			Set<String> remainPackages = new HashSet<String>(Arrays.asList(pakcageArr));
			// 如果该packageName的app已经选择过，之后就不再选择该packageName的app，这样app应用不会重复弹出，直接弹出新的app
			Intent printIntent = new Intent(Intent.ACTION_VIEW);
			printIntent.addCategory(Intent.CATEGORY_DEFAULT);
			printIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			printIntent.setDataAndType(uri, "application/msword");
			List<ResolveInfo> intentActivities = context.getPackageManager().queryIntentActivities(printIntent, 0);
			if (intentActivities != null && intentActivities.size() > 0) {
				for (ResolveInfo info : intentActivities) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setDataAndType(uri, "application/msword");
					ActivityInfo activityInfo = info.activityInfo;
					// Removing from the set while iterating is only valid because the loop breaks
					// right after the removal.
					for (String pkgName : remainPackages) {
						if (activityInfo.packageName.contains(pkgName)) {
							intent.setPackage(activityInfo.packageName);
							targetedIntents.add(intent);
							remainPackages.remove(pkgName);
							break;
						}
					}
				}
			}
			// 以下是对其他类型app添加关注：如微信；action:android.intent.action.SEND
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.addCategory(Intent.CATEGORY_DEFAULT);
			emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			emailIntent.setType("*/*");
			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
			List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(emailIntent, 0);
			if (resolveInfos != null && resolveInfos.size() > 0) {
				for (ResolveInfo resolveInfo : resolveInfos) {
					Intent intent = new Intent(Intent.ACTION_SEND);
					intent.addCategory(Intent.CATEGORY_DEFAULT);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setType("*/*");
					intent.putExtra(Intent.EXTRA_STREAM, uri);
					ActivityInfo activityInfo = resolveInfo.activityInfo;
					// Matching activities are targeted by explicit component and do not consume a
					// fragment, so every matching activity is added even when no list entry names
					// its package.
					if (activityInfo.packageName.contains("com.tencent") && (activityInfo.name.contains("qfile") || activityInfo.name.contains("ShareImgUI"))) {
						// QQ和微信都单独处理
						ComponentName component = new ComponentName(activityInfo.packageName, activityInfo.name);
						intent.setComponent(component);
						targetedIntents.add(intent);
					} else {
						for (String pkgName : remainPackages) {
							if (activityInfo.packageName.contains(pkgName)) {
								intent.setPackage(activityInfo.packageName);
								targetedIntents.add(intent);
								remainPackages.remove(pkgName);
								break;
							}
						}
					}
				}
			}
			// Reached when neither query yielded a match, for example when no installed package
			// contains any configured fragment.
			if (targetedIntents.isEmpty()) {
				ToastUtils.showShortText(context, "找不到相应的应用！");
				return false;
			}

			// 用于打开文档的意图
			Intent mainIntent = targetedIntents.remove(targetedIntents.size() - 1);
			// 生成分享文档的意图
			Intent openIntent = Intent.createChooser(mainIntent, context.getString(R.string.choose));
			if (openIntent == null) {
				ToastUtils.showShortText(context, "找不到相应的应用！");
				return false;
			}
			// The remaining intents appear as extra rows in the chooser alongside the main intent.
			// With three collected intents, the third is the main intent and the first two are
			// initial intents.
			openIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedIntents.toArray(new Parcelable[]{}));
			// A non-Activity context cannot start an activity without a new task. setFlags
			// replaces any flags createChooser set rather than adding to them.
			if (!(context instanceof Activity))
				openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(openIntent);
			return true;
		} catch (Exception e) {
			ToastUtils.showShortText(context, "打开失败！");
			return false;
		}
	}
}
