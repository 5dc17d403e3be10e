package com.iflytek.cache;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable wrapper for a list. The fixed serialVersionUID keeps stored entries readable.
 */
public final class CacheForEverHelper$ArrayListPushHelper
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  ArrayList mList;
  
  public CacheForEverHelper$ArrayListPushHelper() {}
  
  CacheForEverHelper$ArrayListPushHelper(ArrayList list)
  {
    this.mList = list;
  }
}
