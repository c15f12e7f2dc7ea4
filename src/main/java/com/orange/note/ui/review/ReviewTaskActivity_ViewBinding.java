/*
 * Connects a ReviewTaskActivity to its layout: the constructor finds each required view in the
 * source view by id, casts it to the field's type and stores it on the target, and routes clicks
 * on the review settings button to the target's onClick. unbind reverses this by clearing those
 * fields and the click listener, and may be called only once.
 */
package com.orange.note.ui.review;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.note.R;

public class ReviewTaskActivity_ViewBinding<T extends ReviewTaskActivity> implements Unbinder {
    protected T target;

    /**
     * Kept apart from the target's field so unbind can still remove the click listener after that
     * field is nulled.
     */
    private View reviewSettingsView;

    @UiThread
    public ReviewTaskActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.almostUnderstand = Utils.findRequiredViewAsType(source, R.id.almost_understand, "field 'almostUnderstand'", TextView.class);
        target.allUnderstand = Utils.findRequiredViewAsType(source, R.id.all_understand, "field 'allUnderstand'", TextView.class);
        target.doNotUnderstand = Utils.findRequiredViewAsType(source, R.id.do_not_understand, "field 'doNotUnderstand'", TextView.class);
        target.poorUnderstand = Utils.findRequiredViewAsType(source, R.id.poor_understand, "field 'poorUnderstand'", TextView.class);
        View view = Utils.findRequiredView(source, R.id.review_settings, "field 'reviewSettings' and method 'onClick'");
        target.reviewSettings = Utils.castView(view, R.id.review_settings, "field 'reviewSettings'", Button.class);
        reviewSettingsView = view;
        // The debouncing listener forwards each accepted click to target.onClick with the clicked
        // view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.signDays = Utils.findRequiredViewAsType(source, R.id.sign_days, "field 'signDays'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call fails here instead of touching
        // stale views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.almostUnderstand = null;
        target.allUnderstand = null;
        target.doNotUnderstand = null;
        target.poorUnderstand = null;
        target.reviewSettings = null;
        target.signDays = null;

        reviewSettingsView.setOnClickListener(null);
        reviewSettingsView = null;

        this.target = null;
    }
}
