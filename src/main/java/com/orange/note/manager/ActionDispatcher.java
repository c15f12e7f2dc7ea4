/*
 * Turns an ActionEntity into a UI effect chosen by its type string: opening one of several
 * activities, opening a web page, showing a share board, sending an API request, showing a toast
 * or showing a dialog. dispatch is recursive, because api results and dialog button clicks feed
 * their nested ActionEntity back into dispatch, so actions can be chained. MyApp.isLoad decides
 * whether page, web and share actions run now. A page action that arrives before loading starts
 * the splash screen and stores the entity in MyApp instead.
 */
package com.orange.note.manager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.orange.note.AuthCodeActivity;
import com.orange.note.BindTeacherActivity;
import com.orange.note.GradeActivity;
import com.orange.note.PrintSettingActivity;
import com.orange.note.ProblemListActivity;
import com.orange.note.R;
import com.orange.note.ScanCodeActivity;
import com.orange.note.SplashActivity;
import com.orange.note.WebActivity;
import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.common.util.ToastUtil;
import com.orange.note.util.DialogUtil;
import com.orange.note.napi.NativeAbility;
import com.orange.note.net.ServiceApi;
import com.orange.note.net.model.ActionEntity;
import com.orange.note.ui.mine.MineActivity;
import com.orange.note.ui.review.ReviewTaskActivity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ActionDispatcher {
    /**
     * Returns true only when a page activity is started, a web page is opened or the share board
     * opens. Api, toast and dialog actions do their work but still return false. An unknown type,
     * or a known type whose payload is null, returns false with no effect. A null entity ends a
     * chain: an api outcome or dialog button whose nested action is null calls back into dispatch
     * and stops at the null check.
     */
    public static boolean dispatch(final Context context, final ActionEntity entity) {
        // Whether the app has loaded is read once and used by every branch.
        final boolean isLoaded = MyApp.isLoad();
        if (context == null || entity == null) {
            return false;
        }
        // Each page type picks one activity; an unrecognised page type leaves intent null.
        if ("page".equals(entity.type) && entity.page != null) {
            Intent intent = null;
            if ("vip".equals(entity.page.type)) { // VIP
                intent = new Intent(context, WebActivity.class);
                // The VIP page is a web page whose address is the value that
                // ConfigManager.applyConfig stores under pageVipKey.
                intent.putExtra("url", SettingsStore.getString(SettingsStore.pageVipKey));
                intent.putExtra("title", context.getString(R.string.vip));
            } else if ("problemlist".equals(entity.page.type)) { // 题目列表
                try {
                    // userInfo is a JSON string. If it is null or not valid JSON, the exception is
                    // swallowed and intent stays null, so the splash screen starts below. Missing
                    // keys give "" or false through optString and optBoolean.
                    final JSONObject extraInfo = new JSONObject(entity.page.userInfo);
                    intent = new Intent(context, ProblemListActivity.class);
                    intent.putExtra("courseType", extraInfo.optString("courseType"));
                    intent.putExtra("courseTypeChinese", extraInfo.optString("courseTypeChinese"));
                    intent.putExtra("needClassify", extraInfo.optBoolean("needClassify"));
                } catch (Exception e) {}
            } else if ("mine".equals(entity.page.type)) { // 个人
                intent = new Intent(context, MineActivity.class);
            } else if ("binding".equals(entity.page.type)) { // 绑定老师
                intent = new Intent(context, BindTeacherActivity.class);
            } else if ("authcode".equals(entity.page.type)) { // 激活码
                intent = new Intent(context, AuthCodeActivity.class);
            } else if ("scanner".equals(entity.page.type)) { // 扫一扫
                intent = new Intent(context, ScanCodeActivity.class);
            } else if ("printsettings".equals(entity.page.type)) { // 打印设置页面
                intent = new Intent(context, PrintSettingActivity.class);
            } else if ("choosegrade".equals(entity.page.type)) { // 年级选择
                intent = new Intent(context, GradeActivity.class);
            } else if ("reviewtask".equals(entity.page.type)) { // 复习任务页面
                intent = new Intent(context, ReviewTaskActivity.class);
            }
            if (intent != null) {
                if (isLoaded) {
                    // NEW_TASK is set because context need not be an Activity, and starting an
                    // activity from a non-Activity context requires it.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    // Before the app has loaded, the built intent is dropped. The splash screen
                    // starts and the whole entity is stored through MyApp.setPushEntity.
                    intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setClass(context, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                    MyApp.setPushEntity(entity);
                }
            } else {
                // Unknown page types and problemlist payloads that fail to parse end here. The
                // splash screen starts, but unlike the not-loaded case no entity is stored.
                intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                intent.setClass(context, SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } else if ("web".equals(entity.type) && entity.web != null) {
            // Before the app has loaded, a web action does nothing and returns false.
            if (isLoaded) {
                final Intent intent = new Intent(context, WebActivity.class);
                intent.putExtra("url", entity.web.url);
                intent.putExtra("title", entity.web.title);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        } else if ("share".equals(entity.type) && entity.share != null) {
            // ShareAction takes an Activity, so other contexts and an app not yet loaded fall
            // through to false.
            if (isLoaded && context instanceof Activity) {
                try {
                    ShareBoardConfig config = new ShareBoardConfig();
                    config.setCancelButtonVisibility(false);
                    config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
                    config.setTitleText(context.getString(R.string.share));
                    config.setIndicatorVisibility(false);
                    UMWeb web = new UMWeb(entity.share.shareUrl);
                    web.setTitle(entity.share.shareTitle);
                    web.setDescription(entity.share.shareContent);
                    web.setThumb(new UMImage(context, entity.share.thumbImgUrl));
                    ShareAction shareAction = new ShareAction((Activity) context).withMedia(web);
                    // A null or empty platform list shows the default four platforms.
                    if (entity.share.platformList == null || entity.share.platformList.size() == 0) {
                        shareAction.setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE);
                    } else if (entity.share.platformList != null) {
                        // 1-微信好友; 2-朋友圈; 4-QQ; 5-QQ空间
                        Map<Integer, SHARE_MEDIA> platforms = new HashMap<>(4);
                        platforms.put(new Integer(1), SHARE_MEDIA.WEIXIN);
                        platforms.put(new Integer(2), SHARE_MEDIA.WEIXIN_CIRCLE);
                        platforms.put(new Integer(4), SHARE_MEDIA.QQ);
                        platforms.put(new Integer(5), SHARE_MEDIA.QZONE);
                        if (entity.share.platformList.size() == 1) {
                            // 分享面板上的平台
                            shareAction.setDisplayList(platforms.get(entity.share.platformList.get(0)));
                        } else if (entity.share.platformList.size() == 2) {
                            // 分享面板上的平台
                            shareAction.setDisplayList(platforms.get(entity.share.platformList.get(0)),
                                    platforms.get(entity.share.platformList.get(1)));
                        } else if (entity.share.platformList.size() == 3) {
                            // 分享面板上的平台
                            shareAction.setDisplayList(platforms.get(entity.share.platformList.get(0)),
                                    platforms.get(entity.share.platformList.get(1)),
                                    platforms.get(entity.share.platformList.get(2)));
                        } else if (entity.share.platformList.size() == 4) {
                            // 分享面板上的平台
                            shareAction.setDisplayList(platforms.get(entity.share.platformList.get(0)),
                                    platforms.get(entity.share.platformList.get(1)),
                                    platforms.get(entity.share.platformList.get(2)),
                                    platforms.get(entity.share.platformList.get(3)));
                        }
                    }
                    // Each outcome is reported to the native layer with the platform's name and a
                    // status code.
                    shareAction.setCallback(new UMShareListener() {
                        @Override
                        public void onStart(SHARE_MEDIA share_media) {
                        }

                        @Override
                        public void onResult(SHARE_MEDIA share_media) {
                            // 0 成功，1 取消，2 失败
                            NativeAbility.NativE_share_callback(share_media.toString(), "0");
                        }

                        @Override
                        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                            // 0 成功，1 取消，2 失败
                            NativeAbility.NativE_share_callback(share_media.toString(), "2");
                        }

                        @Override
                        public void onCancel(SHARE_MEDIA share_media) {
                            // 0 成功，1 取消，2 失败
                            NativeAbility.NativE_share_callback(share_media.toString(), "1");
                        }
                    }).open(config);
                    return true;
                } catch (Exception e) {
                    // Any exception while building or opening the share board is printed, and the
                    // method falls through to return false.
                    e.printStackTrace();
                }
            }

        } else if ("api".equals(entity.type) && entity.api != null) {
            // The request runs with the current login token and is not awaited, so this branch
            // returns false at once. The succeed or failed action is dispatched later with the
            // same context.
            ServiceApi.sendRawRequest(MyApp.getLoginToken(), entity.api.param, entity.api.apiName, new ServiceApi.ResultCallback<Object>() {
                @Override
                public void onAlert(String errorMsg) {}

                @Override
                public void onSuccess(Object result) {
                    dispatch(context, entity.api.succeedAction);
                }

                @Override
                public void onFailure(String errorMsg) {
                    dispatch(context, entity.api.failedAction);
                }
            });
        } else if ("toast".equals(entity.type) && entity.toast != null) {
            // Posting to the main looper shows the toast on the UI thread, even when dispatch is
            // reached from a request callback.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showShortToast(context, entity.toast.msg);
                }
            });
        } else if ("dialog".equals(entity.type) && entity.dialog != null) {
            // Style 0 needs at least one button and style 1 at least two; any other style shows
            // nothing.
            final List<ActionEntity.Button> buttons = entity.dialog.buttons;
            if (entity.dialog.style == 0) {
                DialogUtil.showTitledPositiveDialog(context, entity.dialog.title, entity.dialog.content,
                        buttons.get(0).title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dispatch(context, buttons.get(0).action);
                            }
                        }, false);
            } else if (entity.dialog.style == 1) {
                // The first title and click listener passed belong to buttons.get(1), and the
                // second pair to buttons.get(0). Each click dispatches that button's own action.
                DialogUtil.showTitledDialogTwoButtons(context, entity.dialog.title, entity.dialog.content,
                        buttons.get(1).title, buttons.get(0).title, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dispatch(context, buttons.get(1).action);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dispatch(context, buttons.get(0).action);
                            }
                        }, false);
            }
        }
        return false;
    }
}
