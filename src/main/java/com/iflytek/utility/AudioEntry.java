package com.iflytek.utility;

/**
 * A sound of the phone (default ringtone, notification or alarm): its title and file path.
 */
public class AudioEntry {
	public String name;
	public String path;
}
