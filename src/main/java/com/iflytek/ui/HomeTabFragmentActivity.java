/*
 * Runs the main screen: a bottom bar of four tabs, each backed by one BaseFragment, where all four
 * fragments are added to one container at start and then shown or hidden. A tab tap goes through
 * selectTab, which updates currentTab and previousTab, calls switchFragment, repaints the bar with
 * updateTabUi and logs the switch with reportTab. Leaving tab 1 while its editor holds unsaved
 * data asks for confirmation first. After the layout is built, the activity posts itself to its
 * HomeHandler, so run() starts the keyword request, the server config query and auto-login when
 * that handler delivers it. Back is offered to the current fragment first, then needs two presses
 * within three seconds to exit.
 */
package com.iflytek.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.colorringshow.R;
import com.iflytek.control.dialog.ConfirmDialog;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.RequestHandler;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsRequest;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.player.PlayerService;
import com.iflytek.playnotification.PlayNotificationManager;
import com.iflytek.push.PushManager;
import com.iflytek.ui.act.EditTabActivity;
import com.iflytek.ui.act.MineTabActivity;
import com.iflytek.ui.create.LocalMusicEditFragment;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.fragment.BaseFragment.OnFragmentSwitchListener;
import com.iflytek.ui.fragment.GoodAppFragment;
import com.iflytek.ui.fragment.MineTabFragment;
import com.iflytek.ui.fragment.TaoRingTabFragment;
import com.iflytek.ui.helper.LifecycleHelper;
import com.iflytek.ui.helper.RingEventAnalyser;
import com.iflytek.ui.helper.SearchEventAnalyser;
import com.iflytek.ui.search.TextSearchActivity;
import com.iflytek.utility.BackgroundPoolListener;
import com.iflytek.utility.RequestSender;

