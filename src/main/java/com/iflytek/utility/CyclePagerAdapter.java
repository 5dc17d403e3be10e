package com.iflytek.utility;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

/**
 * CyclePagerAdapter
 */
public class CyclePagerAdapter extends PagerAdapter{
    private int pageCount = 0;

    private List pageViews;

    private boolean countChanged;

    public CyclePagerAdapter(List pageViews) {
        this.pageViews = pageViews;
        this.pageCount = pageViews.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        // Only positions at or past the last index are wrapped onto the list by modulo before the
        // view is removed.
        if(position>=pageViews.size()-1){
        int  index=position%pageViews.size();
        ((ViewPager) container).removeView((View) pageViews.get(index));}
    }

    @Override
    public void finishUpdate(View container) {
        // The pager is told of a grown count once the pages of this update are in place.
        if (countChanged) {
            countChanged = false;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // Starts at the number of views and grows by one each time a page at or past the last
        // index is created, so the pager extends as it is scrolled.
        return pageCount;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        int  index=position;

        // Positions wrap by modulo; with 3 views, position 5 shows view 2.
        if(position>=pageViews.size()-1){
            index=position%pageViews.size();
            pageCount++;
            countChanged = true;
        }
        // An exception from addView is ignored and the view is still returned.
        try {
            ((ViewPager) container).addView((View) pageViews.get(index), 0);
        } catch (Exception e) {
        }

        return pageViews.get(index);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No state is kept across restores.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

}
