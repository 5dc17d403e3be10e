/*
 * Carries the keyword-suggestion result for one typed keyword, made of a tip-word list and a
 * second keyword list.
 */
package com.iflytek.http.protocol.querysearchmatchword;

import com.iflytek.http.protocol.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 联想关键字结果集
 * 
 */
public class QuerySearchMatchWordResult extends BaseResult implements
        Serializable {
    private static final long serialVersionUID = 1L;

    /** 关键字 */
    public String mKeyWord;

    /** 关联词列表 */
    public List mTipWordsList = new ArrayList();

    /** 副词列表 */
    public List mKeyWordList = new ArrayList();

    /**
     * Only the tip-word list counts here, so a result with entries in mKeyWordList but no tip
     * words still reports empty.
     */
    public boolean isEmpty() {
        return mTipWordsList.isEmpty();
    }
}
