package com.iflytek.http.protocol.querytextcontentlist;

import java.io.Serializable;

/**
 * One text of a text category.
 */
public class QueryTextContentListResult$TextContentItem implements Serializable {

	private static final long serialVersionUID = 1L;
}
