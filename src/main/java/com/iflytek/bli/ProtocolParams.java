/*
 * Holds an ordered, serializable list of name/value string pairs that the request builders turn
 * into XML elements or JSON fields. Each add method stores its value as a string and appends it,
 * keeping duplicate names.
 */
package com.iflytek.bli;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class ProtocolParams
  implements Serializable
{
  private static final long serialVersionUID = 1L;
  private ArrayList mParams;

  public ProtocolParams()
  {
    this.mParams = new ArrayList();
  }

  public void addBooleanParam(String name, boolean value)
  {
    this.mParams.add(new ProtocolParam(name, value ? "true" : "false"));
  }

  public void addDateParam(String name, Date value) {
    this.mParams.add(new ProtocolParam(name, DateUtil.getTime(value)));
  }

  public void addIntParam(String name, int value) {
    this.mParams.add(new ProtocolParam(name, value + ""));
  }

  /**
   * Unlike addStringParam, a null name or value is dropped silently. The value is wrapped in CDATA
   * markers, e.g. "a&b" becomes "<![CDATA[a&b]]>".
   */
  public void addStringCDATAParam(String name, String value)
  {
    if ((name == null) || (value == null)) {
      return;
    }
    String cdataValue = "<![CDATA[" + value + "]]>";
    this.mParams.add(new ProtocolParam(name, cdataValue));
  }

  public void addStringParam(String name, String value) {
    this.mParams.add(new ProtocolParam(name, value));
  }

  /**
   * Returns the live list, not a copy, so changes made by the caller affect these params.
   */
  public ArrayList getParams()
  {
    return this.mParams;
  }

  public class ProtocolParam
    implements Serializable
  {
    public String Name;
    public String Value;

    public ProtocolParam(String name, String value)
    {
      this.Name = name;
      this.Value = value;
    }
  }
}
