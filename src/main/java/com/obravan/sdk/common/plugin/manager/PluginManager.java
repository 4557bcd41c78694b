/*
 * Runs a plugin update check on a new thread: it sends the installed version code (0 when absent)
 * to the check URL and, if the reply has ret 200 and a higher ver, downloads the package into the
 * game data path, checks its MD5 and starts the system install. A receiver registered before the
 * install watches package broadcasts for that name and, on the first conclusive one, unregisters
 * itself and calls the callback once.
 */
package com.obravan.sdk.common.plugin.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.Log;

import com.obravan.sdk.common.net.HttpUtils;
import com.obravan.sdk.common.utils.BaseUtils;
import com.obravan.updater.ApkUtils;
import com.obravan.updater.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps a plugin app up to date: asks the check URL for the latest version of the plugin package,
 * downloads and installs a newer one, and reports the package broadcasts through the callback.
 */
public class PluginManager {
	private static final String TAG = "Landlord";

	private final Activity mActivity;
	private final String mCheckUrl;
	private final IPluginInstallCallback mCallback;

	public PluginManager(Activity activity, String checkUrl, IPluginInstallCallback callback) {
		mActivity = activity;
		mCheckUrl = checkUrl;
		mCallback = callback;
	}

	/**
	 * Returns at once; failures are only logged, and the callback is reached only after an install
	 * has been started.
	 */
	public void checkPluginForUpdate(final String packageName) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Stays 0 when getPackageInfo throws for a package that is not installed, so any
				// served version above 0 counts as newer.
				int installedVersion = 0;
				try {
					installedVersion = mActivity.getPackageManager().getPackageInfo(packageName, 0).versionCode;
				} catch (Exception ex) {
					Log.d(TAG, "Plugin not installed => " + packageName);
				}

				Map<String, String> paramMap = new HashMap<String, String>();
				paramMap.put("pn", packageName);
				paramMap.put("vc", String.valueOf(installedVersion));
				String response = HttpUtils.doPost(mActivity, mCheckUrl, 5000, 10000, paramMap);
				Log.d(TAG, "Plugin Info = " + response);
				try {
					if (TextUtils.isEmpty(response)) {
						return;
					}
					JSONObject json = new JSONObject(response);
					// Example: installed 3 and a reply with ret 200 and ver 4 goes on to download;
					// ver 3 or any other ret stops here. With ret 200 but no ver, getInt throws
					// into the catch.
					if (json.optInt("ret") != 200 || json.getInt("ver") <= installedVersion) {
						Log.d(TAG, "Plugin is up to date => " + packageName + " : " + installedVersion);
						return;
					}
					String fileName = FileUtils.getGameDataPath(mActivity) + File.separator + packageName + ".apk";
					String file = HttpUtils.downloadFile(mActivity, json.getString("url"), fileName, null);
					// A null path or an MD5 mismatch, compared case-insensitively, stops before
					// anything is installed.
					if (file == null || !json.getString("md5").equalsIgnoreCase(BaseUtils.getFileMD5(new File(file)))) {
						Log.e(TAG, "Plugin Download Failed => " + json.getString("url"));
						return;
					}
					install(packageName, file);
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.e(TAG, "Plugin Info data Error : " + ex.getMessage());
				}
			}
		}).start();
	}

	private void install(final String packageName, String file) {
		BroadcastReceiver receiver = new BroadcastReceiver() {
			// A replace sends REMOVED and ADDED, both with EXTRA_REPLACING, then REPLACED.
			private boolean isRemoved = false;

			@Override
			public void onReceive(Context context, Intent intent) {
				// The receiver hears broadcasts for every package, so others are dropped by the
				// package name in the data URI.
				if (!packageName.equals(intent.getData().getSchemeSpecificPart())) {
					return;
				}
				boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
				Log.d(TAG, "Plugin Package Broadcast => " + intent.getAction() + " replacing = " + replacing);
				// A plain uninstall ends the watch; a REMOVED that is part of a replace only sets
				// isRemoved, which onReplaced later reports.
				if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
					isRemoved = true;
					if (!replacing) {
						mActivity.unregisterReceiver(this);
						mCallback.onRemoved(true);
					}
				} else if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && !replacing) {
					mActivity.unregisterReceiver(this);
					mCallback.onAdded(true);
				} else if (Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())) {
					mActivity.unregisterReceiver(this);
					mCallback.onReplaced(isRemoved);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		// Registered before installApk so that the broadcasts caused by the install are heard.
		mActivity.registerReceiver(receiver, filter);

		Log.d(TAG, "Start Plugin install => " + file);
		ApkUtils.installApk(mActivity, file);
	}
}
