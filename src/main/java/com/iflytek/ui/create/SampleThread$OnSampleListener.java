package com.iflytek.ui.create;

/**
 * Hears how a SampleThread ended: the waveform's samples, or an error.
 */
public interface SampleThread$OnSampleListener {

	void onSampleError();

	void onSampleComplete(byte[] data);
}
