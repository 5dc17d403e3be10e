/*
 * Holds a parsed voice-model reply: a list of VoiceModelRole objects, each with an id, a name, a
 * picture URL and the VoiceModelItem entries read from its voiceitem elements.
 * VoiceModelRole.parse walks an XmlPullParser and passes each voiceitem start tag to
 * VoiceModelItem.parse, which reads events up to that element's end tag. Roles are collected
 * through addRole. Each item's is* methods compare its action string with the ACTION_ codes. The
 * raw XML text can be kept alongside through setXML.
 */
package com.iflytek.http.protocol.queryvoicemodel;

import android.graphics.Bitmap;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.ui.create.VoiceChangeDataInterface;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class QueryVoiceModelResult extends BaseResult
{
	private static final long serialVersionUID = -1862389312808379672L;

	/**
	 * Action codes are compared with VoiceModelItem.mAction using equals. These fields are not
	 * final, so reassigning one changes what the is* checks accept.
	 */
	public static String ACTION_NONE = "0";
	public static String ACTION_VOICE_CHANGE = "1";
	public static String ACTION_ADD_BACKGROUND = "2";
	public static String ACTION_ADD_PREFIX = "3";
	public static String ACTION_ADD_TAIL = "4";
	public static String ACTION_ADD_NEED_RESAMPLE_BG = "5";
	public static String ACTION_ADD_LOCAL_AUDIO = "6";
	
	
	/**
	 * Raw list of VoiceModelRole. getRoleList returns this same list, so changes made through it
	 * show up in getRoleCount.
	 */
	List mModelRoleList = new ArrayList();
	private String mXML;
	
	public void addRole(VoiceModelRole role)
	{
		// Null roles are dropped, so the count covers only roles that were actually added.
		if (role != null)
			mModelRoleList.add(role);
	}
	
	public int getRoleCount()
	{
		return mModelRoleList.size();
	}
	
	public List getRoleList()
	{
		return mModelRoleList;
	}

	/**
	 * @return the mXML
	 */
	public String getXML() {
		return mXML;
	}

	/**
	 * @param mXML the mXML to set
	 */
	public void setXML(String mXML) {
		this.mXML = mXML;
	}

	public static class VoiceModelItem implements Serializable {
		
		private static final long serialVersionUID = 1;
		
		public String mAction;
		public String mAudioUrl;
		public String mAudioUrl2;
		public String mVCParam;
		
		/**
		 * Reads from the current event up to the END_TAG named topTag (any case) or the end of the
		 * document. Unknown tags are skipped, and a repeated tag overwrites the earlier value. If
		 * no known tag is seen, the item comes back with all fields null.
		 */
		static public VoiceModelItem parse(XmlPullParser parser, String topTag) throws XmlPullParserException, IOException
		{
			int type;
			String name;
			VoiceModelItem item = new VoiceModelItem();

			type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				name = parser.getName();
				if (type == XmlPullParser.START_TAG) {
					if ("action".equalsIgnoreCase(name)) {
						item.mAction = com.iflytek.xml.XmlHelper.getTagText(parser, name);
					} else if ("audiourl".equalsIgnoreCase(name)) {
						item.mAudioUrl = com.iflytek.xml.XmlHelper.getTagText(parser, name);
					} else if ("audiourl2".equalsIgnoreCase(name)) {
						item.mAudioUrl2 = com.iflytek.xml.XmlHelper.getTagText(parser, name);
					} else if ("vcparam".equalsIgnoreCase(name)) {
						item.mVCParam = com.iflytek.xml.XmlHelper.getTagText(parser, name);
					}
				}

				if (type == XmlPullParser.END_TAG) {
					// topTag must not be null. Events without a name, such as text, never match, so
					// they do not stop the loop.
					if (topTag.equalsIgnoreCase(name)) {
						break;
					}
				}

				type = parser.next();
			}

			return item;
		}
		
		public boolean isVoiceChange()
		{
			// Both the action code and the parameter must pass. For example, action "1" with
			// vcparam "9" yields false.
			return QueryVoiceModelResult.ACTION_VOICE_CHANGE.equals(mAction) && isVoiceChangeParamsValid();
		}
		
		public boolean isAddBG()
		{
			return QueryVoiceModelResult.ACTION_ADD_BACKGROUND.equals(mAction);
		}
		
		public boolean isAddTail()
		{
			return QueryVoiceModelResult.ACTION_ADD_TAIL.equals(mAction);
		}

		public boolean isAddPrefix()
		{
			return QueryVoiceModelResult.ACTION_ADD_PREFIX.equals(mAction);
		}
		
		public boolean isNull()
		{
			return QueryVoiceModelResult.ACTION_NONE.equals(mAction);
		}
		/**
		 * 终端本版本可识别的变声参数值域为1-8。
		 */
		private boolean isVoiceChangeParamsValid()
		{
			// The value starts at -1 so that a null or non-numeric vcparam, whose parse throws and
			// is swallowed, falls outside 1 to 8. For example, "abc" leaves -1, which gives false.
			int param = -1;
			try
			{
				param = Integer.parseInt(mVCParam);
			}
			catch (Exception ex)
			{
				
			}
			return (param >= 1 && param <= 8);
		}
	}

	public static class VoiceModelRole implements VoiceChangeDataInterface, Serializable
	{
		/**
		 * Not filled by parse. It stays null until setBitmap is called.
		 */
		private Bitmap mBitmap;
		/**
		 * VoiceModelItem entries, in the order their voiceitem elements appear.
		 */
		public ArrayList mParams = new ArrayList();
		public String mId;
	    public String mName;
	    public String mPicUrl;
	    /**
	     * Reads from the current event up to the END_TAG named topTag (any case) or the end of the
	     * document. A voiceitem start tag is passed to VoiceModelItem.parse, which stops on the
	     * voiceitem end tag. Because type still holds START_TAG afterwards, the break check is
	     * skipped and parser.next() moves past that end tag.
	     */
	    static public VoiceModelRole parse(XmlPullParser parser, String topTag) throws XmlPullParserException, IOException
	    {
	    	int type;
			String name;
			VoiceModelRole role = new VoiceModelRole();

			type = parser.getEventType();
			while (type != XmlPullParser.END_DOCUMENT) {
				name = parser.getName();
				if (type == XmlPullParser.START_TAG) {
					if ("id".equalsIgnoreCase(name)) {
						role.mId = com.iflytek.xml.XmlHelper.getTagText(parser, name);
					} else if ("name".equalsIgnoreCase(name)) {
						role.mName = com.iflytek.xml.XmlHelper.getTagText(parser, name);
					} else if ("picurl".equalsIgnoreCase(name)) {
						role.mPicUrl = com.iflytek.xml.XmlHelper.getTagText(parser, name);
					} else if ("voiceitem".equalsIgnoreCase(name)) {
						VoiceModelItem item = VoiceModelItem.parse(parser, name);
						role.mParams.add(item);
					}
				}

				if (type == XmlPullParser.END_TAG) {
					if (topTag.equalsIgnoreCase(name)) {
						break;
					}
				}

				type = parser.next();
			}

			return role;
	    }
	    
		public boolean isTheSame(VoiceModelRole modelrole) {
			// Only ids are compared. Returns false if the other role is null or this role has no
			// id.
			if(modelrole==null||this.mId==null)return false;
			return this.mId.equals(modelrole.mId);
		}
		@Override
		public int getPicType()
		{
			return 1;
		}
		@Override
		public String getTitle()
		{
			return mName;
		}
		@Override
		public int getId()
		{
			// Integer.parseInt throws NumberFormatException when mId is null or not a decimal
			// integer.
			return Integer.parseInt(mId);
		}
		@Override
		public Bitmap getBitmap()
		{
			return mBitmap;
		}
		@Override
		public String getPicName()
		{
			return mPicUrl;
		}
		@Override
		public void setBitmap(Bitmap mBitmap) {
			this.mBitmap = mBitmap;
		}
	}
}
