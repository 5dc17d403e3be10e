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
	 * Only keys present in bb are assigned, and absent ones stay null. The server keys stime and
	 * etime fill starttime and endtime.
	 */
	public RankTop(JSONObject bb) {
		if (bb.containsKey("id"))
			id = bb.getString("id");
		if (bb.containsKey("name"))
			name = bb.getString("name");
		if (bb.containsKey("desc"))
			desc = bb.getString("desc");
		if (bb.containsKey("covimg"))
			covimg = bb.getString("covimg");
		if (bb.containsKey("detimg"))
			detimg = bb.getString("detimg");
		if (bb.containsKey("listencount"))
			listencount = bb.getString("listencount");
		if (bb.containsKey("updatetime"))
			updatetime = bb.getString("updatetime");
		if (bb.containsKey("stime"))
			starttime = bb.getString("stime");
		if (bb.containsKey("etime"))
			endtime = bb.getString("etime");
		if (bb.containsKey("shcount"))
			shcount = bb.getString("shcount");
		if (bb.containsKey("shword"))
			shword = bb.getString("shword");

		if (bb.containsKey("works")) {
			JSONArray array = bb.getJSONArray("works");
			// works stays null when the key is missing or its value is null. An empty array gives
			// an empty list.
			if (array != null) {
				works = new ArrayList();
				for (Object work : array) {
					// Every element must be a JSONObject, or the cast throws ClassCastException.
					RingResItem item = new RingResItem((JSONObject) work);
					works.add(item);
				}
			}
		}

	}
}
