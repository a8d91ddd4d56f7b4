/*
 * Hosts the game and starts the channel SDK. onCreate stores this activity in the static instance
 * and registers it as the SDK listener. onInit then marks PlatformSDK ready and starts any login
 * asked for before init. Each channel login is passed to PlatformSDK.onCheckLogin.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity implements SFOnlineHelper.Listener {
	public static AppActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		SFOnlineHelper.init(this, this);
	}

	// 渠道SDK初始化完成，之前请求过的登录此时开始
	@Override
	public void onInit() {
		PlatformSDK.bInit = true;
		if (PlatformSDK.bAutoLogin) {
			PlatformSDK.loginSDK(this);
		}
	}

	// 渠道登录成功，到登录服务器验证
	@Override
	public void onLogin(String userid, String sessionid, String status, String channelUserId, String extension) {
		PlatformSDK.onCheckLogin(userid, sessionid, status, channelUserId, extension);
	}
}
