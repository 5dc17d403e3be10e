package com.iflytek.http.protocol.queryapplist;

import com.iflytek.http.protocol.BasePageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * Query_appList respond  data
 * 
 * 
 */

public class QueryAppListResult extends BasePageResult {

    private static final long serialVersionUID = 1L;

    private List mAppList; //list of AppItem
    
    /**
     * The list is created here, so the add, get and empty checks below never see null.
     */
    public QueryAppListResult(){
        mAppList= new ArrayList() ;
    }
    
    /**
     * append AppItem to list
     * 
     * @param appItem The AppItem will append to app list
     */
    public void addAppItem(AppItem appItem){
        mAppList.add(appItem) ;
    }
    
    /**
     * getting appItem list 
     * 
     * @return list of AppItem
     */
    public List getAppList(){
        // This is the live list, not a copy, so changes made through it show up in this result.
        return mAppList ;
    }
    
    public boolean isEmpty(){
    	return mAppList.isEmpty();
    }
    
    
    /**
     * Page fields are merged first, then the other result's items are appended after this result's
     * own items.
     */
    public void mergeResult(QueryAppListResult result){
    	this.merge(result);
    	mAppList.addAll(result.getAppList());
    }
}
