package com.iflytek.player;

/**
 * Receives each player action that PlayerService broadcasts.
 */
public interface StatsReporter {

	void report(String action);
}
