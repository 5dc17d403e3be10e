/*
 * Builds one category from a JSON object, keeps its columns, and later checks those columns
 * against the current time. The constructor copies each field only when its key is present and
 * builds at most six Column objects. updateDataList then runs each column through
 * checkIsResultInTime, removes expired columns when asked, and sets the flag that
 * needShowCacheData returns.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.http.protocol.querycolumnlist.Column;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.StringUtils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 *    类描述：近期大事件列表 项
 */
public class Category implements Serializable 
{
	private static final long serialVersionUID = -1791481219240020345L;
	/**
	 * Column times are parsed with this pattern, and a string in any other layout fails to parse,
	 * so that column counts as out of time.
	 */
	private final String timePattern = "yyyy-MM-dd HH:mm:ss";
	public String id;//新闻分类Id
	/**
	 * 类名称
	 */
	public String name;
	
	/**
	 * 栏目个数
	 */
	public int colnum;
	
	public String starttime;//开始发布时间
	public String endtime;//结束发布时间
	
	/**
	 * Holds Column objects and stays null when the JSON has no cols array.
	 */
	public ArrayList cols;
	
	private boolean mNeedShowCache = false;
	
	public Category(JSONObject jsonObject)
	{
		if (jsonObject.containsKey("id"))
		{
			id = jsonObject.getString("id");
		}
		if (jsonObject.containsKey("name"))
		{
			name = jsonObject.getString("name");
		}
		if (jsonObject.containsKey("colnum"))
		{
			colnum = IntParser.parse(jsonObject.getString("colnum"));
		}
		if (jsonObject.containsKey("stime"))
		{
			starttime = jsonObject.getString("stime");
		}
		if (jsonObject.containsKey("etime"))
		{
			endtime = jsonObject.getString("etime");
		}
		
		if(jsonObject.containsKey("cols"))
		{
			JSONArray array = jsonObject.getJSONArray("cols");
			if(array != null)
			{
				cols  = new ArrayList();
				Iterator it = array.iterator();
				while(it.hasNext())
				{
					JSONObject columnJson = (JSONObject)it.next();
					Column column = new Column(columnJson);
					cols.add(column);
					//最多返回6个栏目
					if(cols.size() >=6)
					{
						break;
					}
				}
			}
		}
	}

	/**
	 * A column with a missing start or end time counts as in time, so it is never removed.
	 * Otherwise the current moment must lie between start and end, both ends included. A parse
	 * failure is printed and the column counts as expired.
	 */
	private boolean checkIsResultInTime(Column column)
	{
		if(StringUtils.isEmpty(column.starttime) || StringUtils.isEmpty(column.endtime))
		{
			return true;
		}
		
		Date nowTime = new Date();
		SimpleDateFormat inputSDF = new SimpleDateFormat(timePattern, Locale.getDefault());
		try
		{
			Date start = inputSDF.parse(column.starttime);
			Date end = inputSDF.parse(column.endtime);
			
			long now = nowTime.getTime();
			if(now >= start.getTime() && now <= end.getTime())	
			{
				return true;
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return false;
	}
	
	public boolean needShowCacheData()
	{
		return mNeedShowCache;
	}
	
	/**
	 * 检查栏目是否过期，needDelete为true时删除过期栏目
	 * @param needDelete 是否删除过期栏目
	 * @return 有栏目过期时返回true
	 */
	public boolean updateDataList(boolean needDelete)
	{
		boolean needClear = false;
		if (cols != null && !cols.isEmpty())
		{
			Iterator iterator = cols.iterator();
			int removeCount = 0;
			while (iterator.hasNext())
			{
				Column column = (Column) iterator.next();
				if (!checkIsResultInTime(column))
				{
					removeCount++;

					if (needDelete)
					{
						iterator.remove();
					}
				}
			}
			// Without deletion the cache is always shown; with deletion it is shown only when no
			// column was removed. Example: two of five columns expired with needDelete true gives
			// removeCount 2, the flag false and a true return.
			if (!needDelete)
			{
				mNeedShowCache = true;
			}
			else
			{
				mNeedShowCache = !(removeCount > 0);
			}
			needClear = removeCount > 0;
		}
		return needClear;
	}
}
