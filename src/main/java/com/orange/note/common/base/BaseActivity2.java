/*
 * Base activity that colours the status bar, binds ButterKnife after any setContentView call,
 * manages one loading dialog and reports resume and pause to the Umeng analytics agent. It owns an
 * RxJava 1 subscription container and an RxJava 2 disposable container, created in onCreate and
 * released in onDestroy along with the dialog and the ButterKnife binding. A subclass either
 * returns a layout id, which onCreate sets before calling initViews, or returns 0 and sets its
 * content itself.
 */
package com.orange.note.common.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orange.note.common.R;
import com.orange.note.common.util.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public abstract class BaseActivity2 extends AppCompatActivity {
  protected CompositeSubscription subscriptions;
  protected CompositeDisposable disposables;
  private Unbinder unbinder;
  private Dialog loadingDialog;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.setStatusBarColor2(this, getResources().getColor(R.color.common_color_EDEDED));
    StatusBarUtil.setStatusBarColorAdaptive(this, getResources().getColor(R.color.common_color_EDEDED), true);
    // Created before initViews runs, so setup code there can already register subscriptions and
    // requests.
    disposables = new CompositeDisposable();
    subscriptions = new CompositeSubscription();

    // Zero means no layout is set here; BaseTitleActivity relies on this to build its own content
    // and call initViews just once.
    if (getLayoutId() != 0) {
      setContentView(getLayoutId());
      initViews();
    }
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every overload binds after the content is attached, because ButterKnife finds views in the
    // current layout.
    bindButterKnife();
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    bindButterKnife();
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    bindButterKnife();
  }

  @CallSuper
  protected void bindButterKnife() {
    unbinder = ButterKnife.bind(this);
  }

  protected abstract int getLayoutId();

  protected abstract void initViews();

  protected void showLoading() {
    if (this.isFinishing()) {
      return;
    }
    // Only one loading dialog is kept: an earlier one is cancelled and dropped before a new one is
    // created.
    if (null != loadingDialog) {
      hideLoading();
    }
    loadingDialog = createLoadingDialog(this);
    // The back key can dismiss the dialog, but touching outside it cannot.
    loadingDialog.setCancelable(true);
    loadingDialog.setCanceledOnTouchOutside(false);
    loadingDialog.show();
  }

  private static Dialog createLoadingDialog(Context context) {
    View view = View.inflate(context, R.layout.common_dialog_progress_load, null);
    Dialog loadingDialog = new Dialog(context, R.style.common_LoadDialog);// 创建自定义样式loadingDialog

    loadingDialog.setContentView(view, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));// 设置布局

    return loadingDialog;
  }

  protected void hideLoading() {
    if (loadingDialog != null && loadingDialog.isShowing()) {
      try {
        loadingDialog.cancel();
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
    // Cleared even when the dialog was not showing, so the next showLoading always builds a fresh
    // dialog.
    loadingDialog = null;
  }

  @Override
  protected void onResume() {
    super.onResume();
    MobclickAgent.onResume(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    hideLoading();
    if (disposables != null && !disposables.isDisposed()) {
      disposables.dispose();
      disposables = null;
    }
    // The subscription container is unsubscribed only when it holds something; an empty one is
    // left in place.
    if (subscriptions != null && subscriptions.hasSubscriptions()) {
      subscriptions.unsubscribe();
      subscriptions = null;
    }

    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }
  }

  protected void addSubscription(Subscription subscription) {
    subscriptions.add(subscription);
  }

  protected void addRequest(Disposable request) {
    disposables.add(request);
  }

}
