/*
 * Describes one account: either a bound account, or the signed-in account itself through
 * AccountInfo, which extends it. Fields are filled from a JSON object or by parse from an XML
 * element. mAccType, compared with the ACCTYPE codes, decides which type check returns true.
 */
package com.iflytek.http.protocol.querydymlist;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.xml.XmlParserHelper;

import java.io.IOException;
import java.io.Serializable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 与当前用户绑定的帐号信息
 * 
 */
public class BindInfo implements Serializable
{
    private static final long serialVersionUID = -3095287162387505014L;

    // 帐号类型
    public static final String ACCTYPE_PHONE = "1"; // 手机号

    public static final String ACCTYPE_TENCENTWEIBO = "2"; //腾讯微博

    public static final String ACCTYPE_SINAWEIBO = "3"; // 新浪微博
    
    public static final String ACCTYPE_QQ = "4"; // QQ
    
    /**
     * 用户标识
     */
    public String mId;

    /**
     * 登陆账号
     */
    public String mAccount;

    /**
     * 显示名称
     */
    public String mNickName;
    
    /**
     * 帐户头像路径地址
     */
    public String mHeadPicUrl;
    
    /**
     * 帐号类型
     */
    public String mAccType;
    
    /**
     * 用户类型
     *1：独家用户
     *其他：普通用户
     */
    public String mUserType;
    
    /**
     * Leaves every field null so parse can fill it; with mAccType null, every type check returns
     * false.
     */
    public BindInfo()
    {
    }
    
    /**
     * Only keys present in json overwrite a field; the rest stay null.
     */
    public BindInfo(JSONObject json)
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
    
        if(json.containsKey("usertype"))
        {
            mUserType = json.getString("usertype");
        }
    }
    
    /**
     * Expects the parser to be at the element's start tag, with endTag as that element's name, as
     * AccountInfo.parse passes it. It returns at the matching closing tag, or with the fields read
     * so far if the document ends. Tags are matched case-insensitively at any depth, and unknown
     * ones are ignored.
     */
    public static BindInfo parse(XmlPullParser parser, String endTag)
            throws IOException, XmlPullParserException
    {
        BindInfo bindInfo = new BindInfo();
        int eventType = parser.getEventType();

        while(eventType != XmlPullParser.END_DOCUMENT)
        {
            String nodeName = parser.getName();

            if(nodeName == null)
            {
                eventType = parser.next();
                continue;
            }

            switch(eventType)
            {
                case XmlPullParser.START_TAG:
                    if("id".equalsIgnoreCase(nodeName))
                    {
                        bindInfo.mId = XmlParserHelper.readText(parser, nodeName);
                    }
                    else if("account".equalsIgnoreCase(nodeName))
                    {
                        bindInfo.mAccount = XmlParserHelper.readText(parser, nodeName);
                    }
                    else if("nickname".equalsIgnoreCase(nodeName))
                    {
                        bindInfo.mNickName = XmlParserHelper.readText(parser, nodeName);
                    }
                    else if("picurl".equalsIgnoreCase(nodeName))
                    {
                        bindInfo.mHeadPicUrl = XmlParserHelper.readText(parser, nodeName);
                    }
                    else if("acctype".equalsIgnoreCase(nodeName))
                    {
                        bindInfo.mAccType = XmlParserHelper.readText(parser, nodeName);
                    }
                    else if("usertype".equalsIgnoreCase(nodeName))
                    {
                        bindInfo.mUserType = XmlParserHelper.readText(parser, nodeName);
                    }
                    break;

                case XmlPullParser.END_TAG:
                    // A closing tag that does not match falls through to the default branch, and
                    // the loop advances.
                    if(endTag.equalsIgnoreCase(nodeName))
                    {
                        return bindInfo;
                    }
                default:
                    break;
            }
            eventType = parser.next();
        }
        return bindInfo;
    }

    /**
     * AccountInfo overrides this to fall back to its bound accounts when its own nickname is null.
     */
    public String formatNickName()
    {
        return mNickName;
    }
    
    public boolean isPhoneNumber()
    {
        // Each check calls equals on the constant, so a null mAccType gives false; because the
        // four codes differ, at most one of these checks is true for an account.
        return BindInfo.ACCTYPE_PHONE.equals(mAccType);
    }
    
    public boolean isQQ()
    {
        return BindInfo.ACCTYPE_QQ.equals(mAccType);
    }

    public boolean isTencent()
    {
        return BindInfo.ACCTYPE_TENCENTWEIBO.equals(mAccType);
    }

    public boolean isSina()
    {
        return BindInfo.ACCTYPE_SINAWEIBO.equals(mAccType);
    }
    
    /**
     * 判断是否是独家账号
     */
    public boolean isDuJiaAccount()
    {
        // Only the exact string "1" marks an exclusive user; null or any other value gives false.
        return "1".equals(mUserType);
    }
}
