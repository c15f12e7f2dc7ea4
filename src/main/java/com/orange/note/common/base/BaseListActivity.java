/*
 * Paged list screen built on a BaseQuickAdapter: pull-to-refresh resets paging and reloads from
 * page 1, and scrolling to the end asks for the next page. Subclasses supply the view ids,
 * adapter, layout manager and requestPage, whose Observable emits pages; each emitted list is
 * appended, and completion or error ends the loading state. pageIndex counts the pages shown so
 * far and is the state shared by loadData, appendData and finishLoading.
 */
package com.orange.note.common.base;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.orange.note.common.util.ToastUtil;

import rx.Subscriber;

import java.util.List;

import rx.Observable;

// 分页列表的基类，异步加载列表数据并呈现在界面上
public abstract class BaseListActivity<T, K extends BaseViewHolder> extends BaseTitleActivity implements SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.RequestLoadMoreListener {
  private static final int PAGE_SIZE = 10;
  private static final String TAG = BaseListActivity.class.getSimpleName();
  protected RecyclerView recyclerView;
  protected SwipeRefreshLayout swipeRefresh;
  protected View emptyView;
  protected BaseQuickAdapter<T, K> adapter; // recycler列表适配器
  protected int pageIndex; // 页码

  protected boolean isLoadMoreEnabled() {
    return true;
  }

  @Override
  protected void initViews() {
    recyclerView = (RecyclerView) findViewById(getRecyclerViewId());
    // 如果整个界面没有一个 root RecyclerView 的话，应该就是一个严重的错误。
    if (recyclerView == null) {
      // Runs after BaseTitleActivity has set the content, so the id must exist in that layout; a
      // missing RecyclerView fails here at once.
      throw new NullPointerException("recyclerView cannot be null");
    }
    // 创建一个 RecyclerView 的布局管理器
    recyclerView.setLayoutManager(createLayoutManager());
    // 创建 adapter
    adapter = createAdapter();
    // 设置 RecyclerView 的适配器
    adapter.bindToRecyclerView(recyclerView);

    if (isLoadMoreEnabled()) {
      // 设置 RecyclerView 滚动到底的回调，加载下一页的数据
      adapter.setOnLoadMoreListener(this, recyclerView);

    }
    // 如果没有返回一个 emptyView 的话就不做处理
    emptyView = findViewById(getEmptyViewId());
    if (emptyView != null) {
      emptyView.setVisibility(View.GONE); // 将 emptyView 设为默认隐藏，在数据无值的时候显示
    }

    // 如果没有返回一个 swipe refresh layout 的话就不做处理
    swipeRefresh = (SwipeRefreshLayout) findViewById(getSwipeRefreshId());
    if (swipeRefresh != null) {
      swipeRefresh.setColorSchemeResources(android.R.color.holo_red_light,
          android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_green_light);
      swipeRefresh.setOnRefreshListener(this);
    }
  }

  // 监听下拉刷新
  @Override
  public void onRefresh() {
    pageIndex = 0;
    // 设置是否允许滑动到底自动加载下一页的数据
    if (isLoadMoreEnabled()) {
      // Load-more is turned off during a refresh so that reaching the end cannot start a second
      // request; appendData or finishLoading turns it back on.
      adapter.setEnableLoadMore(false);
      adapter.setOnLoadMoreListener(this, recyclerView);
    }

    // 设置下拉刷新为更新中状态
    if (swipeRefresh != null) {
      swipeRefresh.setRefreshing(true);
    }
    // 开始加载数据
    loadData();
  }

  private void loadData() {
    // Requests pageIndex + 1: after a refresh pageIndex is 0, so page 1 is asked for; once it
    // arrives pageIndex becomes 1 and the next load-more asks for page 2.
    addSubscription(
        requestPage(pageIndex+1, getPageSize())
            .subscribe(new Subscriber<List<T>>() {
              @Override
              public void onNext(List<T> list) {
                onNextPage(list);
              }

              @Override
              public void onCompleted() {
                Log.d(TAG, "load data onCompleted");
                finishLoading();
              }

              @Override
              public void onError(Throwable err) {
                Log.d(TAG, "load data onError = " + err.getMessage());
                err.printStackTrace();
                ToastUtil.showShortToast(getApplicationContext(), err.getMessage());
                // pageIndex is unchanged on error, so the next load-more asks for the same page
                // again.
                adapter.loadMoreFail();
                finishLoading();
              }

              public void onNextPage(List<T> rows) {
                Log.d(TAG, "load data onNext");
                appendData(rows);
              }

            })
    );
  }

  private void finishLoading() {
    // A successful first page has already raised pageIndex to 1, so this branch applies only when
    // the first load failed or came back empty.
    if (pageIndex == 0 && isLoadMoreEnabled()) { // 如果是第一页的话就重新开始搜集页面滚动事件
      adapter.setEnableLoadMore(true);
    }
    if (swipeRefresh != null) {
      swipeRefresh.setRefreshing(false);
    }
    // The list and the empty view swap visibility based on all data the adapter holds, not just
    // the last page.
    boolean isEmpty = adapter.getData().isEmpty();
    recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    if (emptyView != null) {
      emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }
  }

  private void appendData(List<T> rows) {
    if (pageIndex == 0) {
      // A first page replaces what the adapter held, which is how a refresh discards old rows.
      adapter.getData().clear(); // 如果是第一页的话需要清理 adapter 中的数据
      adapter.notifyDataSetChanged();
      if (isLoadMoreEnabled()) {
        adapter.setEnableLoadMore(true);
      }
    }
    // An empty page with load-more on marks the end of the data and leaves pageIndex as it is.
    if (isLoadMoreEnabled() && (rows == null || rows.isEmpty())) { // 如果加载完列表的话标记为 true 跳过加载
      adapter.loadMoreEnd(true);

    } else { // 如果加载成功了，就让 ++pageIndex 并调用 adapter 来增加显示的数据
      pageIndex ++;
      adapter.addData(rows);
      if (isLoadMoreEnabled()) {
        adapter.loadMoreComplete();
      } else {
        adapter.notifyDataSetChanged();
      }
    }
  }

  protected int getPageSize() {
    return PAGE_SIZE;
  }

  // 监听页面加载事件 RequestLoadMoreListener 实现的接口，处理 RecyclerView 到底加载数据的事情
  @Override
  public void onLoadMoreRequested() {
    loadData();
  }

  // 由子类提供分页数据
  protected abstract Observable<List<T>> requestPage(int page, int pageSize); // 尝试读取某一页的内容

  @IdRes
  public abstract int getRecyclerViewId(); // 返回 RecyclerView 的 IdRes

  @IdRes
  public abstract int getSwipeRefreshId(); // 返回 SwipeRefreshLayout 的 IdRes

  @IdRes
  public abstract int getEmptyViewId(); // 返回 emptyView 的 IdRes

  @NonNull
  protected abstract BaseQuickAdapter<T, K> createAdapter();

  @NonNull
  protected abstract RecyclerView.LayoutManager createLayoutManager();

}
