/*
 * Click listener tied to one keyword label: setParam lets a recycled row swap in its new keyword,
 * and a click passes the current keyword to the adapter's mListener when one is set.
 */
package com.iflytek.ui.search;

import android.view.View;

class KeywordClickListener implements View.OnClickListener {
    private String mKeyWord;
    final SearchLabelAdapter adapter;

    public KeywordClickListener(SearchLabelAdapter adapter,
	    String keyWord) {
	super();
	this.adapter = adapter;
	mKeyWord = keyWord;
    }

    @Override
    public void onClick(View view) {
	if (adapter.mListener != null) {
	    adapter.mListener.onClickKeyWord(mKeyWord);
	}
    }

    public void setParam(String keyWord) {
	mKeyWord = keyWord;
    }
}
