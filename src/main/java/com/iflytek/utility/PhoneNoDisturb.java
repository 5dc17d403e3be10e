/*
 * Holds a do-not-disturb setting: on and repeat flags, a start and end time in hours and minutes,
 * and a whitelist of numbers to names kept in insertion order. isValid rejects a window whose
 * start equals its end. isBetween tells whether the window ends later on the same day, and isSame
 * compares two settings field by field.
 */
package com.iflytek.utility;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Set;

/**
 * 免打扰信息
 */
public class PhoneNoDisturb implements Serializable {
    private static final long serialVersionUID = -3778607539922402216L;

    /** 是否在工作 */
    public boolean mWorking = false;

    /** 是否重复使能 */
    public boolean mRepeatEnable = false;
    
    /** 免打扰白名单 */
    public LinkedHashMap mWhiteMap = new LinkedHashMap();
    
    /** 开始小时 */
    public int mStartHour = 0;
    
    /** 开始分钟 */
    public int mStartMinute = 0;
    
    /** 结束小时 */
    public int mEndHour = 0;
    
    /** 结束分钟 */
    public int mEndMinute = 0;

    /**
     * A null map keeps the empty default, so the whitelist is never null right after construction.
     */
    public PhoneNoDisturb(LinkedHashMap map, int startHour, int startMinute, int endHour, int endMinute) {
        if (map != null) {
            mWhiteMap = map;
        }
        mStartHour = startHour;
        mStartMinute = startMinute;
        mEndHour = endHour;
        mEndMinute = endMinute;
    }
    
    /**
     * True only when the start is earlier in the day than the end, e.g. 22:00 to 23:30. A window
     * such as 22:00 to 07:00 returns false, as does one whose start equals its end.
     */
    public boolean isBetween() {
        return mStartHour < mEndHour
                || (mStartHour == mEndHour && mStartMinute < mEndMinute);
    }
    
    /**
     * Whitelists count as matching when they have the same number of entries; their numbers and
     * names are not compared.
     */
    public boolean isSame(PhoneNoDisturb timeMatch) {
        if (timeMatch == null) {
            return false;
        } else if (mWorking == timeMatch.mWorking
                && mRepeatEnable == timeMatch.mRepeatEnable
                && mStartHour == timeMatch.mStartHour
                && mStartMinute == timeMatch.mStartMinute
                && mEndHour == timeMatch.mEndHour
                && mEndMinute == timeMatch.mEndMinute
                && (mWhiteMap.size() == timeMatch.mWhiteMap.size())) {
            return true;
        }
        return false;
    }
    
    public boolean isValid() {
        return mStartHour != mEndHour
                || mStartMinute != mEndMinute;
    }
    
    /**
     * 设置免打扰白名单
     * @param map
     */
    public void setWhiteMap(LinkedHashMap map) {
        if (map == null) {
            return;
        }
        // Entries are merged into the existing whitelist rather than replacing it, and a number
        // already present takes the new name. Keys and values are cast to String.
        final Set keys = map.keySet();
        for (Object obj : keys) {
            final String number = (String) obj;
            final String name = (String) map.get(number);
            mWhiteMap.put(number, name);
        }
    }
}
