/*
 * Connects a Lua game to the SFOnlineHelper channel SDK and to a login server, passing results to
 * Lua as pipe-delimited strings through LuaJavaBridge.pushPlatformFunc. initToLua sends device and
 * channel details, loginSDK starts the SDK login, and onCheckLogin posts the session to the
 * server, caches announcement and server-list files, then hands the returned login key to Lua.
 * submitExtendData stores role and zone in static fields that payForVcoin later reads for its
 * callback info, so it must run before a purchase or those values are null. Work that shows toasts
 * or indicators is posted to the UI thread.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.shdw.azsc.cyqq.R;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {
		
	static String TAG="Legend";
	
	
	//	==========基本接口===========
	private static boolean mShowExit=false;
	
	//是否初始化
	public  static boolean bInit = false;
	
	/**
	 * Every loginSDK call sets this to true, whether or not the SDK login call ran.
	 */
	public  static boolean bAutoLogin = false;
	
	/**
	 * Sends Lua one message whose fields follow a fixed order, so reordering the concatenation
	 * changes the position at which each value arrives.
	 */
	public static void initToLua(final Activity activity){
		Log.e(TAG, "----initToLua-----");
		
		String appSku=activity.getString(R.string.app_sku);
		String platform_name=activity.getString(R.string.platform_name);
		String platform_id=activity.getString(R.string.platform_id);
		
		//通配渠道ID获取。
		int intPlatForm= Integer.parseInt(platform_id);
		
		// When the resource id equals 999999, the real id is read from the "platform_id" entry in
		// the application's manifest metadata.
		if (intPlatForm==999999) {
			try {
				ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
				int intPlatformid =appInfo.metaData.getInt("platform_id");
				// Bundle.getInt returns 0 for a missing key, so 0 counts as not found and init
				// stops with only a toast, sending Lua nothing.
				if (intPlatformid==0) {
					Log.e(TAG, "----initToLuaFail-----未找到渠道id");
					Toast.makeText(activity, "未找到渠道id" ,Toast.LENGTH_SHORT).show();
					return;
				}
				platform_id=""+intPlatformid;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
	
		String funcName="onInit";
		// For example: "onInit|name|1001|sku|10|maker|uuid|model|url", nine fields with the
		// function name first.
		String param=funcName+"|"+platform_name+"|"+platform_id+"|"+appSku+"|"+Build.VERSION.RELEASE+"|"+Build.MANUFACTURER+"|"+YileUtil.getUUID(AppActivity.instance)+"|"+Build.MODEL+"|"+activity.getString(R.string.userlogin_url);
		LuaJavaBridge.pushPlatformFunc(param);
		
		
	}
	
//	========登录接口=========
	
	public static void loginSDK(final Activity activity){
		// The SDK login only starts after bInit is set.
		if(bInit){
			SFOnlineHelper.login(activity, "Login");
		}
		bAutoLogin=true;
	}
	
	public static void reloginSDK(final Activity activity){
		
		
		// Lua hears of the account change before the SDK logout request is made.
		LuaJavaBridge.pushPlatformFunc("onChangeAccount|true");
		
		SFOnlineHelper.logout(activity, "LoginOut");
		
	}
	
	
	static public void showAlert(final Activity activity,final String str,final int level){
		YileUtil.showToast(activity, str, level);
	}
	
	//========登录验证接口================
	static public void onCheckLogin(final String userid,final String sessionid,final String status,final String channelUserId,final String extension){
		
		// Relies on the static AppActivity.instance being set, both here and inside the callbacks.
		final Activity instance=AppActivity.instance;
		
		// Posted to the UI thread because the activity indicator and the toasts below must be
		// shown from it.
		instance.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				try {
					
					final JSONObject data= new JSONObject();
					data.put("deviceOs", Build.VERSION.RELEASE);
					data.put("deviceVender",Build.MANUFACTURER);
			        data.put("deviceId", YileUtil.getUUID(instance));
			        data.put("deviceType", Build.MODEL);
					data.put("token", sessionid);
					data.put("accountId", userid);
					data.put("sku",instance.getString(R.string.app_sku));
					data.put("serverVersion",YileUtil.getStringForKey(instance, "serverVersion", "0"));
					data.put("anncVersion",YileUtil.getStringForKey(instance, "anncVersion", "0"));
					data.put("dist",instance.getString(R.string.platform_id));
					data.put("versionCode",instance.getString(R.string.game_version_code));
					data.put("version", instance.getString(R.string.game_version));
					// These four values are URL-encoded inside the JSON. The session id goes in
					// twice, raw as "token" and encoded as "sess".
					data.put("appid",URLEncoder.encode(channelUserId, "utf-8"));
					data.put("sdk",URLEncoder.encode(status, "utf-8"));
					data.put("uin",URLEncoder.encode(extension, "utf-8"));
					data.put("sess",URLEncoder.encode(sessionid, "utf-8"));
					
					
					AsyncHttpClient client = new AsyncHttpClient();
					client.addHeader("Content-Type", "application/json");
					
					YileUtil.showActivityIndicator(instance, "正在登录...");
					
					Log.e(TAG, "-----------登录验证---------------");
					Log.e(TAG, "验证登录:"+instance.getString(R.string.userlogin_url)+"/checkUserLogin");
					Log.e(TAG, "-----------登录验证---------------");
					// Posts the JSON body to userlogin_url + "/checkUserLogin". The handler
					// callbacks hide the indicator before anything else.
					client.post(instance, instance.getString(R.string.userlogin_url)+"/checkUserLogin", new StringEntity(data.toString()),"application/json",new JsonHttpResponseHandler(){
						
						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							// On failure the status is only logged; neither Lua nor the user is
							// told.
							super.onFailure(statusCode, headers, throwable, errorResponse);
							YileUtil.hideActivityIndicator(instance);
							Log.e(TAG, "登录出了点问题"+statusCode );
							Log.d(TAG, "failure"+statusCode);
						}
						
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							YileUtil.hideActivityIndicator(instance);
							try {
								// A code of 0 means success. Any other code shows the server's
								// "message" in a long toast.
								int success = response.getInt("code");
								if(success==0){
									JSONObject result = response.optJSONObject("data");
									String versionAnnc = YileUtil.getStringForKey(instance, "anncVersion", "0"); 
									// A new announcement overwrites both the stored anncVersion
									// and annc.json in private storage. That stored version is
									// sent as "anncVersion" on the next login check.
									if (!result.isNull("anncInfo")) {
										JSONObject anncInfo = result.optJSONObject("anncInfo");
										String newversion = anncInfo.optString("version");
										String newanncInfo = anncInfo.optString("annc");
										//保存annc文件
										YileUtil.setStringForKey(instance, "anncVersion", newversion);
										// try-with-resources closes the stream even when write
										// throws; the IOException is caught by the outer handler.
										try (FileOutputStream outputStream =  instance.openFileOutput("annc.json",Context.MODE_PRIVATE)) {
											outputStream.write(newanncInfo.getBytes());
										}
									}
									
									if (!result.isNull("serverInfo")) {
										JSONObject serverInfo = result.optJSONObject("serverInfo");
										serverInfo.optString("version");
										JSONArray servers = serverInfo.optJSONArray("servers");
										// The servers array is saved as JSON text in
										// serverList.json, replacing any earlier list.
										try (FileOutputStream outputStream =  instance.openFileOutput("serverList.json",Context.MODE_PRIVATE)) {
											outputStream.write(servers.toString().getBytes());
										}
										
									}
									JSONObject playerInfo = result.optJSONObject("player");
									String tempPass = playerInfo.optString("loginKey");
									
									String platformId = playerInfo.optString("distributor");
									Log.e(TAG, "------------------");
									Log.e(TAG, "当前的的Platformid:"+platformId);
									Log.e(TAG, "------------------");
									
									// optString returns "" for a missing loginKey, so Lua only
									// gets "onLogin|key" when the server sent a non-empty key.
									if (tempPass.length()>0) {
										//跳转
										LuaJavaBridge.pushPlatformFunc("onLogin|"+tempPass);
									}
								}else {
									// getString throws JSONException if "message" is absent. That
									// lands in the catch below, which only logs.
									Toast.makeText(instance, response.getString("message") , Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								Log.e(TAG, "-----------出错了----------------");
								e.printStackTrace();
								Log.e(TAG, "-----------出错了----------------");
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							
						}
						
					});
					
				} catch (JSONException e) {
					Log.e(TAG, "----------------JSON解析报错------------");
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					Log.e(TAG, "----------------未知格式解析报错------------");
					e.printStackTrace();
				}
				
			}
		});
		
		
		
	}
	
	
	
	
	
	//========支付相关=======================
	
	static String mRoleId=null;
	/**
	 * Role and zone cache filled by submitExtendData and read by payForVcoin and setRoleData.
	 */
	private static String mRoleName=null;
	private static String mRoleLevel=null;
	static String mZoneId=null;
	private static String mZoneName=null;
	
	public static void payForVcoin(final Activity activity,final String goodName,final int price,final int goodCount){
		
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				// For example, goodName "60" and price 6 give the subject "获得60元宝" and an amount
				// of 600 passed to the SDK.
				String subject="获得"+goodName+"元宝";
				
				// For example, zone 1001 and role 42 give "serverId=1001&roleId=42", sent
				// URL-encoded as "serverId%3D1001%26roleId%3D42".
				final String callbackInfo="serverId="+mZoneId+"&roleId="+mRoleId;
				SFOnlineHelper.pay(activity, price*100, subject, 1, URLEncoder.encode(callbackInfo), "", new SFOnlinePayResultListener(){

					@Override
					public void onFailed(String message) {
						// The SDK's failure message is shown as is; there is no retry and nothing
						// is sent to Lua.
						Toast.makeText(activity, message , Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onOderNo(String orderNo) {
						
					}

					@Override
					public void onSuccess(String result) {
						Toast.makeText(activity, "购买成功" , Toast.LENGTH_SHORT).show();
					}
					
				});
			}
		});
		
		
	}
	
	//=======游戏上报相关===================
	
	static public void switchToolBar(final Activity activity,final boolean bShow){
		
	}
	/**
	 * Always triggers the activity's back-press handling; bBool is not consulted.
	 */
	static public void showExit(final Activity activity,final boolean bBool){
		AppActivity.instance.onBackPressed();
	}
	
	static public void submitExtendData(final Activity activity,String nType,final String roleId, final String roleName, final String roleLevel, final String zoneId, final String zoneName,String exinfo1,String exinfo2,String exinfo3){
		
		// parseInt throws NumberFormatException on a non-numeric type, before any fields are
		// stored.
		int dwtype=Integer.parseInt(nType);
		
		// These are stored first, so the runnable and any later payForVcoin call see them. The
		// runnable reads the fields when it runs, so a quick second call may replace them first.
		mRoleId=roleId;
		mRoleName=roleName;
		mRoleLevel=roleLevel;
		mZoneId=zoneId;
		mZoneName=zoneName;
		
		// Only type 3 sends setRoleData, on the UI thread. Types 1, 2 and 4 send setData events on
		// the calling thread. Any other type sends nothing.
		if (dwtype==3) {
			activity.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					SFOnlineHelper.setRoleData(AppActivity.instance, mRoleId, mRoleName, mRoleLevel, mZoneId, mZoneName);
				}
			});
		}
		//type=1 是进入游戏。 type=2是创建角色
		//type=3 是玩家数据改变。
		
		try {
			// Only the five role fields vary; the other fields are fixed values sent with every
			// event.
			JSONObject roleInfo=new JSONObject();
			
			roleInfo.put("roleId", mRoleId);
			roleInfo.put("roleName", mRoleName);
			roleInfo.put("roleLevel", mRoleLevel);
			roleInfo.put("zoneId", mZoneId);
			roleInfo.put("zoneName", mZoneName);
			roleInfo.put("balance", "0");
			roleInfo.put("vip","1");
			roleInfo.put("partyName", "无帮派");
			roleInfo.put("roleCTime", "21322222");
			roleInfo.put("roleLevelMTime", "54456556");
			
			// Maps type 1 to "enterServer", 2 to "createrole" and 4 to "levelup".
			if (dwtype==1) {
				SFOnlineHelper.setData(AppActivity.instance, "enterServer", roleInfo.toString());
			}else if (dwtype==2) {
				SFOnlineHelper.setData(AppActivity.instance, "createrole", roleInfo.toString());
			}else if (dwtype==4) {
				SFOnlineHelper.setData(AppActivity.instance, "levelup", roleInfo.toString());
			}
			
			
		} catch (JSONException e) {
			// A JSON error is only logged, and no SDK event is sent for that call.
			e.printStackTrace();
		}
		
	}
}
