/*
 * Drives the home screen: each onResume asks HomeVM for the home content, and the homeResult
 * observer writes login and profile values to SettingsStore, then fills the banner pager, bottom
 * buttons, course grid, share fields and a one-time ad dialog. A logged-in result also starts the
 * settings query, sign-in and config fetch, and the first two report back through their own
 * observers. Click handlers read the stored login flag and send logged-out users to LoginActivity.
 * Logged-in taps open screens, dispatch stored actions or look up a problem by id, and a found
 * problem opens SubmitActivity. A pending push action from MyApp is handled in onCreate and then
 * cleared.
 */
package com.orange.note;

import android.app.Dialog;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.orange.note.adapter.BannerPagerAdapter;
import com.orange.note.adapter.CourseGridAdapter;
import com.orange.note.app.AppKeys;
import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.common.base.BaseActivity2;
import com.orange.note.common.util.StatusBarUtil;
import com.orange.note.manager.ActionDispatcher;
import com.orange.note.manager.ConfigManager;
import com.orange.note.net.error.ApiException;
import com.orange.note.net.ImageLoader;
import com.orange.note.net.model.ActionEntity;
import com.orange.note.net.model.CourseEntity;
import com.orange.note.net.model.FunctionSettingModel;
import com.orange.note.net.model.HomeModel;
import com.orange.note.net.model.ProblemEntity;
import com.orange.note.ui.mine.MineActivity;
import com.orange.note.ui.review.ReviewTaskActivity;
import com.orange.note.util.ToastUtils;
import com.orange.note.util.UiUtils;
import com.orange.note.view.AspectRateImageView;
import com.orange.note.view.Indicator;
import com.orange.note.view.loopviewpager.LoopViewPager;
import com.orange.note.viewmodel.FunctionSettingVM;
import com.orange.note.viewmodel.HomeVM;
import com.orange.note.viewmodel.Resource;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.ShareBoardConfig;

import org.json.JSONObject;

/**
 * 首页-->搜题
 */

