/*
 * Runs one whole session in the order the game needs it and prints results instead of asserting.
 * The listener is set first so that init reaches Lua, and login comes before the role report. The
 * role report must precede pay so the payment carries that role. Relogin comes last. The login
 * server runs only for the length of the session.
 */
package org.cocos2dx.lua;

import com.shdw.azsc.cyqq.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import loginserver.LoginServer;

/**
 * The README's start: launches the game under Robolectric with the login server stand-in, then
 * makes the calls that the game's Lua makes and prints what comes back ("Lua" lines) and the toasts.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void play() throws Exception {
		// Sends Robolectric's log output to stdout, so the "Lua" and "SFOnline" lines print as
		// each call makes them.
		ShadowLog.stream = System.out;
		AppActivity activity = Game.start();
		// Must be listening before the login call. Stopping it in finally frees the port even if a
		// call throws, so a later start can bind again.
		LoginServer server = new LoginServer(activity.getString(R.string.userlogin_url));
		try {
			// Listener id 1, so printed Lua lines start with "1 <- " and the first one is the
			// onInit line.
			LuaJavaBridge.setPlatfromListener(1);
			for (String key : new String[] { "system_code", "system_name", "platform_id", "version", "device_size" }) {
				System.out.println("getConfigString(" + key + ") = " + LuaJavaBridge.getConfigString(key));
			}
			LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
			// Waits for a second Lua line, the login answer, which comes back from another thread.
			// After about 10 seconds it goes on regardless.
			Game.waitFor(() -> Game.logs("Lua").size() > 1);
			LuaJavaBridge.callPlatformFunc("{\"func\":\"submitExtendData\",\"subType\":\"1\",\"roleId\":\"10001\",\"roleName\":\"玩家\","
					+ "\"roleLevel\":\"1\",\"zoneId\":\"1\",\"zoneName\":\"一区\",\"roleGender\":\"1\",\"roleJob\":\"1\",\"roleVip\":\"0\"}");
			LuaJavaBridge.callPlatformFunc("{\"func\":\"pay\",\"goodsname\":\"60\",\"goodsprice\":6,\"goodsnumber\":1}");
			// SFOnlineHelper answers unpaid unless setPaid(true) was called, so this prints its
			// failure message.
			System.out.println("Toast: " + ShadowToast.getTextOfLatestToast());
			LuaJavaBridge.callPlatformFunc("{\"func\":\"relogin\"}");
		} finally {
			server.stop();
		}
	}
}
