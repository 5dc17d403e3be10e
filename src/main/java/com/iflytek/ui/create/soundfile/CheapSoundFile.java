package com.iflytek.ui.create.soundfile;

import java.io.File;
import java.io.IOException;

/**
 * A sound file read just far enough to know its frames: how many, how long, at what rate. The
 * editor shows and plays the picked song from it. create() picks the reader by the file's type.
 */
public abstract class CheapSoundFile {

	protected File mInputFile;

	/**
	 * Reads the file with the reader of its type. Null when no reader knows the type; an
	 * IOException when the file can't be read as that type.
	 */
	public static CheapSoundFile create(String fileName) throws IOException {
		File file = new File(fileName);
		if (!file.exists() || !fileName.toLowerCase().endsWith(".mp3")) {
			return null;
		}
		CheapSoundFile soundFile = new CheapMP3();
		soundFile.ReadFile(file);
		return soundFile;
	}

	public abstract void ReadFile(File inputFile) throws IOException;

	public abstract int getNumFrames();

	public abstract int getSamplesPerFrame();

	public abstract int getSampleRate();

	public File getFile() {
		return mInputFile;
	}

	/** The length in ms, from the frames. */
	public int getDuration() {
		return (int) ((long) getNumFrames() * getSamplesPerFrame() * 1000 / getSampleRate());
	}
}
