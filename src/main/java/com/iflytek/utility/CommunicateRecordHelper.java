package com.iflytek.utility;

/**
 * Empty outer type; the record itself is CommunicateRecord.
 */
public class CommunicateRecordHelper {
}
