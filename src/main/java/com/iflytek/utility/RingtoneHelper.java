package com.iflytek.utility;

/**
 * The phone's current sounds, as the contacts screen reads them (the default ringtone above all).
 */
public class RingtoneHelper extends SystemRingHelper {
}
