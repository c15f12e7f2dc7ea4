/*
 * Binds HandleBitmapActivity's annotated fields and click handlers to the views of its layout. The
 * constructor finds each required view by id, casts and stores it in the activity's
 * package-visible fields, and attaches debounced click listeners that call onSelect, onClick,
 * onEraserLayoutSelect or onDiscolorLayoutSelect. It keeps its own reference to every view that
 * gets a listener, so unbind can detach those listeners later. unbind nulls the activity's fields
 * and this binder's references, and a second call throws.
 */
package com.orange.note.ui.camera;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.orange.note.R;
import com.orange.note.view.CGSwitchView;
import com.orange.note.view.PhotoEditView;

public class HandleBitmapActivity_ViewBinding<T extends HandleBitmapActivity> implements Unbinder {
    /**
     * Set to null by unbind and checked there, so the binding can be cleared only once.
     */
    protected T target;

    /**
     * Every view with a click listener is held here so unbind can remove that listener. The back,
     * close and confirm views have no field in the activity and are referenced only here.
     */
    private View eraserTabView;
    private View colorTabView;
    private View undoView;
    private View width1View;
    private View width2View;
    private View width3View;
    private View rectView;
    private View filter2View;
    private View filter3View;
    private View filter4View;
    private View backView;
    private View closeView;
    private View confirmView;

    @UiThread
    public HandleBitmapActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.modeSwitchView = Utils.findRequiredViewAsType(source, R.id.mode, "field 'modeSwitchView'", CGSwitchView.class);
        View view;
        // One local variable is reused for each view that needs both a field and a listener.
        view = Utils.findRequiredView(source, R.id.tv_eraser, "field 'tvEraser' and method 'onSelect'");
        target.tvEraser = Utils.castView(view, R.id.tv_eraser, "field 'tvEraser'", TextView.class);
        eraserTabView = view;
        // DebouncingOnClickListener drops clicks that come in rapid succession and passes the rest
        // to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelect(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_color, "field 'tvColor' and method 'onSelect'");
        target.tvColor = Utils.castView(view, R.id.tv_color, "field 'tvColor'", TextView.class);
        colorTabView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSelect(p0);
            }
        });
        // The undo view is an ImageView, though it shares onClick with the back, close and confirm
        // views; onClick tells them apart by id.
        view = Utils.findRequiredView(source, R.id.tv_edit_undo, "field 'tvEditUndo' and method 'onClick'");
        target.tvEditUndo = Utils.castView(view, R.id.tv_edit_undo, "field 'tvEditUndo'", ImageView.class);
        undoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // All four width buttons share one handler, which branches on the clicked view's id.
        view = Utils.findRequiredView(source, R.id.iv_edit_width1, "field 'ivEditWidth1' and method 'onEraserLayoutSelect'");
        target.ivEditWidth1 = Utils.castView(view, R.id.iv_edit_width1, "field 'ivEditWidth1'", TextView.class);
        width1View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEraserLayoutSelect(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_edit_width2, "field 'ivEditWidth2' and method 'onEraserLayoutSelect'");
        target.ivEditWidth2 = Utils.castView(view, R.id.iv_edit_width2, "field 'ivEditWidth2'", TextView.class);
        width2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEraserLayoutSelect(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_edit_width3, "field 'ivEditWidth3' and method 'onEraserLayoutSelect'");
        target.ivEditWidth3 = Utils.castView(view, R.id.iv_edit_width3, "field 'ivEditWidth3'", TextView.class);
        width3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEraserLayoutSelect(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_edit_rect, "field 'ivEditRect' and method 'onEraserLayoutSelect'");
        target.ivEditRect = Utils.castView(view, R.id.iv_edit_rect, "field 'ivEditRect'", TextView.class);
        rectView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEraserLayoutSelect(p0);
            }
        });
        target.eraserLayout = Utils.findRequiredViewAsType(source, R.id.eraser_layout, "field 'eraserLayout'", LinearLayout.class);
        // The three filter toggles share onDiscolorLayoutSelect, which reads the state of all
        // three after each click.
        view = Utils.findRequiredView(source, R.id.tv_filter2, "field 'tvFilter2' and method 'onDiscolorLayoutSelect'");
        target.tvFilter2 = Utils.castView(view, R.id.tv_filter2, "field 'tvFilter2'", TextView.class);
        filter2View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDiscolorLayoutSelect(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_filter3, "field 'tvFilter3' and method 'onDiscolorLayoutSelect'");
        target.tvFilter3 = Utils.castView(view, R.id.tv_filter3, "field 'tvFilter3'", TextView.class);
        filter3View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDiscolorLayoutSelect(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_filter4, "field 'tvFilter4' and method 'onDiscolorLayoutSelect'");
        target.tvFilter4 = Utils.castView(view, R.id.tv_filter4, "field 'tvFilter4'", TextView.class);
        filter4View = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onDiscolorLayoutSelect(p0);
            }
        });
        target.discolorLayout = Utils.findRequiredViewAsType(source, R.id.discolor_layout, "field 'discolorLayout'", LinearLayout.class);
        target.mEditor = Utils.findRequiredViewAsType(source, R.id.editor, "field 'mEditor'", PhotoEditView.class);
        // These three views need only a listener, so there is no cast and no field assignment.
        view = Utils.findRequiredView(source, R.id.tv_edit_back, "method 'onClick'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_close_editor, "method 'onClick'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_edit_confirm, "method 'onClick'");
        confirmView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A local copy is checked once, so calling unbind after the bindings were cleared throws
        // instead of passing silently.
        T target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Nulling the fields stops the activity from holding views after unbind.
        target.title = null;
        target.modeSwitchView = null;
        target.tvEraser = null;
        target.tvColor = null;
        target.tvEditUndo = null;
        target.ivEditWidth1 = null;
        target.ivEditWidth2 = null;
        target.ivEditWidth3 = null;
        target.ivEditRect = null;
        target.eraserLayout = null;
        target.tvFilter2 = null;
        target.tvFilter3 = null;
        target.tvFilter4 = null;
        target.discolorLayout = null;
        target.mEditor = null;

        // Each listener captures target, so it is removed before the view reference is dropped.
        eraserTabView.setOnClickListener(null);
        eraserTabView = null;
        colorTabView.setOnClickListener(null);
        colorTabView = null;
        undoView.setOnClickListener(null);
        undoView = null;
        width1View.setOnClickListener(null);
        width1View = null;
        width2View.setOnClickListener(null);
        width2View = null;
        width3View.setOnClickListener(null);
        width3View = null;
        rectView.setOnClickListener(null);
        rectView = null;
        filter2View.setOnClickListener(null);
        filter2View = null;
        filter3View.setOnClickListener(null);
        filter3View = null;
        filter4View.setOnClickListener(null);
        filter4View = null;
        backView.setOnClickListener(null);
        backView = null;
        closeView.setOnClickListener(null);
        closeView = null;
        confirmView.setOnClickListener(null);
        confirmView = null;

        // target is cleared last, which is the state the check at the top of unbind tests for.
        this.target = null;
    }
}
