package com.iflytek.http.protocol.queryapppromotion;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.queryapplist.AppItem;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;

public class AppPromotion implements Serializable {

	public static final String RED_DPT_NO = "0";
	public static final String RED_DOT_YES = "1";
	
	private static final long serialVersionUID = 7812628314552515781L;
	/**
	 * id
	 */
	public String id;
	/**
	 * name
	 */
	public String name;
	/**
	 * description
	 */
	public String desc;
	/**
	 * list small icon
	 */
	public String simg;
	
	/**
	 * pic
	 */
	public String pimg;
	/**
	 * link url
	 */
	public String linkurl;
	/**
	 * red point
	 */
	public String reddot;
	
	/**
	 * clicked reddot
	 */
	public boolean hasClickedReddot;
	
	/**
	 * time stamp
	 */
	public String ts;
	
	/**
	 * Only keys present in json are assigned, so a missing key leaves that field null.
	 * hasClickedReddot is never read from JSON and always starts false here.
	 */
	public AppPromotion(JSONObject json) {
		if (json.containsKey("id")) this.id = json.getString("id");
		if (json.containsKey("name")) this.name = json.getString("name");
		if (json.containsKey("desc")) this.desc = json.getString("desc");
		if (json.containsKey("simg")) this.simg = json.getString("simg");
		if (json.containsKey("pimg")) this.pimg = json.getString("pimg");
		if (json.containsKey("linkurl")) this.linkurl = json.getString("linkurl");
		if (json.containsKey("reddot")) this.reddot = json.getString("reddot");
		if (json.containsKey("ts")) this.ts = json.getString("ts");
	}
	
	
	/**
	 * Only id, name and desc take part. A promotion whose images, link, reddot or ts changed still
	 * matches its cached copy, which lets the red dot clicked state carry over.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		
		if (o == null) {
			return false;
		}
		
		if (!(o instanceof AppPromotion)) {
			return false;
		}

		AppPromotion app = (AppPromotion) o;
		return (StringUtils.isEqual(id, app.id) && StringUtils.isEqual(name, app.name) && StringUtils.isEqual(desc, app.desc));
	}
	
	/**
	 * simg becomes the item icon; pimg, reddot, ts and the clicked state are not carried over.
	 */
	public AppItem parserAppPromotion(){
		AppItem item = new AppItem();
		item.mAppId = this.id;
		item.mAppIcon = this.simg;
		item.mAppName = this.name;
		item.mAppDesc = this.desc;
		item.mLinkUrl = this.linkurl;
		return item;
	}
}
