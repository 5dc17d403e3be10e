package com.iflytek.bli;

/**
 * Held by BusinessLogicalProtocol (its bodyBuilder field), which never calls it; no file calls a
 * member of it.
 */
public class RequestHelper {
}
