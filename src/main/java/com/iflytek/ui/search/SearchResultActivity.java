package com.iflytek.ui.search;

import com.iflytek.ui.AnimationActivity;

/**
 * The search results page (extras "search_key", a SearchKey, and "from_type").
 */
public class SearchResultActivity extends AnimationActivity {
}
