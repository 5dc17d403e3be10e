package com.iflytek.http.protocol.querysoundlist;

import java.io.Serializable;

/**
 * A sound effect of the ring editor.
 */
public class SoundEffectItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
