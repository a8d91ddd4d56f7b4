/*
 * Robolectric tests of the JSON calls that Lua makes through LuaJavaBridge.callPlatformFunc and of
 * setPlatfromListener's init message. Each test starts a fresh game with Game.start. It checks
 * results through the "Lua" and "SFOnline" log lines and the latest toast. Role reports are built
 * by role(), and pay is expected to reuse the role from the last report.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LuaJavaBridgeTest {

	/**
	 * Builds a submitExtendData request in which each role field's value is its own key. For
	 * example, role("2", "roleVip") yields subType "2" with every field except roleVip, and a null
	 * missing keeps all eight fields.
	 */
	private static String role(String type, String missing) {
		StringBuilder json = new StringBuilder("{\"func\":\"submitExtendData\",\"subType\":\"" + type + "\"");
		for (String key : new String[] { "roleId", "roleName", "roleLevel", "zoneId", "zoneName", "roleGender", "roleJob", "roleVip" }) {
			if (!key.equals(missing)) {
				json.append(",\"").append(key).append("\":\"").append(key).append("\"");
			}
		}
		return json.append("}").toString();
	}

	@Test
	public void initSendsTheChannelIdFromTheManifest() throws Exception {
		AppActivity activity = Game.start();
		LuaJavaBridge.setPlatfromListener(7);
		// The expected onInit line joins its values with "|", including the device UUID that
		// YileUtil stored and the OS release, maker and model from Build.
		assertEquals(Collections.singletonList("7 <- onInit|channel|1001|legend|" + Build.VERSION.RELEASE + "|" + Build.MANUFACTURER
				+ "|" + YileUtil.getUUID(activity) + "|" + Build.MODEL + "|http://127.0.0.1:8765"), Game.logs("Lua"));
	}

	@Test
	public void initWithoutChannelIdShowsToastAndSendsNothing() throws Exception {
		AppActivity activity = Game.start();
		// Removes the channel id from the shadowed package's meta-data before the listener is set,
		// so init runs without it.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData.remove("platform_id");
		LuaJavaBridge.setPlatfromListener(7);
		assertEquals("未找到渠道id", ShadowToast.getTextOfLatestToast());
		assertTrue(Game.logs("Lua").isEmpty());
	}

	@Test
	public void reloginTellsLuaAndSignsOut() throws Exception {
		Game.start();
		LuaJavaBridge.setPlatfromListener(7);
		LuaJavaBridge.callPlatformFunc("{\"func\":\"relogin\"}");
		// Index 1, because index 0 is the onInit line from setPlatfromListener.
		assertEquals("7 <- onChangeAccount|true", Game.logs("Lua").get(1));
		assertEquals(Collections.singletonList("logout LoginOut"), Game.logs("SFOnline"));
	}

	@Test
	public void payCarriesTheRoleOfTheLastReport() throws Exception {
		Game.start();
		// The role report must come first, because the pay callback info below is built from its
		// zoneId and roleId.
		LuaJavaBridge.callPlatformFunc(role("1", null));
		LuaJavaBridge.callPlatformFunc("{\"func\":\"pay\",\"goodsname\":\"60\",\"goodsprice\":6,\"goodsnumber\":1}");
		// Index 1, because index 0 is the report's setData line. Price 6 is expected as 600 (times
		// 100), goodsname "60" becomes the subject, and the callback info is URL-encoded
		// serverId=zoneId&roleId=roleId (%3D is "=", %26 is "&").
		assertEquals("pay 600 获得60元宝 x1 serverId%3DzoneId%26roleId%3DroleId", Game.logs("SFOnline").get(1));
		assertEquals("未支付", ShadowToast.getTextOfLatestToast());

		// Reset in finally so an assertion failure cannot leave later tests answered as paid. This
		// call also omits goodsnumber.
		SFOnlineHelper.setPaid(true);
		try {
			LuaJavaBridge.callPlatformFunc("{\"func\":\"pay\",\"goodsname\":\"60\",\"goodsprice\":6}");
			assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		} finally {
			SFOnlineHelper.setPaid(false);
		}
	}

	@Test
	public void roleReportsGoByType() throws Exception {
		Game.start();
		for (String type : new String[] { "1", "2", "3", "4" }) {
			LuaJavaBridge.callPlatformFunc(role(type, null));
		}
		// A report missing roleVip is expected to reach the SDK not at all, which is why five
		// reports give four lines.
		LuaJavaBridge.callPlatformFunc(role("2", "roleVip"));
		String json = "{\"roleId\":\"roleId\",\"roleName\":\"roleName\",\"roleLevel\":\"roleLevel\",\"zoneId\":\"zoneId\",\"zoneName\":\"zoneName\",\"balance\":\"0\","
				+ "\"vip\":\"1\",\"partyName\":\"无帮派\",\"roleCTime\":\"21322222\",\"roleLevelMTime\":\"54456556\"}";
		// Types map as 1 enterServer, 2 createrole, 3 setRoleData, 4 levelup. The setData JSON
		// carries fixed balance, vip, party and time values rather than the reported roleVip.
		assertEquals(Arrays.asList("setData enterServer " + json, "setData createrole " + json,
				"setRoleData roleId roleName roleLevel zoneId zoneName", "setData levelup " + json), Game.logs("SFOnline"));
	}

	@Test
	public void alertShowsToast() throws Exception {
		Game.start();
		LuaJavaBridge.callPlatformFunc("{\"func\":\"alert\",\"msg\":\"背包已满\",\"time\":1}");
		assertEquals("背包已满", ShadowToast.getTextOfLatestToast());
		// The time value is passed through as the toast duration. 1 is Toast.LENGTH_LONG.
		assertEquals(1, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void showExitLeavesTheGame() throws Exception {
		AppActivity activity = Game.start();
		LuaJavaBridge.callPlatformFunc("{\"func\":\"showExit\"}");
		assertTrue(activity.isFinishing());
	}
}
