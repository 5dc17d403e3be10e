package com.iflytek.ui.act;

import android.os.Bundle;

import com.iflytek.colorringshow.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.fragment.MineTabFragment;

/**
 * The "me" screen that the main screen's icon opens: MineTabFragment on its own.
 */
public class MineTabActivity extends AnimationActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_activity);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, new MineTabFragment())
					.commit();
		}
	}
}
