/*
 * Builds the request bodies the client sends to its server, as XML or JSON strings. Each body has
 * a "base" block of device, app, session and push-account fields, plus a block of name/value pairs
 * supplied by the caller through ProtocolParams. Most builders read the base values from the
 * ProtocolInfoProvider singleton. buildLoadConfigXml instead fills this instance's fields through
 * initDeviceInfo and takes some values from a ConfigInfo. The XML builders assemble an XmlDocument
 * tree and serialize it, buildUploadScriptXml streams tags through XmlStreamWriter, and the JSON
 * builders nest fastjson objects under "base" and a command or "param" key.
 */
package com.iflytek.bli;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.querydymlist.AccountInfo;
import com.iflytek.http.protocol.uploadscript.UploadScriptInfo;
import com.iflytek.push.BaiduUserInfo;
import com.iflytek.ui.AppContext;
import com.iflytek.ui.MyApplication;
import com.iflytek.utility.AppInfoUtils;
import com.iflytek.utility.StringUtils;
import com.iflytek.xml.pack.XmlDocument;
import com.iflytek.xml.pack.XmlElement;
import com.iflytek.xml.pack.XmlSerializer;
import com.iflytek.xml.pack.XmlStreamWriter;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class BusinessLogicalProtocol {
	/**
	 * Device and app values filled by initDeviceInfo and read only by buildLoadConfigXml; they
	 * stay null until that method has run on this instance.
	 */
	private String imsi;
	private String imei;
	private String osId;
	private String userAgent;
	private String model;
	private String apn;
	private String protocolVersion;
	private String appId;
	private String appVersion;
	private RequestHelper bodyBuilder = new RequestHelper();

	/**
	 * Reads a public static field of android.os.Build by name through reflection and returns its
	 * toString value. Any failure, such as an unknown name or a null field value that makes
	 * toString throw, is swallowed and yields the empty string, so this never returns null. The
	 * Build instance only serves as the receiver for Field.get, which ignores it for static
	 * fields.
	 */
	private static String getBuildField(String fieldName) {
		String value = "";
		try {
			Class<Build> cls = Build.class;
			Field field = cls.getField(fieldName);
			Build build = new Build();
			value = (field != null ? field.get(build).toString() : "");
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 初始化本地终端信息
	 * 
	 * @param context
	 */
	private void initDeviceInfo(Context context) {
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// getSubscriberId and getDeviceId can return null, for example with no SIM; null is stored
		// and later written as element text unchanged.
		imsi = telManager.getSubscriberId();
		imei = telManager.getDeviceId();

		osId = "Android";

		// Joins manufacturer, model and product with "|" and appends "ANDROID" plus the release
		// string, e.g. "M|X1|P|ANDROID4.4". A Build field that cannot be read contributes an empty
		// segment, giving "||" rather than failing.
		userAgent = getBuildField("MANUFACTURER") + "|"
				+ getBuildField("MODEL") + "|" + getBuildField("PRODUCT")
				+ "|" + "ANDROID" + Build.VERSION.RELEASE;

		model = getBuildField("MODEL");

		// model is never null here because getBuildField returns "" on failure. The check
		// overrides the default "Android" when the model starts with "oms" in any case, e.g. model
		// "OMS-2" gives osId "oms".
		if (model.toLowerCase().startsWith("oms")) {
			osId = "oms";
		}

		// Protocol version and app id come from string resources, the app version from
		// AppInfoUtils, and the access point name from ApnResolver.
		protocolVersion = context.getString(com.iflytek.colorringshow.R.string.protocol_version);
		apn = ApnResolver.getApn(context);
		appId = context.getString(com.iflytek.colorringshow.R.string.app_id);
		appVersion = AppInfoUtils.getVersionName(context);
	}

	/**
	 * Builds the XML request for loading configuration. Unlike the other builders, it takes uid,
	 * sid and caller from configInfo and the other device fields from initDeviceInfo. It also
	 * writes ua without a CDATA wrapper and adds no userid or appcode elements.
	 */
	public String buildLoadConfigXml(Context context,
			ProtocolParams protocolParams, ConfigInfo configInfo) {
		// Runs before the try block, so an exception while collecting device info propagates to
		// the caller instead of turning into a null result.
		initDeviceInfo(context);
		String requestXml = null;
		try {
			XmlDocument doc = new XmlDocument();
			XmlElement root = doc.createRoot("request");

			// base
			XmlElement ube = root.addChild("base");
			ube.addChild("appid").setText(appId);
			// configInfo is dereferenced without a check; a null ConfigInfo throws here, and the
			// method returns null through the empty catch.
			ube.addChild("uid").setText(configInfo.getUid());
			ube.addChild("imsi").setText(imsi);
			ube.addChild("imei").setText(this.imei);
			ube.addChild("sid").setText(configInfo.getSid());
			ube.addChild("caller").setText(configInfo.getCaller());
			ube.addChild("apn").setText(this.apn);
			ube.addChild("nettype").setText(ProtocolInfoProvider.getInstance().getNetType());
			ube.addChild("protocolver").setText(protocolVersion);
			ube.addChild("osid").setText(this.osId);
			ube.addChild("ua").setText(this.userAgent);
			ube.addChild("version").setText(appVersion);
			ube.addChild("mac").setText(MyApplication.getInstance().getMacAddress());

			AccountInfo account = AppContext.getInstance().getUserSession().getAccountInfo();

			// The acc and act elements are added even when no account is logged in, with null text
			// in that case; the JSON builders and buildUploadScriptXml omit them instead.
			ube.addChild("acc").setText(account == null ? null : account.mAccount);
			ube.addChild("act").setText(account == null ? null : account.mAccType);

			// puid and pcnid appear only when a push account has been cached.
			BaiduUserInfo baiduUser = CacheForEverHelper.getBaiduAccount();
			if (baiduUser != null) {
				ube.addChild("puid").setText(baiduUser.mBaiduUserID);
				ube.addChild("pcnid").setText(baiduUser.mBaiduChannelID);
			}

			// param
			XmlElement pme = root.addChild("param");
			// Each ProtocolParam becomes a child of param in list order. Repeated names produce
			// repeated elements, e.g. tag=a and tag=b give two tag elements.
			if (protocolParams != null) {
				ArrayList params = protocolParams.getParams();
				for (int i = 0; i < params.size(); i++) {
					String value = ((ProtocolParams.ProtocolParam) params.get(i)).Value;
					String name = ((ProtocolParams.ProtocolParam) params
							.get(i)).Name;
					pme.addChild(name).setText(value);
				}
			}

			// Any exception during building or serialization is swallowed, so a null return is the
			// only failure signal callers get.
			requestXml = XmlSerializer.serialize(doc);
		} catch (Exception e) {
		}
		return requestXml;
	}

	/**
	 * Like buildRequestXml, but first adds a cmd element holding cmdType.toString(); the element
	 * is left out when cmdType is null.
	 */
	public String buildCmdXml(ProtocolCmdType cmdType,
			ProtocolParams protocolParams) {
		String requestXml = null;
		try {
			XmlDocument doc = new XmlDocument();
			XmlElement root = doc.createRoot("request");
			if (cmdType != null) {
				root.addChild("cmd").setText(cmdType.toString());
			}

			// base
			XmlElement ube = root.addChild("base");
			ube.addChild("appid").setText(ProtocolInfoProvider.getInstance().getAppId());
			ube.addChild("uid").setText(ProtocolInfoProvider.getInstance().getUid());
			ube.addChild("imsi").setText(ProtocolInfoProvider.getInstance().getImsi());
			ube.addChild("imei").setText(ProtocolInfoProvider.getInstance().getImei());
			ube.addChild("sid").setText(ProtocolInfoProvider.getInstance().getSid());
			ube.addChild("caller").setText(ProtocolInfoProvider.getInstance().getCaller());
			ube.addChild("apn").setText(ProtocolInfoProvider.getInstance().getApn());
			ube.addChild("nettype").setText(ProtocolInfoProvider.getInstance().getNetType());
			ube.addChild("protocolver").setText(ProtocolInfoProvider.getInstance().getProtocolVersion());
			ube.addChild("osid").setText(ProtocolInfoProvider.getInstance().getOsId());
			// The user agent text is wrapped in a CDATA marker string, the same form
			// ProtocolParams.addStringCDATAParam produces; buildLoadConfigXml sends it unwrapped.
			ube.addChild("ua").setText("<![CDATA[" + ProtocolInfoProvider.getInstance().getUserAgent() + "]]>");
			ube.addChild("version").setText(ProtocolInfoProvider.getInstance().getVersion());
			ube.addChild("userid").setText(ProtocolInfoProvider.getInstance().getUserId());
			ube.addChild("mac").setText(MyApplication.getInstance().getMacAddress());
			ube.addChild("appcode").setText(ProtocolInfoProvider.getInstance().getAppCode());

			AccountInfo account = AppContext.getInstance().getUserSession().getAccountInfo();

			ube.addChild("acc").setText(account == null ? null : account.mAccount);
			ube.addChild("act").setText(account == null ? null : account.mAccType);

			BaiduUserInfo baiduUser = CacheForEverHelper.getBaiduAccount();
			if (baiduUser != null) {
				ube.addChild("puid").setText(baiduUser.mBaiduUserID);
				ube.addChild("pcnid").setText(baiduUser.mBaiduChannelID);
			}

			// param
			XmlElement pme = root.addChild("param");
			// protocolParams is not null-checked here, unlike buildRequestXml; passing null throws
			// inside the try and the method returns null.
			ArrayList params = protocolParams.getParams();
			for (int i = 0; i < params.size(); i++) {
				pme.addChild(((ProtocolParams.ProtocolParam) params.get(i)).Name).setText(
						((ProtocolParams.ProtocolParam) params.get(i)).Value);
			}

			requestXml = XmlSerializer.serialize(doc);
		} catch (Exception e) {
		}
		return requestXml;
	}

	/**
	 * Builds the plain XML request: the shared base block from ProtocolInfoProvider plus a param
	 * block, which stays empty when protocolParams is null.
	 */
	public String buildRequestXml(ProtocolParams protocolParams) {
		String requestXml = null;
		try {
			XmlDocument doc = new XmlDocument();
			XmlElement root = doc.createRoot("request");

			// base
			XmlElement ube = root.addChild("base");
			ube.addChild("appid").setText(ProtocolInfoProvider.getInstance().getAppId());
			ube.addChild("uid").setText(ProtocolInfoProvider.getInstance().getUid());
			ube.addChild("imsi").setText(ProtocolInfoProvider.getInstance().getImsi());
			ube.addChild("imei").setText(ProtocolInfoProvider.getInstance().getImei());
			ube.addChild("sid").setText(ProtocolInfoProvider.getInstance().getSid());
			ube.addChild("caller").setText(ProtocolInfoProvider.getInstance().getCaller());
			ube.addChild("apn").setText(ProtocolInfoProvider.getInstance().getApn());
			ube.addChild("nettype").setText(ProtocolInfoProvider.getInstance().getNetType());
			ube.addChild("protocolver").setText(ProtocolInfoProvider.getInstance().getProtocolVersion());
			ube.addChild("osid").setText(ProtocolInfoProvider.getInstance().getOsId());
			ube.addChild("ua").setText("<![CDATA[" + ProtocolInfoProvider.getInstance().getUserAgent() + "]]>");
			ube.addChild("version").setText(ProtocolInfoProvider.getInstance().getVersion());
			ube.addChild("userid").setText(ProtocolInfoProvider.getInstance().getUserId());
			ube.addChild("mac").setText(MyApplication.getInstance().getMacAddress());
			ube.addChild("appcode").setText(ProtocolInfoProvider.getInstance().getAppCode());

			AccountInfo account = AppContext.getInstance().getUserSession().getAccountInfo();

			ube.addChild("acc").setText(account == null ? null : account.mAccount);
			ube.addChild("act").setText(account == null ? null : account.mAccType);

			BaiduUserInfo baiduUser = CacheForEverHelper.getBaiduAccount();
			if (baiduUser != null) {
				ube.addChild("puid").setText(baiduUser.mBaiduUserID);
				ube.addChild("pcnid").setText(baiduUser.mBaiduChannelID);
			}

			// param
			XmlElement pme = root.addChild("param");
			if (protocolParams != null) {
				ArrayList params = protocolParams.getParams();
				for (int i = 0; i < params.size(); i++) {
					String value = ((ProtocolParams.ProtocolParam) params.get(i)).Value;
					String name = ((ProtocolParams.ProtocolParam) params
							.get(i)).Name;
					pme.addChild(name).setText(value);
				}
			}

			requestXml = XmlSerializer.serialize(doc);
		} catch (Exception e) {
		}
		return requestXml;
	}

	/**
	 * Same as buildRequestXml, but the entries of baseParams are appended inside base after the
	 * standard fields.
	 */
	public String buildXmlWithBaseParams(ProtocolParams protocolParams,
			ProtocolParams baseParams) {
		String requestXml = null;
		try {
			XmlDocument doc = new XmlDocument();
			XmlElement root = doc.createRoot("request");

			// base
			XmlElement ube = root.addChild("base");
			ube.addChild("appid").setText(ProtocolInfoProvider.getInstance().getAppId());
			ube.addChild("uid").setText(ProtocolInfoProvider.getInstance().getUid());
			ube.addChild("imsi").setText(ProtocolInfoProvider.getInstance().getImsi());
			ube.addChild("imei").setText(ProtocolInfoProvider.getInstance().getImei());
			ube.addChild("sid").setText(ProtocolInfoProvider.getInstance().getSid());
			ube.addChild("caller").setText(ProtocolInfoProvider.getInstance().getCaller());
			ube.addChild("apn").setText(ProtocolInfoProvider.getInstance().getApn());
			ube.addChild("nettype").setText(ProtocolInfoProvider.getInstance().getNetType());
			ube.addChild("protocolver").setText(ProtocolInfoProvider.getInstance().getProtocolVersion());
			ube.addChild("osid").setText(ProtocolInfoProvider.getInstance().getOsId());
			ube.addChild("ua").setText("<![CDATA[" + ProtocolInfoProvider.getInstance().getUserAgent() + "]]>");
			ube.addChild("version").setText(ProtocolInfoProvider.getInstance().getVersion());
			ube.addChild("userid").setText(ProtocolInfoProvider.getInstance().getUserId());
			ube.addChild("mac").setText(MyApplication.getInstance().getMacAddress());
			ube.addChild("appcode").setText(ProtocolInfoProvider.getInstance().getAppCode());

			AccountInfo account = AppContext.getInstance().getUserSession().getAccountInfo();

			ube.addChild("acc").setText(account == null ? null : account.mAccount);
			ube.addChild("act").setText(account == null ? null : account.mAccType);

			BaiduUserInfo baiduUser = CacheForEverHelper.getBaiduAccount();
			if (baiduUser != null) {
				ube.addChild("puid").setText(baiduUser.mBaiduUserID);
				ube.addChild("pcnid").setText(baiduUser.mBaiduChannelID);
			}

			// extra base fields
			ArrayList extraParams = baseParams.getParams();
			for (int i = 0; i < extraParams.size(); i++) {
				ube.addChild(((ProtocolParams.ProtocolParam) extraParams.get(i)).Name).setText(
						((ProtocolParams.ProtocolParam) extraParams.get(i)).Value);
			}

			// param
			XmlElement pme = root.addChild("param");
			if (protocolParams != null) {
				ArrayList params = protocolParams.getParams();
				for (int i = 0; i < params.size(); i++) {
					String name = ((ProtocolParams.ProtocolParam) params
							.get(i)).Name;
					String value = ((ProtocolParams.ProtocolParam) params.get(i)).Value;
					pme.addChild(name).setText(value);
				}
			}

			requestXml = XmlSerializer.serialize(doc);
		} catch (Exception e) {
		}
		return requestXml;
	}

	/**
	 * Delegates with a null userId, so the userid field falls back to ProtocolInfoProvider's
	 * value.
	 */
	public String buildJsonRequest(ProtocolParams protocolParams,
			String commandName) {
		return buildJsonWithUserId(protocolParams, commandName, null);
	}

	/**
	 * Builds a JSON request whose base also carries paging fields and whose params sit under
	 * commandName. page is sent as a string, e.g. page 2 and pageSize 20 give "page":"2" and
	 * "pagesize":"20"; pagesize is left out when pageSize is null.
	 */
	public String buildPagedJsonWithKey(ProtocolParams protocolParams,
			String commandName, String pageId, int page, Integer pageSize) {
		JSONObject root = new JSONObject();

		JSONObject ube = new JSONObject();
		ube.put("appid", ProtocolInfoProvider.getInstance().getAppId());
		ube.put("uid", ProtocolInfoProvider.getInstance().getUid());
		ube.put("imsi", ProtocolInfoProvider.getInstance().getImsi());
		ube.put("imei", ProtocolInfoProvider.getInstance().getImei());
		ube.put("sid", ProtocolInfoProvider.getInstance().getSid());
		ube.put("caller", ProtocolInfoProvider.getInstance().getCaller());
		ube.put("apn", ProtocolInfoProvider.getInstance().getApn());
		ube.put("nettype", ProtocolInfoProvider.getInstance().getNetType());
		ube.put("protocolver", ProtocolInfoProvider.getInstance().getProtocolVersion());
		ube.put("osid", ProtocolInfoProvider.getInstance().getOsId());
		ube.put("ua", ProtocolInfoProvider.getInstance().getUserAgent());
		ube.put("version", ProtocolInfoProvider.getInstance().getVersion());
		ube.put("userid", ProtocolInfoProvider.getInstance().getUserId());
		ube.put("pgid", pageId);
		ube.put("page", String.valueOf(page));

		if (pageSize != null)
			ube.put("pagesize", String.valueOf(pageSize.intValue()));

		ube.put("mac", MyApplication.getInstance().getMacAddress());
		ube.put("appcode", ProtocolInfoProvider.getInstance().getAppCode());

		AccountInfo account = AppContext.getInstance().getUserSession().getAccountInfo();

		// Unlike the XML tree builders, acc and act keys are added only when an account exists.
		if (account != null) {
			ube.put("acc", account.mAccount);
			ube.put("act", account.mAccType);
		}

		BaiduUserInfo baiduUser = CacheForEverHelper.getBaiduAccount();
		if (baiduUser != null) {
			ube.put("puid", baiduUser.mBaiduUserID);
			ube.put("pcnid", baiduUser.mBaiduChannelID);
		}

		JSONObject pme = new JSONObject();
		// fastjson's JSONObject is a map, so a repeated param name keeps only its last value, e.g.
		// tag=a then tag=b gives "tag":"b".
		if (protocolParams != null) {
			ArrayList params = protocolParams.getParams();
			for (int i = 0; i < params.size(); i++) {
				String value = ((ProtocolParams.ProtocolParam) params.get(i)).Value;
				pme.put(((ProtocolParams.ProtocolParam) params.get(i)).Name,
						value);
			}
		}

		root.put("base", ube);
		// The command object is always present under commandName, as {} when protocolParams is
		// null.
		root.put(commandName, pme);
		return root.toString();
	}

	/**
	 * Paged JSON variant with no command name. Params go under a fixed "param" key, and pgid, page
	 * and pagesize are set in base after the account and push fields.
	 */
	public String buildPagedJson(ProtocolParams protocolParams,
			String pageId, int page, Integer pageSize) {
		JSONObject root = new JSONObject();

		JSONObject ube = new JSONObject();
		ube.put("appid", ProtocolInfoProvider.getInstance().getAppId());
		ube.put("uid", ProtocolInfoProvider.getInstance().getUid());
		ube.put("imsi", ProtocolInfoProvider.getInstance().getImsi());
		ube.put("imei", ProtocolInfoProvider.getInstance().getImei());
		ube.put("sid", ProtocolInfoProvider.getInstance().getSid());
		ube.put("caller", ProtocolInfoProvider.getInstance().getCaller());
		ube.put("apn", ProtocolInfoProvider.getInstance().getApn());
		ube.put("nettype", ProtocolInfoProvider.getInstance().getNetType());
		ube.put("protocolver", ProtocolInfoProvider.getInstance().getProtocolVersion());
		ube.put("osid", ProtocolInfoProvider.getInstance().getOsId());
		ube.put("ua", ProtocolInfoProvider.getInstance().getUserAgent());
		ube.put("version", ProtocolInfoProvider.getInstance().getVersion());
		ube.put("userid", ProtocolInfoProvider.getInstance().getUserId());
		ube.put("mac", MyApplication.getInstance().getMacAddress());
		ube.put("appcode", ProtocolInfoProvider.getInstance().getAppCode());

		AccountInfo account = AppContext.getInstance().getUserSession().getAccountInfo();

		if (account != null) {
			ube.put("acc", account.mAccount);
			ube.put("act", account.mAccType);
		}

		BaiduUserInfo baiduUser = CacheForEverHelper.getBaiduAccount();
		if (baiduUser != null) {
			ube.put("puid", baiduUser.mBaiduUserID);
			ube.put("pcnid", baiduUser.mBaiduChannelID);
		}

		ube.put("pgid", pageId);
		ube.put("page", String.valueOf(page));

		if (pageSize != null)
			ube.put("pagesize", String.valueOf(pageSize.intValue()));

		JSONObject pme = new JSONObject();
		if (protocolParams != null) {
			ArrayList params = protocolParams.getParams();
			for (int i = 0; i < params.size(); i++) {
				String value = ((ProtocolParams.ProtocolParam) params.get(i)).Value;
				pme.put(((ProtocolParams.ProtocolParam) params.get(i)).Name,
						value);
			}
			// The param key is written only when protocolParams is non-null, so a null argument
			// produces a body with base alone, unlike the commandName builders that always include
			// an object.
			root.put("param", pme);
		}

		root.put("base", ube);
		return root.toString();
	}

	/**
	 * General JSON builder behind buildJsonRequest: the base block plus the params under
	 * commandName.
	 */
	public String buildJsonWithUserId(ProtocolParams protocolParams,
			String commandName, String userId) {
		JSONObject root = new JSONObject();

		JSONObject ube = new JSONObject();
		ube.put("appid", ProtocolInfoProvider.getInstance().getAppId());
		ube.put("uid", ProtocolInfoProvider.getInstance().getUid());
		ube.put("imsi", ProtocolInfoProvider.getInstance().getImsi());
		ube.put("imei", ProtocolInfoProvider.getInstance().getImei());
		ube.put("sid", ProtocolInfoProvider.getInstance().getSid());
		ube.put("caller", ProtocolInfoProvider.getInstance().getCaller());
		ube.put("apn", ProtocolInfoProvider.getInstance().getApn());
		ube.put("nettype", ProtocolInfoProvider.getInstance().getNetType());
		ube.put("protocolver", ProtocolInfoProvider.getInstance().getProtocolVersion());
		ube.put("osid", ProtocolInfoProvider.getInstance().getOsId());
		ube.put("ua", ProtocolInfoProvider.getInstance().getUserAgent());
		ube.put("version", ProtocolInfoProvider.getInstance().getVersion());

		// A non-empty userId argument overrides the provider's user id for this request only; null
		// or empty keeps the provider value.
		if (StringUtils.isNotEmpty(userId))
			ube.put("userid", userId);
		else {
			ube.put("userid", ProtocolInfoProvider.getInstance().getUserId());
		}

		ube.put("mac", MyApplication.getInstance().getMacAddress());
		ube.put("appcode", ProtocolInfoProvider.getInstance().getAppCode());

		AccountInfo account = AppContext.getInstance().getUserSession().getAccountInfo();
		if (account != null) {
			ube.put("acc", account.mAccount);
			ube.put("act", account.mAccType);
		}

		BaiduUserInfo baiduUser = CacheForEverHelper.getBaiduAccount();
		if (baiduUser != null) {
			ube.put("puid", baiduUser.mBaiduUserID);
			ube.put("pcnid", baiduUser.mBaiduChannelID);
		}

		JSONObject pme = new JSONObject();
		if (protocolParams != null) {
			ArrayList params = protocolParams.getParams();
			for (int i = 0; i < params.size(); i++) {
				String value = ((ProtocolParams.ProtocolParam) params.get(i)).Value;
				pme.put(((ProtocolParams.ProtocolParam) params.get(i)).Name,
						value);
			}
		}

		root.put("base", ube);
		root.put(commandName, pme);
		return root.toString();
	}

	/**
	 * Builds a JSON request whose command object also holds an array of ids under idName, e.g.
	 * idList [5, 7] with idName "ids" gives "ids":[5,7] alongside the scalar params.
	 */
	public String buildJsonWithArray(ProtocolParams protocolParams,
			String commandName, List idList, String idName) {
		JSONObject ube = new JSONObject();
		ube.put("appid", ProtocolInfoProvider.getInstance().getAppId());
		ube.put("uid", ProtocolInfoProvider.getInstance().getUid());
		ube.put("imsi", ProtocolInfoProvider.getInstance().getImsi());
		ube.put("imei", ProtocolInfoProvider.getInstance().getImei());
		ube.put("sid", ProtocolInfoProvider.getInstance().getSid());
		ube.put("caller", ProtocolInfoProvider.getInstance().getCaller());
		ube.put("apn", ProtocolInfoProvider.getInstance().getApn());
		ube.put("nettype", ProtocolInfoProvider.getInstance().getNetType());
		ube.put("protocolver", ProtocolInfoProvider.getInstance().getProtocolVersion());
		ube.put("osid", ProtocolInfoProvider.getInstance().getOsId());
		ube.put("ua", ProtocolInfoProvider.getInstance().getUserAgent());
		ube.put("version", ProtocolInfoProvider.getInstance().getVersion());
		ube.put("userid", ProtocolInfoProvider.getInstance().getUserId());
		ube.put("mac", MyApplication.getInstance().getMacAddress());
		ube.put("appcode", ProtocolInfoProvider.getInstance().getAppCode());

		AccountInfo account = AppContext.getInstance().getUserSession().getAccountInfo();

		if (account != null) {
			ube.put("acc", account.mAccount);
			ube.put("act", account.mAccType);
		}

		BaiduUserInfo baiduUser = CacheForEverHelper.getBaiduAccount();
		if (baiduUser != null) {
			ube.put("puid", baiduUser.mBaiduUserID);
			ube.put("pcnid", baiduUser.mBaiduChannelID);
		}

		JSONObject pme = new JSONObject();
		if (protocolParams != null) {
			ArrayList params = protocolParams.getParams();
			for (int i = 0; i < params.size(); i++) {
				String value = ((ProtocolParams.ProtocolParam) params.get(i)).Value;
				pme.put(((ProtocolParams.ProtocolParam) params.get(i)).Name,
						value);
			}
		}
		// The array is put after the scalar params, so an idName equal to a param name replaces
		// that param's value. List elements are added unchanged and keep their own JSON types.
		JSONArray idArray = new JSONArray();
		idArray.addAll(idList);
		pme.put(idName, idArray);
		JSONObject root = new JSONObject();
		root.put("base", ube);
		root.put(commandName, pme);
		return root.toString();
	}

	/**
	 * Streams the upload-script request through XmlStreamWriter instead of building a tree.
	 * startTag and endTag calls must pair up in this order, with base closed before param opens,
	 * and the script info is written inside param after the plain params. writeElement takes the
	 * value first and the tag name second.
	 */
	public String buildUploadScriptXml(UploadScriptInfo uploadScriptInfo,
			ProtocolParams protocolParams) {
		XmlStreamWriter writer = new XmlStreamWriter();
		try {
			writer.startDocument("request");

			// base
			writer.startTag("base");
			writer.writeElement(ProtocolInfoProvider.getInstance().getAppId(), "appid");
			writer.writeElement(ProtocolInfoProvider.getInstance().getUid(), "uid");
			writer.writeElement(ProtocolInfoProvider.getInstance().getImsi(), "imsi");
			writer.writeElement(ProtocolInfoProvider.getInstance().getImei(), "imei");
			writer.writeElement(ProtocolInfoProvider.getInstance().getSid(), "sid");
			writer.writeElement(ProtocolInfoProvider.getInstance().getCaller(), "caller");
			writer.writeElement(ProtocolInfoProvider.getInstance().getApn(), "apn");
			writer.writeElement(ProtocolInfoProvider.getInstance().getNetType(), "nettype");
			writer.writeElement(ProtocolInfoProvider.getInstance().getProtocolVersion(), "protocolver");
			writer.writeElement(ProtocolInfoProvider.getInstance().getOsId(), "osid");
			writer.writeElement("<![CDATA[" + ProtocolInfoProvider.getInstance().getUserAgent() + "]]>", "ua");
			writer.writeElement(ProtocolInfoProvider.getInstance().getVersion(), "version");
			writer.writeElement(ProtocolInfoProvider.getInstance().getUserId(), "userid");
			writer.writeElement(MyApplication.getInstance().getMacAddress(), "mac");
			writer.writeElement(ProtocolInfoProvider.getInstance().getAppCode(), "appcode");

			// The acc/act and puid/pcnid pairs are written only when the account or cached push
			// data exists.
			AccountInfo account = AppContext.getInstance().getUserSession().getAccountInfo();

			if (account != null) {
				writer.writeElement(account.mAccount, "acc");
				writer.writeElement(account.mAccType, "act");
			}

			BaiduUserInfo baiduUser = CacheForEverHelper.getBaiduAccount();
			if (baiduUser != null) {
				writer.writeElement(baiduUser.mBaiduUserID, "puid");
				writer.writeElement(baiduUser.mBaiduChannelID, "pcnid");
			}

			writer.endTag("base");

			// param
			writer.startTag("param");

			if (protocolParams != null) {
				ArrayList<ProtocolParams.ProtocolParam> params = protocolParams
						.getParams();
				for (ProtocolParams.ProtocolParam param : params) {
					writer.writeElement(param.Value, param.Name);
				}
			}

			// uploadScriptInfo writes its own scriptinfo element through the same writer, so this
			// call must come before param is closed.
			if (uploadScriptInfo != null)
				uploadScriptInfo.appendScriptInfo("scriptinfo", writer);

			writer.endTag("param");
			// Only IllegalArgumentException, IllegalStateException and IOException are caught,
			// printed and turned into a null return; other runtime exceptions reach the caller.
			return writer.finish();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Serializes only the params as a flat JSON object, with no base block; null or empty params
	 * give "{}".
	 */
	public String buildParamsJson(ProtocolParams protocolParams) {
		JSONObject pme = new JSONObject();
		if (protocolParams != null) {
			ArrayList params = protocolParams.getParams();
			for (int i = 0; i < params.size(); i++) {
				String value = ((ProtocolParams.ProtocolParam) params.get(i)).Value;
				pme.put(((ProtocolParams.ProtocolParam) params.get(i)).Name,
						value);
			}
		}
		return pme.toString();
	}
}
