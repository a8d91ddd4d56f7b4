// Stand-in for the engine's bridge to Lua: there is no Lua here, so what would reach the Lua
// function is logged under the tag "Lua".
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxLuaJavaBridge {
	/**
	 * Returns nothing, whereas the engine's native method of this name returns an int.
	 */
	public static void callLuaFunctionWithString(int luaFunctionId, String value) {
		Log.i("Lua", luaFunctionId + " <- " + value);
	}
}
