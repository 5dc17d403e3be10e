/*
 * Builds the title bar from the layout, asks the subclass for its title and fragment in onCreate,
 * and places the fragment in the container. A click on back goes to handleBack, and a click on the
 * right button goes to onClickRightBtn, which does nothing unless overridden.
 */
package com.iflytek.ui.create;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.fragment.BaseFragment;

/**
 * A screen of the making part: a title bar (back, the subclass's title, a right button hidden
 * until shown) over the one fragment that the subclass gives.
 */
public abstract class BaseDiyTitleFragmentActivity extends AnimationActivity implements View.OnClickListener {

	protected TextView mRightBtn;
	protected BaseFragment mFragment;
	private View mBackBtn;

	/**
	 * Called once in onCreate with the starting intent; the result is kept in mFragment.
	 */
	protected abstract BaseFragment getFragment(Intent intent);

	public abstract String getMenuTitle();

	public void onClickRightBtn() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diy_title_fragment_activity);
		((TextView) findViewById(R.id.mp_title)).setText(getMenuTitle());
		mBackBtn = findViewById(R.id.mp_back);
		mBackBtn.setOnClickListener(this);
		mRightBtn = (TextView) findViewById(R.id.diy);
		mRightBtn.setOnClickListener(this);
		mFragment = getFragment(getIntent());
		// replace swaps out whatever fragment the container already holds, such as one restored
		// after a recreate.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mFragment).commit();
	}

	public void setRightBtnVisible(boolean visible) {
		mRightBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		if (v == mBackBtn) {
			handleBack();
		} else if (v == mRightBtn) {
			onClickRightBtn();
		}
	}
}
