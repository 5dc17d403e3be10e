package com.iflytek.control;

/**
 * Hears the text of a ListHistoryEditText change (setOnTextChangedListener): before the change, while
 * it happens (also as the plain text, and with no argument) and after it. A listener overrides the ones
 * it needs.
 */
public interface EditTextChangeListener {

	default void beforeEditTextChange(String text) {
	}

	default void onTextChanged(CharSequence text, int start, int before, int count) {
	}

	default void onTextChanged(String text) {
	}

	default void onTextChanged() {
	}

	default void afterEditTextChange(String text) {
	}
}
