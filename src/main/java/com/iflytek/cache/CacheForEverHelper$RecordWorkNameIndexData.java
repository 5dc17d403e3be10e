package com.iflytek.cache;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable holder for a list. The fixed serialVersionUID keeps stored data readable.
 */
public class CacheForEverHelper$RecordWorkNameIndexData
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  public List list;
}
