package com.iflytek.cache;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stored as forever under keywords_history1. getKeywordHistory checks this exact type.
 */
class CacheForEverHelper$ListHistoryHelper
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  public ArrayList mDataList;
  
  CacheForEverHelper$ListHistoryHelper(ArrayList dataList)
  {
    this.mDataList = dataList;
  }
}
