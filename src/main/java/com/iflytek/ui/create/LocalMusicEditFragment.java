/*
 * After the picker returns a song, keeps its AudioInfo and the CheapSoundFile that the application
 * holds. Starts a SampleThread with the file's duration and the screen width, and draws the
 * returned bytes as a waveform bitmap on the main thread. Play and stop go through the shared
 * PlayerService with a PlaceholderPlayableItem, and the button label follows isPlaying(). Save
 * opens SaveCommentRingDlg, whose completion clears the unsaved flag and shows the work's name and
 * link. onDestroy stops sampling and playback so neither outlives the screen.
 */
package com.iflytek.ui.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.colorringshow.R;
import com.iflytek.player.PlayableItem;
import com.iflytek.player.PlayerService;
import com.iflytek.player.item.PlaceholderPlayableItem;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.create.soundfile.CheapSoundFile;
import com.iflytek.ui.fragment.BaseFragment;
import com.iflytek.ui.helper.PlayerHelper;
import com.iflytek.utility.AudioInfo;

/**
 * Tab 1 and the edit screen: pick a song from the phone (LocalMusicActivity), see it with its
 * waveform (SampleThread), play and stop it, and save it as a work (SaveCommentRingDlg uploads it).
 * A picked song is unsaved work until its save completes: needSaveData() tells the main screen,
 * which asks before leaving the tab and then calls resetData().
 */
