/*
 * Loads one ring and its comments through a single query, then keeps the play button and the
 * comment list in step with the player and the server. onCreate wires the views, adopts the
 * player's current item when asked, registers for the player's local broadcasts and sends the
 * first query. Both requests report to onHttpRequestCompleted, which tells a ring answer from a
 * comment answer by the result's type. A sent comment appears only after the ring is queried
 * again.
 */
package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.control.dialog.CallerDialog;
import com.iflytek.control.dialog.LoginStatusListener;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.addcomment.AddCommentProtocol;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.login.LoginResult;
import com.iflytek.http.protocol.queryringandcmt.QueryRingAndCmtRequest;
import com.iflytek.http.protocol.queryringandcmt.QueryRingAndCmtResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;
import com.iflytek.player.PlayState;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.UrlPlayableItem;
import com.iflytek.utility.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail of a ring (extra "workid"), opened from a ring list for result: its title, singer or
 * author and its comments, asked of the server; it plays and stops the ring (already playing when
 * "is_play" says so) and adds a comment, signed in first, from the comment box ("reqforcomment"
 * opens it at once). The list that opened it hears RESULT_OK.
 */
public class RingDetailActivity extends CustomBaseActivity implements HttpRequestListener,
		LoginStatusListener {

	private String mWorkId;
	private RingResItem mRing;
	/**
	 * The item this screen started or adopted; isPlaying compares it by identity with the player's
	 * current item, so a ring started elsewhere afterwards shows as stopped here.
	 */
	private PlayableItem mPlayItem;
	private final List<String> mComments = new ArrayList<String>();
	private ArrayAdapter<String> mAdapter;
	private TextView mName;
	private TextView mSinger;
	private Button mPlayButton;
	private View mCommentBox;
	private EditText mCommentEdit;

	/**
	 * Any of the three player broadcasts redraws the button; an error text is toasted whenever
	 * this screen holds an item.
	 */
	private final BroadcastReceiver mPlayerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.hasExtra("playerrordesc") && mPlayItem != null) {
				toast(intent.getStringExtra("playerrordesc"));
			}
			refreshPlayButton();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.ring_detail);
		setTitleText(getString(R.string.ring_detail_title));
		mName = (TextView) findViewById(R.id.ring_detail_name);
		mSinger = (TextView) findViewById(R.id.ring_detail_singer);
		mPlayButton = (Button) findViewById(R.id.ring_detail_play);
		mCommentBox = findViewById(R.id.ring_detail_comment_box);
		mCommentEdit = (EditText) findViewById(R.id.ring_detail_comment_edit);
		mPlayButton.setOnClickListener(this);
		findViewById(R.id.ring_detail_comment).setOnClickListener(this);
		findViewById(R.id.ring_detail_send).setOnClickListener(this);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, mComments);
		((ListView) findViewById(R.id.ring_detail_comments)).setAdapter(mAdapter);

		Intent intent = getIntent();
		mWorkId = intent.getStringExtra("workid");
		// MyApplication binds the player asynchronously, so it can be null here; then no item is
		// adopted and the button starts as play.
		PlayerService player = MyApplication.getPlayerService();
		if (intent.getBooleanExtra("is_play", false) && player != null) {
			mPlayItem = player.getCurrentItem();
		}
		if (intent.getBooleanExtra("reqforcomment", false)) {
			openCommentBox();
		}
		IntentFilter filter = new IntentFilter("com.iflytek.ringdiy.playstatechanged");
		filter.addAction("com.iflytek.ringdiy.playbackcomplete");
		filter.addAction("com.iflytek.ringdiy.playbackerror");
		LocalBroadcastManager.getInstance(this).registerReceiver(mPlayerReceiver, filter);
		refreshPlayButton();
		// Set up front, so the opening list receives RESULT_OK however the screen is closed.
		setResult(RESULT_OK);
		queryRing();
	}

	private void queryRing() {
		QueryRingAndCmtRequest request = new QueryRingAndCmtRequest(mWorkId);
		requestHandler = HttpEngine.request(request, this, request.getRequestId(), this);
		showWaitDialog(0, true);
	}

	private void openCommentBox() {
		mCommentBox.setVisibility(View.VISIBLE);
		mCommentEdit.requestFocus();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ring_detail_play:
			playOrStop();
			break;
		case R.id.ring_detail_comment:
			openCommentBox();
			break;
		case R.id.ring_detail_send:
			sendComment();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private boolean isPlaying() {
		PlayerService player = MyApplication.getPlayerService();
		if (player == null || mPlayItem == null || player.getCurrentItem() != mPlayItem) {
			return false;
		}
		PlayState state = player.getPlayState();
		// READY and UNINIT mean nothing is sounding; every other state counts as playing.
		return state != PlayState.READY && state != PlayState.UNINIT;
	}

	private void playOrStop() {
		PlayerService player = MyApplication.getPlayerService();
		if (player == null) {
			return;
		}
		// A tap stops this screen's item when it sounds; otherwise it builds a new item from the
		// ring's audio URL, which needs mRing, so before the first answer only the button refresh
		// happens.
		if (isPlaying()) {
			player.stopPlayback();
		} else if (mRing != null) {
			mPlayItem = new UrlPlayableItem(mRing.getAudioUrl(), this);
			player.playItem(mPlayItem);
		}
		refreshPlayButton();
	}

	private void refreshPlayButton() {
		mPlayButton.setText(isPlaying() ? R.string.ring_detail_stop : R.string.ring_detail_play);
	}

	/** Sends the comment box's text; without a user the login dialog comes first. */
	private void sendComment() {
		ConfigInfo config = AppContext.getInstance().getConfigInfo();
		// Without a signed-in user the CallerDialog is shown with this screen as its listener;
		// onSuccess then calls sendComment again with the same box text.
		if (config.isNotLogin()) {
			new CallerDialog(this, 0, this).show();
			return;
		}
		AddCommentProtocol protocol = new AddCommentProtocol(config.getUserId(), null, mWorkId, null,
				mCommentEdit.getText().toString());
		// Its answer is not a QueryRingAndCmtResult, so onHttpRequestCompleted takes the last
		// branch for it.
		requestHandler = HttpEngine.send(protocol, this, protocol.getRequestTag(), this);
		showWaitDialog(0, true);
	}

	@Override
	public void onSuccess() {
		sendComment();
	}

	@Override
	public void onFailed(LoginResult result) {
		if (result != null) {
			toast(result.getReturnDesc());
		} else {
			toast(R.string.login_failed);
		}
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		requestHandler = null;
		dismissWaitDialog();
		// A failure from either request only shows the server's description; the screen keeps what
		// it showed.
		if (result.requestFailed()) {
			toast(result.getReturnDesc());
		} else if (result instanceof QueryRingAndCmtResult) {
			showRing((QueryRingAndCmtResult) result);
		} else {
			// After a comment is added the box empties and the ring is queried again, which
			// reopens the wait dialog and rebuilds the list.
			mCommentEdit.setText("");
			queryRing();
		}
	}

	private void showRing(QueryRingAndCmtResult result) {
		mRing = result.mRingResItem;
		mName.setText(mRing.getTitle());
		// The author's user name stands in only when the ring's singer is empty and an author came
		// back: singer empty and author "abc" shows "abc"; singer "xyz" shows "xyz" whatever the
		// author.
		mSinger.setText(StringUtils.isEmpty(mRing.mSinger) && result.mAuthor != null ? result.mAuthor.mUserName
				: mRing.mSinger);
		// The list is rebuilt from scratch on each answer, each comment turned into text with
		// String.valueOf; a missing comment list leaves it empty.
		mComments.clear();
		if (result.mCommentList != null) {
			for (Object comment : result.mCommentList) {
				mComments.add(String.valueOf(comment));
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onHttpRequestError(int reason, int requestId, String message) {
		// A network error closes the wait dialog of whichever request was running and leaves the
		// screen as it was.
		requestHandler = null;
		dismissWaitDialog();
		toast(R.string.network_exception_retry_later);
	}

	@Override
	protected void onDestroy() {
		// Undoes the registration made in onCreate so the player's broadcasts stop reaching a
		// destroyed screen.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mPlayerReceiver);
		super.onDestroy();
	}
}
