/*
 * Collects client configuration from key/value entries. parser takes one entry at a time, matches
 * its key against fixed names, and passes the value string, itself JSON, to a parse helper or
 * inline loop that fills the public fields. Fields keep their defaults until an entry for them
 * arrives, and a later entry with the same key can replace an earlier result. The QQ and telephone
 * lists are the exception: they only grow and stop at two entries. getVoicerPic and isPageIdValid
 * read the parsed data afterwards.
 */
package com.iflytek.http.protocol.queryconfigs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 应用的配置项信息
 */
public class QueryConfigsResult extends BasePageResult {

	public static class LocalPushConfig implements Serializable
	{
		private static final long serialVersionUID = 1315641188452082478L;
		
		public String text;
		public int interval;
		public boolean isalarm;
		public String id;
	}
	
	public static class FeedBackConfig implements Serializable 
	{
		private static final long serialVersionUID = 3962171318273023167L;
		
		public String text;
		public String texturl;
		public String opentype;

		/**
		 * Returns true for a missing or empty opentype or for exactly "1", and false for any other
		 * value.
		 */
		public boolean isOpenInnerWeb()
		{
			return StringUtils.isEmpty(opentype) || opentype.equals("1");
		}
	}

	public static class VoicerInfo implements Serializable 
	{
		public String id;
		public String imgurl;

		public VoicerInfo(JSONObject jsonObject) 
		{
			if (jsonObject.containsKey("id")) 
			{
				id = jsonObject.getString("id");
			}
			if (jsonObject.containsKey("imgurl")) 
			{
				imgurl = jsonObject.getString("imgurl");
			}
		}
	}
	
	public static class PopPromotionConfig implements Serializable
	{
		public static final String LINK_TYPT_OF_APK = "1";
		public static final String LINK_TYPT_OF_HTML = "2";
		private static final long serialVersionUID = 1456108443385920262L;
		
		public String imageurl;
		public String linkurl;
		public String name;
		public String type;
	}
	
	private static final long serialVersionUID = -7775875145431709237L;
	
	public FeedBackConfig mFeedBackConfig;
	public ArrayList mVoicerInfos;
	public ArrayList mTTsShareTips;
	public ArrayList mRecordShareTips;
	public ArrayList mLocalMusicTips;
	/**
	 * Kept until a client:limit:tts:text entry supplies a positive number.
	 */
	public int mTTsMaxLen = 300;
	/**
	 * Replaced only by a page id found in VALID_PAGEID.
	 */
	public String mFirstPageId = QueryConfigsResult.DEF_PAGE_ID;
	/**
	 * Created up front so the parse helpers can append to it; each list holds at most two
	 * non-empty strings.
	 */
	public ArrayList mQQList = new ArrayList();
	public ArrayList mCallerList = new ArrayList();
	/**
	 * Default separators, replaced only by a non-empty sep value.
	 */
	public String mQQSep = "、";
	public String mCallerSep = "、";
	public PopPromotionConfig mPopPromotionConfig;
	public LocalPushConfig mLocalPushConfig;

	public static final String DEF_PAGE_ID = "00";

	public static final String[] VALID_PAGEID = { "00", "01", "02", "03",
			"10",
			"20", "21", "22",
			"30", "40"};
	
	/**
	 * Linear exact-match search; a null pageId never matches because equals is called on the table
	 * entry. Example: "21" returns true, "23" returns false.
	 */
	public static boolean isPageIdValid (String pageId)
	{
		boolean valid = false;
		for (int i = 0; i < VALID_PAGEID.length; i++) 
		{
			if (VALID_PAGEID[i].equals(pageId)) 
			{
				valid = true;
				break;
			}
			
		}
		return valid;
	}
	
	private void parseCallerList(String v)
	{
		JSONObject json = JSONObject.parseObject(v);
		if (json.containsKey("tel")) 
		{
			JSONArray array = json.getJSONArray("tel");
			if(array != null)
			{
				Iterator it = array.iterator();
				// The size check also counts entries from earlier calls, so once two numbers are
				// stored, further arrays add nothing. Empty strings are skipped without counting,
				// and each element is cast to String.
				while (it.hasNext() && mCallerList.size() < 2) 
				{
					String curTel = (String) it.next();
					if (StringUtils.isNotEmpty(curTel)) 
					{
						mCallerList.add(curTel);
					}
				}
			}
		}
		
		if (json.containsKey("sep")) 
		{
			String sep = json.getString("sep");
			if (StringUtils.isNotEmpty(sep)) 
			{
				mCallerSep = sep;
			}
		}
	}
	
