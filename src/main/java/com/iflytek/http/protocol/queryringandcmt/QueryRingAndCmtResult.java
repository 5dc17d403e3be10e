/*
 * Carries a ring resource, its author and a list of comments for a paged query result.
 */
package com.iflytek.http.protocol.queryringandcmt;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult.RingResItem;

import java.util.ArrayList;
import java.util.List;

public class QueryRingAndCmtResult extends BasePageResult {
    
    private static final long serialVersionUID = 1L;
    
    public AuthorItem mAuthor;
    public RingResItem mRingResItem;
    public List mCommentList = new ArrayList();
    
    public int commentSize() {
        // mCommentList is public and can be reassigned, so a null list counts as zero comments.
        return mCommentList != null ? mCommentList.size() : 0;
    }
    
}
