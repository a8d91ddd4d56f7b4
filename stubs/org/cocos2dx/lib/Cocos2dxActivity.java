// Stand-in for the cocos2d-x engine's activity: the engine is not rebuilt here. It keeps the
// running activity for getContext() and, with no GL thread, runs GL tasks at once.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	private static Context sContext = null;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
	}

	public void runOnGLThread(final Runnable runnable) {
		// Runs the task at once on the caller's thread, whereas cocos2d-x's Cocos2dxActivity
		// queues it on the GL thread.
		runnable.run();
	}
}
