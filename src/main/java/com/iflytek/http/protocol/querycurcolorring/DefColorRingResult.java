package com.iflytek.http.protocol.querycurcolorring;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.queryringreslist.QueryRingResListResult;

import java.io.Serializable;

/**
 * 当前默认彩铃的查询结果
 * 
 */
public class DefColorRingResult extends BaseResult implements Serializable
{
    /**
     * No initializer, so this stays null until the item is assigned.
     */
    public QueryRingResListResult.RingResItem mDefColorRingItem;

    /**
     * "200001" (the number has no colour ring yet) is an answer too, not a failure.
     */
    @Override
    public boolean requestSuccess()
    {
        return super.requestSuccess() || "200001".equals(getReturnCode());
    }
}