public class HomeActivity extends BaseActivity2 implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemLongClickListener {
    /**
     * Shared view model for the home, problem-lookup and sign-in requests; onResume and the search
     * dialog call it, and the observers registered in onCreate receive its results.
     */
    private HomeVM homeVM;
    private LoopViewPager bannerPager;
    private Indicator pointIndicator;
    private TextView gradeText;
    private ImageView cameraIcon;
    private TextView cameraTip;
    private TextView bottomLeftText;
    private TextView bottomRightText;
    private CourseGridAdapter courseAdapter;
    /**
     * Share values copied from the last successful home load. They stay null until then, so the
     * top-left share button does nothing before the first load.
     */
    String shareTitle;
    String shareUrl;
    String shareDescription;
    String shareImage;
    // 广告弹窗只弹出一次
    boolean adsShown;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    /**
     * Binds views and listeners. Tappable views route to onClick, and the course grid routes taps
     * and long presses to onItemClick and onItemLongClick. The bottom buttons get their actions
     * later, as view tags set by updateBottomButtons.
     */
    @Override
    protected void initViews() {
        StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.grey_d8));
        StatusBarUtil.setStatusBarColorAdaptive(this, getResources().getColor(R.color.grey_d8), true);
        bannerPager = (LoopViewPager) findViewById(R.id.lvp_banner);
        pointIndicator = (Indicator) findViewById(R.id.id_points);
        bannerPager.setStopScrollWhenTouch(true);
        bannerPager.replaceScroller();
        pointIndicator.setViewPager(bannerPager);
        ImageView leftTopIcon = (ImageView) findViewById(R.id.iv_lefttop);
        leftTopIcon.setOnClickListener(this);
        ImageView scanIcon = (ImageView) findViewById(R.id.iv_scan);
        scanIcon.setOnClickListener(this);
        TextView searchBox = (TextView) findViewById(R.id.tv_search);
        searchBox.setOnClickListener(this);
        gradeText = (TextView) findViewById(R.id.tv_grade);
        gradeText.setOnClickListener(this);
        cameraIcon = (ImageView) findViewById(R.id.iv_camera);
        cameraIcon.setOnClickListener(this);
        cameraTip = (TextView) findViewById(R.id.tv_camera_tip);
        bottomLeftText = (TextView) findViewById(R.id.tv_bottom_left);
        bottomLeftText.setOnClickListener(this);
        bottomRightText = (TextView) findViewById(R.id.tv_bottom_right);
        bottomRightText.setOnClickListener(this);
        RecyclerView rvCourse = (RecyclerView) findViewById(R.id.rv_course);
        // Courses are laid out three per row.
        rvCourse.setLayoutManager(new GridLayoutManager(this, 3));
        LinearLayout layout = findViewById(R.id.recycle_layout);
        courseAdapter = new CourseGridAdapter(layout);
        courseAdapter.setOnItemClickListener(this);
        courseAdapter.setOnItemLongClickListener(this);
        courseAdapter.bindToRecyclerView(rvCourse);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both view models are scoped to this activity, and LiveData delivers to these observers
        // only while the activity is at least started.
        FunctionSettingVM functionSettingVM = ViewModelProviders.of(this).get(FunctionSettingVM.class);
        homeVM = ViewModelProviders.of(this).get(HomeVM.class);
        functionSettingVM.settingsResult.observe(this, new Observer<Resource<FunctionSettingModel>>() {
            @Override
            public void onChanged(@Nullable Resource<FunctionSettingModel> result) {
                handleSettingsResult(result);
            }

            // On success the two feature flags are written to SettingsStore for other screens to
            // read. On error only a toast is shown, and the stored flags keep their earlier
            // values.
            public void handleSettingsResult(@Nullable Resource<FunctionSettingModel> result) {
                hideLoading();
                if (result != null) {
                    Throwable error = result.getError();
                    if (error != null) {
                        ToastUtils.showShortText(HomeActivity.this, result.getError().getMessage());
                    } else {
                        FunctionSettingModel entity = result.getData();
                        SettingsStore.setBoolean(SettingsStore.matchProblemFlagKey, entity.matchProblem);
                        SettingsStore.setBoolean(SettingsStore.openAdjustKey, entity.adjustSkew);
                    }
                }
            }
        });
        homeVM.problemResult.observe(this, new Observer<Resource<ProblemEntity>>() {
            @Override
            public void onChanged(@Nullable Resource<ProblemEntity> result) {
                handleProblemResult(result);
            }

            // Answers the search-by-id started from the search dialog in onClick; the found
            // problem and its course type are passed to SubmitActivity.
            public void handleProblemResult(@Nullable Resource<ProblemEntity> result) {
                hideLoading();
                if (result != null) {
                    Throwable error = result.getError();
                    if (error != null) {
                        ToastUtils.showShortText(HomeActivity.this, result.getError().getMessage());
                    } else {
                        ProblemEntity entity = result.getData();
                        Intent intent = new Intent(HomeActivity.this, SubmitActivity.class);
                        intent.putExtra("problemEntity", entity);
                        intent.putExtra("courseType", entity.courseType);
                        startActivity(intent);
                    }
                }
            }
        });
        homeVM.homeResult.observe(this, new Observer<Resource<HomeModel>>() {
            @Override
            public void onChanged(@Nullable Resource<HomeModel> result) {
                handleHomeResult(result);
            }

            // Every result dismisses the loading indicator first, whether it succeeded or failed.
            public void handleHomeResult(@Nullable Resource<HomeModel> result) {
                hideLoading();
                if (result != null) {
                    Throwable error = result.getError();
                    if (error != null) {
                        // A home load the server refused clears the stored login flag. Taps then
                        // route to LoginActivity until a load succeeds. A network failure leaves it.
                        if (error instanceof ApiException) {
                            SettingsStore.setBoolean(SettingsStore.isLoginKey, false);
                        }
                        ToastUtils.showShortText(HomeActivity.this, result.getError().getMessage());
                    } else {
                        HomeModel model = result.getData();
                        // 已登录时，调用签到接口
                        // Settings, sign-in and config are only requested for logged-in users. The
                        // home content below is applied either way.
                        if (model.isLogin) {
                            // 获取功能设置
                            functionSettingVM.querySettings();
                            homeVM.signIn("com.orange.note.user.signin.submit");
                            // 获取配置信息
                            ConfigManager.getInstance().fetchConfig();
                        }
                        // saveHomeSettings runs before the UI updates, so the login flag that
                        // onClick reads already matches this model by the time the new buttons and
                        // courses are shown.
                        saveHomeSettings(model);
                        updateBanners(model);
                        updateBottomButtons(model);
                        updateCourses(model);
                        showMainAds(model);
                        MyApp.setHomeContent(model);
                        // The share fields are overwritten on every successful load, so the share
                        // sheet uses the latest title, link, description and thumbnail.
                        shareTitle = model.shareTitle;
                        shareUrl = model.shareUrl;
                        shareDescription = model.shareDescription;
                        shareImage = model.shareImage;
                    }
                }
            }
        });
        // Runs only in onCreate, so a push action is acted on when this activity is created, not
        // on later resumes.
        handlePushEntity();
    }

    /**
     * Shows the ad dialog at most once per activity instance, even though onResume reloads the
     * home content each time. adsShown is set before the bitmap arrives, so a reload during the
     * download can't start a second dialog. Button 0 supplies the ad image and its action, button
     * 1 the close icon and its action, so the list needs at least two entries.
     */
    private void showMainAds(final HomeModel model) {
        if (!adsShown && model.mainAds != null && model.mainAds.dialog != null) {
            adsShown = true;
            ImageLoader.loadBitmap(this, model.mainAds.dialog.buttons.get(0).image, new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(final Bitmap bitmap) {
                    // The dialog is built inside runOnUiThread, so the views are touched on the UI
                    // thread whichever thread the bitmap callback arrives on.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final Dialog dialog = new Dialog(HomeActivity.this, R.style.FullHeightDialog);
                            dialog.setContentView(R.layout.dialog_ads);
                            dialog.setCanceledOnTouchOutside(false);
                            ImageView closeButton = dialog.findViewById(R.id.close);
                            closeButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Closing runs button 1's action when it has one, then
                                    // dismisses.
                                    if (model.mainAds.dialog.buttons.get(1).action != null) {
                                        ActionDispatcher.dispatch(HomeActivity.this, model.mainAds.dialog.buttons.get(1).action);
                                    }
                                    dialog.dismiss();
                                }
                            });
                            ImageLoader.loadImageInActivity(HomeActivity.this, model.mainAds.dialog.buttons.get(1).image,
                                    closeButton);
                            AspectRateImageView adImage = dialog.findViewById(R.id.img);
                            // Sizing the view to the bitmap's aspect ratio keeps the ad image from
                            // being stretched.
                            adImage.setAspectRate(UiUtils.getBitmapAspectRatio(bitmap));
                            adImage.setImageBitmap(bitmap);
                            adImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (model.mainAds.dialog.buttons.get(0).action != null) {
                                        ActionDispatcher.dispatch(HomeActivity.this, model.mainAds.dialog.buttons.get(0).action);
                                    }
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });
                }
            });
            // Requests the close icon with no callback, ahead of the dialog loading the same image
            // into the close button.
            ImageLoader.loadBitmap(this, model.mainAds.dialog.buttons.get(1).image, null);
        }
    }

    /**
     * Replaces the grid contents wholesale with the model's course list, so courses dropped by the
     * server disappear on the next reload.
     */
    private void updateCourses(HomeModel model) {
        courseAdapter.getData().clear();
        courseAdapter.getData().addAll(model.courseDefList);
        courseAdapter.notifyDataSetChanged();
    }

    /**
     * Each bottom button is shown only when the model defines it. Its action is stored in a tag
     * keyed by the view's own id, and onClick reads it back. A missing button clears the tag, so
     * an action from an earlier load can't be dispatched from a hidden view. The icon loads
     * asynchronously, is scaled to 30dp and set above the text.
     */
    private void updateBottomButtons(HomeModel model) {
        if (model.bottomLeftBtn != null) {
            bottomLeftText.setVisibility(View.VISIBLE);
            bottomLeftText.setTag(R.id.tv_bottom_left, model.bottomLeftBtn.action);
            bottomLeftText.setText(model.bottomLeftBtn.title);
            ImageLoader.loadBitmap(this, model.bottomLeftBtn.image, new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap resource) {
                    bottomLeftText.setCompoundDrawablesWithIntrinsicBounds(null, (new BitmapDrawable(getResources(),
                            UiUtils.scaleBitmap(resource, UiUtils.dpToPxFloor(HomeActivity.this, 30)))), null, null);
                }
            });
        } else {
            bottomLeftText.setTag(R.id.tv_bottom_left, null);
            bottomLeftText.setVisibility(View.GONE);
        }

        if (model.bottomRightBtn != null) {
            bottomRightText.setVisibility(View.VISIBLE);
            bottomRightText.setTag(R.id.tv_bottom_right, model.bottomRightBtn.action);
            bottomRightText.setText(model.bottomRightBtn.title);
            ImageLoader.loadBitmap(this, model.bottomRightBtn.image, new ImageLoader.BitmapCallback() {
                @Override
                public void onBitmapLoaded(Bitmap resource) {
                    bottomRightText.setCompoundDrawablesWithIntrinsicBounds(null, (new BitmapDrawable(getResources(),
                            UiUtils.scaleBitmap(resource, UiUtils.dpToPxFloor(HomeActivity.this, 30)))), null, null);
                }
            });
        } else {
            bottomRightText.setTag(R.id.tv_bottom_right, null);
            bottomRightText.setVisibility(View.GONE);
        }
        if (model.isLogin) {
            // Grade 100 is shown as the fixed label; any other value indexes GRADE_NAMES directly,
            // so grade 3 shows GRADE_NAMES[3].
            gradeText.setText(model.grade == 100 ? "其他" : AppKeys.GradeNames.GRADE_NAMES[model.grade]);
        }
    }

    /**
     * A null banner list leaves the pager as it was. Indicator pages and auto-scroll are set only
     * for two or more banners. With three banners, the indicator gets 3 pages, all three stay
     * alive through the offscreen limit, and scrolling restarts from page 0.
     */
    private void updateBanners(HomeModel model) {
        if (model.banners != null) {
            int count = model.banners.size();
            if (count > 1) {
                pointIndicator.setPageCount(count);
            }
            BannerPagerAdapter adapter = new BannerPagerAdapter(this, model.banners);
            bannerPager.setAdapter(adapter);
            bannerPager.setOffscreenPageLimit(count);
            bannerPager.setCurrentItem(0);
            if (count > 1) {
                bannerPager.resetAutoScroll(true);
            }
        }
    }

    /**
     * Login, WeChat binding and auth state are written on every load, so a logged-out result
     * resets them. Profile values are written only when logged in and otherwise keep their earlier
     * values. The stored ad ids are what onResume sends with the next home request.
     */
    private void saveHomeSettings(HomeModel model) {
        // 保存是否登录
        SettingsStore.setBoolean(SettingsStore.isLoginKey, model.isLogin);
        SettingsStore.setBoolean(SettingsStore.wechatBindedKey, model.wechatBinded);
        SettingsStore.setInteger(SettingsStore.authStateKey, model.authState);
        // 保存年级、省、学部等信息
        if (model.isLogin) {
            SettingsStore.setInteger(SettingsStore.gradeKey, model.grade);
            SettingsStore.setString(SettingsStore.provNameKey, model.provName);
            SettingsStore.setString(SettingsStore.schoolLevelKey, model.schoolLevel);
            SettingsStore.setInteger(SettingsStore.leftDaysKey, model.leftDays);
            SettingsStore.setString(SettingsStore.channelNameKey, model.channelName);
            SettingsStore.setString(SettingsStore.channelCodeKey, model.channelCode);
            SettingsStore.setString(SettingsStore.channelLinkKey, model.channelLink);
        }
        // 保存广告ids
        if (model.mainAds != null) {
            SettingsStore.setString(SettingsStore.homeAdIdsKey, model.mainAds.adsId);
        }
    }

    private void handlePushEntity() {
        ActionEntity entity = MyApp.getPushEntity();
        if (entity == null) {
            return;
        }
        Intent intent = null;
        // An entity without a page keeps the empty type, which matches no branch, so nothing
        // opens.
        String type = "";
        if (entity.page != null) {
            type = entity.page.type;
        }
        if ("vip".equals(type)) {
            intent = new Intent(this, WebActivity.class);
            intent.putExtra("url", SettingsStore.getString(SettingsStore.pageVipKey));
            intent.putExtra("title", getString(R.string.vip));
        } else if ("problemlist".equals(type)) {
            try {
                // A userInfo that doesn't parse as JSON is ignored and leaves intent null, so no
                // screen opens for it.
                JSONObject userInfo = new JSONObject(entity.page.userInfo);
                intent = new Intent(this, ProblemListActivity.class);
                intent.putExtra("courseType", userInfo.optString("courseType"));
                intent.putExtra("courseTypeChinese", userInfo.optString("courseTypeChinese"));
                intent.putExtra("needClassify", userInfo.optBoolean("needClassify"));
            } catch (Exception e) {
                //ignore
            }
        } else if ("mine".equals(type)) {
            intent = new Intent(this, MineActivity.class);
        } else if ("binding".equals(type)) {
            intent = new Intent(this, BindTeacherActivity.class);
        } else if ("authcode".equals(type)) {
            intent = new Intent(this, AuthCodeActivity.class);
        } else if ("scanner".equals(type)) {
            intent = new Intent(this, ScanCodeActivity.class);
        } else if ("printsettings".equals(type)) {
            intent = new Intent(this, PrintSettingActivity.class);
        } else if ("choosegrade".equals(type)) {
            intent = new Intent(this, GradeActivity.class);
        } else if ("reviewtask".equals(type)) {
            intent = new Intent(this, ReviewTaskActivity.class);
        }
        if (intent != null) {
            startActivity(intent);
        }
        // The push entity is cleared whether or not a screen opened, so the same push is never
        // handled twice.
        MyApp.setPushEntity(null);
    }

    /**
     * Reloads the home content each time the screen returns to the foreground, sending the ad ids
     * stored by the previous load. The load flag set here is cleared in onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String adIds = SettingsStore.getString(SettingsStore.homeAdIdsKey);
        homeVM.loadHome(adIds, "com.orange.note.mainPage");
        MyApp.setIsLoad(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the share SDK so it can finish shares that went through other apps.
        UMShareAPI.get(this).onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
        MyApp.setIsLoad(false);
    }

    /**
     * A single shared instance, so onItemClick can cancel a pending hide before posting a new one.
     */
    Runnable hideCameraTipTask = new Runnable() {
        @Override
        public void run() {
            cameraTip.setVisibility(View.GONE);
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The stored login flag is false by default. saveHomeSettings sets it on each load, and a
        // server-side ApiException clears it.
        boolean isLogin = SettingsStore.getBooleanOrFalse(SettingsStore.isLoginKey);
        if (id == R.id.iv_lefttop) {
            // The share sheet opens only when image, url and title are all non-empty. An empty
            // description is passed through as is.
            if(!TextUtils.isEmpty(shareImage) && !TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareTitle)) {
                ShareBoardConfig config = new ShareBoardConfig();
                config.setCancelButtonVisibility(false);
                config.setMenuItemBackgroundShape(ShareBoardConfig.BG_SHAPE_NONE);
                config.setTitleText(getString(R.string.share));
                config.setIndicatorVisibility(false);
                UMWeb web = new UMWeb(shareUrl);
                web.setTitle(shareTitle);
                web.setDescription(shareDescription);
                web.setThumb(new UMImage(this, shareImage));
                new ShareAction(this).withMedia(web).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE,
                        SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE).open(config);
            }
        } else if (id == R.id.iv_scan) {
            if (isLogin) {
                startActivity(new Intent(this, ScanCodeActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (id == R.id.tv_search) {
            if (isLogin) {
                final EditText editText = new EditText(this);
                new AlertDialog.Builder(this).setTitle(R.string.input_id).setView(editText)
                        .setPositiveButton(R.string.search_now, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String inputId = editText.getText().toString();
                                // Only an exactly empty string is rejected; whitespace-only input
                                // is sent as a problem id.
                                if (inputId.equals("")) {
                                    Toast.makeText(HomeActivity.this, "编号不能为空！" + inputId, Toast.LENGTH_LONG).show();
                                } else {
                                    // The loading indicator stays until the problemResult observer
                                    // calls hideLoading.
                                    showLoading();
                                    homeVM.loadProblem(inputId, "com.orange.note.query.problemById");
                                }
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (id == R.id.iv_camera) {
            if (isLogin) {
                startActivity(new Intent(this, CaptureActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (id == R.id.tv_bottom_left) {
            if (isLogin) {
                // The action was stored under this view's id by updateBottomButtons; it is null
                // when the model has no such button.
                ActionEntity action = (ActionEntity) v.getTag(R.id.tv_bottom_left);
                if (action != null) {
                    ActionDispatcher.dispatch(this, action);
                }
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (id == R.id.tv_bottom_right) {
            if (isLogin) {
                ActionEntity action = (ActionEntity) v.getTag(R.id.tv_bottom_right);
                if (action != null) {
                    ActionDispatcher.dispatch(this, action);
                }
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        } else if (id == R.id.tv_grade) {
            if (isLogin) {
                startActivity(new Intent(this, GradeActivity.class));
            } else {
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        CourseEntity entity = courseAdapter.getItem(position);
        boolean isLogin = SettingsStore.getBooleanOrFalse(SettingsStore.isLoginKey);
        if (isLogin) {
            // A missing course or one with zero problems shows the camera tip and shakes the
            // camera icon instead of opening an empty list.
            if (entity == null || entity.problemSum <= 0) {
                cameraTip.setVisibility(View.VISIBLE);
                // Cancelling before reposting restarts the 2000 ms window: taps at 0 ms and 1500
                // ms hide the tip at 3500 ms, not 2000 ms.
                cameraTip.removeCallbacks(hideCameraTipTask);
                cameraTip.postDelayed(hideCameraTipTask, 2000);
                Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
                cameraIcon.startAnimation(shake);
            } else {
                Intent intent = new Intent(this, ProblemListActivity.class);
                intent.putExtra("courseType", entity.courseType);
                intent.putExtra("courseTypeChinese", entity.courseTypeChinese);
                intent.putExtra("needClassify", entity.needClassify);
                startActivity(intent);
            }
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /**
     * Any long press opens the course editor whatever the position or login state, and returning
     * true marks the long press as handled.
     */
    @Override
    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
        Intent intent = new Intent(this, EditCourseActivity.class);
        startActivity(intent);
        return true;
    }
}
