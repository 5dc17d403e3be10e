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

		public boolean isOpenInnerWeb()
		{
			// An absent or empty opentype also opens the inner web view.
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
	public int mTTsMaxLen = 300;
	public String mFirstPageId = QueryConfigsResult.DEF_PAGE_ID;
	public ArrayList mQQList = new ArrayList();
	public ArrayList mCallerList = new ArrayList();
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
	 * A null or unlisted id gives false, because equals is called on the listed value.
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
		JSONObject jboj = JSONObject.parseObject(v);
		if (jboj.containsKey("tel")) 
		{
			JSONArray array = jboj.getJSONArray("tel");
			if(array != null)
			{
				Iterator it = array.iterator();
				// Keeps at most two non-empty numbers. The list is appended to, not reset, so a
				// later entry adds nothing once two are held. Elements must be strings or the cast
				// fails.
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
		
		if (jboj.containsKey("sep")) 
		{
			String sep = (String) jboj.getString("sep");
			// An empty separator keeps the previous one, which starts as "、".
			if (StringUtils.isNotEmpty(sep)) 
			{
				mCallerSep = sep;
			}
		}
	}
	
	private void parseFeedBackConfig(String v)
	{
		JSONObject jboj = JSONObject.parseObject(v);
		mFeedBackConfig = new FeedBackConfig();
		if (jboj.containsKey("text")) 
		{
			mFeedBackConfig.text = jboj.getString("text");
		}
		if (jboj.containsKey("texturl")) 
		{
			mFeedBackConfig.texturl = jboj.getString("texturl");
		}
		if (jboj.containsKey("opentype")) 
		{
			mFeedBackConfig.opentype = jboj.getString("opentype");
		}
	}
	
	private void parseFirstPageConfig(String v)
	{
		JSONObject jboj = JSONObject.parseObject(v);
		String tmpFirstPage = null;
		if (jboj.containsKey("id")) 
		{
			tmpFirstPage = jboj.getString("id");
			// Only ids listed in VALID_PAGEID replace the current first page, which starts as
			// DEF_PAGE_ID.
			if(StringUtils.isNotEmpty(tmpFirstPage) && isPageIdValid(tmpFirstPage))
			{
				mFirstPageId = tmpFirstPage;
			}
		}
	}
	
	private void parseLocalPushConfig(String v)
	{
		JSONObject jboj = JSONObject.parseObject(v);
		// Each push entry replaces the whole config, so keys missing from it end up at their
		// defaults.
		mLocalPushConfig = new LocalPushConfig();
		if (jboj.containsKey("text")) 
		{
			mLocalPushConfig.text = jboj.getString("text");
		}
		if (jboj.containsKey("interval")) 
		{
			String temp = jboj.getString("interval");
			mLocalPushConfig.interval = IntParser.parse(temp, 0);
		}
		if (jboj.containsKey("isalarm")) 
		{
			String temp = jboj.getString("isalarm");
			// Only "1", in any case, turns the alarm on.
			mLocalPushConfig.isalarm =  temp.equalsIgnoreCase("1") ? true:false;
		}
		if (jboj.containsKey("id")) 
		{
			mLocalPushConfig.id = jboj.getString("id");
		}
		
	}
	
	private void parsePopPromotionConfig(String v)
	{
		JSONObject jboj = JSONObject.parseObject(v);
		// Replaced on every promotion entry, so keys it lacks stay null.
		mPopPromotionConfig = new PopPromotionConfig();
		if (jboj.containsKey("imageurl")) 
		{
			mPopPromotionConfig.imageurl = jboj.getString("imageurl");
		}
		if (jboj.containsKey("linkurl")) 
		{
			mPopPromotionConfig.linkurl = jboj.getString("linkurl");
		}
		if (jboj.containsKey("name")) 
		{
			mPopPromotionConfig.name = jboj.getString("name");
		}
		if (jboj.containsKey("type")) 
		{
			mPopPromotionConfig.type = jboj.getString("type");
		}
	}
	
	private void parseQQList(String v)
	{
		JSONObject jboj = JSONObject.parseObject(v);
		if (jboj.containsKey("qq")) 
		{
			JSONArray array = jboj.getJSONArray("qq");
			if(array != null)
			{
				Iterator it = array.iterator();
				// Same two-entry cap and string rule as the caller list.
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
		
		if (jboj.containsKey("sep")) 
		{
			String sep = (String) jboj.getString("sep");
			if (StringUtils.isNotEmpty(sep)) 
			{
				mQQSep = sep;
			}
		}
	}
	
	private void parseTTSLimit(String v)
	{
		JSONObject jboj = JSONObject.parseObject(v);
		String max = null;
		int tmpMax = 0;
		if (jboj.containsKey("limit")) 
		{
			max = (String) jboj.getString("limit");
			if (StringUtils.isNotEmpty(max)) 
			{
				tmpMax = IntParser.parse(max.trim());
			}
		}
		// A missing, empty or non-positive limit keeps the previous maximum, 300 by default.
		if (tmpMax > 0) 
		{
			mTTsMaxLen = tmpMax;
		}
	}
	
	/**
	 * Returns the image of the first voicer with this id. Returns null when the id is empty, no
	 * voicers are loaded, or none matches.
	 */
	public String getVoicerPic(String id)
	{
		String imgUrl = null;
		if (!StringUtils.isEmpty(id) && mVoicerInfos != null && !mVoicerInfos.isEmpty()) 
		{
			Iterator i = mVoicerInfos.iterator();
			while(i.hasNext())
			{
				VoicerInfo curVoi = (VoicerInfo) i.next();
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
	 * Handles one config entry. "key" selects the setting, and "val" holds it as a JSON string
	 * that is parsed again. Unknown keys and entries without "val" change nothing, so earlier
	 * values stay.
	 */
	public void parser(JSONObject jboj) 
	{
		if (jboj.containsKey("key"))
			{
			String key = jboj.getString("key");
			if ("client:page:default".equals(key))
			{
				if (jboj.containsKey("val")) 
				{
					parseFirstPageConfig(jboj.getString("val"));
				}
			}
			else if ("client:page:feedback:link".equals(key))
			{
				if (jboj.containsKey("val")) 
				{
					parseFeedBackConfig(jboj.getString("val"));
				}
			}
			else if ("client:push:alarm".equals(key))
			{
				if (jboj.containsKey("val")) 
				{
					parseLocalPushConfig(jboj.getString("val"));
				}
			}
			else if ("client:share:tts:text".equals(key))
			{
				if (jboj.containsKey("val"))
				{
					JSONObject jsonObject = JSONObject.parseObject(jboj.getString("val"));
					JSONArray array = jsonObject.getJSONArray("text");
					if(array != null)
					{
						Iterator it = array.iterator();
						// The list is created only when "text" is an array, so otherwise the
						// previous tips remain. Null entries are skipped.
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
				if (jboj.containsKey("val"))
				{
					JSONObject jsonObject = JSONObject.parseObject(jboj.getString("val"));
					JSONArray array = jsonObject.getJSONArray("text");
					if(array != null)
					{
						Iterator it = array.iterator();
						// Same replacement rule as the TTS share tips.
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
				if (jboj.containsKey("val"))
				{
					JSONObject jsonObject = JSONObject.parseObject(jboj.getString("val"));
					JSONArray array = jsonObject.getJSONArray("text");
					if(array != null)
					{
						Iterator it = array.iterator();
						// Same replacement rule as the TTS share tips.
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
				if (jboj.containsKey("val")) 
				{
					JSONArray array = JSONArray.parseArray(jboj.getString("val"));
					if(array != null)
					{
						Iterator it = array.iterator();
						mVoicerInfos = new ArrayList();
						while(it.hasNext())
						{
							// Each array element must be a JSON object or the cast fails.
							JSONObject jsonObject = (JSONObject)it.next();
							mVoicerInfos.add(new VoicerInfo(jsonObject));
						}
					}
				}
			}
			else if ("client:limit:tts:text".equals(key)) 
			{
				if (jboj.containsKey("val")) 
				{
					parseTTSLimit(jboj.getString("val"));
				}
			}
			else if ("client:service:qq".equals(key)) 
			{
				if (jboj.containsKey("val")) 
				{
					parseQQList(jboj.getString("val"));
				}
			}
			else if ("client:service:tel".equals(key)) 
			{
				if (jboj.containsKey("val")) 
				{
					parseCallerList(jboj.getString("val"));
				}
			}
			else if ("client:matrix:android:pic".equals(key))
			{
				if(jboj.containsKey("val"))
				{
					parsePopPromotionConfig(jboj.getString("val"));
				}
			}
		}
	}

}
