/*
 * Static Android helpers that the game calls through its Lua bridge, each taking the Context or
 * Activity to act on. The UI helpers post their work to the UI thread and share one
 * progress-dialog field, so a show and a later hide act on the same dialog. Version lookups share
 * one PackageInfo query that yields null on failure. Stored strings, including the device id, go
 * through one preferences accessor, so getUUID and any Lua-saved value live in the same file.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;
import java.util.UUID;

/**
 * 设备相关工具类
 * 
 */
public class YileUtil {

	/**
	 * Holds at most one dialog. It is read and written only inside the runOnUiThread runnables
	 * below, so all access happens on the UI thread.
	 */
	private static ProgressDialog mIndicator = null;

	public static boolean existSDCard() {
		// True only when the state equals MEDIA_MOUNTED exactly. A read-only mount or a removed
		// card both give false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getSDCardPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static void installApk(Context context, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// Needed because context may be a non-Activity Context, from which startActivity without
		// NEW_TASK fails.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void restartApp(Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		// CLEAR_TOP drops activities above the launcher activity if it is still in the task.
		// finish() below then closes the current instance, so only the relaunched one remains.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
	}

	public static void openURL(Context context, String url) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * @return 0 无网络，1 WIFI，2 移动网络
	 */
	public static int getNetState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A null result means no active network. That case and a network that exists but is not
		// connected both report 0.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		// Any connected type other than Wi-Fi counts as 2, so an Ethernet or mobile connection
		// both give 2.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	// Lua calls these from its own thread, so they run on the UI thread.
	public static void showToast(final Activity activity, final String txt, final int duration) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, txt, duration).show();
			}
		});
	}

	public static void showActivityIndicator(final Activity activity, final String txt) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Closes an earlier dialog first, so two shows in a row leave one dialog on
				// screen, not an orphaned one that hide could no longer reach.
				if (mIndicator != null) {
					mIndicator.dismiss();
				}
				mIndicator = ProgressDialog.show(activity, "", txt);
			}
		});
	}

	public static void hideActivityIndicator(final Activity activity) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A hide with nothing showing, or a second hide, does nothing. The field is
				// cleared so the next show starts fresh.
				if (mIndicator != null) {
					mIndicator.dismiss();
					mIndicator = null;
				}
			}
		});
	}

	public static int getVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 is returned when the package lookup failed.
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersion(Context context) {
		PackageInfo info = getPackageInfo(context);
		// An empty string is returned when the package lookup failed.
		return info == null ? "" : info.versionName;
	}

	/**
	 * Queries this app's own package with flags 0. A missing package is turned into null, so
	 * callers choose their own fallback.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 设备id，第一次调用时生成并保存
	 */
	public static String getUUID(Context context) {
		String uuid = getStringForKey(context, "uuid", "");
		// An empty stored value counts as absent. The first call generates a random UUID (36
		// characters) and saves it, and later calls return that saved id until the app's data is
		// cleared.
		if (uuid.length() == 0) {
			uuid = UUID.randomUUID().toString();
			setStringForKey(context, "uuid", uuid);
		}
		return uuid;
	}

	public static String getSystemName() {
		return "Android";
	}

	// The preferences file of the engine's UserDefault, so values that Lua keeps (serverVersion) are read here.
	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
	}

	public static String getStringForKey(Context context, String key, String defaultValue) {
		return getPreferences(context).getString(key, defaultValue);
	}

	public static void setStringForKey(Context context, String key, String value) {
		// commit writes synchronously, so a getStringForKey right after sees the value. Its
		// boolean result is not checked.
		getPreferences(context).edit().putString(key, value).commit();
	}
}
