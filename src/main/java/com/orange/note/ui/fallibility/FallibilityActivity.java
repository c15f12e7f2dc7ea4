/*
 * Loads header data through FallibilityVM and shows it as a scrollable tab strip over a ViewPager
 * of AlbumFragment pages, with the checked grade and edition names shown above. initView creates
 * the pager adapter. onCreate then observes headerResult and starts the load. Each successful
 * result fills the shared headers and fragments lists and then notifies the adapter. onSuccess
 * relies on pagerAdapter already existing when the first result arrives. The adapter reads the two
 * lists by position, so they must stay the same length and order.
 */
package com.orange.note.ui.fallibility;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.orange.note.BaseActivity;
import com.orange.note.R;
import com.orange.note.net.model.FallibilityHeaderModel;
import com.orange.note.ui.base.BaseFragment;
import com.orange.note.viewmodel.FallibilityVM;
import com.orange.note.viewmodel.Resource;
import com.orange.note.viewmodel.ResultObserver;

import java.util.ArrayList;
import java.util.List;

public class FallibilityActivity extends BaseActivity {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.tv_grade)
    TextView tvGrade;
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.choose_layout)
    LinearLayout chooseLayout;

    private FallibilityPagerAdapter pagerAdapter;
    private FallibilityVM viewModel;

    /**
     * Parallel to fragments: the entry at index i gives page i its title.
     */
    private List<FallibilityHeaderModel.ContentBean.HeaderBean> headers = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected int getContentViewId() {
        return R.layout.activity_fallibility;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ViewModel comes from the activity's provider, and this activity is the lifecycle
        // owner for the observer, so results reach it only while the activity is started.
        viewModel = ViewModelProviders.of(this).get(FallibilityVM.class);
        viewModel.headerResult.observe(this, new ResultObserver<Resource<FallibilityHeaderModel>, FallibilityHeaderModel>(this) {
            @Override
            protected void onSuccess(FallibilityHeaderModel result) {
                FallibilityHeaderModel.ContentBean content = result.content;
                showGrades(content.grades);
                showEditions(content.editions);
                // headers and fragments are replaced on each result.
                headers.clear();
                fragments.clear();
                // Stays 0 when no kept tab is checked. For tabs [recommend, a, b(checked)],
                // recommend is skipped, a goes to index 0, and b is checked while headers.size()
                // is 1, so position becomes 1. If several tabs are checked, the last one wins.
                int position = 0;
                for (FallibilityHeaderModel.ContentBean.HeaderBean headerBean : content.tabs) {
                    // Recommended and user tabs get no album page
                    if ("recommend".equals(headerBean.value) || "user".equals(headerBean.value)) {
                        continue;
                    }
                    if (headerBean.checked) {
                        position = headers.size();
                    }
                    headers.add(headerBean);
                    // Every kept tab gets a fresh AlbumFragment with no arguments.
                    BaseFragment fragment = AlbumFragment.createFragment(AlbumFragment.class, null);
                    fragments.add(fragment);
                }
                // Tells the adapter the page list changed, then selects the checked tab's index.
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(position);
            }
        });
        // Starts the request. Its outcome comes back only through the headerResult observer above.
        viewModel.loadFallibility(this);
    }

    /**
     * If several grades are checked, the last one's name is shown. If none is checked, the text is
     * left unchanged.
     */
    private void showGrades(List<FallibilityHeaderModel.ContentBean.HeaderBean> gradeBeans) {
        for (FallibilityHeaderModel.ContentBean.HeaderBean grade : gradeBeans) {
            if (grade.checked) {
                tvGrade.setText(grade.name);
            }
        }
    }

    private void showEditions(List<FallibilityHeaderModel.ContentBean.HeaderBean> editions) {
        for (FallibilityHeaderModel.ContentBean.HeaderBean edition : editions) {
            if (edition.checked) {
                tvVersion.setText(edition.name);
            }
        }
    }

    @Override
    protected void initView() {
        tv_toolbar_text.setText(R.string.fallibility_title);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Selected and unselected text share one color, so only the theme-colored indicator marks
        // the current tab.
        tabLayout.setTabTextColors(ContextCompat.getColor(this, R.color.black_d66), ContextCompat.getColor(this, R.color.black_d66));
        tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.theme_color));
        // Linking the TabLayout before the adapter is set still works: the TabLayout follows
        // adapter changes and rebuilds its tabs from getPageTitle after each notifyDataSetChanged.
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter = new FallibilityPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

    }

    private class FallibilityPagerAdapter extends FragmentPagerAdapter {

        FallibilityPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Starts at 0, so the pager is empty until the first successful result.
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // headers holds one entry per fragment, in the same order.
            return headers.get(position).name;
        }
    }
}
