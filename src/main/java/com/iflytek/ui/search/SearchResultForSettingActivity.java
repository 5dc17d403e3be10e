package com.iflytek.ui.search;

import com.iflytek.ui.AnimationActivity;

/**
 * The search results page of a ring for a setting (bundle "search_result_for_setting_bundle"); its body,
 * SearchResultFragment, is brought in with it.
 */
public class SearchResultForSettingActivity extends AnimationActivity {
}