	private void parseFeedBackConfig(String v)
	{
		JSONObject json = JSONObject.parseObject(v);
		// A new object replaces any earlier one, so fields absent from this value stay null.
		mFeedBackConfig = new FeedBackConfig();
		if (json.containsKey("text")) 
		{
			mFeedBackConfig.text = json.getString("text");
		}
		if (json.containsKey("texturl")) 
		{
			mFeedBackConfig.texturl = json.getString("texturl");
		}
		if (json.containsKey("opentype")) 
		{
			mFeedBackConfig.opentype = json.getString("opentype");
		}
	}
	
	private void parseFirstPageConfig(String v)
	{
		JSONObject json = JSONObject.parseObject(v);
		String tmpFirstPage = null;
		if (json.containsKey("id")) 
		{
			tmpFirstPage = json.getString("id");
			// An id outside VALID_PAGEID is ignored, and mFirstPageId keeps its previous value,
			// "00" by default.
			if(StringUtils.isNotEmpty(tmpFirstPage) && isPageIdValid(tmpFirstPage))
			{
				mFirstPageId = tmpFirstPage;
			}
		}
	}
	
	private void parseLocalPushConfig(String v)
	{
		JSONObject json = JSONObject.parseObject(v);
		mLocalPushConfig = new LocalPushConfig();
		if (json.containsKey("text")) 
		{
			mLocalPushConfig.text = json.getString("text");
		}
		if (json.containsKey("interval")) 
		{
			String temp = json.getString("interval");
			mLocalPushConfig.interval = IntParser.parse(temp, 0);
		}
		if (json.containsKey("isalarm")) 
		{
			String temp = json.getString("isalarm");
			// Compared with "1" ignoring case: "1" gives true, while "0" or "yes" give false.
			mLocalPushConfig.isalarm =  temp.equalsIgnoreCase("1") ? true:false;
		}
		if (json.containsKey("id")) 
		{
			mLocalPushConfig.id = json.getString("id");
		}
		
	}
	
	private void parsePopPromotionConfig(String v)
	{
		JSONObject json = JSONObject.parseObject(v);
		mPopPromotionConfig = new PopPromotionConfig();
		if (json.containsKey("imageurl")) 
		{
			mPopPromotionConfig.imageurl = json.getString("imageurl");
		}
		if (json.containsKey("linkurl")) 
		{
			mPopPromotionConfig.linkurl = json.getString("linkurl");
		}
		if (json.containsKey("name")) 
		{
			mPopPromotionConfig.name = json.getString("name");
		}
		if (json.containsKey("type")) 
		{
			mPopPromotionConfig.type = json.getString("type");
		}
	}
	
	private void parseQQList(String v)
	{
		JSONObject json = JSONObject.parseObject(v);
		if (json.containsKey("qq")) 
		{
			JSONArray array = json.getJSONArray("qq");
			if(array != null)
			{
				Iterator it = array.iterator();
				// Same two-entry cap as the caller list: for ["", "a", "b", "c"] the empty string
				// is skipped and only "a" and "b" are kept.
				while (it.hasNext() && mQQList.size() < 2) 
				{
					String curQQ = (String) it.next();
					if (StringUtils.isNotEmpty(curQQ)) 
					{
						mQQList.add(curQQ);
					}
				}
			}
		}
		
		if (json.containsKey("sep")) 
		{
			String sep = json.getString("sep");
			if (StringUtils.isNotEmpty(sep)) 
			{
				mQQSep = sep;
			}
		}
	}
	
	private void parseTTSLimit(String v)
	{
		JSONObject json = JSONObject.parseObject(v);
		String max = null;
		int tmpMax = 0;
		if (json.containsKey("limit")) 
		{
			max = json.getString("limit");
			if (StringUtils.isNotEmpty(max)) 
			{
				// Whitespace is trimmed before parsing. A result of zero or less leaves the
				// existing limit, so " 500 " sets 500 while "0" keeps 300.
				tmpMax = IntParser.parse(max.trim());
			}
		}
		if (tmpMax > 0) 
		{
			mTTsMaxLen = tmpMax;
		}
	}
	
