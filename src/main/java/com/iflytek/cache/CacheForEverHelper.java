/*
 * Keeps app data across runs in a disk cache opened under the package name plus ".forever", with a
 * small LruCache in front for selected keys. init must run before anything else, because the
 * static save and get methods reach the single instance through getInstance and give up with null,
 * false or no effect when it has not run. Typed savers funnel into saveForDaysMaybeMemory, which
 * queues a DiskSaveTask on a single-thread executor, or into saveToDiskForDays, which writes on
 * the caller's thread. Typed getters go through getCached, which looks in memory, then on disk,
 * and most of them then check the result with instanceof. memCache, foreverKeys and executor are
 * the state all of these share.
 */
package com.iflytek.cache;

import android.content.Context;
import android.support.v4.util.LruCache;

import com.iflytek.http.protocol.queryapplist.QueryAppListResult;
import com.iflytek.http.protocol.queryapppromotion.QueryAppPromotionResult;
import com.iflytek.http.protocol.querycategory.QueryCategoryResult;
import com.iflytek.http.protocol.querycategorylist.QueryCategoryListResult;
import com.iflytek.http.protocol.queryconfigs.QueryConfigsResult;
import com.iflytek.http.protocol.queryhomeres.QueryHomeResResult;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;
import com.iflytek.http.protocol.queryrecordexamples.QueryRecordExamplesResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;
import com.iflytek.http.protocol.querytaskstatus.QueryTaskStatusResult;
import com.iflytek.http.protocol.queryuseractivity.QueryUserActivityResult;
import com.iflytek.http.protocol.queryvoicemodel.QueryVoiceModelResult;
import com.iflytek.http.protocol.rank.RankTopResult;
import com.iflytek.http.protocol.revbs.QueryRevbsResult;
import com.iflytek.http.protocol.searchringandsuit.SearchRingAndSuitResult;
import com.iflytek.http.protocol.submitcolorringtask.SubmitColorringTaskResult;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.ui.helper.AnalyseEventManager;
import com.iflytek.utility.KeyWordHistory;
import com.iflytek.utility.PhoneNoDisturb;
import com.iflytek.utility.HashUtil;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.Logger;
import com.iflytek.utility.StringUtils;
import app.cache.disk.DiskCache;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CacheForEverHelper {
	/**
	 * Set by the first init call only; getInstance throws until then.
	 */
	private static CacheForEverHelper instance;
	
	private final DiskCache diskCache;
	
	  /**
	   * Holds values saved with isForever true plus disk reads promoted by getCached; other keys
	   * are never put here, so their reads always hit disk.
	   */
	  private final LruCache memCache;
	/**
	 * Keys saved with isForever true during this process. It lives only in memory, so after a
	 * restart it is empty and disk hits are not promoted until a key is saved forever again;
	 * removeCached does not take keys out of it.
	 */
	private final HashSet foreverKeys = new HashSet();

	
	/**
	 * Skips a null work or an empty id list, and writes straight to disk on the caller's thread
	 * without touching memory.
	 */
	public static void savePraiseWork(PraiseWork work){
		if ((work != null) && (!work.mPraiseWorkIds.isEmpty()))
		      saveToDisk("praise_work", work, false);
	}
	
	
	/**
	   * 读取缓存的事件数据列表
	   */
	  public static ArrayList getEventList()
	  {
	    // The list is stored wrapped in EvtDataListHelper; anything else under this key, or
	    // nothing, yields null.
	    Object cached = getCached("key_event_data");
	    if ((cached != null) && (cached instanceof EvtDataListHelper)) {
	      return ((EvtDataListHelper)cached).mEvtDataList;
	    }
	    return null;
	  }
	  
	  
	/**
	 * Throws instead of returning null, so the helper==null checks in callers are reached only
	 * through the catch blocks that swallow this exception.
	 */
	public static final CacheForEverHelper getInstance()
	  {
	    if (instance == null) {
	      throw new NullPointerException("还没有调用初始化函数");
	    }
	    return instance;
	  }
	  
	  
	  /**
	   * 根据key读取缓存数据, 不校验数据类型
	   */
	  public static final Object getCached(String key)
	  {
	    // Passing a null class skips every type check in the two-argument form.
	    return getCached(key, null);
	  }
	  
	  
	  /**
	   * 根据传入的key先从内存缓存中查找相应的数据
	   * 如果传入了class, 则内存中的数据类型和class的类型一致才返回, 否则从内存缓存中删除该项
	   * 内存中没有可用数据时从磁盘读取, 只有常驻内存的key才会放回内存缓存
	   */
	  public static final Object getCached(String key, Class cls)
	  {
	    CacheForEverHelper helper;
	    try
	    {
	      // A missing init surfaces here as the NullPointerException from getInstance, which is
	      // caught, so getCached returns null.
	      helper = getInstance();
	      if (helper == null) {
	        return null;
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	      return null;
	    }
	      
	      // With the default sizeOf each entry counts as one, so memory holds at most ten values
	      // and a hit refreshes the entry's recency.
	      Object inMemory = helper.memCache.get(key);
	      if (inMemory != null)
	      {
	        //未指定类型则直接返回
	        if (cls == null) {
	          return inMemory;
	        }
	        
	        /*
	         * 如果真实的inMemory和class的类型一致就返回, 否则删除缓存数据中的该项
	         */
	        if (inMemory.getClass() == cls) {
	          return inMemory;
	        }
	        // The mismatched entry is dropped and the lookup falls through to disk rather than
	        // returning null.
	        helper.memCache.remove(key);
	      }
	      
	      /*
	       * 否则从磁盘中读取
	       */
	      Object cached = null;
	      if (helper.diskCache != null)
	      {
	        long beginTime = System.currentTimeMillis();
	        // A synchronous read on the caller's thread; the elapsed time is logged below.
	        cached = helper.diskCache.get(key);
	        
	        /*
	         * 如果缓存列表中有此数据KEY && cached不为空 &&  (传入的缓存类型对象为空 || （传入的缓存类型对象和真实对象的类型一致）
	         * 
	         */
	        if ( (helper.foreverKeys.contains(key)) && 
	        		(cached != null) && (
	        		(cls == null) ||  (cls != null && cached.getClass() == cls)) )
	        {
	        	/*
	        	 * 则放入内存缓存
	        	 */
	          helper.memCache.put(key, cached);
	        }
	        long endTime = System.currentTimeMillis();
	        Logger.debug("Cache", "加载数据耗时：" + (endTime - beginTime) + ", key = " + key);
	      }
	      // The disk value is returned even when it is not promoted. For example, key_word saved
	      // forever and then evicted is put back in memory here, while category, saved with
	      // isForever false, is read from disk on every call and returned even if its class
	      // differs from cls.
	      return cached;
	  }
	
	/**
	 * Later calls are ignored, so the first Context wins.
	 */
	public static final void init(Context context){
		 if (instance == null) {
			 instance = new CacheForEverHelper(context);
		 }
	}
	
	/**
	 * Every disk path in this class checks diskCache for null and skips disk work when it is null.
	 */
	private CacheForEverHelper(Context context){
		//打开一个数据缓存，以此名字区分不同cache
		diskCache = DiskCache.open(context, context.getPackageName() + ".forever");
	    // Ten here is an entry count, because LruCache's sizeOf is not overridden.
	    memCache = new LruCache(10);
	}
	
	public static final void saveAppList(QueryAppListResult result){
		if (result != null)
			saveMaybeMemory("apps",result, false);
	}
	
	
	public static final void saveAppPromotions(QueryAppPromotionResult result){
		if (result != null)
			saveMaybeMemory("app_proms",result, false);
	}
	
	public static final void saveCategoryList(QueryCategoryListResult result){
		saveMaybeMemory("key_category_result",result,false);
	}
	
	/**
	 * The result is saved only when it holds a non-null mKuRingResList and a positive size.
	 */
	public static final void saveHomeRes(QueryHomeResResult result){
		if ((result.mKuRingResList != null) && (result.size() > 0)) {
			saveMaybeMemory("key_kuring_tab",result,false);
		}
	}
	
	
	public static void saveConfigs(QueryConfigsResult result){
		if (result != null){
			saveMaybeMemory("server_configs",result,false);
	    }
	}
	  
	 /**
	  * KeyWordHistory is fed the new keywords before they are cached; isForever true keeps them in
	  * memory for getKeywords.
	  */
	 public static final void saveKeywords(QueryKeywordsResult result){
		 if ((result != null) && (!result.isEmpty()))
		    {
		      KeyWordHistory.getInstance().postInit(result);
		      saveMaybeMemory("key_word",result,true);
		    }
	 }
	  
	  
	  public static final void saveRankTop(RankTopResult result){
		  saveMaybeMemory("key_ranktop",result,false);
	  }
	  
	  public static final void saveRevbs(QueryRevbsResult result){
		  // Seven days become 604800 seconds in saveForDays.
		  saveForDays("key_revbs",result,7);
	  }
	
	  
	  public static final void saveBaiduAccount(BaiduUserInfo userInfo){
		  saveMaybeMemory("key_baidu_account", userInfo, true);
	  }

	  /**
	   * Reads the stored list, appends one event and rewrites the whole list synchronously, so a
	   * null or missing list starts a new one.
	   */
	  public static void saveEvent(AnalyseEventManager.BaseEvtData baseEvtData)
	  {
	    if (baseEvtData != null)
	    {
	      ArrayList list = getEventList();
	      if (list == null) {
	        list = new ArrayList();
	      }
	      list.add(baseEvtData);
	      saveToDisk("key_event_data", new EvtDataListHelper(list), false);
	    }
	  }
	  
	  /**
	   * The old entry is removed from memory and disk before the synchronous write, and the time
	   * taken is logged.
	   */
	  public static void savePhoneWhiteList(PhoneNoDisturb phoneNoDisturb){
		  long time = System.currentTimeMillis();
		  removeCached("key_phone_white_list");
		  saveToDisk("key_phone_white_list",phoneNoDisturb,false);
		  time = System.currentTimeMillis() - time;
		  Logger.info("wangwu", "保存勿扰模式数据时间" + (time));
		  
	  }
	  
	    public static final String getUserMakeTime(String wapurl)
	    {
	      String result = null;
	      
	      if (StringUtils.isEmpty(wapurl)) {
	        return result;
	      }
	      
	      // The key embeds the URL as given, so saveUserMakeTime must be called with the same
	      // string.
	      Object cached = getCached(String.format("key_user_make_time_%s", new Object[] { wapurl }));
	      
	      if ((cached != null) && ((cached instanceof String))) {
	        result = (String)cached;
	      }
	      
	      return result;
	    }

	    public static final void saveUserMakeTime(String wapurl, String date)
	    {
	      if ((StringUtils.isEmpty(wapurl)) || (StringUtils.isEmpty(date))) {
	        return;
	      }
	      
	      // Five days become 432000 seconds.
	      saveForDays(String.format("key_user_make_time_%s", new Object[] { wapurl }), date, 5);
	    }
	  
	    
	    public static final void saveDownloadTimes(String url, int times)
	    {
	      // The count is stored as a String and turned back into an int by getDownloadTimes; the
	      // URL is appended with no separator.
	      saveMaybeMemory("key_download_times" + url, times + "", false);
	    }
	    
	    
	    
	    public static final void saveUserMakeResult(String wapurl, QueryUserActivityResult result){
	    		if (StringUtils.isEmpty(wapurl)){
	    			return;
	    		}
	    			
	    		if ((result != null) ){
	    			saveForDays(String.format("key_user_make_result_%s", new Object[] { wapurl }),result,5);
	    	    }
	    }
	    
	    public static void saveCatRingRef(String categoryId, String ref)
	    {
	      if ((categoryId != null) && (ref != null))
	        saveMaybeMemory("cat_ring_ref_" + categoryId, ref, false);
	    }
	    
	    
	    public static final boolean saveCategory(QueryCategoryResult result)
	    {
	      boolean saved = false;
	      if (result != null) {
	        // True means only that the disk task was queued, not that the data is on disk yet.
	        saved = saveMaybeMemory("category", result, false);
	      }
	      return saved;
	    }
	    
	    public static final boolean saveRecordExamples(QueryRecordExamplesResult result){
	    	boolean saved = false;
	    	if (result != null)
	    	{
	    		saved = saveMaybeMemory("record_examples", result, false);
	    	}			
			return saved;
	    }
	    
	    public static final boolean saveCategoryRingRes(QueryRingResListResult result){
	    	if(result == null)
	    		return false;
	    	// The key equals the one getCategoryResource builds for the id recommend_ringres, so
	    	// that getter reads this entry.
	    	return saveForDays("category_resource_recommend_ringres", result, 7);
	    }
	    
	    
	    public static final boolean saveTaskItem(QueryTaskStatusResult.TaskItem task)
	    {
	      boolean saved = false;
	      if ((task != null) && (task.mTaskId != null) && (task.mCaller != null)) {
	        // The key is the hash of task id followed by caller; getTaskItem must rebuild it from
	        // the same two fields.
	        saved = saveForDays(HashUtil.hash(task.mTaskId + task.mCaller), task, 7);
	      }
	      return saved;
	    }
	    
	    
	    public static final boolean saveVoiceModel(QueryVoiceModelResult result){
	    	boolean saved = false;
	    	if (result != null)
	    	{
	    		saved = saveMaybeMemory("voice_model", result, false);
	    	}			
			return saved;
	    }
	    
	    public static final boolean saveTaskParams(SubmitColorringTaskResult result){
	    	boolean saved = false;
	    	if (result != null)
	    	{
	    		saved = saveMaybeMemory("task_params", result, false);
	    	}			
			return saved;
	    }
	    
	    
	 /**
	  * Runs the task on the same single thread as queued disk saves, so it starts only after every
	  * save queued before it has run.
	  */
	 public static final boolean execute(Runnable runnable)
	  {
	    CacheForEverHelper helper;
	    try
	    {
	      helper = getInstance();
	      if (helper == null) {
	        return false;
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	      return false;
	    }
	    helper.executor.execute(runnable);
	    return true;
	  }
	    
	    
	    public static final boolean saveCategoryResource(String key,QueryRingResListResult result)
	    {
	      boolean saved = false;
	      if (result != null) {
	        saved = saveMaybeMemory("category_resource_" + key, result, false);
	      }
	      return saved;
	    }
	    
	    public static final boolean saveSearchResult(String keywords, SearchRingAndSuitResult result)
	    {
	      boolean saved = false;
	      if (result != null) {
	        // String.format turns a null keywords value into the text null, so a null search
	        // shares one key.
	        saved = saveForDays(String.format("search_ring_result_%s", new Object[] { keywords }), result, 7);
	      }
	      return saved;
	    }
	    
	    /**
	     * One worker thread runs tasks in submission order, keeping disk writes for a key in the
	     * order they were queued.
	     */
	    public ExecutorService executor = Executors.newSingleThreadExecutor();
	    
	  public static final boolean saveForDays(String key, Serializable value, int days)
	  {
		  // One day is 86400 seconds, so 7 days give 604800; the int product stays in range up to
		  // 24855 days.
		  int timeOut = days * 60 * 60 * 24;
	    return saveForDaysMaybeMemory(key, value, timeOut, false);
	  }
	    
	  
	  /**
	   * Gives memory to forever keys at once and hands the disk write to the background executor.
	   */
	  public static final boolean saveForDaysMaybeMemory(
			  final String key, final Serializable value, 
			  final int secs,final boolean isForever){
	    boolean saved = false;
	    CacheForEverHelper helper;
	   try{
		   helper = getInstance();
	   }catch (Exception e){
		     e.printStackTrace();
		     return false;
	    }
		      if (helper == null) {
		        return false;
		      }
		      /*
		       * 内存缓存
		       */
		      if (isForever) {
		        // Memory is filled before the disk task is queued, so a forever key is readable at
		        // once even while its disk write is pending.
		        helper.memCache.put(key, value);
		        helper.foreverKeys.add(key);
		      }
		      
		      /*
		       * 磁盘缓存
		       */
		      if (helper.diskCache != null){
		    	 // The write happens later on the executor thread; a getCached on a non-forever
		    	 // key before it runs reads the previous disk value.
		    	 DiskSaveTask saveTask = new DiskSaveTask(key, value, secs, helper.diskCache);
		    	 helper.executor.execute(saveTask);
		        // Reports queuing, not a finished write.
		        saved = true;
		      }
		return saved;
	  }
	   
	   
	   public static final boolean saveMaybeMemory(String key, Serializable value, boolean isForever){
		    // Passes -1 as the timeout instead of a computed number of seconds.
		    return saveForDaysMaybeMemory(key, value, -1, isForever);
	   }
	   
	   
	   public static final boolean saveKeywordHistory(ArrayList historyList){
		  boolean saved = false;
	      if ((historyList != null) && (!historyList.isEmpty()))
	        saved = saveMaybeMemory("keywords_history1", new ListHistoryHelper(historyList), true);
	      return saved;
		}
		
	   public static final QueryRingResListResult getCategoryResource(String categoryid) {
		      Object cached = getCached("category_resource_" + categoryid);
		      if ((cached != null) && ((cached instanceof QueryRingResListResult))) {
		        return (QueryRingResListResult)cached;
		      }
		      return null;
	   }
	   
	   public static final QueryTaskStatusResult.TaskItem getTaskItem(QueryTaskStatusResult.TaskItem task)
	   {
	      // Must match the key built in saveTaskItem: the hash of mTaskId followed by mCaller.
	      Object cached = getCached(HashUtil.hash(task.mTaskId + task.mCaller));
	      if ((cached != null) && ((cached instanceof QueryTaskStatusResult.TaskItem))) {
	        return (QueryTaskStatusResult.TaskItem)cached;
	      }
	      return null;
	   }
     
        
	   public static final SubmitColorringTaskResult getTaskParams()
       {
          Object cached = getCached("task_params");
          if ((cached != null) && ((cached instanceof SubmitColorringTaskResult))) {
            return (SubmitColorringTaskResult)cached;
          }
          return null;
       }
	   
	   public static final QueryUserActivityResult getUserMakeResult(String wapurl)
	    {
	    	QueryUserActivityResult result = null;
	    	   if (StringUtils.isEmpty(wapurl)) {
			      return result;
			    }
	    	   
	    	   Object cached = getCached(String.format("key_user_make_result_%s", 
	    			   new Object[] { wapurl }));
	    	   if ((cached != null) && ((cached instanceof QueryUserActivityResult))) {
	    		      result = (QueryUserActivityResult)cached;
	    	   }
	    	return result;
	    }
	    
	   
	   public static void saveAppsRef(String ref){
		      if (ref != null)
		        saveMaybeMemory("apps_ref", ref, false);
		 }
	   /**
	    * 获取缓存的apps_ref
	    */
		public static String getAppsRef(){
			  String ref = null;
		      Object cached = getCached("apps_ref");
		      if ((cached != null) && ((cached instanceof String))) {
		        ref = (String)cached;
		      }
		      return ref;
		 }
	    
		public static void saveAppPromsRef(String ref){
		      if (ref != null)
		        saveMaybeMemory("app_proms_ref", ref, false);
		}

		public static String getAppPromsRef()
	  	{
	       String ref = null;
		   Object cached = getCached("app_proms_ref");
		   if ((cached != null) && ((cached instanceof String))) {
			   ref = (String)cached;
		   }
		    return ref;
	    }
		
		public static final void saveRingShareFormat(String format){
			if (!StringUtils.isEmpty(format)) {
		        saveMaybeMemory("ring_share_format", format, false);
		    }
		}
		  
		  public static final void saveEvtShareFormat(String format) {
		    if (!StringUtils.isEmpty(format)) {
		      saveMaybeMemory("evt_share_format", format, false);
		    }
		  }
  
		  public static final void saveThemeShareFormat(String format) {
		    if (!StringUtils.isEmpty(format)) {
		      saveMaybeMemory("theme_share_format", format, false);
		    }
		  }
  
		  public static void clearHomeRes() {
		    removeCached("key_kuring_tab");
	      }
		  
		  public static final void saveExcShareFormat(String format)
		  {
			   if (!StringUtils.isEmpty(format)){
				  saveMaybeMemory("exc_share_format", format, false);
		       }
		   }
		  
		   public static final SearchRingAndSuitResult getSearchResult(String keywords){
			  Object cached = getCached(String.format("search_ring_result_%s", new Object[] { keywords }));
			  if ((cached != null) && ((cached instanceof SearchRingAndSuitResult))) {
				return (SearchRingAndSuitResult)cached;
			  }
		      return null;
		  }
	  
		  public static final BaiduUserInfo getBaiduAccount(){
			  Object cached = getCached("key_baidu_account");
			   BaiduUserInfo userInfo = null;
		      if ((cached != null) && ((cached instanceof BaiduUserInfo))){
		        userInfo = (BaiduUserInfo)cached;
		        // Re-saving with isForever true puts the account in memory and marks it forever,
		        // so later reads in this process skip disk; it also queues another disk write.
		        saveBaiduAccount(userInfo);
		      }
		      return userInfo;
	 	  }
	  
		  /** The colour-ring status of a caller; a null caller is not saved. */
		  public static final void saveRingStatus(String caller, String status){
			  if (caller != null && status != null)
				  saveMaybeMemory("key_ring_status_" + caller, status, false);
		  }

		  /** The DIY-ring status of a caller; a null caller is not saved. */
		  public static final void saveDiyRingStatus(String caller, String status){
			  if (caller != null && status != null)
				  saveMaybeMemory("key_diy_ring_status_" + caller, status, false);
		  }

		  /**
		   * Returns 0 when nothing is cached; otherwise the stored text goes through IntParser.
		   */
		  public static final int getDownloadTimes(String url)
		  {
		    Object cached = getCached("key_download_times" + url);
		    int times = 0;
		    if (cached != null) {
		      times = IntParser.parse(cached.toString());
		    }
		    return times;
		  }

	
	    public static ArrayList getKeywordHistory(){
		      ArrayList history = null;
		      Object cached = getCached("keywords_history1");
		      if ((cached != null) && ((cached instanceof ListHistoryHelper))) {
		        history = ((ListHistoryHelper)cached).mDataList;
	      }
		      return history;
		  }
	  
	    public static final QueryKeywordsResult getKeywords()
	    {
	      QueryKeywordsResult result = null;
	      Object cached = getCached("key_word");
	      if ((cached != null) && ((cached instanceof QueryKeywordsResult))) {
	        result = (QueryKeywordsResult)cached;
	      }
	      return result;
	    }
	  
	  public static final void clearEventList()
	  {
	    CacheForEverHelper helper;
	    try
	    {
	      helper = getInstance();
	      if (helper == null) {
	        return;
	      }
	    }
	    catch (Exception e)
	    {
	      e.printStackTrace();
	      return;
	    }
	    // Only the disk entry is removed; saveToDisk never puts this key in memory, so memory
	    // needs no clearing.
	    if (helper.diskCache != null) {
	      helper.diskCache.remove("key_event_data");
	    }
	  }
	  
	  public static final void clearUserMakeResult(String wapurl)
	  {
	    if (StringUtils.isEmpty(wapurl)) {
	      return;
	    }
	    
	    removeCached(String.format("key_user_make_result_%s", new Object[] { wapurl }));
	  }
	  
	  public static final void saveCancelRecTimes(String id, int times)
	  {
	    // Three days become 259200 seconds; the count is stored as text, as in saveDownloadTimes.
	    saveForDays("key_cancel_rec_times" + id, times + "", 3);
	  }
	  
	  public static String getMacAddr()
	  {
	    String macAddr = null;
	    Object cached = getCached("key_mac_addr");
	    if ((cached != null) && ((cached instanceof String))) {
	      macAddr = (String)cached;
	    }
	    return macAddr;
	  }
	  
	  public static PhoneNoDisturb getPhoneWhiteList(){
		  PhoneNoDisturb phoneNoDisturb = null;
		  Object cached = getCached("key_phone_white_list");
		  if ((cached != null) && ((cached instanceof PhoneNoDisturb))) {
			  phoneNoDisturb = (PhoneNoDisturb)cached;
		  }
		  return phoneNoDisturb;
	  }
	  
	  
	  public static final String getUserLoveRingTime(String wapurl) {
	    String result = null;
	    
	    if (StringUtils.isEmpty(wapurl)) {
	      return result;
	    }
	    
	    Object cached = getCached(String.format("key_user_love_ring_time_%s", new Object[] { wapurl }));
	    
	    if ((cached != null) && ((cached instanceof String))) {
	      result = (String)cached;
	    }
	    
	    return result;
	  }
	  
	  public static final void saveUserLoveRingTime(String wapurl, String date)
	  {
	    if ((StringUtils.isEmpty(wapurl)) || (StringUtils.isEmpty(date))) {
	      return;
	    }
	    
	    saveForDays(String.format("key_user_love_ring_time_%s", new Object[] { wapurl }), date, 5);
	  }
	  
	  public static final QueryUserActivityResult getUserLoveRingResult(String wapurl)
	  {
	    QueryUserActivityResult result = null;
	    if (StringUtils.isEmpty(wapurl)) {
	      return result;
	    }
	    
	    Object cached = getCached(String.format("key_user_love_ring_result_%s", new Object[] { wapurl }));
	    if ((cached != null) && ((cached instanceof QueryUserActivityResult))) {
	      result = (QueryUserActivityResult)cached;
	    }
	    return result;
	  }
	  
	  public static final void saveUserLoveRingResult(String wapurl, QueryUserActivityResult result)
	  {
	    if (StringUtils.isEmpty(wapurl)) {
	      return;
	    }
	    
	    if (result != null) {
	      saveForDays(String.format("key_user_love_ring_result_%s", new Object[] { wapurl }), result, 5);
	    }
	  }
	  
	  public static final void clearUserLoveRingResult(String wapurl)
	  {
	    if (StringUtils.isEmpty(wapurl)) {
	      return;
	    }
	    
	    removeCached(String.format("key_user_love_ring_result_%s", new Object[] { wapurl }));
	  }
	  
	  public static void clearCategoryList() {
	    removeCached("key_category_result");
	  }
	  
	  public static void clearRankTop() {
	    removeCached("key_ranktop");
	  }
	  
	  /**
	   * Same read-append-rewrite as saveEvent, but a null or empty batch writes nothing.
	   */
	  public static void saveEventList(ArrayList eventList)
	  {
	    if ((eventList != null) && (eventList.size() > 0))
	    {
	      ArrayList list = getEventList();
	      if (list == null) {
	        list = new ArrayList();
	      }
	      list.addAll(eventList);
	      saveToDisk("key_event_data", new EvtDataListHelper(list), false);
	    }
	  }
	  
	  public static void saveMacAddr(String macAddr)
	  {
	    if (macAddr != null) {
	      saveMaybeMemory("key_mac_addr", macAddr, false);
	    }
	  }
	  
	  /**
	   * Unlike saveForDaysMaybeMemory this writes on the caller's thread and never touches
	   * memCache or foreverKeys.
	   */
	  public static final boolean saveToDiskForDays(String key, Serializable value, int secs , boolean bool){
		   boolean saved = false;
		   CacheForEverHelper helper;
		try {
			helper = getInstance();
		    if (helper == null) {
			        return false;
		    }
		} catch (Exception e) {
			 e.printStackTrace();
			 return false;
		}
		    if (helper.diskCache != null) {
		        // secs goes to DiskCache unchanged; saveToDisk passes -1.
		        helper.diskCache.put(key, value, secs);
		        saved = true;
		    }
		 return saved;
	}
  
	  
	 public static final boolean saveToDisk(String key, Serializable value, boolean bool)
	 {
	    // A synchronous write with -1 as the timeout.
	    return saveToDiskForDays(key, value, -1, bool);
	  }
	  
	  public static final QueryCategoryResult getCategory()
	  {
	    QueryCategoryResult result = null;
	    Object cached = getCached("category");
	    if ((cached != null) && ((cached instanceof QueryCategoryResult))) {
	      result = (QueryCategoryResult)cached;
	    }
	    return result;
	  }
	  
	  public static String getCatRingRef(String categoryId){
		    String ref = null;
		    if (categoryId == null) {
		      return ref;
		    }
		    
		    Object cached = getCached("cat_ring_ref_" + categoryId);
		    if ((cached != null) && ((cached instanceof String))) {
		      ref = (String)cached;
		    }
		    return ref;
	  }
	  
	  
	  public static final QueryAppListResult getAppList(){
		    QueryAppListResult result = null;
		    Object cached = getCached("apps");
		    if ((cached != null) && ((cached instanceof QueryAppListResult))) {
		      result = (QueryAppListResult)cached;
		    }
		    return result;
	  }
	  
	  public static final QueryAppPromotionResult getAppPromotions(){
		    QueryAppPromotionResult result = null;
		    Object cached = getCached("app_proms");
		    if ((cached != null) && ((cached instanceof QueryAppPromotionResult))) {
		      result = (QueryAppPromotionResult)cached;
		    }
		    return result;
	  }
	  
	  public static QueryConfigsResult getConfigs()
	  {
	    QueryConfigsResult configsResult = null;
	    
	    Object cached = getCached("server_configs");
	    if ((cached != null) && ((cached instanceof QueryConfigsResult))) {
		     configsResult = (QueryConfigsResult)cached;
	    }
	    return configsResult;
	  }
	  
	  
	  
	  public static final QueryRevbsResult getRevbs(){
		  
		    QueryRevbsResult revbsResult = null;
		    Object cached = getCached("key_revbs");
		    if ((cached != null) && ((cached instanceof QueryRevbsResult))) {
		    	revbsResult = (QueryRevbsResult)cached;
		    }
		    return revbsResult;
	  }
	  
	  
	  public static void ignoreFirstPair(String first, String second)
	  {
	  }
	  
	  public static void ignoreSecondPair(String first, String second)
	  {
	  }
	  
	   /**
	    * Clears both layers, but the key stays in foreverKeys, so a later disk hit for it is
	    * promoted again.
	    */
	   public static final void removeCached(String key){
		  CacheForEverHelper helper;
		  try{
			  helper = getInstance();
		      if (helper == null) {
		        return;
		      }
		  }catch (Exception e){
		    e.printStackTrace();
		    return;
		  }
		      //删除内存缓存
		      helper.memCache.remove(key);
		      //删除磁盘缓存
		      if (helper.diskCache != null) {
		        helper.diskCache.remove(key);
		      }
	}

	/**
	 * Lets the event list be stored as one Serializable value under key_event_data.
	 */
	public static class EvtDataListHelper
	  implements Serializable
	{
	  /**
	   * A fixed id keeps stored lists readable across builds while the fields stay compatible.
	   */
	  private static final long serialVersionUID = 1L;
	  public ArrayList mEvtDataList;
	
	  public EvtDataListHelper() {}
	
	  public EvtDataListHelper(ArrayList evtDataList)
	  {
	    this.mEvtDataList = evtDataList;
	  }
	}

	/**
	 * A serializable wrapper around a plain list.
	 */
	public static class RecordWorkNameIndexData
	  implements Serializable
	{
	  private static final long serialVersionUID = 1L;
	  public List list;
	}

	/**
	 * Wraps the keyword history list so it is stored and typed apart from other lists.
	 */
	static class ListHistoryHelper
	  implements Serializable
	{
	  private static final long serialVersionUID = 1L;
	  public ArrayList mDataList;
	
	  ListHistoryHelper(ArrayList dataList)
	  {
	    this.mDataList = dataList;
	  }
	}

	/**
	 * A serializable list wrapper whose list constructor is visible only within this package.
	 */
	public static final class ArrayListPushHelper
	  implements Serializable
	{
	  private static final long serialVersionUID = 1L;
	  ArrayList mList;
	
	  public ArrayListPushHelper() {}
	
	  ArrayListPushHelper(ArrayList list)
	  {
	    this.mList = list;
	  }
	}
}
