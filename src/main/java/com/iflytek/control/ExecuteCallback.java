package com.iflytek.control;

/**
 * Told when a list has been scrolled to its end (result true), to load or show more.
 */
public interface ExecuteCallback {
	void execute(boolean result);
}
