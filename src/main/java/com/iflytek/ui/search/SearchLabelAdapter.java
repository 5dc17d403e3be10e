/*
 * List adapter that shows the keyword list two to a row: row n shows words 2n and 2n+1. getView
 * reuses each row's ViewHolder and each label's KeywordClickListener, kept as the label's tag and
 * pointed at the new word with setParam. It hides the second label when a row has only one word.
 * Taps reach the OnSearchKeyWordsListener passed to the constructor.
 */
package com.iflytek.ui.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.iflytek.colorringshow.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索标签适配器类，每行展示两个关键字标签
 */

public class SearchLabelAdapter extends BaseAdapter {

    /** Hears a tap on a keyword label. */
    public interface OnSearchKeyWordsListener {
	void onClickKeyWord(String keyWord);
    }

    static class ViewHolder {
	TextView mKeyWordTv1;
	TextView mKeyWordTv2;
    }

    private LayoutInflater mLayoutInflater;
    /**
     * 搜索关键字列表
     */
    @SuppressWarnings("unchecked")
    private List mWordList = new ArrayList();
    OnSearchKeyWordsListener mListener;

    /**
     * 构造方法
     */
    @SuppressWarnings("unchecked")
    public SearchLabelAdapter(Context context, List wordList,
            OnSearchKeyWordsListener listener) {
	mLayoutInflater = LayoutInflater.from(context);
	mWordList = wordList;
	mListener = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getCount() {
	// The half is rounded up so an odd list still gets a last row: 5 words give 2 + 1 = 3 rows,
	// and a null list gives 0.
	return mWordList != null ? mWordList.size() / 2 + mWordList.size() % 2
		: 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getItem(int position) {
	return mWordList.get(position);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public long getItemId(int position) {
	return position;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder holder;
	if (convertView == null) {
	    holder = new ViewHolder();
	    convertView = mLayoutInflater.inflate(R.layout.search_label_item,
		    null);
	    holder.mKeyWordTv1 = (TextView) convertView
		    .findViewById(R.id.keyword1);
	    holder.mKeyWordTv2 = (TextView) convertView
		    .findViewById(R.id.keyword2);
	    convertView.setTag(holder);
	} else {
	    holder = (ViewHolder) convertView.getTag();
	}
	// Row 2 shows words 4 and 5.
	int pos = position * 2;
	if (pos >= 0 && pos < mWordList.size()) {
	    String keyWordStr = (String) mWordList.get(pos);
	    holder.mKeyWordTv1.setText(keyWordStr);
	    Object tag = holder.mKeyWordTv1.getTag();
	    KeywordClickListener listener = null;
	    // A new listener is made only the first time a label is bound; a recycled label keeps its
	    // tagged listener, which is pointed at the new word.
	    if (tag == null) {
		listener = new KeywordClickListener(this, keyWordStr);
		holder.mKeyWordTv1.setTag(listener);
	    } else {
		listener = (KeywordClickListener) tag;
		listener.setParam(keyWordStr);
	    }
	    // Because the row count is rounded up, every row has a word at 2n, so the first label is
	    // never hidden.
	    holder.mKeyWordTv1.setOnClickListener(listener);
	}
	pos++;
	if (pos >= 0 && pos < mWordList.size()) {
	    String keyWordStr = (String) mWordList.get(pos);
	    holder.mKeyWordTv2.setText(keyWordStr);
	    holder.mKeyWordTv2.setVisibility(View.VISIBLE);
	    Object tag = holder.mKeyWordTv2.getTag();
	    KeywordClickListener listener = null;
	    if (tag == null) {
		listener = new KeywordClickListener(this, keyWordStr);
		holder.mKeyWordTv2.setTag(listener);
	    } else {
		listener = (KeywordClickListener) tag;
		listener.setParam(keyWordStr);
	    }
	    holder.mKeyWordTv2.setOnClickListener(listener);
	} else {
	    // INVISIBLE keeps the empty label's space in the row, and with its listener removed a tap
	    // on it does nothing.
	    holder.mKeyWordTv2.setVisibility(View.INVISIBLE);
	    holder.mKeyWordTv2.setOnClickListener(null);
	}
	return convertView;
    }

    @SuppressWarnings("unchecked")
    public void replaceData(List wordList) {
	// Only the list reference is swapped; notifyDataSetChanged then redraws the rows from it.
	mWordList = wordList;
	notifyDataSetChanged();
    }
}
