package com.iflytek.http.protocol.querycolumnlist;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

/**
 * A column with its time window (JSON: id, name, stime, etime; times as yyyy-MM-dd HH:mm:ss).
 */
public class Column implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String name;
	public String starttime;
	public String endtime;

	public Column(JSONObject obj) {
		id = obj.getString("id");
		name = obj.getString("name");
		starttime = obj.getString("stime");
		endtime = obj.getString("etime");
	}
}