	public String getVoicerPic(String id)
	{
		// Returns null when id is empty, no voicer list has been parsed, or no entry matches;
		// otherwise returns the imgurl of the first entry whose id equals it.
		String imgUrl = null;
		if (!StringUtils.isEmpty(id) && mVoicerInfos != null && !mVoicerInfos.isEmpty()) 
		{
			Iterator it = mVoicerInfos.iterator();
			while(it.hasNext())
			{
				VoicerInfo curVoi = (VoicerInfo) it.next();
				if (id.equals(curVoi.id)) 
				{
					imgUrl = curVoi.imgurl;
					break;
				}
			}
		}
		return imgUrl;
	}

	/**
	 * Expects one entry holding "key" and "val"; an unknown key or a missing val changes nothing.
	 * The val of most keys is a JSON string that is parsed again.
	 */
	public void parser(JSONObject json) 
	{
		if (json.containsKey("key"))
			{
			String key = json.getString("key");
			if ("client:page:default".equals(key))
			{
				if (json.containsKey("val")) 
				{
					parseFirstPageConfig(json.getString("val"));
				}
			}
			else if ("client:page:feedback:link".equals(key))
			{
				if (json.containsKey("val")) 
				{
					parseFeedBackConfig(json.getString("val"));
				}
			}
			else if ("client:push:alarm".equals(key))
			{
				if (json.containsKey("val")) 
				{
					parseLocalPushConfig(json.getString("val"));
				}
			}
			else if ("client:share:tts:text".equals(key))
			{
				if (json.containsKey("val"))
				{
					JSONObject jsonObject = JSONObject.parseObject(json.getString("val"));
					JSONArray array = jsonObject.getJSONArray("text");
					if(array != null)
					{
						Iterator it = array.iterator();
						// The list is recreated only when the text array exists, so a repeated key
						// replaces the earlier tips; null elements are skipped.
						mTTsShareTips = new ArrayList();
						while(it.hasNext())
						{
							String temp = (String) it.next();
							if(temp != null)
							{
								mTTsShareTips.add(temp);
							}
						}
					}
				}
			}
			else if ("client:share:voicechange:text".equals(key))
			{
				if (json.containsKey("val"))
				{
					JSONObject jsonObject = JSONObject.parseObject(json.getString("val"));
					JSONArray array = jsonObject.getJSONArray("text");
					if(array != null)
					{
						Iterator it = array.iterator();
						mRecordShareTips = new ArrayList();
						while(it.hasNext())
						{
							String temp = (String) it.next();
							if(temp != null)
							{
								mRecordShareTips.add(temp);
							}
						}
					}
				}
			}
			else if ("client:share:edit:text".equals(key)) 
			{
				if (json.containsKey("val"))
				{
					JSONObject jsonObject = JSONObject.parseObject(json.getString("val"));
					JSONArray array = jsonObject.getJSONArray("text");
					if(array != null)
					{
						Iterator it = array.iterator();
						mLocalMusicTips = new ArrayList();
						while(it.hasNext())
						{
							String temp = (String) it.next();
							if(temp != null)
							{
								mLocalMusicTips.add(temp);
							}
						}
					}
				}
			}
			else if ("client:voice:tpl:default".equals(key))
			{
				if (json.containsKey("val")) 
				{
					// Here val is a JSON array rather than an object; each element is cast to
					// JSONObject and wrapped as a VoicerInfo.
					JSONArray array = JSONArray.parseArray(json.getString("val"));
					if(array != null)
					{
						Iterator it = array.iterator();
						mVoicerInfos = new ArrayList();
						while(it.hasNext())
						{
							JSONObject jsonObject = (JSONObject)it.next();
							mVoicerInfos.add(new VoicerInfo(jsonObject));
						}
					}
				}
			}
			else if ("client:limit:tts:text".equals(key)) 
			{
				if (json.containsKey("val")) 
				{
					parseTTSLimit(json.getString("val"));
				}
			}
			else if ("client:service:qq".equals(key)) 
			{
				if (json.containsKey("val")) 
				{
					parseQQList(json.getString("val"));
				}
			}
			else if ("client:service:tel".equals(key)) 
			{
				if (json.containsKey("val")) 
				{
					parseCallerList(json.getString("val"));
				}
			}
			else if ("client:matrix:android:pic".equals(key))
			{
				if(json.containsKey("val"))
				{
					parsePopPromotionConfig(json.getString("val"));
				}
			}
		}
	}

}
