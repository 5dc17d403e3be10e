package com.iflytek.ui.create;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Test helper: writes MP3 files of MPEG-1 layer III frames (128 kbps, 44.1 kHz, 417 bytes each). */
final class Mp3Files {
	static final int FRAME_LENGTH = 417;

	private Mp3Files() {
	}

	static File write(File file, int frames) throws IOException {
		file.getParentFile().mkdirs();
		byte[] frame = new byte[FRAME_LENGTH];
		FileOutputStream out = new FileOutputStream(file);
		for (int f = 0; f < frames; f++) {
			frame[0] = (byte) 0xff;
			frame[1] = (byte) 0xfb;
			frame[2] = (byte) 0x90;
			frame[3] = (byte) 0x64;
			for (int i = 4; i < FRAME_LENGTH; i++) {
				frame[i] = (byte) ((f * 31 + i * 7) % 200 - 100);
			}
			out.write(frame);
		}
		out.close();
		return file;
	}

	/** The length of an MP3 of this many frames, in ms. */
	static int duration(int frames) {
		return (int) ((long) frames * 1152 * 1000 / 44100);
	}
}
