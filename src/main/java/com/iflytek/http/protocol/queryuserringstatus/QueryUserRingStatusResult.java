/*
 * Holds a user's ring and DIY ring status codes as strings. The getters turn an empty or "0" code
 * into "-1", and hasOpenRing and hasOpenDiy report true only for "1". The detail fields are public
 * and have no accessors.
 */
package com.iflytek.http.protocol.queryuserringstatus;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.StringUtils;

public class QueryUserRingStatusResult extends BaseResult {
    private static final long serialVersionUID = 1;
    public String mDiyDeatil;
    public String mDiyStatus;
    public String mRingDetail;
    public String mRingStatus;

    public String getDiyStatus() {
        // For example, "" or "0" gives "-1" and "2" is returned unchanged. getRingStatus applies
        // the same rule to the ring status.
        return StringUtils.isEmpty(this.mDiyStatus) || this.mDiyStatus.equals("0") ? "-1" : this.mDiyStatus;
    }

    public String getRingStatus() {
        return StringUtils.isEmpty(this.mRingStatus) || this.mRingStatus.equals("0") ? "-1" : this.mRingStatus;
    }

    public boolean hasOpenDiy() {
        // Reads the raw field, so a null status gives false here.
        return "1".equals(this.mDiyStatus);
    }

    public boolean hasOpenRing() {
        return "1".equals(this.mRingStatus);
    }

    public void setDiyStatus(String diyStatus) {
        this.mDiyStatus = diyStatus;
    }

    public void setRingStatus(String ringStatus) {
        this.mRingStatus = ringStatus;
    }
}
