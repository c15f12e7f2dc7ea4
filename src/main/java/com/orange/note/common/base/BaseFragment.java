/*
 * Base fragment that inflates the layout from getLayoutId, binds ButterKnife to it and calls
 * initViews; initData then runs in onViewCreated and again on reloadData. The binding lasts from
 * onCreateView until onDestroyView.
 */
package com.orange.note.common.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

public abstract class BaseFragment extends Fragment {
  private Unbinder unbinder;

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initData();
  }

  // 根据 layout 资源 id 获得 view 之后，应该就使用 ButterKnife 绑定视图
  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View root = inflater.inflate(getLayoutId(), container, false);
    unbinder = ButterKnife.bind(this, root);
    initViews();
    return root;
  }

  // 视图销毁的时候记得释放 Unbinder
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    if (unbinder != null) {
      unbinder.unbind();
      unbinder = null;
    }
  }

  // 通过反射创建实例并设置参数，失败时返回 null
  public static <T extends BaseFragment> BaseFragment newFragment(Class<T> cls, Bundle args) {
    BaseFragment fragment = null;
    try {
      // newInstance needs an accessible no-argument constructor; any failure is printed and yields
      // null, so callers must check the result.
      fragment = cls.newInstance();
      fragment.setArguments(args);
    } catch (Exception e) {
      e.printStackTrace();
      fragment = null;
    }
    return fragment;
  }

  protected abstract void initData();

  protected abstract void initViews();

  public abstract int getLayoutId();

  public void reloadData() {
    // Skipped while getActivity returns null, for example before attach or after detach.
    if (getActivity() != null) {
      initData();
    }
  }
}
