package com.iflytek.ui.create;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.iflytek.colorringshow.R;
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
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CreateRulesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void workName_losesDisallowedCharactersAndStopsAtTwentyUnits() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new SaveCommentRingDlg(activity, "一二三/四五*六七八九十abc", "/none.mp3", null).show();
		EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_work_name);
		assertEquals("一二三四五六七八九十", name.getText().toString());

		name.setText("");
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
		thread.setListener(new SampleThread$OnSampleListener() {
			public void onSampleError() {
				done.countDown();
			}

			public void onSampleComplete(byte[] data) {
				samples[0] = data;
				done.countDown();
			}
		});
		thread.start(song.getPath(), Mp3Files.duration(19), 300);
		done.await(10, TimeUnit.SECONDS);
		assertEquals(4, samples[0].length); // 0.496 s / 30 s * 300
	}

	@Test
	public void mp3Reader_skipsTheId3TagAndBytesBetweenFrames() throws Exception {
		File frames = Mp3Files.write(new File(folder.getRoot(), "frames.mp3"), 12);
		byte[] body = Files.readAllBytes(frames.toPath());
		ByteArrayOutputStream tagged = new ByteArrayOutputStream();
		tagged.write(new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 1, 0 }); // a 128-byte ID3v2 tag
		tagged.write(new byte[128]);
		tagged.write(body, 0, 5 * Mp3Files.FRAME_LENGTH);
		tagged.write(new byte[] { 1, 2, 3 }); // junk between two frames
		tagged.write(body, 5 * Mp3Files.FRAME_LENGTH, body.length - 5 * Mp3Files.FRAME_LENGTH - 100); // last frame cut off
		File song = new File(folder.getRoot(), "tagged.mp3");
		Files.write(song.toPath(), tagged.toByteArray());

		CheapSoundFile mp3 = CheapSoundFile.create(song.getPath());
		assertEquals(11, mp3.getNumFrames());
		assertEquals(44100, mp3.getSampleRate());
		assertEquals(11 * 1152 * 1000 / 44100, mp3.getDuration());
	}
}
