/*
 * Keeps a most-recent-first list of search keywords, loaded from a persistent cache when the
 * single instance is created and saved back after each change. addKeyWord moves or inserts a word
 * at the front and then calls postInit, which hands a list-building task to the cache helper's
 * executor, optionally after storing a query result. Registered listeners are called through
 * notifyListeners. getKeywordHistoryListV2 reads mTotalList under mLock and returns a copy.
 */
package com.iflytek.utility;

import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.querykeywords.QueryKeywordsResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 关键字历史记录处理
 */
public class KeyWordHistory implements Serializable {
    /** 序列化 **/
    private static final long serialVersionUID = 1L;
    /** 历史记录的最大数量 */
    public static final int MAX_HISTORY_SIZE = 100;

    /** 收缩记录列表 */
    ArrayList mKeyWordList = new ArrayList();

    ArrayList mTotalList;

    /** 收缩记录 */
    QueryKeywordsResult mKeyResult;

    /** 单例的实例 */
    private static KeyWordHistory mInstance;

    /** 锁对象 */
    Object mLock = new Object();

    /** 回调监听句柄的集合 */
    private Set mListenerSet = new HashSet();

    /** 构建关键字列表的任务 */
    private Runnable mKeyListGenerator = new KeyListGenerator(this);

    /**
     * 默认构造函数
     */
    private KeyWordHistory() {
        // The saved history is copied into the list only when the cache returns one, so a first
        // run starts with an empty list.
        ArrayList saved = CacheForEverHelper.getKeywordHistory();
        if (saved != null) mKeyWordList.addAll(saved);
    }

    /**
     * 获取单例的对象
     * @return 单例对象
     */
    public static KeyWordHistory getInstance() {
        // The instance is created on the first call, which is also when the saved history is
        // loaded.
        if (mInstance == null) {
            mInstance = new KeyWordHistory();
        }
        return mInstance;
    }

    /**
     * 添加关键字信息
     * @param keyWord
     */
    public void addKeyWord(String keyWord) {
        if (keyWord == null) {
            return;
        }

        // At index 0 the word is already newest, so nothing is saved or rebuilt. A word found
        // further down is taken out so it can move to the front. A new word makes room by dropping
        // the last, oldest entry once the list holds MAX_HISTORY_SIZE (100) words.
        int index = findKeyWord(keyWord);
        if (0 == index) {
            return;
        } else if (index > 0) {
            keyWord = (String) mKeyWordList.remove(index);
        } else {
            final int size = mKeyWordList.size();
            if (size >= MAX_HISTORY_SIZE) {
                mKeyWordList.remove(size - 1);
            }
        }

        mKeyWordList.add(0, keyWord);

        // 保存收缩记录到本地
        CacheForEverHelper.saveKeywordHistory(mKeyWordList);

        postInit();
    }

    /**
     * 添加监听
     * @param listener
     */
    public void addKeywordHandleListener(KeywordHandleListener listener) {
        mListenerSet.add(listener);
    }

    /**
     * 查找关键字信息
     * @param keyWord
     * @return -1 没有找到，其他，找到
     */
    public int findKeyWord(String keyWord) {
        final int size = mKeyWordList.size();

        for (int i = 0; i < size; ++i) {
            final String word = (String) mKeyWordList.get(i);
            // Matches by reference or by equals; keyWord must not be null, and addKeyWord checks
            // that before calling.
            if (keyWord == word || keyWord.equals(word)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 获取历史记录
     * @return 历史记录列表
     */
    public List getKeywordHistoryListV2() {
        synchronized (mLock) {
            // Returns null both when the list was never built and when it is empty; otherwise it
            // returns a copy, so callers can't change the shared list.
            if (mTotalList == null || mTotalList.isEmpty()) {
                return null;
            }

            return new ArrayList(mTotalList);
        }
    }

    /**
     * 通知所有监听类
     * @param list 关键字列表
     */
    public void notifyListeners(List list) {
        // Null entries in the set are skipped, and every listener receives the same list object.
        for (Object obj : mListenerSet) {
            KeywordHandleListener listener = (KeywordHandleListener) obj;
            if (listener != null) {
                listener.onKeywordListChanged(list);
            }
        }
    }

    /**
     * 构建关键字列表
     */
    public void postInit() {
        CacheForEverHelper.execute(mKeyListGenerator);
    }

    /**
     * 构建关键字列表
     * @param result
     */
    public void postInit(QueryKeywordsResult result) {
        mKeyResult = result;
        CacheForEverHelper.execute(mKeyListGenerator);
    }

    /**
     * 移除监听
     * @param listener
     */
    public void removeKeywordHandleListener(KeywordHandleListener listener) {
        mListenerSet.remove(listener);
    }
}
