/*
 * Represents a contact with a single phone number, kept in mNumber instead of the inherited number
 * list, and matches search keys against that number.
 */
package com.iflytek.utility;

/**
 * 单个号码的联系人的数据描述
 */
public class SingleNumContactInfo extends ContactInfo {
    /**
     * 序列化ID
     */
    private static final long serialVersionUID = -5687435111827676992L;

    /**
     * 电话号码
     */
    public String mNumber;
    
    @Override
    public boolean isMatch(String key) {
        // A null key never matches. The trimmed key is checked against the name, then the number
        // if it is non-empty, then the full pinyin, and last the combined initials; the first hit
        // returns true.
        if (key == null) {
            return false;
        }
        key = key.trim();
        
        if (mName != null && mName.trim().toUpperCase().contains(key)) {
            return true;
        }
        if (StringUtils.isNotEmpty(mNumber) && mNumber.trim().contains(key)) {
            return true;
        }
        
        if (mFullPinYin != null && mFullPinYin.trim().toUpperCase().contains(key)) {
            return true;
        }
        if (mWordPinYinPrefix != null && mWordPinYinPrefix.trim().toUpperCase().contains(key)) {
            return true;
        }
        return false;
    }
    

    /**
     * 获取
     * @return 返回 mNumber
     */
    public String getPhoneNumber() {
        return mNumber;
    }

    /**
     * 设置
     * @param number 对mNumber进行赋值
     */
    public void setPhoneNumber(String number) {
        mNumber = number;
    }
    
}
