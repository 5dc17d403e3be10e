/*
 * Holds one page of a linked-ring query result: the author, the ring item itself, and two lists of
 * recommended comments and recommended rings, on top of the paged base result. Each size helper
 * returns 0 instead of throwing when its list field has been set to null.
 */
package com.iflytek.http.protocol.queryringwithlink;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询联接铃声结果集
 *
 */
public class QueryRingWithLinkResult extends BasePageResult {
    
    private static final long serialVersionUID = 1L;
    
    /** 作者信息 */
    public AuthorItem mAuthor;
    
    /** 联接铃声信息 */
    public QueryRingResListResult.RingResItem  mRingResItem;
    
    /** 推荐评论列表 */
    public List             mCommentList = new ArrayList();
    
    /** 推荐铃声列表 */
    public List             mRecomList   = new ArrayList();
    
    /** 推荐评论信息个数 */
    public int commentSize() {
        return mCommentList != null ? mCommentList.size() : 0;
        
    }
    
    /** 推荐铃声个数 */
    public int recomRingSize() {
        return mRecomList != null ? mRecomList.size() : 0;
    }
}
