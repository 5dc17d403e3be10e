package com.iflytek.utility;

import com.iflytek.http.BackgroundPoolRequestListener;

/**
 * The name some screens implement for com.iflytek.http.BackgroundPoolRequestListener; the same two
 * callbacks.
 */
public interface BackgroundPoolListener extends BackgroundPoolRequestListener {
}
