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

	public Column(JSONObject json) {
		id = json.getString("id");
		name = json.getString("name");
		starttime = json.getString("stime");
		endtime = json.getString("etime");
	}
}
