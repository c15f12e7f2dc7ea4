/*
 * Wraps another PagerAdapter and shows its pages repeated many times, so a pager can keep moving
 * forward as if the list never ends. Titles, instantiation and destruction map a virtual position
 * back to a real page with position % real count. Saving state, updates, observers, notifications
 * and item positions pass straight through to the inner adapter. Because observers are registered
 * on the inner adapter, its own notifyDataSetChanged reaches the pager directly.
 */
package com.orange.note.view.loopviewpager;

import android.database.DataSetObserver;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public class LoopPagerAdapter extends PagerAdapter {

    private PagerAdapter innerAdapter;

    public LoopPagerAdapter(PagerAdapter innerAdapter) {
        this.innerAdapter = innerAdapter;
    }

    //无限循环时，每个Item重复3000次
    @Override
    public int getCount() {
        // With zero or one real page, the count is returned as it is and nothing loops. Otherwise
        // the pages repeat, so 4 real pages give 12000 virtual positions.
        return getRealCount() <= 1 ? getRealCount() : innerAdapter.getCount() * 3000;
    }

    /**
     * Number of pages in the wrapped adapter, without the repetition. LoopViewPager uses it to
     * decide whether to auto scroll and to map positions.
     */
    public int getRealCount(){
        return innerAdapter.getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return innerAdapter.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        innerAdapter.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return innerAdapter.saveState();
    }

    @Override
    public void startUpdate(ViewGroup container) {
        innerAdapter.startUpdate(container);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo divides by the real count, so at least one inner page must exist. For
        // example, virtual 4005 with 4 pages becomes 4005 % 4 = 1.
        int realPosition = position % getRealCount();
        return innerAdapter.getPageTitle(realPosition);
    }

    @Override
    public float getPageWidth(int position) {
        return innerAdapter.getPageWidth(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each virtual position asks the inner adapter for the real page, so virtual 5 and virtual
        // 1 both instantiate page 1 when there are 4 pages.
        int realPosition = position % getRealCount();
        return innerAdapter.instantiateItem(container, realPosition);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int realPosition = position % getRealCount();
        // Page objects that are Views are removed from the container directly. The inner adapter's
        // destroyItem runs only for other object types, and only then with the mapped position.
        if (object instanceof View) {
            View v = (View) object;
            container.removeView(v);
        } else {
            innerAdapter.destroyItem(container, realPosition, object);
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        innerAdapter.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        innerAdapter.setPrimaryItem(container, position, object);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        innerAdapter.unregisterDataSetObserver(observer);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // The observer goes to the inner adapter, so a change in the real data reaches the pager
        // without passing through this wrapper.
        innerAdapter.registerDataSetObserver(observer);
    }

    @Override
    public void notifyDataSetChanged() {
        innerAdapter.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        return innerAdapter.getItemPosition(object);
    }
}
