/*
 * Serializable holder for praised work ids, written to disk by savePraiseWork.
 */
package com.iflytek.cache;

import java.io.Serializable;
import java.util.ArrayList;

public class PraiseWork implements Serializable
{
  private static final long serialVersionUID = 2160829648429384162L;
  public ArrayList mPraiseWorkIds = new ArrayList();
}
