package com.iflytek.http.protocol.setcolorringbyidv3;

import com.iflytek.http.protocol.BaseResult;

/**
 * The answer to setting a colour ring: when it takes effect; or, refused because a business is
 * not opened, which one to open (mOpenType 1 colour ring, 2 DIY ring, 3 both).
 */
public class ShareResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	/** Refused: the business named by opentype must be opened first. */
	public static final String NEED_OPEN = "3001";
	/** Refused: the user's region does not offer it. */
	public static final String NOT_AVAILABLE = "3002";
	/** Refused: the user has no phone number bound. */
	public static final String NO_CALLER = "3003";

	public String mEffecttimetips;
	public String mEffecttime;
	public int mOpenType;
}
