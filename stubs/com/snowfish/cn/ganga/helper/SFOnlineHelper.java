// Stand-in for the channel SDK: its sign-in and billing are not rebuilt. It signs a guest in at
// once with a new token, logs what the game reports, and answers every payment unpaid.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

public class SFOnlineHelper {
	private static final String TAG = "SFOnline";
	private static Listener listener;
	private static boolean paid = false;

	/** What the game hears from the SDK. */
	public interface Listener {
		void onInit();

		void onLogin(String userId, String token, String status, String channelUserId, String extension);
	}

	/** Starts the SDK, which reports its init done on the main thread. */
	public static void init(Activity activity, Listener initListener) {
		listener = initListener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInit();
			}
		});
	}

	public static void login(Activity activity, String customParams) {
		Log.i(TAG, "login " + customParams);
		listener.onLogin("guest", UUID.randomUUID().toString(), "success", "guest", customParams);
	}

	public static void logout(Activity activity, String customParams) {
		Log.i(TAG, "logout " + customParams);
	}

	public static void pay(Context context, int price, String subject, int count, String callbackInfo,
			String callbackUrl, SFOnlinePayResultListener payListener) {
		Log.i(TAG, "pay " + price + " " + subject + " x" + count + " " + callbackInfo);
		if (paid) {
			payListener.onSuccess(subject);
		} else {
			payListener.onFailed("未支付");
		}
	}

	/** Only a test calls this, to have payments answered paid. */
	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public static void setRoleData(Context context, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		Log.i(TAG, "setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
	}

	public static void setData(Context context, String key, String value) {
		Log.i(TAG, "setData " + key + " " + value);
	}
}
