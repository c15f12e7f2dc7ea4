/*
 * Shows the launch screen. Through SplashVM it reports a device bind to the server and stores the
 * returned channel code, then either shows a first-run guide or moves on to HomeActivity. The
 * guide is shown only on the first launch, because its flag is saved as soon as it is inflated.
 * Later launches wait 1.5 seconds and then open the home screen, while in the guide a tap on the
 * last page does so.
 */
package com.orange.note;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.orange.note.app.MyApp;
import com.orange.note.common.SettingsStore;
import com.orange.note.common.base.BaseActivity2;
import com.orange.note.net.model.BindModel;
import com.orange.note.util.ToastUtils;
import com.orange.note.viewmodel.Resource;
import com.orange.note.viewmodel.SplashVM;

public class SplashActivity extends BaseActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SplashVM splashVM = ViewModelProviders.of(this).get(SplashVM.class);
        // The observer is registered before bindDevice starts the request. An error result shows
        // its message as a toast, a success stores the returned channel code in SettingsStore, and
        // a null resource is ignored.
        splashVM.bindResult.observe(this, new Observer<Resource<BindModel>>() {
            @Override
            public void onChanged(@Nullable Resource<BindModel> bindModelResource) {
                handleResult(bindModelResource);
            }

            public void handleResult(@Nullable Resource<BindModel> result) {
                if (result != null) {
                    Throwable throwable = result.getError();
                    if (throwable != null) {
                        ToastUtils.showShortText(SplashActivity.this, throwable.getMessage());
                    } else {
                        BindModel bindModel = result.getData();
                        SettingsStore.setString(SettingsStore.channelCodeKey, bindModel.channelCode);
                    }
                }
            }
        });
        String channel = "com.orange.note.bind.channel";
        splashVM.bindDevice(channel);

        MyApp.setIsLoad(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initViews() {
        TextView versionText = (TextView) findViewById(R.id.tv_version);
        // The version label is filled from the build's version name through the version format
        // string.
        versionText.setText(getString(R.string.version, BuildConfig.VERSION_NAME));

        // Defaults to false, so a fresh install shows the guide.
        boolean guideShowed = SettingsStore.getBooleanOrDefault(SettingsStore.guideShowedKey, false);
        if (!guideShowed) {
            ViewStub viewStub = (ViewStub) findViewById(R.id.vs_guide);
            viewStub.inflate();

            ViewPager mViewPager = (ViewPager) findViewById(R.id.vp_guide);
            mViewPager.setAdapter(new GuidePagerAdapter(this));

            // The flag is saved right after inflating, so leaving the guide without reaching its
            // last page still counts as seen.
            SettingsStore.setBoolean(SettingsStore.guideShowedKey, true);
        } else {
            // Returning users see the splash for a fixed 1500 ms before HomeActivity opens.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startHomeActivity();
                }
            }, 1500);
        }
    }

    /**
     * Finishing removes the splash from the back stack, so Back on the home screen does not return
     * here.
     */
    private void startHomeActivity() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * Serves one full-screen image per guide drawable, so the page count is the array length, 3.
     */
    private class GuidePagerAdapter extends PagerAdapter {
        private LayoutInflater inflater;
        int[] guideImages = {R.drawable.cg_guide1, R.drawable.cg_guide2, R.drawable.cg_guide3};

        GuidePagerAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return guideImages.length;
        }

        @Override
        public Object instantiateItem(@NonNull View container, int position) {
            // Each page inflates a new ImageView and adds it to the pager itself.
            ImageView imageView = (ImageView) inflater.inflate(R.layout.pager_item_guide, null);
            imageView.setImageResource(guideImages[position]);

            // Only the last page, index 2 of 3, gets a click handler that leaves the guide.
            if (position == (guideImages.length - 1)) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startHomeActivity();
                    }
                });
            }

            ((ViewPager) container).addView(imageView);
            return imageView;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // instantiateItem returns the very view it added, so an identity comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }
}
