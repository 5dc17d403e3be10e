package com.iflytek.ui.create;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** The views of one cell of VoiceChangeAdapter. */
class ViewHolder {
	RelativeLayout itemLayout;
	ImageView logo;
	ImageView logoCover;
	TextView text;
	ImageView selectLine;
}
