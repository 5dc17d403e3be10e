package com.iflytek.http.protocol.querydymlist;

import java.io.Serializable;

/**
 * One entry of a user's activity feed.
 */
public class FriendsDymInfo implements Serializable {

	private static final long serialVersionUID = 1L;
}