@SuppressLint("NewApi")
public class HomeTabFragmentActivity extends AnimationActivity implements
		View.OnClickListener, HttpRequestListener, OnFragmentSwitchListener,
		BackgroundPoolListener, Runnable {

	private View searchLayout;

	private TextView titleText;
	private TextView titleText2;

	/**
	 * Index i in tabViews, tabIcons, tabLabels and fragments always means the same tab; onClick,
	 * updateTabUi and switchFragment depend on that alignment.
	 */
	private View[] tabViews = new View[4];
	private ImageView[] tabIcons = new ImageView[4];
	private TextView[] tabLabels = new TextView[4];
	/**
	 * Stays -1 until initFragments selects tab 0; the range checks in onPause and onResume skip
	 * fragment callbacks while it is -1.
	 */
	int currentTab = -1;
	/**
	 * Tab left by the most recent switch; onSwitchEnd reads it to pause and end the outgoing
	 * fragment.
	 */
	int previousTab;
	private RequestHandler httpRequest;
	private FragmentManager fragmentManager;
	private BaseFragment[] fragments = new BaseFragment[4];

	/**
	 * Time in ms of the back press that opened the current exit window, -1 before any press, so
	 * the first press always lands outside the window.
	 */
	private long lastBackPressTime = -1;
	/**
	 * 0 means not loaded yet; updateTabUi reads the colour resource on its first call and reuses
	 * it afterwards.
	 */
	private int selectedColor;
	private ImageView tab3NewsIcon;
	private HomeHandler handler = new HomeHandler(this);
	/**
	 * Only stored by setNewsVisible; the dot itself changes when onResume passes this value to
	 * showNewsDot.
	 */
	private boolean newsVisible;

	/**
	 * Must run after setContentView, because every lookup searches the inflated home layout; it
	 * also makes this activity the click listener of the search bar, both header icons and all
	 * four tabs.
	 */
	private void initViews() {
		titleText = (TextView) findViewById(R.id.mp_title);
		titleText2 = (TextView) findViewById(R.id.mp_title2);

		searchLayout = findViewById(R.id.search1_layout);
		searchLayout.setOnClickListener(this);

		tabViews[0] = findViewById(R.id.tab_1_view);
		tabViews[1] = findViewById(R.id.tab_2_view);
		tabViews[2] = findViewById(R.id.tab_3_view);
		tabViews[3] = findViewById(R.id.tab_4_view);

		tabIcons[0] = (ImageView) findViewById(R.id.tab_1_iv);
		tabIcons[1] = (ImageView) findViewById(R.id.tab_2_iv);
		tabIcons[2] = (ImageView) findViewById(R.id.tab_3_iv);
		tabIcons[3] = (ImageView) findViewById(R.id.tab_4_iv);

		tabLabels[0] = (TextView) findViewById(R.id.tab_1_tx);
		tabLabels[1] = (TextView) findViewById(R.id.tab_2_tx);
		tabLabels[2] = (TextView) findViewById(R.id.tab_3_tx);
		tabLabels[3] = (TextView) findViewById(R.id.tab_4_tx);

		meIcon = (ImageView) findViewById(R.id.img_me);
		meIcon.setOnClickListener(this);

		editIcon = (ImageView) findViewById(R.id.img_edit);
		editIcon.setOnClickListener(this);

		tab3NewsIcon = (ImageView) findViewById(R.id.tab_3_news_iv);

		for (int i = 0; i < tabViews.length; i++) {
			tabViews[i].setOnClickListener(this);
		}
	}

	private ImageView meIcon;
	private ImageView editIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Static flag, set true here and in onResume and false in onPause, so other code can tell
		// whether the home screen is in the foreground.
		HomeTabFragmentActivity.isResumed = true;
		this.setContentView(R.layout.home_tab_activity_layout);
		initViews();

		fragmentManager = getSupportFragmentManager();
		// Needs fragmentManager assigned on the line above, since initFragments opens its
		// transaction through it.
		initFragments();

		// Posts this activity as a Runnable, so run() starts the network and login work after
		// onCreate instead of inside it.
		this.handler.post(this);

		registerLoginReceiver();

		LifecycleHelper.getInstance().register(this);
	}

	/**
	 * Set only by registerLoginReceiver; unregisterLoginReceiver checks it so onDestroy never
	 * unregisters a receiver that was not registered.
	 */
	private boolean receiverRegistered = false;

	private BroadcastReceiver loginReceiver = new LoginStateReceiver(this);

	private void registerLoginReceiver() {
		IntentFilter loginFilter = new IntentFilter();
		loginFilter.addAction("broadcast_login");
		loginFilter.addAction("broadcast_logout");
		registerReceiver(loginReceiver, loginFilter);

		receiverRegistered = true;
	}

	private void unregisterLoginReceiver() {
		if (receiverRegistered == true) {
			unregisterReceiver(loginReceiver);
		}
	}

    final void onIdle()
    {
    }

    private void initDeferred()
    {
    }

	/**
	 * Adds all four fragments at once under the tags "0" to "3" and hides every fragment except
	 * tab 0. Later switches then only hide and show existing fragments. It selects tab 0, repaints
	 * the bar, reports it with position "1" and queues MSG_IDLE after 500 ms. Finally it sets this
	 * activity as each fragment's switch listener, so onSwitchEnd hears about transitions.
	 */
	private void initFragments() {
		fragments[3] = new MineTabFragment();
		fragments[0] = new TaoRingTabFragment();
		fragments[1] = new LocalMusicEditFragment();
		fragments[2] = new GoodAppFragment();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(R.id.fragment_container, fragments[0], String
				.valueOf(0));
		transaction.add(R.id.fragment_container, fragments[1], String
				.valueOf(1));
		transaction.add(R.id.fragment_container, fragments[2], String
				.valueOf(2));
		transaction.add(R.id.fragment_container, fragments[3], String
				.valueOf(3));
		transaction.hide(fragments[1]);
		transaction.hide(fragments[2]);
		transaction.hide(fragments[3]);
		transaction.commitAllowingStateLoss();

		currentTab = 0;
		updateTabUi(currentTab);

		reportTab(currentTab, "1");

		this.handler.sendEmptyMessageDelayed(HomeHandler.MSG_IDLE, 500);

		for (BaseFragment baseFragment : fragments) {
			baseFragment.setFragmentSwitchListener(this);
		}
	}

	@Override
	public void onClick(View v) {

		// Tab 0 runs its hook only when the selection changed; the other tabs always run their
		// hook and receive the changed flag.
		if (v == tabViews[0]) {
			boolean changed = selectTab(0);
			if (changed) {
				onTaoRingSelected();
			}
		} else if (v == tabViews[1]) {
			boolean changed = selectTab(1);
			onLocalTabSelected(changed);
		} else if (v == tabViews[2]) {
			boolean changed = selectTab(2);
			onGoodAppTabSelected(changed);
		} else if (v == tabViews[3]) {
			boolean changed = selectTab(3);
			onMineTabSelected(changed);
		} else if (v == searchLayout) {
			openSearch();
		} else if (v == meIcon) {
			openMineTab();
		} else if (v == editIcon) {
			openEditTab();
		}
	}

	private void openEditTab() {
		Intent editIntent = new Intent(this, EditTabActivity.class);
		startActivity(editIntent, R.anim.alpha_in, R.anim.alpha_out);
	}

	private void openMineTab() {
		Intent mineIntent = new Intent(this, MineTabActivity.class);
		startActivity(mineIntent, R.anim.alpha_in, R.anim.alpha_out);
	}

	private void openSearch() {
		Intent searchIntent = new Intent(this, TextSearchActivity.class);
		startActivity(searchIntent, R.anim.alpha_in, R.anim.alpha_out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The slide direction follows the tab order: 0 to 2 uses push_left, and 3 to 1 uses
	 * push_right. The animations are set before hide and show because a transaction applies them
	 * only to operations added after the call. A fragment that is not yet added is added instead
	 * of shown.
	 */
	final void switchFragment(int oldTag, int newTag, boolean animate) {
		BaseFragment fragmentOld = fragments[oldTag];
		BaseFragment fragmentNew = fragments[newTag];
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (animate) {
			int inAnim, outAnim;
			if (oldTag < newTag) {
				inAnim = R.anim.push_left_in;
				outAnim = R.anim.push_left_out;
			} else {
				inAnim = R.anim.push_right_in;
				outAnim = R.anim.push_right_out;
			}
			transaction.setCustomAnimations(inAnim, outAnim);
		}

		if (fragmentNew.isAdded()) {
			transaction.hide(fragmentOld).show(fragmentNew).commitAllowingStateLoss();
		} else {
			transaction.hide(fragmentOld).add(R.id.fragment_container, fragmentNew).commitAllowingStateLoss();
		}
	}

	/**
	 * The tab labels are read from resources on each call. Each label is passed as three of the
	 * event fields, together with the position string and the index. tabIndex must be 0 to 3, or
	 * the array lookup throws.
	 */
	final void reportTab(int tabIndex, String position) {
		int[] tabids = { R.string.tab_1, R.string.tab_2, R.string.tab_3,
				R.string.tab_4 };
		String[] tabs = { getResources().getString(tabids[0]),
				getResources().getString(tabids[1]),
				getResources().getString(tabids[2]),
				getResources().getString(tabids[3]) };

		SearchEventAnalyser.getInstance().onEvent(tabs[tabIndex], "", tabs[tabIndex], "",
				tabs[tabIndex], "", position, tabIndex, null);
	}

	/**
	 * Returns true whenever tab differs from currentTab, including the case where a confirm dialog
	 * holds the switch. When leaving tab 1 and needSaveData() is true, currentTab stays unchanged
	 * and ExitConfirmListener receives the fragment and the target tab to finish the switch later.
	 * Otherwise the editor data is reset, or the tab is not tab 1, and the switch happens at once.
	 * The same tab returns false and does nothing.
	 */
	private boolean selectTab(int tab) {
		boolean result = false;

		if (this.currentTab != tab) {
			if (this.currentTab == 1) {
				BaseFragment editFragment = fragments[1];
				if (editFragment != null) {
					final LocalMusicEditFragment localMusicEditFragment = (LocalMusicEditFragment) editFragment;
					boolean needAsk = localMusicEditFragment.needSaveData();
					if (needAsk) {
						ConfirmDialog confirmDialog = new ConfirmDialog(this,
								this.getString(R.string.create_work_exit_tip),
								null, "确定", null, false);
						confirmDialog
								.setConfirmListener(new ExitConfirmListener(
										this, localMusicEditFragment, tab));
						if (!confirmDialog.isShowing()) {
							confirmDialog.show();
						}
					} else {
						localMusicEditFragment.resetData();
						previousTab = this.currentTab;
						this.currentTab = tab;
						switchFragment(previousTab, this.currentTab, true);
						this.updateTabUi(tab);
						this.reportTab(tab, "1");
					}
				}

			} else {
				previousTab = this.currentTab;
				this.currentTab = tab;
				switchFragment(previousTab, this.currentTab, true);
				this.updateTabUi(tab);
				this.reportTab(tab, "1");
			}

			result = true;
		}
		return result;
	}

	private ColorStateList normalTextColor = null;

	/**
	 * Marks one tab as selected, with its select icon and the selected colour, and returns the
	 * other three to normal. It also swaps the header: tab 0 shows titleText with the search bar,
	 * and every other tab shows titleText2 and hides the search bar. Tab 0's header text is
	 * tab_search, not tab_1.
	 */
	private void updateTabUi(int tabIndex) {
		if (selectedColor == 0) {
			selectedColor = getResources().getColor(
					R.color.bottom_tab_textcolor_select);
		}

		int[] tabIconIds = { R.drawable.tab_1, R.drawable.tab_2, R.drawable.tab_3,
				R.drawable.tab_4 };
		int[] tabSelectedIconIds = { R.drawable.tab_1_select,
				R.drawable.tab_2_select, R.drawable.tab_3_select,
				R.drawable.tab_4_select };

		// The ColorStateList is loaded once and then reused for every unselected label.
		if (this.normalTextColor == null) {
			this.normalTextColor = getResources().getColorStateList(
					R.color.tab_text_color);
		}

		TextView[] tabTxs = this.tabLabels;

		ImageView[] tabIvs = this.tabIcons;
		int tabSize = tabIconIds.length;

		for (int i = 0; i < tabSize; i++) {
			if (tabIndex == i) {
				tabIvs[i].setImageResource(tabSelectedIconIds[i]);
				tabTxs[i].setTextColor(selectedColor);
			} else {
				tabIvs[i].setImageResource(tabIconIds[i]);
				tabTxs[i].setTextColor(this.normalTextColor);
			}
		}

		int[] ids = { R.string.tab_search, R.string.tab_2, R.string.tab_3,
				R.string.tab_4 };

		if (tabIndex == 0) {
			titleText.setText(ids[tabIndex]);
			searchLayout.setVisibility(View.VISIBLE);
			titleText2.setVisibility(View.GONE);
		} else {
			titleText2.setText(ids[tabIndex]);
			titleText2.setVisibility(View.VISIBLE);
			searchLayout.setVisibility(View.GONE);
		}
	}

	private void onTaoRingSelected() {
	}

	private void onLocalTabSelected(boolean changed) {
	}

	private void onGoodAppTabSelected(boolean changed) {
	}

	private void onMineTabSelected(boolean changed) {
	}

	/**
	 * A null result is sent to onHttpRequestError with reason -1. Results with ID 159 are cast to
	 * QueryKeywordsResult and cached only on success. For ID 172, a failure asks the service to
	 * update the push account again, and a success binds the logged-in user's id in PushManager.
	 * Any other ID is ignored.
	 */
	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestID) {
		if (result == null) {
			this.onHttpRequestError(-1, requestID, null);
		} else if (requestID == 159) {
			if (result != null && result.requestSuccess()) {
				CacheForEverHelper.saveKeywords((QueryKeywordsResult) result);
			}
		} else if (requestID == 172) {
			if (!result.requestSuccess()) {
				KuRingManagerService.updateBaiduPushAccount(this);
			} else {
				ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
				if (configInfo != null && configInfo.isLogin()) {
					PushManager.bindAccount(this, configInfo.getUserId());
				}
			}
		}
	}

	@Override
	public void onHttpRequestError(int reason, int requestID, String message) {
		// Only ID 172 errors cause an action: the push account update is requested from the
		// service again.
		if (requestID == 172) {
			KuRingManagerService.updateBaiduPushAccount(this);
		}
	}

	/**
	 * The shared RequestSender is preferred when it exists. Only the HttpEngine fallback stores
	 * its handle in httpRequest, so cancelRequest can cancel only that path.
	 */
	private void loadSearchKeywords() {
		QueryKeywordsRequest request = new QueryKeywordsRequest();
		request.setCount("1000");

		RequestSender requestSender = MyApplication.getInstance().getRequestSender();
		if (requestSender != null) {
			requestSender.send(request, null, null, this);
		} else {
			request.setCount("1000");
			httpRequest = HttpEngine.sendRequest(request, this, request.getRequestParams(), this);
		}
	}

	private void cancelRequest() {
		if (httpRequest != null) {
			httpRequest.cancel();
			httpRequest = null;
		}
	}

	/**
	 * Stops the manager service, unregisters the receiver, cancels requests and releases the
	 * helpers, then kills the process. Every cleanup step must stay before killProcess, because
	 * nothing runs after it.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopService(new Intent(this, KuRingManagerService.class));

		unregisterLoginReceiver();

		cancelRequest();

		LifecycleHelper.getInstance().unregister();
		MyApplication.getInstance().getAppManager().release();

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	protected void onPause() {
		super.onPause();
		HomeTabFragmentActivity.isResumed = false;

		// Guards against the -1 start value and any out-of-range index before the current fragment
		// is told its page ended.
		if (this.currentTab >= 0 && this.currentTab < fragments.length) {
			if (fragments[this.currentTab] != null) {
				fragments[this.currentTab].onPageEnd();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		HomeTabFragmentActivity.isResumed = true;

		if (this.currentTab >= 0 && this.currentTab < fragments.length) {
			if (fragments[this.currentTab] != null) {
				fragments[this.currentTab].onPageStart();
			}
		}

		// Applies the flag most recently stored by setNewsVisible, so the dot changes only when
		// the screen resumes.
		showNewsDot(newsVisible);
	}

	public void setNewsVisible(boolean visible) {
		this.newsVisible = visible;
	}

	public void checkPushAccount() {
		if (!PushManager.hasBoundAccount(this))
			KuRingManagerService.updateBaiduPushAccount(this);
	}
	
	public void showNewsDot(boolean show) {
		if (show) {
			this.tab3NewsIcon.setVisibility(View.VISIBLE);
		} else {
			this.tab3NewsIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * Reruns the current tab's hook with changed set to true; a currentTab outside 0 to 3 matches
	 * no case and does nothing.
	 */
	public void onTabReselected() {
		switch (this.currentTab) {
		case 0:
			onTaoRingSelected();
			break;
		case 1:
			onLocalTabSelected(true);
			break;
		case 2:
			onGoodAppTabSelected(true);
			break;
		case 3:
			onMineTabSelected(true);
			break;
		}
	}

	/**
	 * Stops downloads through the service, stops playback when a player service exists, releases
	 * both analysers and removes the play notification. finish() then leads to onDestroy, which
	 * performs the rest of the teardown.
	 */
	private void exitApp() {
		KuRingManagerService.stopDownloadTask(this);
		PlayerService playerService = MyApplication.getPlayerService();
		if (playerService != null) {
			playerService.stopPlayback();
		}

		SearchEventAnalyser.getInstance().release();
		RingEventAnalyser.getInstance().release();

		PlayNotificationManager.cancelNotification();
		finish();
	}

	// A second back press within three seconds exits the app.
	protected void handleBack() {
		long now = System.currentTimeMillis();
		// Example: presses at 0 ms and 2500 ms exit the app. Presses at 0 ms and 3001 ms only show
		// the toast again, and the second press starts a new window.
		if (now - lastBackPressTime > 3 * 1000) {
			lastBackPressTime = now;
			toast(R.string.press_back_exit);
		} else {
			exitApp();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The current fragment handles a key first. An unhandled back key is consumed by
		// handleBack, and any other unhandled key goes to the default activity handling.
		boolean processed = fragments[currentTab].onKeyDown(keyCode, event);
		if (!processed) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				this.handleBack();
				processed = true;
			}
		}

		if (processed == false) {
			processed = super.onKeyDown(keyCode, event);
		}

		return processed;
	}

	@Override
	public void onSwitchStart(BaseFragment fragment) {
		
	}

	@Override
	public void onSwitchEnd(BaseFragment fragment) {
		// Acts only when the reporting fragment belongs to the current tab. The old fragment is
		// paused and ended before the new one runs handleInitLogic, resumes and starts its page.
		BaseFragment old = fragments[previousTab];
		BaseFragment now = fragments[currentTab];
		if (fragment == now) {
			old.onPause();
			old.onPageEnd();

			now.handleInitLogic();
			now.onResume();
			now.onPageStart();
		}
	}

	private void autoLogin() {
		ConfigInfo configInfo = AppContext.getInstance().getConfigInfo();
		if (configInfo != null && configInfo.isLogin()) {
			KuRingManagerService.startQueryBusinessStatus(this);
			KuRingManagerService.queryBliStatus(this);
		}
	}

	public static boolean isStarted = false;

	public static boolean isResumed = false;

	@Override
	public void run() {
		
		// Runs once through the handler post made in onCreate.
		loadSearchKeywords();
		KuRingManagerService.queryServerConfigs(this);
		autoLogin();
		initDeferred();
	}

	@Override
	public void onBackgroundPoolRequestCompleted(BaseResult result,
            int reqType, String caller, Object reference) {
        // Background pool callbacks use the same handlers as HttpEngine; reqType serves as the
        // request ID and caller is passed as the error message.
        onHttpRequestCompleted(result, reqType);
    }

    @Override
    public void onBackgroundPoolRequestError(int errType, int reqType,
            String caller, Object reference) {
        onHttpRequestError(errType, reqType, caller);
    }
}
