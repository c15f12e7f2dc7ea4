/*
 * Connects the download button of the review paper screen to the activity's onClick. The
 * constructor finds the button and installs a debouncing listener that forwards clicks. unbind
 * removes that listener and drops both references, and it can run only once.
 */
package com.orange.note.ui.review;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.note.R;

public class ReviewPaperActivity_ViewBinding<T extends ReviewPaperActivity> implements Unbinder {
  protected T target;

  private View downloadButton;

  @UiThread
  public ReviewPaperActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.download_review_paper, "method 'onClick'");
    downloadButton = view;
    // ButterKnife's DebouncingOnClickListener drops clicks that arrive in quick succession, so a
    // double tap does not send two print requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // The listener is removed before the references are dropped, so a late click cannot reach a
    // target that has been unbound.
    downloadButton.setOnClickListener(null);
    downloadButton = null;

    this.target = null;
  }
}
