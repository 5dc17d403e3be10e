/*
 * Holds a list of Column objects and can drop those whose time window has passed or not yet begun.
 * addList and size treat a null list as empty. updateDataList runs every column through
 * checkIsResultInTime and reports whether any failed.
 */
package com.iflytek.http.protocol.querycolumnlist;

import com.iflytek.http.protocol.BasePageResult;
import com.iflytek.utility.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * 类描述：获取各栏目列表Result
 */
public class QueryColumnListResult extends BasePageResult {

	private static final long serialVersionUID = -1503409631214342041L;

	private final String timePattern = "yyyy-MM-dd HH:mm:ss";

	public ArrayList cols;

	public boolean isEmpty() {
		return (cols == null || cols.isEmpty());
	}

	public void addList(ArrayList arrayList) {
		if (arrayList != null) {
			if (this.cols == null) {
				this.cols = new ArrayList();
			}
			this.cols.addAll(arrayList);
		}
	}

	public int size() {
		return cols != null ? cols.size() : 0;
	}

	/**
	 * Here a column lacking either time fails the check, the reverse of Category's column check;
	 * the window includes both ends.
	 */
	private boolean checkIsResultInTime(Column column) {
		if (StringUtils.isEmpty(column.starttime)
				|| StringUtils.isEmpty(column.endtime)) {
			return false;
		}
		// 判断时间
		Date nowTime = new Date();
		SimpleDateFormat inputSDF = new SimpleDateFormat(timePattern,
				Locale.getDefault());
		try {
			Date start = inputSDF.parse(column.starttime);
			Date end = inputSDF.parse(column.endtime);

			long now = nowTime.getTime();
			if (now >= start.getTime() && now <= end.getTime()) {
				return true;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Every column is visited even after the first failure, so with needDelete true all expired
	 * columns are removed in one pass.
	 */
	public boolean updateDataList(boolean needDelete) {
		boolean needClear = false;
		if (cols != null && !cols.isEmpty()) {
			Iterator iterator = cols.iterator();
			while (iterator.hasNext()) {
				Column column = (Column) iterator.next();
				if (!checkIsResultInTime(column)) {
					needClear = true;
					if (needDelete) {
						iterator.remove();
					}
				}
			}
		}
		return needClear;
	}
}
