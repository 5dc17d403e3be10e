// Stand-in (stubs/) for the outside push-service SDK, which can't be had here: it registers the
// device and gives it its push ids (a user id and a channel id). Real pushes are not delivered.
package pushservice;

import android.content.Context;
import android.provider.Settings;

import com.iflytek.push.BaiduUserInfo;

public final class PushService {
	private PushService() {
	}

	/** The device's push ids, the same for the same device and app every time. */
	public static BaiduUserInfo register(Context context) {
		String device = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		long seed = (context.getPackageName() + "/" + device).hashCode() & 0xffffffffL;
		BaiduUserInfo info = new BaiduUserInfo();
		info.mBaiduUserID = String.valueOf(1000000000L + seed);
		info.mBaiduChannelID = String.valueOf(4000000000L + seed * 7 % 1000000000L);
		return info;
	}
}
