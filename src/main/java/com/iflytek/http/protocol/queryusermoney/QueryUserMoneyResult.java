/*
 * Keeps a user's balance as the raw response string and converts it only when read. Both getters
 * parse it through IntParser, so getMoney returns the parsed integer as text rather than the
 * stored string. mFreezeMoney is public and has no accessors.
 */
package com.iflytek.http.protocol.queryusermoney;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.IntParser;

public class QueryUserMoneyResult extends BaseResult {
    private static final long serialVersionUID = 1;
    public String mFreezeMoney;
    private String mMoney;

    public String getMoney() {
        return String.valueOf(IntParser.parseInt(this.mMoney));
    }

    public int getMoneyCount() {
        return IntParser.parseInt(this.mMoney);
    }

    public void setMoney(String money) {
        this.mMoney = money;
    }
}
