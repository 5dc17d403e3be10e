package com.iflytek.utility;

/**
 * Empty outer type; the work is carried by its WriterTask class.
 */
public class AsyncWriterThreadPoll {
}
