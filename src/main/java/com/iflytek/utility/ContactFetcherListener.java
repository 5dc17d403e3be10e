package com.iflytek.utility;

import java.util.List;

/**
 * Hears the phone's contacts read by ContactsFetcher: one SingleNumContactInfo per number, or one
 * ContactInfo per contact.
 */
public interface ContactFetcherListener {
	void onFetcherSingleNubContactsComplete(List list);

	void onFetcherContactsComplete(List list);
}
