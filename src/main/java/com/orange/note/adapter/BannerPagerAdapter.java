/*
 * Pages a list of banner buttons as full-size images. Each page is a new ImageView loaded from its
 * button's image URL and added to the container. Tapping it dispatches the button's action, when
 * it has one, if the stored login flag is true, and opens the login screen otherwise.
 */
package com.orange.note.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.orange.note.LoginActivity;
import com.orange.note.common.SettingsStore;
import com.orange.note.manager.ActionDispatcher;
import com.orange.note.net.ImageLoader;
import com.orange.note.net.model.ActionEntity;
import com.orange.note.net.model.ActionEntity.Button;

import java.util.List;

public class BannerPagerAdapter extends PagerAdapter {

    private final Activity activity;
    private final List<Button> buttons;

    public BannerPagerAdapter(Activity activity, List<ActionEntity.Button> buttons) {
        this.activity = activity;
        this.buttons = buttons;
    }

    @Override
    public int getCount() {
        // A null or empty list gives no pages, so instantiateItem is never asked for one.
        return buttons != null && buttons.size() > 0 ? buttons.size() : 0;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        String url = buttons.get(position).image;
        ImageLoader.loadImageInActivity(activity, url, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The login flag is read at tap time, so logging in later takes effect without
                // rebuilding the pager.
                if (SettingsStore.getBooleanOrFalse(SettingsStore.isLoginKey)) {
                    // position is below the list size, so the modulo leaves it unchanged: page 2
                    // of 5 uses button 2.
                    Button pageBanner = buttons.get(position % buttons.size());
                    if (pageBanner != null && pageBanner.action != null) {
                        ActionDispatcher.dispatch(activity, pageBanner.action);
                    }
                } else {
                    activity.startActivity(new Intent(activity, LoginActivity.class));
                }

            }
        });
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // The page view itself is the key returned by instantiateItem, so identity is the match.
        return view == object;
    }
}
