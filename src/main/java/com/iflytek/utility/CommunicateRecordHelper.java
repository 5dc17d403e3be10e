package com.iflytek.utility;

import java.io.Serializable;

/**
 * Empty outer type; the record itself is CommunicateRecord.
 */
public class CommunicateRecordHelper {

    /**
     * Serializable record of one contact and number. mIsChecked is a Boolean and stays null until set,
     * so callers must check it before unboxing.
     */
    public static class CommunicateRecord implements Serializable {
        /** 用于对本类进行序列化时，用来标记当前类的版本 */
        private static final long serialVersionUID = 1L;
        private String mId;
        /** 联系人名字 */
        public String mContactName;
        /** 用户号码 */
        public String mUserNumber;
        /** 是否选中 */
        public Boolean mIsChecked;

        /**
         * 获取id
         * @return Returns the id.
         */
        public String getId() {
            return mId;
        }

        /**
         * 设置id
         * @param id
         */
        public void setId(String id) {
            mId = id;
        }

        /**
         * 获取联系人名字
         * @return Returns the mContactName.
         */
        public String getContactName() {
            return mContactName;
        }

        /**
         * 获取用户号码
         * @return Returns the mUserNumber.
         */
        public String getUserNumber() {
            return mUserNumber;
        }

        /**
         * 是否选中
         * @return Returns the mIsChecked.
         */
        public Boolean getIsChecked() {
            return mIsChecked;
        }

        /**
         * 设置名字
         * @param contactName
         */
        public void setContactName(String contactName) {
            mContactName = contactName;
        }

        /**
         * 设置用户号码
         * @param userNumber
         */
        public void setUserNumber(String userNumber) {
            mUserNumber = userNumber;
        }

        /**
         * 设置账户是否选中
         * @param isChecked
         */
        public void setIsChecked(Boolean isChecked) {
            mIsChecked = isChecked;
        }
    }
}
