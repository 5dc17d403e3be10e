/*
 * Holds the signed-in account as a BindInfo of its own, plus a list of further bound accounts. It
 * is filled either from a JSON object through a constructor or from an XML stream through parse.
 * Lookups for a phone, QQ, Tencent or Sina account first test the account itself with the
 * inherited type checks, then walk mBindList in order and return the first match. The ring-tone
 * and personal ring-tone status strings start at "-1" (not yet queried) and change only through
 * their two setters. Both setters can write the value to a permanent cache keyed by getCaller(),
 * and the personal one can also broadcast the change.
 */
package com.iflytek.http.protocol.querydymlist;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.queryhomeres.AuthorItem;
import com.iflytek.utility.IntParser;
import com.iflytek.utility.Logger;
import com.iflytek.utility.StringUtils;
import com.iflytek.xml.XmlParserHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 当前账号信息
 */
public class AccountInfo extends BindInfo
{
    private static final long serialVersionUID = -1963593261017915679L;
    
    /**
     * Values of mOptType: setOptType maps the texts "1", "2" and "3" onto MOBILE, UNICOM and
     * TELECOM, and any other text onto UNKNOWN.
     */
    public static final int UNKNOWN = 0;
    public static final int MOBILE = 1;
    public static final int UNICOM = 2;
    public static final int TELECOM = 3;
    
    /**
     * 绑定列表
     */
    public List mBindList = new ArrayList();
    
    /**
     * 运营商类型
     */
    public int mOptType = UNKNOWN;
    
    /**
     * enjoy 计数
     */
    public int mEnjoyCount;
    
    /**
     * 背景图片
     */
    public String mBgUrl;
    
    /**
     * 用户彩铃状态
     * -1:未查询
     * 0:非彩铃用户
     * 1:彩铃用户
     */
    private String mUserRingStatus = "-1";
    
    /**
     * 用户个性化彩铃状态
     * -1:未查询
     * 0:非彩铃用户
     * 1:彩铃用户
     */
    private String mUserDiyStatus = "-1";
    
    /**
     * 账户余额
     */
    public String mMoney;
    
    /**
     * 冻结金额
     */
    public String mFrezzMoney;
    
    /**
     * Leaves every field at its default (empty bind list, UNKNOWN operator, both status strings
     * "-1") so that parse can fill the fields tag by tag.
     */
    public AccountInfo()
    {}
    
    /**
     * Only keys present in json overwrite a field; absent keys keep their defaults. money and
     * frezzmoney are read only by the XML parser.
     */
    public AccountInfo(JSONObject json)
    {
        if(json.containsKey("id"))
        {
            mId = json.getString("id");
        }
        
        if(json.containsKey("account"))
        {
            mAccount = json.getString("account");
        }
        
        if(json.containsKey("nickname"))
        {
            mNickName = json.getString("nickname");
        }
        
        if(json.containsKey("picurl"))
        {
            mHeadPicUrl = json.getString("picurl");
        }
        
        if(json.containsKey("acctype"))
        {
            mAccType = json.getString("acctype");
        }
        
        if(json.containsKey("bgurl"))
        {
            mBgUrl = json.getString("bgurl");
        }
        
        if(json.containsKey("usertype"))
        {
            mUserType = json.getString("usertype");
        }
        
        if(json.containsKey("bindlist"))
        {
            JSONArray array = json.getJSONArray("bindlist");
            // Each array element is cast to JSONObject, so a non-object entry throws
            // ClassCastException; entries are appended in array order after any already in the
            // list.
            for(Object jsonObj : array)
            {
                addBindList(new BindInfo((JSONObject) jsonObj));
            }
        }
        
        if(json.containsKey("enjoy"))
        {
            // enjoy and opttype are read as strings and converted by IntParser; opttype is stored
            // as that number directly rather than mapped through setOptType, so a value such as 7
            // stays 7 here while the XML path would turn it into UNKNOWN.
            mEnjoyCount = IntParser.parseInt(json.getString("enjoy"));
        }
        
        if(json.containsKey("opttype"))
        {
            mOptType = IntParser.parseInt(json.getString("opttype"));
        }
    }
    
    /**
     * Copies only the five shared identity fields; mUserType, the status strings and the other
     * account fields keep their defaults, and the bound account's own bind list is not copied.
     */
    public AccountInfo(BindInfo bindInfo)
    {
        mId = bindInfo.mId;
        mAccount = bindInfo.mAccount;
        mAccType = bindInfo.mAccType;
        mHeadPicUrl = bindInfo.mHeadPicUrl;
        mNickName = bindInfo.mNickName;
    }
    
