package com.iflytek.ui.create.soundfile;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an MP3 (MPEG 1, 2 or 2.5, layer III) frame by frame from the frame headers: the number of
 * frames and the sample rate. A leading ID3v2 tag and bytes that are no frame header are skipped;
 * a file without a single frame is no MP3.
 */
public class CheapMP3 extends CheapSoundFile {

	/** kbps by bitrate index, for MPEG 1 and for MPEG 2/2.5 (layer III). */
	private static final int[] BITRATES_V1 = { 0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0 };
	private static final int[] BITRATES_V2 = { 0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0 };
	/** Hz by sample-rate index, for MPEG 1; MPEG 2 halves and MPEG 2.5 quarters them. */
	private static final int[] SAMPLE_RATES_V1 = { 44100, 48000, 32000, 0 };

	private int mNumFrames;
	private int mSampleRate;
	private int mSamplesPerFrame;

	@Override
	public void ReadFile(File inputFile) throws IOException {
		mInputFile = inputFile;
		mNumFrames = 0;
		InputStream in = new BufferedInputStream(new FileInputStream(inputFile));
		try {
			byte[] h = new byte[10];
			in.mark(10);
			if (readFully(in, h, 10) == 10 && h[0] == 'I' && h[1] == 'D' && h[2] == '3') {
				// ID3v2: a 10-byte header whose size is four 7-bit bytes.
				skipFully(in, ((h[6] & 0x7f) << 21) | ((h[7] & 0x7f) << 14) | ((h[8] & 0x7f) << 7) | (h[9] & 0x7f));
			} else {
				in.reset();
			}
			int got = readFully(in, h, 4);
			while (got == 4) {
				int frameLength = frameLength(h);
				if (frameLength <= 0) {
					// Not a header: slide on by one byte.
					System.arraycopy(h, 1, h, 0, 3);
					int b = in.read();
					if (b < 0) {
						break;
					}
					h[3] = (byte) b;
					continue;
				}
				if (skipFully(in, frameLength - 4) < frameLength - 4) {
					break; // a cut-off last frame is not counted
				}
				mNumFrames++;
				got = readFully(in, h, 4);
			}
		} finally {
			in.close();
		}
		if (mNumFrames == 0) {
			throw new IOException("no MP3 frame in " + inputFile);
		}
	}

	/** The frame's length in bytes, header included, or 0 when the bytes are no layer III header. */
	private int frameLength(byte[] h) {
		if ((h[0] & 0xff) != 0xff || (h[1] & 0xe0) != 0xe0) {
			return 0;
		}
		int version = (h[1] >> 3) & 3; // 3 = MPEG 1, 2 = MPEG 2, 0 = MPEG 2.5
		int layer = (h[1] >> 1) & 3; // 1 = layer III
		int bitrateIndex = (h[2] >> 4) & 0xf;
		int rateIndex = (h[2] >> 2) & 3;
		if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
			return 0;
		}
		int bitrate = (version == 3 ? BITRATES_V1 : BITRATES_V2)[bitrateIndex];
		mSampleRate = SAMPLE_RATES_V1[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
		mSamplesPerFrame = version == 3 ? 1152 : 576;
		return (version == 3 ? 144 : 72) * bitrate * 1000 / mSampleRate + ((h[2] >> 1) & 1);
	}

	private static int readFully(InputStream in, byte[] buffer, int length) throws IOException {
		int got = 0;
		while (got < length) {
			int n = in.read(buffer, got, length - got);
			if (n < 0) {
				break;
			}
			got += n;
		}
		return got;
	}

	private static long skipFully(InputStream in, long length) throws IOException {
		long skipped = 0;
		while (skipped < length) {
			long n = in.skip(length - skipped);
			if (n <= 0) {
				if (in.read() < 0) {
					break;
				}
				n = 1;
			}
			skipped += n;
		}
		return skipped;
	}

	@Override
	public int getNumFrames() {
		return mNumFrames;
	}

	@Override
	public int getSamplesPerFrame() {
		return mSamplesPerFrame;
	}

	@Override
	public int getSampleRate() {
		return mSampleRate;
	}
}
