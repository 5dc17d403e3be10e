/*
 * Serializable holder for one share target: its id, display name, icon URL, minimum platform and
 * API level, account user name and usid, plus select and bind flags. The four picture names come
 * in as strings through setters, and loadImage turns each into an int resource id with
 * VoiceChangeResources.getPicResId. So loadImage must run after those setters, or the image
 * getters return the int default 0. The select and bind states are plain ints, and isSelected and
 * isBindAccount compare them with the constants below.
 */
package com.iflytek.ui.data;

import android.content.Context;

import com.iflytek.voicechange.VoiceChangeResources;

import java.io.Serializable;

/**
 * 第三方分享类
 */
public class ShareItem implements Serializable
{
    /**
     * Value of mBindState that makes isBindAccount return true; every other value reads as
     * unbound.
     */
    public static final int BINDED = 1;

    /**
     * Matches the int default of mBindState, so a fresh item reports as unbound.
     */
    public static final int UNBIND = 0;

    /**
     * Value of mSelectState that makes isSelected return true.
     */
    public static final int SELECTED = 1;

    /**
     * Matches the int default of mSelectState, so a fresh item reports as unselected.
     */
    public static final int UNSELECT = 0;

    private String mId;

    private String mShareName;

    private String mSelectedPicName;

    private String mUnSelectPicName;

    private String mBindedPicName;

    private String mUnBindPicName;

    /**
     * Resource ids filled only by loadImage from the matching picture names; they stay 0 until it
     * succeeds.
     */
    private int mSelectImage;

    private int mUnSelectImage;

    private int mBindImage;

    private int mUnBindImage;

    private int mSelectState;// 默认没选中

    private int mBindState;// 默认没绑定账号

    private String mIconUrl;

    private String mMinPlatForm;

    private int mMinAPILevel;

    private String mUserName;

    private String mUsid;

    public int getBindImage()
    {
        return mBindImage;
    }

    public int getBindState()
    {
        return mBindState;
    }

    public String getBindedPicName()
    {
        return mBindedPicName;
    }

    public String getIconUrl()
    {
        return mIconUrl;
    }

    public String getId()
    {
        return mId;
    }

    public int getMinAPILevel()
    {
        return mMinAPILevel;
    }

    public String getMinPlatForm()
    {
        return mMinPlatForm;
    }

    public int getSelectImage()
    {
        return mSelectImage;
    }

    public int getSelectState()
    {
        return mSelectState;
    }

    public String getSelectedPicName()
    {
        return mSelectedPicName;
    }

    public String getShareName()
    {
        return mShareName;
    }

    public int getUnBindImage()
    {
        return mUnBindImage;
    }

    public String getUnBindPicName()
    {
        return mUnBindPicName;
    }

    public int getUnSelectImage()
    {
        return mUnSelectImage;
    }

    public String getUnSelectPicName()
    {
        return mUnSelectPicName;
    }

    public String getUserName()
    {
        return mUserName;
    }

    public String getUsid()
    {
        return mUsid;
    }

    public boolean isBindAccount()
    {
        // Exact match only: 1 gives true, while 0 or any other number such as 2 gives false.
        return mBindState == BINDED;
    }

    public boolean isSelected()
    {
        // Exact match only: 1 gives true, every other stored value gives false.
        return mSelectState == SELECTED;
    }

    /**
     * 装载图片
     * @param context
     */
    public void loadImage(Context context)
    {
        // The four lookups run in order, and any Exception or OutOfMemoryError is swallowed. If
        // the third lookup throws, the first two fields hold new ids and the last two keep their
        // earlier values.
        try
        {
            mSelectImage = VoiceChangeResources.getPicResId(context, mSelectedPicName);

            mUnSelectImage = VoiceChangeResources.getPicResId(context, mUnSelectPicName);

            mBindImage = VoiceChangeResources.getPicResId(context, mBindedPicName);

            mUnBindImage = VoiceChangeResources.getPicResId(context, mUnBindPicName);
        }
        catch (Exception e)
        {}
        catch (OutOfMemoryError e)
        {}
    }

    public void setBindState(int bindState)
    {
        mBindState = bindState;
    }

    public void setBindedPicName(String bindedPicName)
    {
        mBindedPicName = bindedPicName;
    }

    public void setIconUrl(String iconUrl)
    {
        mIconUrl = iconUrl;
    }

    public void setId(String id)
    {
        mId = id;
    }

    public void setMinAPILevel(int minAPILevel)
    {
        mMinAPILevel = minAPILevel;
    }

    public void setMinPlatForm(String minPlatForm)
    {
        mMinPlatForm = minPlatForm;
    }

    public void setSelectState(int selectState)
    {
        mSelectState = selectState;
    }

    public void setSelectedPicName(String selectedPicName)
    {
        mSelectedPicName = selectedPicName;
    }

    public void setShareName(String shareName)
    {
        mShareName = shareName;
    }

    public void setUnBindPicName(String unBindPicName)
    {
        mUnBindPicName = unBindPicName;
    }

    public void setUnSelectPicName(String unSelectPicName)
    {
        mUnSelectPicName = unSelectPicName;
    }

    public void setUserName(String userName)
    {
        mUserName = userName;
    }

    public void setUsid(String usid)
    {
        mUsid = usid;
    }

}
