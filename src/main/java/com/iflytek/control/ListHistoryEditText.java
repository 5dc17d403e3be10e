package com.iflytek.control;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A search box whose word list (history or suggestions, from its adapter) shows in a ListView of the
 * page (setAdapterView) rather than in a popup. showHistory shows the list when it has words and the
 * text is at least the threshold long (at any length with setAlwaysShowHistory); a tap on a word puts it
 * in the box, closes the list and goes to the item click listener. The text's changes go to the
 * EditTextChangeListener.
 */
public class ListHistoryEditText extends EditText {

	private ListView mAdapterView;
	private ListAdapter mAdapter;
	private AdapterView.OnItemClickListener mItemClickListener;
	private EditTextChangeListener mTextChangedListener;
	private int mThreshold = 1;
	private boolean mAlwaysShowHistory;

	public ListHistoryEditText(Context context) {
		this(context, null);
	}

	public ListHistoryEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				if (mTextChangedListener != null) {
					mTextChangedListener.beforeEditTextChange(s.toString());
				}
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (mTextChangedListener != null) {
					mTextChangedListener.onTextChanged(s, start, before, count);
					mTextChangedListener.onTextChanged(s.toString());
					mTextChangedListener.onTextChanged();
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (mTextChangedListener != null) {
					mTextChangedListener.afterEditTextChange(s.toString());
				}
			}
		});
	}

	public void setAdapterView(ListView listView) {
		mAdapterView = listView;
		mAdapterView.setAdapter(mAdapter);
		mAdapterView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setText(String.valueOf(parent.getItemAtPosition(position)));
				dismissHistory();
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(parent, view, position, id);
				}
			}
		});
	}

	public void setAdapter(ListAdapter adapter) {
		mAdapter = adapter;
		if (mAdapterView != null) {
			mAdapterView.setAdapter(adapter);
		}
	}

	public ListAdapter getAdapter() {
		return mAdapter;
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnTextChangedListener(EditTextChangeListener listener) {
		mTextChangedListener = listener;
	}

	public void setThreshold(int threshold) {
		mThreshold = threshold;
	}

	public void setAlwaysShowHistory(boolean always) {
		mAlwaysShowHistory = always;
	}

	/** Whether the user is typing here (the box has the focus). */
	public boolean isInputActive() {
		return isFocused();
	}

	/** Shows the word list for the text (keyCode is the key that changed it, 0 for none). */
	public void showHistory(CharSequence text, int keyCode) {
		boolean longEnough = mAlwaysShowHistory || (text != null && text.length() >= mThreshold);
		if (mAdapterView != null && mAdapter != null && !mAdapter.isEmpty() && longEnough) {
			mAdapterView.setVisibility(View.VISIBLE);
		} else {
			dismissHistory();
		}
	}

	public void dismissHistory() {
		if (mAdapterView != null) {
			mAdapterView.setVisibility(View.GONE);
		}
	}

	public void hideHistory() {
		dismissHistory();
	}
}
