/*
 * Base for the app's screens. Its setContentView override looks up the optional toolbar and title
 * view, binds ButterKnife and then calls initView, so a subclass can either return a layout from
 * getContentViewId or call setContentView itself and get the same setup. onCreate also colours the
 * status bar and creates one composite container for RxJava 1 and one for RxJava 2. onDestroy
 * releases those containers and the ButterKnife binding. SimpleCallback closes the loading dialog
 * on every outcome, and on an alert it offers a dialog that opens the VIP web page.
 */
package com.orange.note;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orange.note.common.SettingsStore;
import com.orange.note.net.ServiceApi;
import com.orange.note.ui.base.BaseFragment;
import com.orange.note.util.StatusBarUtils;
import com.orange.note.util.UiUtils;
import com.umeng.analytics.MobclickAgent;

import rx.Subscription;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Paging defaults for subclasses: pages are numbered from 1, with 10 items each.
     */
    protected static final int DEFAULT_PAGE_NO = 1;
    protected static final int PAGE_SIZE = 10;
    protected Toolbar mToolbar;
    protected ImageView iv_toolbar_back;
    /**
     * Null until setContentView has run, so subclasses must set the title after inflating their
     * layout.
     */
    protected TextView tv_toolbar_text;
    protected io.reactivex.disposables.CompositeDisposable mCompositeDisposable;
    protected rx.subscriptions.CompositeSubscription mCompositeSubscription;
    private Unbinder unbinder;
    /**
     * Hidden by onLoadData when a subclass has assigned it.
     */
    protected View viewNetFail;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A value of 0 means the subclass calls setContentView itself, after super.onCreate
        // returns.
        if (getContentViewId() != 0) {
            setContentView(getContentViewId());
        }
        StatusBarUtils.applyStatusBarColor(this, getResources().getColor(R.color.grey_status_bar));
        StatusBarUtils.applyStatusBar(this, getResources().getColor(R.color.grey_status_bar), true);
        // Both containers are created here. addSubscription and addDisposable build a new one if
        // onDestroy has already cleared it.
        mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        mCompositeSubscription = new rx.subscriptions.CompositeSubscription();
    }

    protected int getContentViewId() {
        return 0;
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        mToolbar = findViewById(R.id.toolbar);
        // The toolbar is optional. When it exists it becomes the action bar with the built-in
        // title hidden, so tv_toolbar_text shows the title instead.
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        iv_toolbar_back = findViewById(R.id.iv_toolbar_back);
        tv_toolbar_text = findViewById(R.id.tv_toolbar_text);
        // Binding happens after the layout is set, so the bound fields can be found. The unbinder
        // is released in onDestroy.
        unbinder = ButterKnife.bind(this);
        // initView runs last, once every view and binding above is in place.
        initView();
    }

    protected void initView() {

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

    public void showAlert(String msg) {
        // The confirm button opens WebActivity with the URL stored under pageVipKey and the vip
        // title.
        UiUtils.showCustomConfirmDialog(this, msg, getString(R.string.auth), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(BaseActivity.this, WebActivity.class);
                intent.putExtra("url", SettingsStore.getString(SettingsStore.pageVipKey));
                intent.putExtra("title", getString(R.string.vip));
                startActivity(intent);
            }
        });
    }

    public void showLoading() {
        UiUtils.showProgressDialog(this);
    }

    public void dismissLoading() {
        UiUtils.dismissProgressDialog();
    }


    /**
     * Subclasses override this, call super to hide the failure view, and then start their request.
     */
    public void onLoadData() {
        if (viewNetFail != null)
            viewNetFail.setVisibility(View.GONE);
    }

    protected void addFragment(int viewId, BaseFragment fragment) {
        // commitAllowingStateLoss lets the replace go through even after state has been saved, at
        // the cost that the change may be lost if the screen is restored.
        getSupportFragmentManager().beginTransaction().replace(viewId, fragment).commitAllowingStateLoss();
    }

    public void onBackClick(View view) {
        // On Lollipop and later this lets an exit transition play before the screen closes.
        if (UiUtils.isLollipopOrLater()) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override

    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeDisposable != null && !mCompositeDisposable.isDisposed()) {
            mCompositeDisposable.dispose();
            mCompositeDisposable = null;
        }
        // The RxJava 1 container is unsubscribed only when it holds subscriptions; an empty one is
        // left as it is.
        if (mCompositeSubscription != null && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
            mCompositeSubscription = null;
        }
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }


    protected void addSubscription(Subscription subscription) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new rx.subscriptions.CompositeSubscription();
        }
        mCompositeSubscription.add(subscription);
    }

    protected void addDisposable(io.reactivex.disposables.Disposable disposable) {
        if (mCompositeDisposable == null) {
            mCompositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        }
        mCompositeDisposable.add(disposable);
    }

    /**
     * An inner class, so callbacks can reach the host screen's dialogs. Subclasses override
     * onSuccess and call super first, so the progress dialog closes before the result is handled.
     */
    public class SimpleCallback<T> implements ServiceApi.ResultCallback<T> {

        @Override
        public void onSuccess(T result) {
            dismissLoading();
        }

        @Override
        public void onFailure(String errMsg) {
            dismissLoading();
        }

        @Override
        public void onAlert(String errMsg) {
            // The loading dialog is closed before the VIP alert appears, so the two are never
            // shown together.
            dismissLoading();
            showAlert(errMsg);
        }
    }

}
