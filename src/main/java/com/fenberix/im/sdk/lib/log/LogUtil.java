/*
 * Writes a message to the Android log at error priority, under the caller's tag.
 */
package com.fenberix.im.sdk.lib.log;

import android.util.Log;

/**
 * 日志工具类
 * 
 */
public class LogUtil {

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

}
