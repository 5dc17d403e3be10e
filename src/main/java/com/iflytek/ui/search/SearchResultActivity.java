package com.iflytek.ui.search;

import android.os.Bundle;
import android.view.KeyEvent;

import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.querysearchmatchword.SearchKey;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.viewentity.SearchResultViewEntity;

/**
 * The search results page (extras "search_key", a SearchKey, and "from_type"): its body is
 * SearchResultViewEntity, which sees the keys first.
 */
public class SearchResultActivity extends AnimationActivity {

	private SearchResultViewEntity mViewEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Built anew from the intent: the page takes its search in its constructor, so no saved
		// fragment is restored.
		super.onCreate(null);
		setContentView(R.layout.fragment_activity);
		SearchKey searchKey = (SearchKey) getIntent().getSerializableExtra("search_key");
		mViewEntity = new SearchResultViewEntity(this, getApplication(), this, searchKey,
				getIntent().getIntExtra("from_type", 1), null);
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mViewEntity).commit();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mViewEntity.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
