/*
 * Checks four rules of the song-creation code under Robolectric: the work-name filter of
 * SaveCommentRingDlg, the sample count SampleThread gives for a song under a second,
 * CheapSoundFile's frame reading past an ID3 tag and junk bytes, and VoiceChangeAdapter's handling
 * of a late picture load on a reused row. Each test builds its own input, with MP3 files written
 * through Mp3Files into the TemporaryFolder, and shares no state with the others.
 */
package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;

import com.iflytek.colorringshow.R;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult.VoiceModelRole;
import com.iflytek.ui.create.soundfile.CheapSoundFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CreateRulesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void workName_losesDisallowedCharactersAndStopsAtTwentyUnits() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The initial name loses '/' and '*' and is cut at twenty units. The asserts fit CJK
		// characters counting two and ASCII one, so the ten CJK characters fill the limit and
		// "abc" is dropped.
		new SaveCommentRingDlg(activity, "一二三/四五*六七八九十abc", "/none.mp3", null).show();
		EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_work_name);
		assertEquals("一二三四五六七八九十", name.getText().toString());

		name.setText("");
		// Appended text is filtered as it arrives: "ab/c!d" keeps "abcd" (4 units), so only eight
		// of the next ten CJK characters fit (4 + 8 × 2 = 20).
		name.append("ab/c!d");
		name.append("一二三四五六七八九十");
		assertEquals("abcd一二三四五六七八", name.getText().toString());
	}

	@Test
	public void waveform_ofASongUnderOneSecond_hasItsSamples() throws Exception {
		File song = Mp3Files.write(new File(folder.getRoot(), "short.mp3"), 19); // 496 ms
		final byte[][] samples = new byte[1][];
		final CountDownLatch done = new CountDownLatch(1);
		SampleThread thread = new SampleThread();
		thread.setListener(new SampleThread.OnSampleListener() {
			public void onSampleError() {
				done.countDown();
			}

			public void onSampleComplete(byte[] data) {
				samples[0] = data;
				done.countDown();
			}
		});
		// The last argument asks for 300 samples per 30 s. 19 frames make 19 × 1152 × 1000 / 44100
		// = 496 ms, so 4.96 samples, which truncation makes 4.
		thread.start(song.getPath(), Mp3Files.duration(19), 300);
		// An error callback or a timeout leaves samples[0] null, so the length check below fails
		// rather than passing.
		done.await(10, TimeUnit.SECONDS);
		assertEquals(4, samples[0].length); // 0.496 s / 30 s * 300
	}

	@Test
	public void mp3Reader_skipsTheId3TagAndBytesBetweenFrames() throws Exception {
		File frames = Mp3Files.write(new File(folder.getRoot(), "frames.mp3"), 12);
		byte[] body = Files.readAllBytes(frames.toPath());
		ByteArrayOutputStream tagged = new ByteArrayOutputStream();
		// ID3v2 sizes are syncsafe, seven bits per byte, so 0,0,1,0 means 128 tag bytes follow
		// this 10-byte header.
		tagged.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 1, 0 }); // a 128-byte ID3v2 tag
		tagged.write(new byte[128]);
		tagged.write(body, 0, 5 * Mp3Files.FRAME_LENGTH);
		tagged.write(new byte[] { 1, 2, 3 }); // junk between two frames
		// Writes 5004 − 2085 − 100 = 2819 bytes: six whole frames and 317 bytes of a seventh. The
		// reader must therefore count 5 + 6 = 11 frames, giving 11 × 1152 × 1000 / 44100 = 287 ms.
		tagged.write(body, 5 * Mp3Files.FRAME_LENGTH, body.length - 5 * Mp3Files.FRAME_LENGTH - 100); // last frame cut off
		File song = new File(folder.getRoot(), "tagged.mp3");
		Files.write(song.toPath(), tagged.toByteArray());

		CheapSoundFile mp3 = CheapSoundFile.create(song.getPath());
		assertEquals(11, mp3.getNumFrames());
		assertEquals(44100, mp3.getSampleRate());
		assertEquals(11 * 1152 * 1000 / 44100, mp3.getDuration());
	}

	@Test
	public void voiceGallery_aRowReusedForABundledPictureKeepsItWhenTheEarlierLoadEnds() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		VoiceModelRole remote = new VoiceModelRole();
		remote.mName = "甲";
		remote.mPicUrl = "http://127.0.0.1:1/a.png";
		VoiceModelRole bundled = new VoiceModelRole() {
			public int getPicType() {
				return 0;
			}
		};
		bundled.mName = "乙";
		bundled.mPicUrl = "auther_img";
		VoiceChangeAdapter adapter = new VoiceChangeAdapter(activity, Arrays.asList(remote, bundled));
		Gallery gallery = new Gallery(activity);
		// Getting row 0 starts the remote picture load and tags the logo with its load id and URI.
		// They are read here so that load's finish can be replayed later.
		View row = adapter.getView(0, null, gallery);
		ImageView logo = (ImageView) row.findViewById(R.id.voice_logo);
		int id = (Integer) logo.getTag(R.id.ic__load_id);
		Uri uri = (Uri) logo.getTag(R.id.ic__uri);
		// Reusing the row for the bundled role (getPicType 0) sets its picture at once. The late
		// onImageLoaded for the old id must then leave that picture in place.
		adapter.getView(1, row, gallery);
		Drawable picture = logo.getDrawable();
		adapter.onImageLoaded(id, uri, new ColorDrawable(0xffff0000));
		assertSame(picture, logo.getDrawable());
	}
}
