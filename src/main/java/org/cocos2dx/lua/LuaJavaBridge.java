/*
 * Static entry points that Lua script calls through the Cocos2d-x Lua-Java bridge. They forward
 * device queries and UI actions to YileUtil and platform actions to PlatformSDK, using the
 * activity held in mContext. Requests from Lua come in as JSON to callPlatformFunc and are
 * dispatched on the UI thread. Replies go back through pushPlatformFunc on the GL thread, to the
 * Lua function handle that setPlatfromListener stored. Every method that uses mContext returns a
 * default value or does nothing when it is null.
 */
package org.cocos2dx.lua;

import android.util.DisplayMetrics;
import android.util.Log;

import com.shdw.azsc.cyqq.R;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaJavaBridge {
	private static String TAG = "Legend";
	/**
	 * Read once, when the class is first loaded, so it keeps whatever AppActivity.getContext()
	 * returned at that moment; if that was null, every context-dependent method here stays a
	 * no-op.
	 */
	private static Cocos2dxActivity mContext = (Cocos2dxActivity) AppActivity.getContext();
	/**
	 * Lua function handle set by setPlatfromListener; 0 means no listener is registered.
	 */
	private static int platformListener = 0;

	public static boolean existSDCard() {
		return YileUtil.existSDCard();
	}

	public static String getSDCardPath() {
		return YileUtil.getSDCardPath();
	}

	public static void installApk(final String path) {
		if (mContext != null) {
			YileUtil.installApk(mContext, path);
		}
	}

	public static void restartApp() {
		if (mContext != null) {
			YileUtil.restartApp(mContext);
		}
	}

	public static void openURL(final String url) {
		if (mContext != null) {
			YileUtil.openURL(mContext, url);
		}
	}

	/**
	 * 获取网络连接状态
	 * 
	 * @return 返回当前网络连接状态，mContext为空时返回0
	 */
	public static int getNetState() {
		return mContext == null ? 0 : YileUtil.getNetState(mContext);
	}

	public static void showToast(final String txt, final int duration) {
		if (mContext != null) {
			YileUtil.showToast(mContext, txt, duration);
		}
	}

	public static void showActivityIndicator(final String txt) {
		if (mContext != null) {
			YileUtil.showActivityIndicator(mContext, txt);
		}
	}

	public static void hideActivityIndicator() {
		if (mContext != null) {
			YileUtil.hideActivityIndicator(mContext);
		}
	}

	public static int getVersionCode() {
		return mContext == null ? 0 : YileUtil.getVersionCode(mContext);
	}

	public static String getVersion() {
		return mContext == null ? "" : YileUtil.getVersion(mContext);
	}

	/**
	 * Maps a fixed set of keys to strings. A null mContext, an unknown key and "assets_code" all
	 * fall through to "", and a null key throws at equals. For example, "device_size" on a 1080 by
	 * 1920 display returns "1080|1920".
	 */
	public static String getConfigString(final String key) {
		if (mContext == null) {
			return "";
		} else {
			if (key.equals("system_code")) {
				return YileUtil.getUUID(mContext);
			} else if (key.equals("system_name")) {
				return YileUtil.getSystemName();
			} else if (key.equals("platform_name")) {
				return mContext.getString(R.string.platform_name);
			} else if (key.equals("platform_tag")) {
				return mContext.getString(R.string.platform_tag);
			} else if (key.equals("platform_id")) {
				return mContext.getString(R.string.platform_id);
			} else if (key.equals("app_sku")) {
				return mContext.getString(R.string.app_sku);
			} else if (key.equals("version")) {
				return mContext.getString(R.string.game_version);
			} else if (key.equals("version_code")) {
				return mContext.getString(R.string.game_version_code);
			} else if (key.equals("assets_code")) {
			} else if (key.equals("device_size")) {
				DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
				return dm.widthPixels + "|" + dm.heightPixels;
			}
		}
		return "";
	}

	// ===============================================================
	// 向平台传递信息，并调用平台功能
	// ===============================================================
	public static void callPlatformFunc(final String jsonStr) {
		Log.e(TAG, "---callPlatformFunc--");

		if (mContext != null) {
			try {
				// Parsing the JSON and reading "func" happen on the calling thread, so bad JSON or
				// a missing "func" key is caught by the outer handler and nothing is posted to the
				// UI thread.
				final JSONObject jsonObject = new JSONObject(jsonStr);
				final String func = jsonObject.getString("func");

				// The dispatch runs on the UI thread, and its own catch logs any exception from a
				// branch, so failures never reach the Lua caller.
				mContext.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							Log.e(TAG, "---callPlatformFunc is:--->" + func);
							if (func.equals("login")) {
								PlatformSDK.loginSDK(mContext);
							} else if (func.equals("testlogin")) {
								jsonObject.optString("account");
							} else if (func.equals("relogin")) {
								PlatformSDK.reloginSDK(mContext);
							} else if (func.equals("showExit")) {
								PlatformSDK.showExit(mContext, true);
							} else if (func.equals("pay")) {
								// optString and optInt fall back to "" and 0 when a key is
								// missing, so a pay request still reaches payForVcoin with those
								// defaults.
								String goodsName = jsonObject.optString("goodsname");

								int goodsPrice = jsonObject.optInt("goodsprice");
								int goodsNumber = jsonObject.optInt("goodsnumber");

								PlatformSDK.payForVcoin(mContext, goodsName, goodsPrice, goodsNumber);
							} else if (func.equals("submitExtendData")) {
								// getString throws if any of the nine fields is missing; the local
								// catch then skips submitExtendData entirely.
								try {
									// 角色信息类型
									String subType = jsonObject.getString("subType");
									// 玩家角色id
									String roleId = jsonObject.getString("roleId");
									// 玩家角色名称
									String roleName = jsonObject.getString("roleName");
									// 玩家角色等级
									String roleLevel = jsonObject.getString("roleLevel");
									// 角色所在的服务器id
									String zoneId = jsonObject.getString("zoneId");
									// 角色所在的服务器名称
									String zoneName = jsonObject.getString("zoneName");
									// 角色性别
									String roleGender = jsonObject.getString("roleGender");
									// 角色职业
									String roleJob = jsonObject.getString("roleJob");
									// 玩家vip等级
									String roleVip = jsonObject.getString("roleVip");
									PlatformSDK.submitExtendData(mContext, subType, roleId,
											roleName, roleLevel, zoneId, zoneName, roleGender,
											roleJob, roleVip);

								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else if (func.equals("alert")) {
								// 提示消息
								String msg = jsonObject.getString("msg");
								// 时长
								int time = jsonObject.getInt("time");
								PlatformSDK.showAlert(mContext, msg, time);
							} else if (func.equals("showToolBar")) {
								PlatformSDK.switchToolBar(mContext, true);
							} else if (func.equals("hideToolBar")) {
								PlatformSDK.switchToolBar(mContext, false);
							}
						} catch (Exception e) {
							Log.e(TAG, "\u9351\u6d2a\u654a\u6d5c\ufffd");
							e.printStackTrace();
						}
					}

				});
			} catch (JSONException e1) {
				Log.e(TAG, "Json\u7459\uff46\u703d\u95bf\u6b12\ue1e4");
				e1.printStackTrace();
			}

		}
	}

	/**
	 * Stores the handle before initializing PlatformSDK, so callbacks pushed during init can
	 * already reach Lua; init is given AppActivity.instance rather than mContext.
	 */
	public static void setPlatfromListener(final int listener) {
		Log.e(TAG, "----setPlatfromListener---");
		platformListener = listener;
		PlatformSDK.initToLua(AppActivity.instance);
	}

	// ===============================================================
	// 接收平台传递信息，并传给lua
	// ===============================================================
	public static void pushPlatformFunc(final String dict) {
		if (mContext != null) {
			// The Lua call is posted to the GL thread, and platformListener is read when the
			// runnable runs, not when it is posted.
			mContext.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					// With no handle registered, the message is dropped without any log.
					if (platformListener != 0) {
						Cocos2dxLuaJavaBridge.callLuaFunctionWithString(
								platformListener, dict);
					}
				}
			});
		}
	}

}
