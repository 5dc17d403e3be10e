package com.iflytek.cache;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Stored under key_event_data. Renaming it or changing its fields breaks reads of saved events.
 */
public class CacheForEverHelper$EvtDataListHelper
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  public ArrayList mEvtDataList;
  
  public CacheForEverHelper$EvtDataListHelper() {}
  
  public CacheForEverHelper$EvtDataListHelper(ArrayList evtDataList)
  {
    this.mEvtDataList = evtDataList;
  }
}
