package com.iflytek.ui.create;

import android.view.View;
import android.widget.TextView;

/** The views of one row of LocalAudioAdapter. */
class LocalAudioViewHolder {
	View background;
	TextView nameText;
}
