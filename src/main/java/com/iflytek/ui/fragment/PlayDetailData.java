package com.iflytek.ui.fragment;

/**
 * What a ring list remembers of the row it plays, for the detail screen and the play notification.
 */
public class PlayDetailData {
}