    /**
     * A null author gives an account with every field at its default; otherwise only id, name and
     * picture are taken, and mAccType stays null, so every type check on the result returns false.
     */
    public AccountInfo(AuthorItem authorInfo)
    {
        if(authorInfo != null)
        {
            mId = authorInfo.mUserId;
            mNickName = authorInfo.mUserName;
            mHeadPicUrl = authorInfo.mUserPic;
        }
    }
    
    /**
     * Reads from the parser's current event up to the closing tag named endTag and returns there;
     * if the document ends first, the fields read so far are returned. endTag must be non-null,
     * because the first END_TAG event calls equalsIgnoreCase on it.
     */
    public static AccountInfo parse(XmlPullParser parser, String endTag)
            throws IOException, XmlPullParserException
    {
        AccountInfo accountInfo = new AccountInfo();
        int eventType = parser.getEventType();
        
        while(eventType != XmlPullParser.END_DOCUMENT)
        {
            String nodeName = parser.getName();
            
            // Events without a name, such as text, are skipped before the switch looks at them.
            if(nodeName == null)
            {
                eventType = parser.next();
                continue;
            }
            
            switch(eventType)
            {
                case XmlPullParser.START_TAG:
                    // Names are matched case-insensitively at any depth, so a known tag nested
                    // inside an unrecognised element is also read into this account; unrecognised
                    // tags are passed over.
                    if("id".equalsIgnoreCase(nodeName))
                    {
                        accountInfo.mId = XmlParserHelper.readText(parser, nodeName);
                    }
                    else if("account".equalsIgnoreCase(nodeName))
                    {
                        accountInfo.mAccount = XmlParserHelper.readText(parser, nodeName);
                    }
                    else if("nickname".equalsIgnoreCase(nodeName))
                    {
                        accountInfo.mNickName = XmlParserHelper.readText(parser, nodeName);
                    }
                    else if("picurl".equalsIgnoreCase(nodeName))
                    {
                        accountInfo.mHeadPicUrl = XmlParserHelper.readText(parser, nodeName);
                    }
                    else if("acctype".equalsIgnoreCase(nodeName))
                    {
                        accountInfo.mAccType = XmlParserHelper.readText(parser, nodeName);
                    }
                    else if("bgurl".equalsIgnoreCase(nodeName))
                    {
                        accountInfo.mBgUrl = XmlParserHelper.readText(parser, nodeName);
                    }
                    else if("bindinfo".equalsIgnoreCase(nodeName))
                    {
                        // BindInfo.parse is given the bindinfo tag itself as its end tag, so it
                        // consumes that whole element and returns at its closing tag; the outer
                        // loop then steps past it with next.
                        accountInfo.addBindList(BindInfo.parse(parser,
                                nodeName));
                    }
                    else if("enjoy".equalsIgnoreCase(nodeName))
                    {
                        // Both of these go through setters: enjoy falls back to 0 when the text is
                        // not a number, and opttype is mapped onto the constants above.
                        accountInfo.setEnjoyCount(XmlParserHelper.readText(parser, nodeName));
                    }
                    else if("opttype".equalsIgnoreCase(nodeName))
                    {
                        accountInfo.setOptType(XmlParserHelper.readText(parser, nodeName));
                    }
                    else if("money".equalsIgnoreCase(nodeName))
                    {
                        accountInfo.mMoney = XmlParserHelper.readText(parser, nodeName);
                    }
                    else if("frezzmoney".equalsIgnoreCase(nodeName))
                    {
                        accountInfo.mFrezzMoney = XmlParserHelper.readText(parser, nodeName);
                    }
                    else if("usertype".equalsIgnoreCase(nodeName))
                    {
                        accountInfo.mUserType = XmlParserHelper.readText(parser, nodeName);
                    }
                    break;
                
                case XmlPullParser.END_TAG:
                    // Closing tags of child elements only advance the loop; the one matching
                    // endTag ends the parse.
                    if(endTag.equalsIgnoreCase(nodeName))
                    {
                        return accountInfo;
                    }
                    break;
            }
            
            eventType = parser.next();
        }
        return accountInfo;
    }
    
