package com.iflytek.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The system's package added / removed broadcasts: the app's id goes to KuRingManagerService as
 * "install_appid" / "rm_appid", for its download manager.
 */
public class PackageReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String extra = Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) ? "install_appid" : "rm_appid";
		context.startService(new Intent(context, KuRingManagerService.class).putExtra(extra,
				intent.getData().getSchemeSpecificPart()));
	}
}
