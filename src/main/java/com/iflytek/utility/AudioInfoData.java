/*
 * Holds a list of audio entries for serialization. hasData reports false for both a null list and
 * an empty one, so callers can test it before using getList.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.List;

/**
 * 音频数据列表
 */
public class AudioInfoData implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private List mAudioList;
	
	/**
	 * 获取数据集
	 */
	public List getList() {
		return mAudioList;
	}

	/**
	 * 判断是否有数据
	 */
	public boolean hasData() {
		if (mAudioList == null
				|| mAudioList.size() <= 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * 设置数据集
	 * @param list
	 */
	public void setList(List list) {
		mAudioList = list;
	}
	
	
}