    /**
     * Appends without checking for duplicates; the lookups below return the first match in list
     * order.
     */
    public void addBindList(BindInfo bindInfo)
    {
        mBindList.add(bindInfo);
    }
    
    public List getBindList()
    {
        return mBindList;
    }
    
    public void setBindList(List bindList)
    {
        // Replaces the list reference instead of copying it, so later addBindList calls write into
        // the caller's list; a null list makes the lookups and addBindList throw
        // NullPointerException.
        this.mBindList = bindList;
    }
    
    public void setOptType(String optType)
    {
        // optType must be non-null, and it is compared without trimming: "2" gives UNICOM, but "
        // 2" or "02" gives UNKNOWN.
        if(optType.equalsIgnoreCase("1"))
        {
            mOptType = MOBILE;
        }
        else if(optType.equalsIgnoreCase("2"))
        {
            mOptType = UNICOM;
        }
        else if(optType.equalsIgnoreCase("3"))
        {
            mOptType = TELECOM;
        }
        else
        {
            mOptType = UNKNOWN;
        }
    }
    
    /**
     * True when the account itself is a phone account or any bound account is one.
     */
    public boolean isPhoneNumExist()
    {
        if(!this.isPhoneNumber())
        {
            for(Iterator iterator = this.mBindList.iterator(); iterator.hasNext();)
            {
                BindInfo bindInfo = (BindInfo) iterator.next();
                
                if(bindInfo.isPhoneNumber())
                {
                    return true;
                }
            }
            
            return false;
        }
        else
        {
            return true;
        }
    }
    
    /**
     * Returns this when the account itself is a phone account, otherwise the first bound phone
     * account, or null when there is none.
     */
    public BindInfo getCallerInfo()
    {
        if(this.isPhoneNumber())
        {
            return this;
        }
        else
        {
            Iterator iterator = this.mBindList.iterator();
            
            BindInfo bindInfo;
            // The do-while keeps taking entries until one is a phone account; running out of
            // entries ends the method with null instead.
            do
            {
                if(!iterator.hasNext())
                {
                    return null;
                }
                
                bindInfo = (BindInfo) iterator.next();
            }
            while(!bindInfo.isPhoneNumber());
            
            return bindInfo;
        }
    }
    
    /**
     * Unlike getCallerInfo, searches only the bind list and ignores the account's own type.
     */
    public BindInfo getBindCallerInfo()
    {
        Iterator iter = this.mBindList.iterator();
        
        BindInfo bindInfo;
        do
        {
            if(!iter.hasNext())
            {
                return null;
            }
            
            bindInfo = (BindInfo) iter.next();
        }
        while(!bindInfo.isPhoneNumber());
        
        return bindInfo;
    }
    
    /**
     * Gives mAccount of the same entry getCallerInfo would return, or null when no phone account
     * exists; the status setters use this value as their cache key, null included.
     */
    public String getCaller()
    {
        String caller = null;
        
        if(this.isPhoneNumber())
        {
            caller = this.mAccount;
        }
        else
        {
            Iterator iterator = this.mBindList.iterator();
            BindInfo bindInfo;
            do
            {
                if(!iterator.hasNext())
                {
                    return null;
                }
                
                bindInfo = (BindInfo) iterator.next();
            }
            while(!bindInfo.isPhoneNumber());
            
            caller = bindInfo.mAccount;
        }
        
        return caller;
    }
    
    /**
     * The QQ, Tencent and Sina groups below repeat the phone pattern. The Exist method tests the
     * account itself, then the list. The Info method returns this or the first bound match. The
     * Bind...Info method searches only the list. The Account method reads mAccount from whichever
     * entry the Info method would pick.
     */
    public boolean isQQExist()
    {
        if(!this.isQQ())
        {
            for(Iterator iterator = this.mBindList.iterator(); iterator.hasNext();)
            {
                BindInfo bindInfo = (BindInfo) iterator.next();
                
                if(bindInfo.isQQ())
                {
                    return true;
                }
            }
            
            return false;
        }
        else
        {
            return true;
        }
    }
    
    public BindInfo getQQInfo()
    {
        if(this.isQQ())
        {
            return this;
        }
        else
        {
            Iterator iterator = this.mBindList.iterator();
            
            BindInfo bindInfo;
            do
            {
                if(!iterator.hasNext())
                {
                    return null;
                }
                
                bindInfo = (BindInfo) iterator.next();
            }
            while(!bindInfo.isQQ());
            
            return bindInfo;
        }
    }
    
