/*
 * Models one ranking-list entry built from a fastjson JSONObject. String fields are copied by key,
 * and the works array is turned into RingResItem objects. All data fields are public and may stay
 * null.
 */
package com.iflytek.http.protocol.rank;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 榜单结果的一项
 */
public class RankTop implements Serializable {

	private static final long serialVersionUID = 2485987614556693L;

	// 榜单ID
	public String id;
	// 名称
	public String name;
	// 描述
	public String desc;
	// 封面图
	public String covimg;
	// 海报图
	public String detimg;
	// 收听/ 活跃用户
	public String listencount;
	// 更新时间
	public String updatetime;
	// 活动开始时间
	public String starttime;
	// 活动结束时间
	public String endtime;
	// 上传数
	public String shcount;
	// 推荐词
	public String shword;
	// 作品列表
	public ArrayList works;

	/**
	 * Only keys present in json are assigned, and absent ones stay null. The server keys stime and
	 * etime fill starttime and endtime.
	 */
	public RankTop(JSONObject json) {
		// json must not be null. Each present key is read with getString.
		if (json.containsKey("id"))
			id = json.getString("id");
		if (json.containsKey("name"))
			name = json.getString("name");
		if (json.containsKey("desc"))
			desc = json.getString("desc");
		if (json.containsKey("covimg"))
			covimg = json.getString("covimg");
		if (json.containsKey("detimg"))
			detimg = json.getString("detimg");
		if (json.containsKey("listencount"))
			listencount = json.getString("listencount");
		if (json.containsKey("updatetime"))
			updatetime = json.getString("updatetime");
		if (json.containsKey("stime"))
			starttime = json.getString("stime");
		if (json.containsKey("etime"))
			endtime = json.getString("etime");
		if (json.containsKey("shcount"))
			shcount = json.getString("shcount");
		if (json.containsKey("shword"))
			shword = json.getString("shword");

		// works stays null when the key is absent or maps to null. A present array yields a list,
		// which is empty for []. Each element is cast to JSONObject, so any other element type
		// throws ClassCastException.
		if (json.containsKey("works")) {
			JSONArray array = json.getJSONArray("works");
			if (array != null) {
				works = new ArrayList();
				for (Object work : array) {
					RingResItem item = new RingResItem((JSONObject) work);
					works.add(item);
				}
			}
		}

	}
}
