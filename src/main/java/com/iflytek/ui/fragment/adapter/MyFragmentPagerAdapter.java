/*
 * Turns a fragments list into pager pages: the page count and each page come from that list, and a
 * null list gives zero pages and a null page.
 */
package com.iflytek.ui.fragment.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * fragment适配器
 * */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    ArrayList fragments;

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
	return fragments == null ? 0 : fragments.size();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Fragment getItem(int position) {
	// position must lie within the list, or get throws.
	return fragments == null ? null : (Fragment) fragments.get(position);
    }

    protected MyFragmentPagerAdapter() {
	super(null);
    }
}
