package com.iflytek.ui.act;

import android.os.Bundle;

import com.iflytek.colorringshow.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.fragment.MineTabFragment;

/** The Mine screen that the main screen's "me" icon opens: the same page as tab 3, under its own title bar. */
public class MineTabActivity extends AnimationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.fragment_container, new MineTabFragment()).commit();
		}
	}
}