    /**
     * Gives the same result as getQQInfo().mAccount, but yields null instead of throwing when no
     * QQ account exists.
     */
    public String getQQAccount()
    {
        String account = null;
        
        if(this.isQQ())
        {
            account = this.mAccount;
        }
        else
        {
            BindInfo bindInfo = getBindQQInfo();
            if(bindInfo != null)
            {
                account = bindInfo.mAccount;
            }
        }
        
        return account;
    }
    
    public BindInfo getBindQQInfo()
    {
        Iterator iter = this.mBindList.iterator();
        
        BindInfo bindInfo;
        do
        {
            if(!iter.hasNext())
            {
                return null;
            }
            
            bindInfo = (BindInfo) iter.next();
        }
        while(!bindInfo.isQQ());
        
        return bindInfo;
    }
    
    public boolean isTencentExist()
    {
        if(!this.isTencent())
        {
            for(Iterator iterator = this.mBindList.iterator(); iterator.hasNext();)
            {
                BindInfo bindInfo = (BindInfo) iterator.next();
                
                if(bindInfo.isTencent())
                {
                    return true;
                }
            }
            
            return false;
        }
        else
        {
            return true;
        }
    }
    
    public BindInfo getTencentInfo()
    {
        if(this.isTencent())
        {
            return this;
        }
        else
        {
            Iterator iterator = this.mBindList.iterator();
            
            BindInfo bindInfo;
            do
            {
                if(!iterator.hasNext())
                {
                    return null;
                }
                
                bindInfo = (BindInfo) iterator.next();
            }
            while(!bindInfo.isTencent());
            
            return bindInfo;
        }
    }
    
    /**
     * Null when neither the account nor any bound entry is a Tencent account.
     */
    public String getTencentAccount()
    {
        String account = null;
        
        if(this.isTencent())
        {
            account = this.mAccount;
        }
        else
        {
            BindInfo bindInfo = getBindTencentInfo();
            if(bindInfo != null)
            {
                account = bindInfo.mAccount;
            }
        }
        
        return account;
    }
    
    public BindInfo getBindTencentInfo()
    {
        Iterator iter = this.mBindList.iterator();
        
        BindInfo bindInfo;
        do
        {
            if(!iter.hasNext())
            {
                return null;
            }
            
            bindInfo = (BindInfo) iter.next();
        }
        while(!bindInfo.isTencent());
        
        return bindInfo;
    }
    
    /**
     * Uses the account's own nickname when non-null, otherwise the first non-null nickname in
     * bind-list order, else null; an empty string counts as present and is returned as it is.
     */
    @Override
    public String formatNickName()
    {
        String nickName = super.formatNickName();
        
        if(nickName == null)
        {
            List childsMoreBindList = this.mBindList;
            int size = childsMoreBindList.size();
            for(int i = 0; i < size; ++i)
            {
                nickName = ((BindInfo) childsMoreBindList.get(i)).formatNickName();
                if(nickName != null)
                    return nickName;
            }
            nickName = null;
        }
        return nickName;
    }
    
    public String getBgUrl()
    {
        return mBgUrl;
    }
    
    public void setBgUrl(String bgUrl)
    {
        this.mBgUrl = bgUrl;
    }
    
    /**
     * Any parse failure, including null or text such as "abc", sets the count to 0; "12" gives 12.
     */
    public void setEnjoyCount(String enjoyStr)
    {
        try
        {
            mEnjoyCount = Integer.parseInt(enjoyStr);
        }
        catch(Exception e)
        {
            mEnjoyCount = 0;
        }
    }
    
    public boolean isSinaExist()
    {
        if(!this.isSina())
        {
            for(Iterator iterator = this.mBindList.iterator(); iterator.hasNext();)
            {
                BindInfo bindInfo = (BindInfo) iterator.next();
                
                if(bindInfo.isSina())
                {
                    return true;
                }
            }
            
            return false;
        }
        else
        {
            return true;
        }
    }
    
    public BindInfo getBindSinaInfo()
    {
        Iterator iter = this.mBindList.iterator();
        
        BindInfo bindInfo;
        do
        {
            if(!iter.hasNext())
            {
                return null;
            }
            
            bindInfo = (BindInfo) iter.next();
        }
        while(!bindInfo.isSina());
        
        return bindInfo;
    }
    
