/*
 * Connects a Cocos2d-x game to the Quatetia SDK and its sharing and word-masking libraries. Static
 * entry points pass game requests (login, payment, server and role reporting, tracking,
 * translation, permissions) straight to the SDK. Results come back later through listeners, which
 * report each event by name to NativeAgent.AgentCallback or AgentCallbackEx. applicationOnCreate
 * has to run before the other calls, because it starts SDK initialization and registers the
 * account, payment, masking and VIP message listeners that carry those results. The static flags
 * _isInit and _hasLogin are written only by those listeners and are read by hasInit and hasLogin.
 */
package org.cocos2dx.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.quatetia.sdk.QuatetiaSDK;
import com.quatetia.sdk.PaymentParam;
import com.quatetia.sdk.interf.AccountListener;
import com.quatetia.sdk.interf.InitializeListener;
import com.quatetia.sdk.interf.PaymentListener;
import com.quatetia.sdk.interf.TranslationCallback;
import com.quatetia.sdk.interf.VipCustomerServiceMessageCallback;
import com.quatetia.sdk.util.permission.PermissionCallback;
import com.quatetia.share.QuatetiaShare;
import com.quatetia.wordsmasking.ChatMaskingFilterCallback;
import com.quatetia.wordsmasking.ChatMaskingShieldCallback;
import com.quatetia.wordsmasking.WordsMasking;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class TianYouSDK {

	/**
	 * Set through setActivity or initWithActivity; onPermission does not use it and takes its
	 * activity from NativeAgent instead.
	 */
	private Cocos2dxActivity _activity = null;
	/**
	 * Created on the first getInstance call; later calls return the same object.
	 */
	private static TianYouSDK instance = null;
	/**
	 * Set to true only in onInitializeSuccess; the failure callback leaves it unchanged.
	 */
	private static boolean _isInit = false;
	/**
	 * Set to true by didLoginSuccess and back to false by didLogout; binding and account deletion
	 * leave it unchanged.
	 */
	private static boolean _hasLogin = false;
	private static final String TAG = "QuatetiaSDK";
	/**
	 * Never reassigned, so getTianyouVersion always returns 9.
	 */
	private static int _tianYouVersion = 9;

	private TianYouSDK() {

	}

	public static TianYouSDK getInstance() {
		if (instance == null)
			instance = new TianYouSDK();
		return instance;
	}

	/**
	 * Does nothing; the SDK itself is started in applicationOnCreate, not here.
	 */
	public void init() {


	}

	public void checkVersion() {

	}

	public void openCenter() {

	}

	public void openService() {

	}

	public void showToolBar() {

	}

	public void hideToolBar() {

	}

	public void exit() {
		
	}

	//android 不用管
	public void afterPermissionRequestSuccess() {

	}
	
	/**
	 * These capability queries return constants: of the four, only hasForum answers true.
	 */
	public boolean hasToolBar() {
		return false;
	}

	public boolean hasService() {
		return false;
	}
	
	public static boolean hasForum() {
		return true;
	}

	public static boolean hasCenter() {
		return false;
	}

	public static void showBindDialog() {
		Log.i(TAG, "showBindDialog ");
		QuatetiaSDK.showBindDialog();
	}

	public void setActivity(Cocos2dxActivity activity) {
		_activity = activity;
	}

	public int getTianyouVersion() {
		return _tianYouVersion;
	}

	public Cocos2dxActivity getActivity() {
		return _activity;
	}
	/**
	 * The masked text is not returned here; it arrives through the OnFiltered or OnShielded
	 * callbacks registered in applicationOnCreate and is reported as onFilterCallback or
	 * onShieldCallback.
	 */
	public static void chatMessageMasking(String content ) {
		Log.i(TAG, "chatMessageMasking " + content);
		WordsMasking.chatMessageMasking(content);

	}
	/**
	 * Accepts any Context and casts its application context to Application. It registers every
	 * listener this class relies on, so it must run before login, pay or chatMessageMasking can
	 * report results.
	 */
	public void applicationOnCreate(Context context) {

		//初始化sdk
		Log.e(TAG,"applicationOnCreate");
		QuatetiaSDK.init((Application) context.getApplicationContext(), "10002",new InitializeListener() {
			@Override
			public void onInitializeSuccess() {
				// The check-version values are stored and _isInit is set before
				// onInitializeSuccess is reported, so code that handles that event already sees
				// hasInit() as true.
				NativeAgent.getInstance().setCheckVersionRet(1);
				NativeAgent.getInstance().setCheckVersionType(1201);
				_isInit = true;
				NativeAgent.getInstance().AgentCallback("onInitializeSuccess",0,"");
                Log.e(TAG,"onInitializeSuccess");

				// The messaging token is requested only after a successful init. If the request
				// fails, the error is logged and no firebaseMessaging event is sent, so that event
				// only ever carries a real token.
				FirebaseMessaging.getInstance().getToken()
						.addOnCompleteListener(new OnCompleteListener<String>() {
							@Override
							public void onComplete(Task<String> task) {
								if (!task.isSuccessful()) {
									Log.e(TAG, "Fetching FCM registration token failed", task.getException());
									return;
								}

								// Get new FCM registration token
								String token = task.getResult();
								Log.e(TAG,"addOnCompleteListener : " + token);

								NativeAgent.getInstance().AgentCallback("firebaseMessaging",0,token);
							}
						});
			}
			@Override
			public void onInitializeFailure(String error) {
				// Only the check-version result is changed here; no AgentCallback is sent, so the
				// game gets no named event for a failed init.
				NativeAgent.getInstance().setCheckVersionRet(0);
				//初始化失败，error为错误信息
				Log.e(TAG,"Error message: "+error);
			}
		});
		QuatetiaSDK.setAccountListener(new AccountListener() {
			@Override
			public void didLogout() {
				Log.e(TAG,"eskyfunsdk....logout");
				_hasLogin = false;
				NativeAgent.getInstance().AgentCallback("didLogout",0,"");
			}

			@Override
			public void didLoginSuccess(String loginType, String deviceID) {
				// The payload maps loginType to "accountId" and deviceID to "token". If building
				// the JSON throws, the exception is printed and the event is never sent.
				_hasLogin = true;
				JSONObject msg = new JSONObject();
				try {
					msg.put("accountId",loginType);
					msg.put("token",deviceID);
					NativeAgent.getInstance().AgentCallbackEx("didLoginSuccess",0,msg);
				}catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void didBindSuccess(String loginType, String deviceID) {
				//绑定成功时调用
				JSONObject msg = new JSONObject();
				try {
					msg.put("accountId",loginType);
					msg.put("token",deviceID);
					// Uses the same payload layout as didLoginSuccess but does not touch
					// _hasLogin.
					NativeAgent.getInstance().AgentCallbackEx("didBindSuccess",0,msg);
				}catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void didAccountDeleted(String msg) {

				// The SDK's message argument is dropped, and the event is sent with an empty
				// payload.
				NativeAgent.getInstance().AgentCallback("didAccountDeleted",0,"");
			}
		});

		QuatetiaSDK.setPaymentListener(new PaymentListener() {

			// Every payment event below is forwarded with code 0 and the SDK's message string, or
			// an empty string for otherPaymentFinish. The game tells outcomes apart only by event
			// name.
			@Override
			public void setupHelperFailed(String errorMessage) {
				//IAB初始化失败回调
				Log.e(TAG,"Payment init error: "+errorMessage);
				NativeAgent.getInstance().AgentCallback("setupHelperFailed",0,errorMessage);
			}

			@Override
			public void paymentStart(String msg) {
				//开始购买时回调
				Log.e(TAG,"start billing： "+msg);
				NativeAgent.getInstance().AgentCallback("paymentStart",0,msg);
			}

			@Override
			public void paymentFailed(String msg) {
				//购买失败时回调
				Log.e(TAG,"Billing failure "+msg);
				NativeAgent.getInstance().AgentCallback("paymentFailed",0,msg);
			}

			@Override
			public void paymentSuccess(String msg) {
				//购买成功时回调
				Log.e(TAG,"Billing Success "+msg);
				NativeAgent.getInstance().AgentCallback("paymentSuccess",0,msg);
			}

			@Override
			public void otherPaymentFinish() {
				//其它支付方式支付完成回调
				Log.e(TAG,"Billing finish");
				NativeAgent.getInstance().AgentCallback("otherPaymentFinish",0,"");
			}
		});

		WordsMasking.setChatMessageMaskingCallback(new ChatMaskingFilterCallback() {
			@Override
			public void OnFiltered(String result) {
				Log.e("测试返回的过滤字符",result);
				NativeAgent.getInstance().AgentCallback("onFilterCallback",0,result);
			}
		}, new ChatMaskingShieldCallback() {
			@Override
			public void OnShielded(String result) {
                Log.e("测试返回的过滤字符",result);
				NativeAgent.getInstance().AgentCallback("onShieldCallback",0,result);
			}
		});

		Log.e(TAG,"setVipCustomerServiceMessageCallback 111111111");
		QuatetiaSDK.setVipCustomerServiceMessageCallback(new VipCustomerServiceMessageCallback() {
			@Override
			public void onNewMessageComing(int messageCount) {
				// Only a positive count turns the indicator on. For example, a count of 3 sends
				// onNewMessageComing, while 0 or a negative count sends onNewMessageCancel.
				if (messageCount > 0) {
					NativeAgent.getInstance().AgentCallback("onNewMessageComing",0,"");
					Log.e(TAG,"VipCustomerServiceMessage show red 111111111");
				}else{
					NativeAgent.getInstance().AgentCallback("onNewMessageCancel",0,"");
					Log.e(TAG,"VipCustomerServiceMessage show red 000000000");
				}
			}
		});
	}




	/**
	 * A missing file returns false without sending any event. Otherwise the share result is
	 * reported as shareSuccess or shareFailed with the payload "commonShare" and is also returned.
	 */
	public static boolean commonShare(String imgPath) {
		File tempFile = new File(imgPath);
		if (!tempFile.exists()) {
			return false;
		}
		Uri imgUri = Uri.parse(imgPath);
		boolean result = QuatetiaShare.commonShare(imgUri);
		if (result) {
			NativeAgent.getInstance().AgentCallback("shareSuccess",0,"commonShare");
		}else{
			NativeAgent.getInstance().AgentCallback("shareFailed",0,"commonShare");
		}
		return result;
	}

	/**
	 * Unlike commonShare, this sends no AgentCallback; the caller learns the outcome only from the
	 * return value. A missing file returns false before any decoding.
	 */
	public static boolean shareToFacebook(String imgPath) {
		File tempFile = new File(imgPath);
		if (!tempFile.exists()) {
			return false;
		}
		Log.v("TianYouSDK", "shareToFacebook imgFile = " + imgPath);
		Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
		return QuatetiaShare.shareToFacebook(bitmap);
	}

	//android 不用管
	public static void openForum() {
		Log.i(TAG, "showQiYuDialog ");
	}

	public static boolean checkAccountBind() {
		boolean isBind = QuatetiaSDK.accountIsBinded();
		Log.i(TAG, "is bind or not: "+isBind);
		return isBind;
	}


	/**
	 * Both IDs are read from HGameSdkConfig at each call rather than cached here.
	 */
	public static String getChannelID() {
		String id = HGameSdkConfig.getInstance().getChannel();
		Log.v("TianYouSDK", "getChannelID id = " + id);
		return id;
	}

	public static String getPlatformID() {
		String id = HGameSdkConfig.getInstance().getPlatform();
		Log.v("TianYouSDK", "getPlatformID id = " + id);
		return id;
	}

	/**
	 * The activity is stored before init runs, so init sees it already set.
	 */
	public static void initWithActivity(Cocos2dxActivity activity) {
		TianYouSDK.getInstance().setActivity(activity);
		TianYouSDK.getInstance().init();
	}

	public static void login() {
		Log.v(TAG, "login");
		QuatetiaSDK.autoLogin();
	}

	public static boolean hasInit() {
		return _isInit;
	}

	public static boolean hasLogin() {
		return _hasLogin;
	}

	public static void onGameResLoading(String id, String name, long cur, long total, float percent) {
		Log.i(TAG, "onGameResourceLoading ");
		QuatetiaSDK.onGameResourceLoading(id, name, cur, total, percent);
	}

	public static void logout() {
		Log.i(TAG, "logout ");
		QuatetiaSDK.logout();
	}

 	/**
 	 * Always returns 1.
 	 */
 	public static int getLogoutType() {
		return 1;
	}

	/**
	 * All four keys are required; if any is absent, getString throws JSONException, which reaches
	 * pay's caller. For example, {"productId":"p1","price":"0.99","currency":"USD","extra":"x"}
	 * becomes PaymentParam("p1","0.99","USD","x").
	 */
	private static PaymentParam createParam(JSONObject jsonObj) throws JSONException {
		String productid = jsonObj.getString("productId");
		String amount = jsonObj.getString("price");
		String currency = jsonObj.getString("currency");
		String extra = jsonObj.getString("extra");
		Log.v(TAG, "createParam : " + productid + "price :" + amount);
		return new PaymentParam(productid, amount, currency, extra);
	}

	/**
	 * Purchase results arrive later through the payment listener registered in
	 * applicationOnCreate, not through this method.
	 */
	public static void pay(String info) throws JSONException {
		JSONObject jsonObj = new JSONObject();
		// With an empty string, jsonObj stays empty and createParam throws JSONException.
		if (!info.equals("")) {

			jsonObj = new JSONObject(info);
		}
		Log.v(TAG, "pay");
		QuatetiaSDK.paymentDefault(createParam(jsonObj));
	}

	public static void showVipKefuDialog() {

	}

	public static void showLoginView() {
		Log.i(TAG, "showLoginView ");
		QuatetiaSDK.showLoginView();
	}

	public static void showAccountCenter() {
		Log.i(TAG, "showAccountCenter ");
		QuatetiaSDK.showAccountCenter();
	}

	public static void selectGameServer(String serverID, String serverName) {
		Log.i(TAG, "selectGameServer " + serverID);
		QuatetiaSDK.selectGameServer(serverID, serverName);
	}

	public static void createGameRole(String serverID, String roleName) {
		Log.i(TAG, "createGameRole " + serverID);
		QuatetiaSDK.createGameRole(serverID, roleName);
	}

	public static void enterGame(String serverID, String roleName, int rolelevel) {
		Log.i(TAG, "enterGame " + serverID);
		QuatetiaSDK.enterGame(serverID, roleName, rolelevel);
	}

	public static void roleLevelUpgrade(int rolelevel) {
		QuatetiaSDK.roleLevelUpgrade(rolelevel);
	}

	/**
	 * The event carries a single-entry map whose int value is boxed to Integer; trackEvent below
	 * builds the same map with a String value.
	 */
	public static void trackEventNum(String eventName, String paramName, int value) {
		Map<String, Object> dic = new HashMap<>();
		dic.put(paramName, value);
		QuatetiaSDK.trackEvent(eventName, dic);
	}

	public static void trackEvent(String eventName, String paramName, String value) {
		Map<String, Object> dic = new HashMap<>();
		dic.put(paramName, value);
		QuatetiaSDK.trackEvent(eventName, dic);
	}

	/**
	 * An empty string returns at once; any other text that is not valid JSON throws JSONException
	 * to the caller.
	 */
	public static void trackEventEx(String dic) throws JSONException {
		if (!dic.equals("")) {
			// only validates the JSON; the result is not used
			new JSONObject(dic);
		}
	}

	//eskyfunsdk翻译
	public static void translate(String content,String fromlang,String tolang){
		// Unlike the other callbacks in this class, the codes differ by outcome: 4 for start, 1
		// for failure and 0 for success.
		QuatetiaSDK.translate(content, fromlang, tolang, new TranslationCallback(){
			@Override
			public void onTranslateStart() {
				//开始翻译时回调，可以在此提示用户要求等待
				NativeAgent.getInstance().AgentCallback("translateStart",4,"");
			}
			@Override
			public void onTranslateFailed(String msg) {
				//翻译失败时回调，msg为失败原因
				Log.i(TAG, "eskyfunsdk....translate...failed:"+msg);
				NativeAgent.getInstance().AgentCallback("translateFailed",1,msg);
			}
			@Override
			public void onTranslateSuccess(String msg) {
				//服务端返回数据
				Log.i(TAG, "eskyfunsdk....translate...success:"+msg);
				NativeAgent.getInstance().AgentCallback("translateSuccess",0,msg);
			}
		});
	}

	/**
	 * An empty permission returns silently. A permission that is already granted also returns
	 * without any event, so onPermissionGranted is sent only when the SDK's request ends in a
	 * grant.
	 */
	public static void onPermission(String permission) {
		Cocos2dxActivity activity = NativeAgent.getInstance().getActivity();

		if ("".equals(permission)) return;

		Log.i(TAG, "onPermission " + permission);

		int hasPermission= ContextCompat.checkSelfPermission(activity, permission);
		if (hasPermission== PackageManager.PERMISSION_GRANTED) return;

		QuatetiaSDK.requestPermission(activity,permission,new PermissionCallback() {
			@Override
			public void onPermissionGranted() {
				Log.i(TAG, "onPermissionGranted ");
				NativeAgent.getInstance().AgentCallback("onPermissionGranted",0,"");
			}
			@Override
			public void onPermissionDenied() {
				Log.i(TAG, "onPermissionDenied ");
				NativeAgent.getInstance().AgentCallback("onPermissionDenied",0,"");
			}
		});
	}
}
