package com.iflytek.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iflytek.control.MultiLineTextView;
import com.iflytek.control.PlayButton;

/**
 * Child views of one row, found once at inflation and kept in the row's tag. mSetColorRingLayout
 * and mStoreLayout are TextViews because the adapter sets their text and top drawable.
 */
final class SearchRingListAdapter$ViewHolder
{

    public View mBLILayout;
    public View mBLIMenuLayout;
    public ImageView mDownloadCtlIV;
    public View mDownloadLayout;
    public ProgressBar mDownloadProgressBar;
    public View mDownloadProgressLayout;
    public TextView mDownloadProgressTV;
    public View mDownloadRingLayout;
    public View mEnjoyContainer;
    public TextView mEnjoyCount;
    public ImageView mEnjoyImage;
    public TextView mIndexView;
    public PlayButton mPlayCtrl;
    public TextView mSetColorRingLayout;
    public View mSetLocalRingLayout;
    public TextView mSingerTV;
    public TextView mStoreLayout;
    public MultiLineTextView mTitle;
    public View mTitleLayout;

    SearchRingListAdapter$ViewHolder()
    {
    }
}