public class LocalMusicEditFragment extends BaseFragment implements View.OnClickListener,
		SampleThread.OnSampleListener, SaveCommentRingDlg.OnSaveEventListener {

	/**
	 * Request code for LocalMusicActivity; onActivityResult ignores results with any other code.
	 */
	private static final int REQUEST_PICK_SONG = 101;
	/** Height of the waveform in px; each sample is one px wide. */
	private static final int WAVE_HEIGHT = 120;

	private View mPickBtn;
	private TextView mPlayBtn;
	private View mSaveBtn;
	private TextView mNameText;
	private TextView mDurationText;
	private TextView mUrlText;
	private ImageView mWaveView;
	private AudioInfo mAudioInfo;
	private CheapSoundFile mSoundFile;
	private SampleThread mSampleThread;
	private PlayableItem mPlayItem;
	private SaveCommentRingDlg mSaveDlg;
	/**
	 * Set when a song is picked, cleared by resetData and by a completed save; a failed or
	 * cancelled save leaves it set.
	 */
	private boolean mNeedSave;

	@Override
	protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.local_music_edit, container, false);
		mPickBtn = view.findViewById(R.id.edit_pick_song);
		mPlayBtn = (TextView) view.findViewById(R.id.edit_play);
		mSaveBtn = view.findViewById(R.id.edit_save);
		mNameText = (TextView) view.findViewById(R.id.edit_song_name);
		mDurationText = (TextView) view.findViewById(R.id.edit_song_duration);
		mUrlText = (TextView) view.findViewById(R.id.edit_work_url);
		mWaveView = (ImageView) view.findViewById(R.id.edit_waveform);
		mPickBtn.setOnClickListener(this);
		mPlayBtn.setOnClickListener(this);
		mSaveBtn.setOnClickListener(this);
		// Run here so the play and save buttons start disabled while nothing is picked.
		updateViews();
		return view;
	}

	public boolean needSaveData() {
		return mNeedSave;
	}

	/** Drops the picked song: playback and waveform stop, the screen is empty again. */
	public void resetData() {
		stopPlay();
		cancelSampling();
		mAudioInfo = null;
		mSoundFile = null;
		mNeedSave = false;
		// resetData can run before createView; the check on the wave view stands for all the
		// views, which are bound together.
		if (mWaveView != null) {
			mWaveView.setImageDrawable(null);
			mUrlText.setText("");
			updateViews();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == mPickBtn) {
			startActivityForResult(new Intent(mActivity, LocalMusicActivity.class), REQUEST_PICK_SONG);
		} else if (v == mPlayBtn) {
			if (isPlaying()) {
				stopPlay();
			} else {
				play();
			}
			updateViews();
		} else if (v == mSaveBtn && mAudioInfo != null) {
			mSaveDlg = new SaveCommentRingDlg(mActivity, mAudioInfo.mName, mAudioInfo.mPath, this);
			mSaveDlg.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_PICK_SONG || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		AudioInfo info = (AudioInfo) data.getSerializableExtra("audioinfo");
		// The decoded file comes from the application, not the intent; if it or the AudioInfo is
		// missing the pick is ignored and the current song stays.
		CheapSoundFile soundFile = MyApplication.getInstance().getCheapMP3();
		if (info == null || soundFile == null) {
			return;
		}
		// Reset first, so the old song's playback and sampling stop before the new fields are set;
		// the other order would null out the new song.
		resetData();
		mAudioInfo = info;
		mSoundFile = soundFile;
		mNeedSave = true;
		mSampleThread = new SampleThread();
		mSampleThread.setListener(this);
		mSampleThread.start(info.mPath, soundFile.getDuration(), getResources().getDisplayMetrics().widthPixels);
		updateViews();
	}

	private void updateViews() {
		boolean picked = mAudioInfo != null;
		mNameText.setText(picked ? mAudioInfo.mName : getString(R.string.create_work_no_song));
		// Milliseconds cut to whole seconds, e.g. 185400 ms gives 185 s, shown as 3:05.
		int seconds = mSoundFile == null ? 0 : mSoundFile.getDuration() / 1000;
		mDurationText.setText(picked ? String.format("%d:%02d", seconds / 60, seconds % 60) : "");
		mPlayBtn.setEnabled(picked);
		mSaveBtn.setEnabled(picked);
		mPlayBtn.setText(isPlaying() ? R.string.create_work_stop : R.string.create_work_play);
	}

	private boolean isPlaying() {
		PlayerService player = MyApplication.getPlayerService();
		// Playing only while the player still holds this fragment's own item and is not stopped;
		// another screen's item counts as not playing.
		return mPlayItem != null && player != null && player.getCurrentItem() == mPlayItem
				&& !PlayerHelper.isStopped();
	}

	private void play() {
		PlayerService player = MyApplication.getPlayerService();
		if (player != null && mAudioInfo != null) {
			mPlayItem = new PlaceholderPlayableItem(mAudioInfo.mPath);
			player.playItem(mPlayItem);
		}
	}

	private void stopPlay() {
		if (isPlaying()) {
			MyApplication.getPlayerService().stopPlayback();
		}
		mPlayItem = null;
	}

	private void cancelSampling() {
		if (mSampleThread != null) {
			mSampleThread.cancel();
			mSampleThread = null;
		}
	}

	/** On the sampling thread. */
	@Override
	public void onSampleComplete(final byte[] data) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A reset after sampling started nulls the song, so the late samples are dropped.
				if (mAudioInfo == null) {
					return; // reset since
				}
				// One px column per sample, at least 1 wide so an empty result still makes a valid
				// bitmap.
				Bitmap wave = Bitmap.createBitmap(Math.max(1, data.length), WAVE_HEIGHT, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(wave);
				Paint paint = new Paint();
				paint.setColor(Color.rgb(0x33, 0x99, 0xff));
				for (int i = 0; i < data.length; i++) {
					// A byte's magnitude, at most 128, gives at most half the height: 128 * 120 /
					// 256 = 60 px on each side of the middle line.
					float half = Math.abs(data[i]) * WAVE_HEIGHT / 256f;
					canvas.drawLine(i, WAVE_HEIGHT / 2f - half, i, WAVE_HEIGHT / 2f + half, paint);
				}
				mWaveView.setImageBitmap(wave);
			}
		});
	}

	@Override
	public void onSampleError() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				toast(R.string.create_work_wave_error);
			}
		});
	}

	@Override
	public void onSaveComplte(String name, String url) {
		// Only a completed save clears the flag, so the main screen stops asking before leaving
		// the tab.
		mNeedSave = false;
		mSaveDlg.dismiss();
		mUrlText.setText(name + "\n" + url);
		toast(R.string.create_work_saved);
	}

	@Override
	public void onSaveError() {
		toast(R.string.create_work_save_failed);
	}

	@Override
	public void onSaveCannel(String name) {
	}

	@Override
	public void onDestroy() {
		cancelSampling();
		stopPlay();
		super.onDestroy();
	}
}
