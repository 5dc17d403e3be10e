package com.iflytek.upgrade;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.iflytek.colorringshow.R;
import com.iflytek.http.appdownload.AppDownloadManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.HttpEngine;
import com.iflytek.http.protocol.HttpRequestListener;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.ui.AppContext;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Asks the server whether a newer version of the app exists (CheckVersionRequest) and offers it:
 * update (download the apk as apkName from the answer's URL, relative to the
 * server's address, and install it), later, or - unless the update is forced -
 * never for this version. An automatic check stays silent when there is nothing new or the user
 * asked not to be reminded of that version (ignoredVersion); a check the user asked for says so.
 */
public class UpdateChecker implements HttpRequestListener {

	private final Context mContext;
	private final String mApkName;
	private final String mIgnoredVersion;
	private final int mFrom;
	private boolean mAutoCheck = true;
	private UpdateListener mListener = new UpdateListener();
	private CheckVersionResult mResult;

	public UpdateChecker(Context context, String apkName, String ignoredVersion, int from) {
		mContext = context;
		mApkName = apkName;
		mIgnoredVersion = ignoredVersion;
		mFrom = from;
	}

	public void setAutoCheck(boolean autoCheck) {
		mAutoCheck = autoCheck;
	}

	public void setUpdateListener(UpdateListener listener) {
		mListener = listener;
	}

	public boolean isForceUpdate() {
		return mResult != null && mResult.isForceUpdate();
	}

	public void check() {
		int versionCode = 0;
		try {
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The installed version stays 0: any version on the server is newer.
		}
		HttpEngine.send(new CheckVersionRequest(versionCode, mFrom), this, "checkversion", mContext);
	}

	@Override
	public void onHttpRequestCompleted(BaseResult result, int requestId) {
		if (result.requestFailed()) {
			tell(result.getReturnDesc());
			return;
		}
		mResult = (CheckVersionResult) result;
		if (!mResult.hasNewVersion()) {
			tell(mContext.getString(R.string.update_latest_version));
		} else if (!mAutoCheck || mResult.isForceUpdate() || !mResult.mVersion.equals(mIgnoredVersion)) {
			showUpdateDialog();
		}
	}

	@Override
	public void onHttpRequestError(int reason, int requestId, String message) {
		tell(mContext.getString(R.string.network_exception_retry_later));
	}

	/** Only a check the user asked for tells its outcome. */
	private void tell(String text) {
		if (!mAutoCheck) {
			Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
		}
	}

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.update_found, mResult.mVersion))
				.setMessage(mResult.mDesc).setCancelable(false)
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						download();
					}
				})
				.setNegativeButton(R.string.update_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onCancelUpdate();
					}
				});
		if (!mResult.isForceUpdate()) {
			builder.setNeutralButton(R.string.update_unremind, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					ConfigInfo config = AppContext.getInstance().getConfigInfo();
					config.setUpdateVersion(mResult.mVersion);
					mListener.onClickUnRemind();
				}
			});
		}
		builder.show();
	}

	private void download() {
		final String base = AppContext.getInstance().getConfigInfo().getBaseUrl();
		final String url = mResult.mUrl;
		final File apk = new File(AppDownloadManager.getDownloadDir(), mApkName);
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean done;
				apk.getParentFile().mkdirs();
				try (InputStream in = new URL(new URL(base), url).openStream(); FileOutputStream out = new FileOutputStream(apk)) {
					byte[] buffer = new byte[8192];
					for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
						out.write(buffer, 0, n);
					}
					done = true;
				} catch (Exception e) {
					done = false;
				}
				final boolean downloaded = done;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (downloaded) {
							AppDownloadManager.install(mContext, apk);
							mListener.onInstallApk();
						} else {
							Toast.makeText(mContext, R.string.update_download_failed, Toast.LENGTH_SHORT).show();
							mListener.onDownloadFailEvent();
						}
					}
				});
			}
		}).start();
	}
}
