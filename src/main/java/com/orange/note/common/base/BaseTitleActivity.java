/*
 * Builds activities whose content sits under a shared TitleBar. onCreate hides the window title
 * and action bar, wraps the subclass content (from createContentView or getContentLayoutId) in a
 * common title layout, sets it as content and then calls initViews. The bindButterKnife override,
 * which that setContentView triggers, fills in the back button, title and menu from the subclass
 * hooks. Back clicks finish the activity; menu clicks do nothing unless overridden.
 */
package com.orange.note.common.base;

import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.orange.note.common.R;
import com.orange.note.common.widget.TitleBar;

// 标题栏对应的界面框架
public abstract class BaseTitleActivity extends BaseActivity2 implements TitleBar.TitleBarListener {
  protected TitleBar titleBar;
  protected TextView backTitleView;
  protected TextView titleView;
  protected TextView menuView;

  protected boolean hasTitleBar() {
    return true;
  }

  protected View createContentView(LayoutInflater inflater) {
    return null;
  }

  // 隐去从父类的 BaseActivity2 抽象类中继承下来的 getLayoutId 方法
  @Override
  protected int getLayoutId() {
    // Returning 0 stops BaseActivity2.onCreate from setting a layout and calling initViews, so
    // both happen exactly once, in this class.
    return 0;
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Android requires requestWindowFeature before any content is set, so this runs ahead of
    // setContentView.
    initWindow();
    if (hasTitleBar()) {
      LayoutInflater inflater = getLayoutInflater();
      View root = inflater.inflate(R.layout.common_base_title_activity_layout, null);
      // titleBar is assigned before setContentView so the bindButterKnife call it triggers can
      // configure the bar.
      titleBar = (TitleBar) root.findViewById(R.id.titleBar);
      titleBar.setBarListener(this);

      ViewGroup contentParent = (ViewGroup) root.findViewById(R.id.content);
      // A view from createContentView takes precedence; null falls back to inflating
      // getContentLayoutId into the content container.
      View contentView = createContentView(inflater);
      if (contentView == null) {
        inflater.inflate(getContentLayoutId(), contentParent, true);
      } else {
        contentParent.addView(contentView);
      }
      setContentView(root);
    } else {
      setContentView(getContentLayoutId());
    }

    initViews();
  }

  private void initWindow() {
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.hide();
    }
  }

  // 是否显示返回按钮
  public boolean hasBackButton() {
    return true;
  }

  public String getBackTitle() {
    return null;
  }

  public String getMenuTitle() {
    return null;
  }

  // 绑定视图后初始化标题栏
  @Override
  @CallSuper
  protected void bindButterKnife() {
    super.bindButterKnife();

    // Without a title bar this only binds views, and the title bar fields stay null.
    if (hasTitleBar() && titleBar != null) {
      ViewGroup backButtonParent = (ViewGroup) titleBar.findViewById(R.id.bar_back);
      ViewGroup menuParent = (ViewGroup) titleBar.findViewById(R.id.bar_menu_container);

      backTitleView = (TextView) titleBar.findViewById(R.id.bar_back_title);
      titleView = (TextView) titleBar.findViewById(R.id.bar_title);
      menuView = (TextView) titleBar.findViewById(R.id.bar_menu);

      if (hasBackButton()) {
        backButtonParent.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(getBackTitle())) {
          backTitleView.setVisibility(View.GONE);
        } else {
          backTitleView.setVisibility(View.VISIBLE);
          backTitleView.setText(getBackTitle());
        }
      } else {
        backButtonParent.setVisibility(View.GONE);
      }

      // An empty title leaves whatever text the layout already shows.
      if (!TextUtils.isEmpty(getTitleText())) {
        titleView.setText(getTitleText());
      }

      // The menu container is shown only when getMenuTitle returns text.
      if (TextUtils.isEmpty(getMenuTitle())) {
        menuParent.setVisibility(View.GONE);
      } else {
        menuParent.setVisibility(View.VISIBLE);
        menuView.setText(getMenuTitle());
      }
    }
  }

  @Override
  public void onBackClicked() {
    finish();
  }

  @Override
  public void onMenuClicked() {

  }

  @LayoutRes
  public abstract int getContentLayoutId();

  public abstract String getTitleText();


}
