/*
 * Holds one BusinessConfig and one DiyRingHelper for the whole process, so every caller of
 * getInstance() shares their state, such as the helper's last listener.
 */
package com.iflytek.ui.bussness;

/**
 * The app's one BusinessConfig (setting colour rings) and DiyRingHelper (opening businesses).
 */
public final class BusinessManager {
	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static final BusinessManager INSTANCE = new BusinessManager();

	private final BusinessConfig mBusinessConfig = new BusinessConfig();
	private final DiyRingHelper mDiyRingHelper = new DiyRingHelper();

	private BusinessManager() {
	}

	public static BusinessManager getInstance() {
		return INSTANCE;
	}

	public BusinessConfig getBusinessConfig() {
		return mBusinessConfig;
	}

	public DiyRingHelper getDiyRingHelper() {
		return mDiyRingHelper;
	}
}
