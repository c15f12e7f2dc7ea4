/*
 * Connects the about screen's version TextView to its activity. The constructor finds the view in
 * the given root and stores it on the target. unbind clears the field and the target reference,
 * and can run only once per binding.
 */
package com.orange.note.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orange.note.R;

public class AboutChengguoActivity_ViewBinding<T extends AboutChengguoActivity> implements Unbinder {
  protected T target;

  @UiThread
  public AboutChengguoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife throws here if the layout has no tv_version or it is not a TextView, so the
    // layout and this id must stay in sync.
    target.versionText = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'versionText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails fast instead of clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.versionText = null;

    this.target = null;
  }
}
