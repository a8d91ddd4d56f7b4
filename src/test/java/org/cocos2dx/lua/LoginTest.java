/*
 * Robolectric tests of the login path. A local LoginServer is started at the app's userlogin_url
 * before each test and stopped after it. The helper login() asks the bridge to log in and waits
 * until a new "Lua" log line appears, then returns that line. The tests check the files written
 * from the server's answer, the saved announcement version, login held back until SDK init, and a
 * refused login.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import loginserver.LoginServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private AppActivity activity;
	private LoginServer server;

	@Before
	public void start() throws Exception {
		activity = Game.start();
		// Binds to the host and port from the app's userlogin_url resource, so the game's login
		// request reaches this server.
		server = new LoginServer(activity.getString(com.shdw.azsc.cyqq.R.string.userlogin_url));
		// Registers Lua listener id 7. Lines that reach Lua are then logged as "7 <- ...", and the
		// first one is the onInit line.
		LuaJavaBridge.setPlatfromListener(7);
	}

	@After
	public void stop() {
		server.stop();
	}

	private String login() throws Exception {
		// Counts the lines first, so the wait ends only when a new line arrives, not on the onInit
		// line already present.
		final int before = Game.logs("Lua").size();
		LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
		Game.waitFor(() -> Game.logs("Lua").size() > before);
		List<String> lua = Game.logs("Lua");
		return lua.get(lua.size() - 1);
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(activity.getFilesDir(), name).toPath()), "UTF-8");
	}

	@Test
	public void loginReachesLuaAndKeepsServerData() throws Exception {
		// 36 characters of hex digits and dashes is the string form of a UUID, 32 hex digits plus
		// 4 dashes, as LoginServer builds for loginKey.
		assertTrue(login().matches("7 <- onLogin\\|[0-9a-f-]{36}"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("新服开启，祝游戏愉快", read("annc.json"));
		assertEquals(2, new JSONArray(read("serverList.json")).length());
		// The announcement version "2" from the answer must be saved. The second login below sends
		// it back, so the server leaves the announcement out.
		assertEquals("2", YileUtil.getStringForKey(activity, "anncVersion", "0"));

		Files.write(new File(activity.getFilesDir(), "annc.json").toPath(), "seen".getBytes());
		String second = login();
		assertTrue(second.startsWith("7 <- onLogin|"));
		// With no announcement in the answer, annc.json must keep the "seen" contents written
		// above rather than be rewritten.
		assertEquals("seen", read("annc.json"));
	}

	@Test
	public void loginAskedBeforeInitStartsOnceInitIsDone() throws Exception {
		// Cleared again in case the started activity's SDK init has already marked it done, so
		// this login counts as arriving too early.
		PlatformSDK.bInit = false;
		LuaJavaBridge.callPlatformFunc("{\"func\":\"login\"}");
		// No SFOnline line means the SDK's login was not called before init.
		assertTrue(Game.logs("SFOnline").isEmpty());
		// A second activity registers with the SDK again. Its onInit is expected to start the
		// held-back login.
		Robolectric.buildActivity(AppActivity.class).setup();
		Game.waitFor(() -> Game.logs("Lua").size() > 1);
		// Index 1, because index 0 is the onInit line from setPlatfromListener in start().
		assertTrue(Game.logs("Lua").get(1).startsWith("7 <- onLogin|"));
	}

	@Test
	public void refusedLoginShowsTheMessage() throws Exception {
		// An empty session id makes LoginServer answer code 1 with its "empty account or token"
		// message.
		activity.onLogin("guest", "", "success", "guest", "Login");
		Dialog indicator = ShadowDialog.getLatestDialog();
		Game.waitFor(() -> !indicator.isShowing());
		assertEquals("账号或令牌为空", ShadowToast.getTextOfLatestToast());
		// Only the onInit line may be present, so a refused login must send nothing to Lua.
		assertEquals(1, Game.logs("Lua").size());
	}
}
