package com.iflytek.utility;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 联系人描述
 */
@SuppressLint("DefaultLocale")
public class ContactInfo implements PinYinSortable, Serializable, Comparable<ContactInfo> {
    /** UNKNOWN */
    public static final int UNKNOWN = 0;
    /** MOBILE */
    public static final int MOBILE = 1;
    /** UNICOM */
    public static final int UNICOM = 2;
    /** TELECOM */
    public static final int TELECOM = 3;
    /** 序列化使用 */
    private static final long serialVersionUID = -3389924975965251201L;

    private String mId;

    public String mName;
    public String mNamePinYinPrefix; // 名字各字首字母的拼音前缀
    public String mWordPinYinPrefix; // 字母声韵合并
    private String mSortNameKey; // 整个名字的拼音（小写）
    public String mFullPinYin;

    /** 联系人号码列表 */
    private List mNumbers;

    /** 默认没有设置铃声 */
    public boolean mHasSetRing = false;

    /** 是否被选中 */
    public boolean mSelected = false;

    /** 操作类型Flag */
    public int mOptType = UNKNOWN;

    /** 被选中过的checkbox */
    public Boolean mChecked;
    /** 号码铃声 */
    public String mRingName;
    /** 铃声地址 */
    public String mRingPath;

    /** 电话号码字符串 */
    public String mDisplayNumber;

    /**
     * 添加号码
     * @param number
     */
    public void addUserNumber(String number) {
        // Numbers must be non-null Strings, since isMatch casts each one and calls trim on it.
        mNumbers.add(number);
    }

    public ContactInfo() {
        mNumbers = new ArrayList();
    }

    /**
     * 按全拼排序
     */
    @Override
    public int compareTo(ContactInfo another) {
        // A contact with empty full pinyin sorts before any contact that has one, and equal to
        // another without one; otherwise the trimmed pinyin is compared in natural string order.
        int result = 0;
        if (this == null) {
            result = 0;
        } else if (another == null) {
            result = 1;
        } else if (StringUtils.isEmpty(mFullPinYin)) {
            result = StringUtils.isEmpty(another.mFullPinYin) ? 0 : -1;
        } else if (StringUtils.isEmpty(another.mFullPinYin)) {
            result = 1;
        } else {
            result = mFullPinYin.trim().compareTo(another.mFullPinYin.trim());
        }
        return result;
    }

    /**
     * 获取名字
     * @return Returns the name.
     */
    public String getContactName() {
        return mName;
    }

    /**
     * 获取id
     * @return Returns the id.
     */
    public String getId() {
        return mId;
    }

    /**
     * 获取联系人是否被选择
     * @return Returns the checked.
     */
    public Boolean getIsChecked() {
        return mChecked;
    }

    /**
     * 获取联系人号码列表
     * @return Returns the numbers.
     */
    public List getUserNumbers() {
        return mNumbers;
    }

    /**
     * 是否匹配
     * @param keyword
     * @return
     */
    public boolean isMatch(String keyword) {
        if (keyword == null) {
            return false;
        }
        // The keyword is only trimmed: letters match the upper-cased name and pinyin only when
        // passed in upper case, while numbers are compared as stored.
        keyword = keyword.trim();
        if (mName != null && mName.trim().toUpperCase().contains(keyword)) {
            return true;
        }

        // Checks run in order: name, each number, full pinyin, then the merged initials; the first
        // hit wins.
        if (mNumbers != null && !mNumbers.isEmpty()) {
            int size = mNumbers.size();
            for (int i = 0; i < size; ++i) {
                final String num = (String) mNumbers.get(i);
                if (num.trim().contains(keyword)) {
                    return true;
                }
            }
        }

        if (mFullPinYin != null && mFullPinYin.trim().toUpperCase().contains(keyword)) {
            return true;
        }

        if (mWordPinYinPrefix != null &&
                mWordPinYinPrefix.trim().toUpperCase().contains(keyword)) {
            return true;
        }

        return false;
    }

    /**
     * 设置声韵合并
     * @param pinyinPrefix
     */
    @Override
    public void setAllWordsPrefix(String pinyinPrefix) {
        mWordPinYinPrefix = pinyinPrefix;
    }

    /**
     * 设置联系人名字
     * @param name
     */
    public void setContactName(String name) {
        mName = name;
        // The sort key is the name's pinyin in lower case under the default locale, unlike the
        // upper-case match fields.
        mSortNameKey = PinYinUtil.getPinYin(mName, "").toLowerCase(Locale.getDefault());
    }

    /**
     * 设置全拼
     * @param pinyin
     */
    @Override
    public void setFullPinYin(String pinyin) {
        mFullPinYin = pinyin;
    }

    /**
     * 设置id
     * @param id
     */
    public void setId(String id) {
        mId = id;
    }

    /**
     * 设置是否被选中过
     * @param isChecked
     */
    public void setIsChecked(Boolean isChecked) {
        mChecked = isChecked;
    }

    /**
     * 设置首字母
     * @param prefix
     */
    @Override
    public void setPrefix(String prefix) {
        // Called through PinYinSortable; stores the per-character initials, which isMatch does not
        // search.
        mNamePinYinPrefix = prefix;
    }

}
