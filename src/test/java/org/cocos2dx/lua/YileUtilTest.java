/*
 * Robolectric tests of the device helpers as Lua reaches them through LuaJavaBridge's static
 * methods. They cover config strings, network type, version, toast and loading dialog, started
 * intents and storage state. Each test starts a fresh game through Game.start so the bridge acts
 * on that activity. Network and storage state are set through Robolectric shadows before each
 * read.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YileUtilTest {

	@Test
	public void configStrings() throws Exception {
		AppActivity activity = Game.start();
		String id = LuaJavaBridge.getConfigString("system_code");
		// 36 is the length of a UUID string.
		assertEquals(36, id.length());
		// A second read returning the same id shows that the first read stored it.
		assertEquals(id, LuaJavaBridge.getConfigString("system_code"));
		// The id is kept under "uuid" in the engine's preferences file, the one
		// YileUtil.getPreferences opens.
		assertEquals(id, activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE).getString("uuid", null));
		assertEquals("Android", LuaJavaBridge.getConfigString("system_name"));
		// Key and expected value pairs. An unknown key is expected to give an empty string rather
		// than null.
		String[][] expected = { { "platform_name", "channel" }, { "platform_tag", "ch" }, { "platform_id", "999999" },
				{ "app_sku", "legend" }, { "version", "1.0.0" }, { "version_code", "1" }, { "assets_code", "" }, { "unknown", "" } };
		for (String[] pair : expected) {
			assertEquals(pair[1], LuaJavaBridge.getConfigString(pair[0]));
		}
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		// The display size is expected as width and height joined by "|".
		assertEquals(dm.widthPixels + "|" + dm.heightPixels, LuaJavaBridge.getConfigString("device_size"));
	}

	@Test
	public void netStateAndVersion() throws Exception {
		AppActivity activity = Game.start();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Connected Wi-Fi is expected to map to 1 and connected mobile to 2. A null active network
		// hits YileUtil.getNetState's null check and gives 0.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(1, LuaJavaBridge.getNetState());
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		assertEquals(2, LuaJavaBridge.getNetState());
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(0, LuaJavaBridge.getNetState());

		assertEquals("1.0.0", LuaJavaBridge.getVersion());
		assertEquals(1, LuaJavaBridge.getVersionCode());
	}

	@Test
	public void toastAndIndicator() throws Exception {
		Game.start();
		// Duration 0 is Toast.LENGTH_SHORT.
		LuaJavaBridge.showToast("已复制", 0);
		assertEquals("已复制", ShadowToast.getTextOfLatestToast());

		LuaJavaBridge.showActivityIndicator("加载中");
		// The dialog can be read at once, because runOnUiThread runs its task directly when
		// already called on the UI thread, as this test is.
		Dialog indicator = ShadowDialog.getLatestDialog();
		assertTrue(indicator.isShowing());
		LuaJavaBridge.hideActivityIndicator();
		// The same dialog object must be dismissed by hide, since YileUtil keeps it in one field.
		assertFalse(indicator.isShowing());
	}

	@Test
	public void intentsAndStorage() throws Exception {
		AppActivity activity = Game.start();
		LuaJavaBridge.openURL("http://127.0.0.1/news");
		// getNextStartedActivity returns the started intents one at a time in the order they were
		// started, so each check reads the intent of the call just made.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://127.0.0.1/news", intent.getDataString());

		LuaJavaBridge.installApk("/sdcard/update.apk");
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("file:///sdcard/update.apk", intent.getDataString());
		assertEquals("application/vnd.android.package-archive", intent.getType());

		LuaJavaBridge.restartApp();
		intent = shadowOf(activity).getNextStartedActivity();
		// The relaunch intent resolves to AppActivity, and the old instance is finishing.
		assertEquals(AppActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(activity.isFinishing());

		// existSDCard follows the shadowed storage state: MEDIA_MOUNTED gives true and
		// MEDIA_REMOVED gives false.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(LuaJavaBridge.existSDCard());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertFalse(LuaJavaBridge.existSDCard());
		// The path is returned even while storage is removed.
		assertEquals(Environment.getExternalStorageDirectory().getPath(), LuaJavaBridge.getSDCardPath());
	}
}
