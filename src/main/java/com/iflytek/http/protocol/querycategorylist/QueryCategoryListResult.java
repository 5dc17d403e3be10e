/*
 * Holds the category list, keeps a combined start/end window over the categories, and prunes
 * expired categories and columns. updateList tests the window with checkIsResultInTime and each
 * category with isDataValued, and hands column checks to Category.updateDataList. When anything
 * changed, it recomputes the window with updateTime and replaces the saved list through
 * CacheForEverHelper. The resulting mNeedShowCache flag is read through needShowCacheData.
 */
package com.iflytek.http.protocol.querycategorylist;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.DateUtils;
import com.iflytek.utility.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * 获取近期大事件列表Result
 */
public class QueryCategoryListResult extends BasePageResult 
{

    private final String timePattern = "yyyy-MM-dd HH:mm:ss";
	private static final long serialVersionUID = -2008071638819578369L;
	
	public ArrayList cats;
	/**
	 * "0" marks an empty list, and updateTime resets both fields to it when there are no
	 * categories.
	 */
	public String mStartTime = "0";
    public String mEndTime = "0";
	private boolean mNeedShowCache = false;

	public boolean isEmpty() 
	{
		return (cats == null || cats.isEmpty());
	}
	
	/**
	 * Here a category missing either time counts as invalid, the reverse of Category's column
	 * check. Otherwise now must fall between start and end, both ends included; a parse failure is
	 * printed and yields false.
	 */
	private boolean isDataValued(Category category) 
	{
		if (StringUtils.isEmpty(category.starttime) || StringUtils.isEmpty(category.endtime)) 
		{
			return false;
		}
		Date nowTime = new Date();
		SimpleDateFormat inputSDF = new SimpleDateFormat(timePattern, Locale.getDefault());
		try 
		{
			Date start = inputSDF.parse(category.starttime);
			Date end = inputSDF.parse(category.endtime);

			long now = nowTime.getTime();
			if (now >= start.getTime() && now <= end.getTime()) 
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

	/**
	 * 记录大事件列表有效期时间
	 */
	
    public  void updateTime() 
    {
        if (this.cats != null && !this.cats.isEmpty()) 
        {
            // Stays false until the first category with both times seeds the window; later
            // categories can only move the bounds through the DateUtils.isAfter comparisons.
            boolean staticflag = false;
            for (int i = 0; i < this.cats.size(); i++) 
            {
                Category cat = (Category) this.cats.get(i);
                if (StringUtils.isEmpty(cat.starttime) || StringUtils.isEmpty(cat.endtime)) 
                {
               	 this.cats.remove(cat);		//去除无效数据
               	 // Removing by object and then stepping i back keeps the next element, which has
               	 // shifted into slot i, from being skipped.
               	 i--;
               	 continue;
                }
                if (!staticflag) 
                {
                    this.mStartTime = cat.starttime;
                    this.mEndTime = cat.endtime;
                    staticflag = true;
                }
                else 
                {
                    if (DateUtils.isAfter("yyyy-MM-dd HH:mm:ss", this.mStartTime, cat.starttime)) 
                    {
                        this.mStartTime = cat.starttime;
                    }
                    
                    if (!DateUtils.isAfter("yyyy-MM-dd HH:mm:ss", this.mEndTime, cat.endtime)) 
                    {
                        this.mEndTime = cat.endtime;
                    }
                }
            }
        }
        else 
        {
            this.mStartTime = "0";
            this.mEndTime = "0";
        }
    }

    /**
     * 当时间过期时根据自身缓存来对比刷新过期的栏目节点
     * @param needDelete true代表清理过期数据,false代表保留过期数据同时修改标记mNeedShowCache
     * @return true代表有数据过期， false代表无数据过期
     */

    public boolean updateList( boolean needDelete) 
    {
        boolean recoverFlag = false;
        if (this.cats != null && !this.cats.isEmpty()) 
        {
            // A window that has passed, has not begun, or cannot be parsed forces a rebuild even
            // when every category passes.
            if (!checkIsResultInTime()) 
            {
                recoverFlag = true;		
            }

            Iterator it = this.cats.iterator();
            while (it.hasNext()) 
            {
                Category cat = (Category) it.next();
                if (!isDataValued(cat)) 
                {
                    recoverFlag = true;
                    if (needDelete) 
                    {
                        it.remove();
                    }
                }
                else 
                {
                    if (!cat.updateDataList(needDelete)) 
                    {
                        continue;
                    }
                    // A category is dropped when its columns ended up empty and its colnum is at
                    // most six. With needDelete false, updateDataList returns true only while
                    // expired columns are still in cols, so nothing is removed here in that case.
                    if ((cat.cols == null || cat.cols.isEmpty()) && cat.colnum <= 6) {
                        it.remove();
                    }
                    // Any category with expired columns marks the list as changed, even when the
                    // category itself is kept.
                    recoverFlag = true;
                }
            }
            // The window is recomputed from what remains, then the cache is rebuilt from this
            // object after the removals.
            if (recoverFlag) 
            {
                updateTime();
                CacheForEverHelper.clearCategoryList();
                CacheForEverHelper.saveCategoryList(this);
            }
            // Same rule as in Category: cached data is always shown when nothing is deleted, and
            // otherwise only when nothing had to change.
            if (!needDelete) 
            {
                this.mNeedShowCache = true;
            }
            else 
            {
                this.mNeedShowCache = !recoverFlag;
            }
        }
        return recoverFlag;
    }
    
    private boolean checkIsResultInTime()
    {
    	if(StringUtils.isEmpty(mStartTime) || StringUtils.isEmpty(mEndTime))
		{
			return false;
		}
		//判断时间
		Date nowTime = new Date();
		SimpleDateFormat inputSDF = new SimpleDateFormat(timePattern, Locale.getDefault());
		try 
		{
			Date start = inputSDF.parse(mStartTime);
			Date end = inputSDF.parse(mEndTime);
			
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

	/**
	 * Appends to the existing list and creates it on first use; a null argument leaves cats
	 * untouched.
	 */
	public void addList(ArrayList arrayList) {
		if(arrayList != null)
		{
			if(this.cats == null)
			{
				this.cats = new ArrayList();
			}
			this.cats.addAll(arrayList);
		}
	}

	public int size() {
		return cats != null ? cats.size():0;
	}

	public boolean needShowCacheData() 
	{
		return mNeedShowCache;
	}

}
