// Part of the channel SDK stand-in (see SFOnlineHelper).
package com.snowfish.cn.ganga.helper;

public interface SFOnlinePayResultListener {
	void onFailed(String message);

	void onOderNo(String orderNo);

	void onSuccess(String result);
}