    public BindInfo getSinaInfo()
    {
        if(this.isSina())
        {
            return this;
        }
        else
        {
            Iterator iterator = this.mBindList.iterator();
            
            BindInfo bindInfo;
            do
            {
                if(!iterator.hasNext())
                {
                    return null;
                }
                
                bindInfo = (BindInfo) iterator.next();
            }
            while(!bindInfo.isSina());
            
            return bindInfo;
        }
    }
    
    /**
     * Returns null rather than throwing when neither the account nor any bound entry is a Sina
     * account.
     */
    public String getSinaAccount()
    {
        String account = null;
        
        if(isSina())
        {
            account = this.mAccount;
        }
        else
        {
            BindInfo bindInfo = getBindSinaInfo();
            if(bindInfo != null)
            {
                account = bindInfo.mAccount;
            }
        }
        
        return account;
    }
    
    /**
     * 获取当前用户的个性化彩铃状态
     */
    public String getDiyRingUser2()
    {
        // Returns the raw string, which is "-1" until a non-empty value is set, and afterwards
        // whatever trimmed text was stored last.
        return mUserDiyStatus;
    }
    
    /**
     * 设置当前用户的个性化彩铃状态
     * 
     * @param context 上下文,为NULL时不发送广播
     * @param userRingStatus 用户彩铃状态
     * @param isSave 是否进行缓存
     * @return 是否更新了状态
     */
    public boolean setUserDIYRingStatus2(String userRingStatus,
            boolean isSave,
            Context context)
    {
        Logger.log("jdoe", "保存用户个性化彩铃状态");
        
        // 值为空则不更新
        if(StringUtils.isEmpty(userRingStatus))
        {
            return false;
        }
        // The value is trimmed before it is stored, so " 1 " makes isDiyRingUser2 true.
        this.mUserDiyStatus = userRingStatus.trim();
        
        // 对数据进行缓存
        if(isSave)
        {
            // Cached under getCaller(), which is null when neither the account nor any bound entry
            // is a phone account.
            CacheForEverHelper.saveDiyRingStatus(this.getCaller(), this.mUserDiyStatus);
        }
        
        // 通知状态变化
        if(null != context)
        {
            Logger.log("jdoe", "保存用户个性化彩铃状态，并发送广播");
            // 发送状态变化广播
            Intent intent = new Intent("diy_status_changed");
            // Sent whenever a non-empty value is stored, even if it equals the previous one.
            context.sendBroadcast(intent);
        }
        
        return true;
    }
    
    /**
     * 用户彩铃状态是否有效(已查询)。
     */
    public boolean isUserRingStatusValid()
    {
        // Any stored value other than "-1" counts as queried, including values outside 0 and 1.
        return !"-1".equals(mUserRingStatus);
    }
    
    /**
     * 是否是彩铃用户
     * 
     * @return true:是彩铃用户; false:非彩铃用户
     * @see AccountInfo#setUserRingStatus2(String, boolean)
     */
    public boolean isRingUser2()
    {
        // Only the exact string "1" counts; "0", "-1" and any other text give false.
        return "1".equals(mUserRingStatus);
    }
    
    /**
     * 是否是个性化彩铃用户
     * 
     * @see  AccountInfo#setUserDIYRingStatus2(String, boolean, Context)
     */
    public boolean isDiyRingUser2()
    {
        return "1".equals(mUserDiyStatus);
    }
    
    /**
     * 是否没有查询个性化彩铃状态
     * 
     * @return true-未查询, false-已经查询过了
     */
    public boolean isNotGetDiyringStatus()
    {
        // The opposite check to isUserRingStatusValid, applied to the personal status.
        return "-1".equals(mUserDiyStatus);
    }
    
    /**
     * 设置当前用户的彩铃状态
     * 
     * @param userRingStatus 用户彩铃状态
     * @param isSave 是否进行缓存
     * @return 是否更新了状态
     */
    public boolean setUserRingStatus2(String userRingStatus, boolean isSave)
    {
        Logger.log("jdoe", "保存用户彩铃状态");
        
        // 值为空则不更新
        if(StringUtils.isEmpty(userRingStatus))
        {
            return false;
        }
        // Follows the same empty check, trimming and caching rules as setUserDIYRingStatus2, but
        // sends no broadcast and needs no Context.
        this.mUserRingStatus = userRingStatus.trim();
        
        // 对数据进行缓存
        if(isSave)
        {
            CacheForEverHelper.saveRingStatus(this.getCaller(), this.mUserRingStatus);
        }
        
        return true;
    }
}
