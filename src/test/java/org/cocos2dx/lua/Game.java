/*
 * Shared setup for the Lua-bridge tests. start resets PlatformSDK's static flags, creates a fresh
 * AppActivity through Robolectric and points LuaJavaBridge's static context at it. logs reads
 * Robolectric's captured log lines, which is how tests see calls into Lua and the SDK. waitFor
 * pumps the main looper so callbacks posted from other threads get to run.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Does the engine's part in tests: starts the game and reads what reaches Lua and the SDK. */
class Game {
	static AppActivity start() throws Exception {
		// Static flags would otherwise carry a previous test's finished init or pending login into
		// this one.
		PlatformSDK.bInit = false;
		PlatformSDK.bAutoLogin = false;
		// setup() drives the activity through its create and resume steps, so AppActivity.onCreate
		// registers it with SFOnlineHelper.
		AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
		// LuaJavaBridge reads the context once per process; each test is a new start of the game.
		Field context = LuaJavaBridge.class.getDeclaredField("mContext");
		context.setAccessible(true);
		context.set(null, activity);
		return activity;
	}

	/** The messages logged under tag, such as "Lua" (what reached Lua) or "SFOnline" (what the SDK got). */
	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/** Runs the main looper until done holds, for answers that come back from other threads. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Gives up after 200 rounds of 50 ms, about 10 seconds, without failing. The caller's
		// following assertions then report the timeout.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			// Runs whatever has been posted to the main looper, such as UI-thread work queued from
			// a background thread.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
