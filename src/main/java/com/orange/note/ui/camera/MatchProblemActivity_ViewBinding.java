/*
 * Connects MatchProblemActivity's annotated fields and click handler to views looked up in a
 * source hierarchy. The constructor finds each required id, casts it to the field's type and
 * stores it in the target. It routes clicks on the back, fail and success views to target.onClick
 * through debouncing listeners. Those three views are also kept here so unbind can detach their
 * listeners. unbind nulls every field it set and then drops the target, so a later unbind throws.
 */
package com.orange.note.ui.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.note.R;
import com.orange.note.view.htmltextview.ProblemMatchView;

public class MatchProblemActivity_ViewBinding<T extends MatchProblemActivity> implements Unbinder {
    protected T target;

    /**
     * Held only so unbind can remove the click listener this binder installed.
     */
    private View tvBackView;
    private View matchFailView;
    private View matchSuccessView;

    @UiThread
    public MatchProblemActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The description string is used in the error thrown when the id is missing from the
        // layout.
        view = Utils.findRequiredView(source, R.id.tv_back, "field 'tvBack' and method 'onClick'");
        target.tvBack = Utils.castView(view, R.id.tv_back, "field 'tvBack'", TextView.class);
        tvBackView = view;
        // ButterKnife's debouncing listener ignores extra clicks that arrive before the first is
        // handled, so a quick double tap cannot start two activities.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.match_fail, "field 'matchFail' and method 'onClick'");
        target.matchFail = Utils.castView(view, R.id.match_fail, "field 'matchFail'", LinearLayout.class);
        matchFailView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.match_success, "field 'matchSuccess' and method 'onClick'");
        target.matchSuccess = Utils.castView(view, R.id.match_success, "field 'matchSuccess'", LinearLayout.class);
        matchSuccessView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // This view gets no click listener, so it needs no held reference here.
        target.problemMatchView = Utils.findRequiredViewAsType(source, R.id.problem_match_view, "field 'problemMatchView'", ProblemMatchView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // this.target is nulled at the end of unbind, which makes this check reject a second call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvBack = null;
        target.matchFail = null;
        target.matchSuccess = null;
        target.problemMatchView = null;

        // Listeners are cleared before the references are dropped, so the views no longer call
        // back into a released activity.
        tvBackView.setOnClickListener(null);
        tvBackView = null;
        matchFailView.setOnClickListener(null);
        matchFailView = null;
        matchSuccessView.setOnClickListener(null);
        matchSuccessView = null;

        this.target = null;
    }
}
