/*
 * Serves a list of ready-made views as pages of a pager. Each position maps straight to the view
 * at that index: the view is added to the container when its page is created and removed when the
 * page is destroyed.
 */
package com.iflytek.ui.viewentity.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class GuideActivityAdapter extends PagerAdapter {
	List pageViews;

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		container.removeView((View) pageViews.get(position));
	}

	@Override
	public int getCount() {

		return pageViews.size();
	}

	@Override
	public int getItemPosition(Object object) {

		return super.getItemPosition(object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView((View) pageViews.get(position), 0);
		return pageViews.get(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The view itself is returned as the page key in instantiateItem, so an identity check is
		// enough to match a page to its view.
		return view == object;
	}
}
