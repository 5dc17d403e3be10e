package com.iflytek.ui.helper;

/**
 * The name the Mine tab uses for PlayUrlHelper.
 */
public class AudioUrlHelper extends PlayUrlHelper {
}
