/*
 * Connects ReviewSettingActivity to its layout. The constructor looks up each required view in
 * source by id, casts it and stores it in the matching field of target. It also routes clicks on
 * the save button to target.onClick through a DebouncingOnClickListener. unbind reverses this by
 * nulling those fields, detaching the click listener and dropping target, so it can run only once;
 * a second call throws IllegalStateException.
 */
package com.orange.note.ui.review;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.note.R;
import com.orange.note.view.CGSwitchView;
import com.zhy.view.flowlayout.TagFlowLayout;

public class ReviewSettingActivity_ViewBinding<T extends ReviewSettingActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener that the constructor attached.
   */
  private View settingsSaveView;

  @UiThread
  public ReviewSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails when the id is missing from source or is of another type; the
    // quoted text names the field in that failure.
    target.timeTags = Utils.findRequiredViewAsType(source, R.id.time_tags, "field 'timeTags'", TagFlowLayout.class);
    target.etProblemNumber = Utils.findRequiredViewAsType(source, R.id.et_problem_number, "field 'etProblemNumber'", EditText.class);
    target.remindSwitch = Utils.findRequiredViewAsType(source, R.id.remind, "field 'remindSwitch'", CGSwitchView.class);
    target.problemTime = Utils.findRequiredViewAsType(source, R.id.problem_time, "field 'problemTime'", TextView.class);
    target.problemLimit = Utils.findRequiredViewAsType(source, R.id.problem_limit, "field 'problemLimit'", TextView.class);
    target.taskRemind = Utils.findRequiredViewAsType(source, R.id.task_remind, "field 'taskRemind'", TextView.class);
    target.footerTitle = Utils.findRequiredViewAsType(source, R.id.footer_title, "field 'footerTitle'", TextView.class);
    target.footerContent = Utils.findRequiredViewAsType(source, R.id.footer_content, "field 'footerContent'", TextView.class);
    target.unitView = Utils.findRequiredViewAsType(source, R.id.ti, "field 'unitView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.settings_save, "method 'onClick'");
    settingsSaveView = view;
    // The debouncing listener ignores a second tap that follows too quickly, so a double tap on
    // save does not send the settings twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // target doubles as the bound flag: null means unbind has already run.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.timeTags = null;
    target.etProblemNumber = null;
    target.remindSwitch = null;
    target.problemTime = null;
    target.problemLimit = null;
    target.taskRemind = null;
    target.footerTitle = null;
    target.footerContent = null;
    target.unitView = null;

    settingsSaveView.setOnClickListener(null);
    settingsSaveView = null;

    this.target = null;
  }
}
