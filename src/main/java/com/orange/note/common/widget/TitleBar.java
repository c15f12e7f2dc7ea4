/*
 * Vertical title bar that inflates a fixed layout and applies optional XML attributes. These set
 * visibility of the back area, back icon, back title and right menu, the back icon image, and the
 * back, center and menu texts. Each attribute is applied only when present, so otherwise the
 * layout's own values stay. Clicks on the back area and on the menu container go to one listener,
 * and getters expose the child views for changes at runtime.
 */
package com.orange.note.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.orange.note.common.R;

/**
 * 标题栏
 */
public class TitleBar extends LinearLayout {

    /**
     * Protected so subclasses can reach it. Every child view is looked up inside it.
     */
    protected View barLayout;                   //标题栏layout
    private View backView;
    private TextView backTV;
    private TextView titleTV;
    private ImageView backIcon;
    private RelativeLayout menuLayout;
    private TextView menuTV;

    /**
     * Handlers read this at click time, so it may be set at any point. Clicks are ignored while it
     * is null.
     */
    private TitleBarListener barListener;

    public void setBarListener(TitleBarListener barListener) {
        this.barListener = barListener;
    }

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before the attributes are read, because the child fields are null until the
        // layout is inflated.
        initViews(context);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // The hasValue check leaves the layout's visibility untouched when the attribute is
        // absent, so the true fallback is not reached in practice.
        if (typedArray.hasValue(R.styleable.TitleBar_tb_left_visible)) {
            boolean isVisible = typedArray.getBoolean(R.styleable.TitleBar_tb_left_visible, true);
            backView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        if (typedArray.hasValue(R.styleable.TitleBar_tb_back_icon_visible)) {
            boolean isVisible = typedArray.getBoolean(R.styleable.TitleBar_tb_back_icon_visible, true);
            backIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        // Uses the given drawable resource and falls back to the default back arrow.
        if (typedArray.hasValue(R.styleable.TitleBar_tb_back_icon)) {
            backIcon.setImageResource(typedArray.getResourceId(
                    R.styleable.TitleBar_tb_back_icon, R.drawable.common_cg_toolbar_back));
        }

        if (typedArray.hasValue(R.styleable.TitleBar_tb_back_title_visible)) {
            boolean isVisible = typedArray.getBoolean(R.styleable.TitleBar_tb_back_title_visible, true);
            backTV.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        if (typedArray.hasValue(R.styleable.TitleBar_tb_back_title)) {
            // getText keeps any styling in the string resource.
            backTV.setText(typedArray.getText(R.styleable.TitleBar_tb_back_title));
        }

        if (typedArray.hasValue(R.styleable.TitleBar_tb_bar_title)) {
            titleTV.setText(typedArray.getText(R.styleable.TitleBar_tb_bar_title));
        }

        if (typedArray.hasValue(R.styleable.TitleBar_tb_right_visible)) {
            boolean isVisible = typedArray.getBoolean(R.styleable.TitleBar_tb_right_visible, true);
            // Hiding the container also stops menu clicks, since the listener is on the container
            // and GONE views get no touches.
            menuLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }

        if (typedArray.hasValue(R.styleable.TitleBar_tb_bar_menu_title)) {
            menuTV.setText(typedArray.getText(R.styleable.TitleBar_tb_bar_menu_title));
        }

        typedArray.recycle();
    }

    private void initViews(Context context) {
        // Passing this as root attaches the inflated children directly to the bar.
        View viewContainer = View.inflate(context, R.layout.common_view_bar_layout, this);

        // Set in code after the super constructor, so it overrides any orientation given in XML.
        setOrientation(VERTICAL);

        barLayout = viewContainer.findViewById(R.id.bar_layout);

        backView = barLayout.findViewById(R.id.bar_back);
        backTV = (TextView) barLayout.findViewById(R.id.bar_back_title);
        titleTV = (TextView) barLayout.findViewById(R.id.bar_title);
        menuTV = (TextView) barLayout.findViewById(R.id.bar_menu);
        backIcon = (ImageView) barLayout.findViewById(R.id.bar_back_icon);

        menuLayout = (RelativeLayout) barLayout.findViewById(R.id.bar_menu_container);
        // Attached to the whole container rather than to menuTV, so the full menu area responds.
        menuLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barListener != null) {
                    barListener.onMenuClicked();
                }
            }
        });

        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (barListener != null) {
                    barListener.onBackClicked();
                }
            }
        });
    }

    public interface TitleBarListener {
        void onBackClicked();

        void onMenuClicked();
    }


    /**
     * The getters return the live child views, so changes to them take effect on the bar at once.
     */
    public TextView getTitleTV() {
        return titleTV;
    }

    public View getBackView() {
        return backView;
    }

    public TextView getBackTV() {
        return backTV;
    }

    public ImageView getBackIcon() {
        return backIcon;
    }

    public TextView getMenuTV() {
        return menuTV;
    }

    public RelativeLayout getMenuLayout() {
        return menuLayout;
    }
}
