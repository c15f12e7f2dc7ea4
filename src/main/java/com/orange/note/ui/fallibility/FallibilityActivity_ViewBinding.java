/*
 * Binds FallibilityActivity's tab strip, pager, grade and edition labels and chooser layout to
 * views with the matching ids in a source hierarchy. Each lookup fails if its view is missing or
 * of the wrong type. None of these views get listeners, so unbind only has to null the fields and
 * the target.
 */
package com.orange.note.ui.fallibility;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.orange.note.R;

public class FallibilityActivity_ViewBinding<T extends FallibilityActivity> implements Unbinder {
    protected T target;

    @UiThread
    public FallibilityActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", ViewPager.class);
        target.tvGrade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tvGrade'", TextView.class);
        target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
        target.chooseLayout = Utils.findRequiredViewAsType(source, R.id.choose_layout, "field 'chooseLayout'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // The target is nulled at the end of unbind, so this check makes a second call throw
        // instead of silently succeeding.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tabLayout = null;
        target.viewPager = null;
        target.tvGrade = null;
        target.tvVersion = null;
        target.chooseLayout = null;

        this.target = null;
    }
}
