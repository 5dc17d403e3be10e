package com.iflytek.ui;

/**
 * The detail screen of a ring (extra "workid").
 */
public class RingDetailActivity extends AnimationActivity {
}
