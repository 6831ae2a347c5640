/*
 * Wraps the store's user and resource network calls. Each public method builds Volley success and
 * error listeners, hands them to a StoreApi request on the request queue held by
 * ShowWallpaperFragmentActivty, and passes results to a UserCallback. Login state lives in static
 * fields shared across the app: PackageCache.userInfo, PackageCache.pendingCount and the loggingIn
 * flag, plus the phone number and name saved through LauncherSettings. loginWithPhone registers
 * first and then always chains into loginWithSavedAccount, which reads the saved phone and name
 * back, so those settings must be written before that call. The publishState methods report
 * progress over EventBus, and logout clears the saved account and token file once the server
 * answers.
 */
package com.jalvaza.store;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvaza.imagediy.module.event.ProgressEvent;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.context.UserActivity;
import com.jalvaza.store.model.BaseResponse;
import com.example.zzb.screenlock.entity.UserInfoResource;
import com.example.zzb.screenlock.entity.UserInfoResourceList;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UserApi {
	/**
	 * Set true when a login or register request is queued and false when either of its listeners
	 * runs; it is static, so every caller shares it.
	 */
	public static boolean loggingIn = false;

	/**
	 * Logged in means a cached user with a nonzero id, so a cached user with id 0, such as the
	 * placeholder loginWithPhone can create, counts as logged out.
	 */
	public static boolean isLoggedIn(){
		return PackageCache.userInfo != null && PackageCache.userInfo.id !=0;
	}


	/**
	 * Logs in with the phone number and name saved in LauncherSettings, making a masked display
	 * name from the phone when no name is saved. Only error 0 with a nonzero user id reaches
	 * callback.onSuccess and the login broadcast; any other answer clears the saved account.
	 */
	public static void loginWithSavedAccount(final Context context,final UserCallback callback){


		final String phone = LauncherSettings.getUserPhonenumber(context);
		String tempName = LauncherSettings.getUserName(context);
		if(TextUtils.isEmpty(tempName)){
            try{
                // Keeps the first three characters and everything from index 7 on, so 12345678901
                // becomes 123****8901. A null or shorter phone throws, the exception is swallowed,
                // and the name stays empty.
                tempName = phone.substring(0,3) + "****" + phone.substring(7, phone.length());
            }catch (Exception e){}
		}
        final String name = tempName;
        Logger.log("on check sms code --- > " + name + " " + phone);
		Response.Listener<UserInfoResourceList> listener = new Response.Listener<UserInfoResourceList>() {
			@Override
			public void onResponse(UserInfoResourceList result) {
				loggingIn = false;
                Logger.log("on login --- > " + StoreConfig.deviceId + " " + name + " " + phone + " " + result.userInfoResource);
				// A missing user object is replaced so that the field writes below cannot fail on
				// null.
				if(result.userInfoResource == null){
					result.userInfoResource = new UserInfoResource();
				}
				if(result.error != 0){
                    //登录失败，强行修改状态
                    result.userInfoResource.name = null;
                    result.userInfoResource.phone_number = null;
                }
				// Progress is reset to state zero for every response, whether it succeeded or not.
				UserApi.publishStateZero();
				if(result.error == 0 && result.userInfoResource!= null && result.userInfoResource.id != 0){
					callback.onSuccess(result);
					context.sendBroadcast(new Intent("com.jalvaza.picturestore.ACTION_ON_USER_LOGIN_SUCCESS"));
                } else {
                    // Any failure, including error 0 with id 0, erases the saved account, so the
                    // next saved-account login starts empty.
                    LauncherSettings.setUserName(context, null);
                    LauncherSettings.setUserPhonenumber(context, null);
                }
                // These writes run after callback.onSuccess, so the callback sees the user object
                // before type and errorMsg are filled in.
                result.userInfoResource.type = result.error;
                result.userInfoResource.errorMsg = result.err_sg;
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError result) {
				// A transport failure leaves the saved account untouched, unlike an error code
				// reported by the server.
				loggingIn = false;
                Logger.log("on login --- > " + result);
				callback.onError(result);
			}
		};

		loggingIn = true;
		StoreApi.requestLogin(ShowWallpaperFragmentActivty.requestQueue, phone,name , StoreConfig.deviceId, UserInfoResourceList.class, listener, errorListener);
	}


	/**
	 * Sends a register request and caches the returned user in PackageCache.userInfo, or a
	 * placeholder built from the given phone and name. It then saves the phone and starts
	 * loginWithSavedAccount with the same callback, so after a successful register the callback is
	 * answered by the login step.
	 */
	public static void loginWithPhone(final Context context,final String phone,final String name,final UserCallback callback){
		Response.Listener<UserInfoResourceList> listener = new Response.Listener<UserInfoResourceList>() {
			@Override
			public void onResponse(UserInfoResourceList result) {
				loggingIn = false;
				PackageCache.userInfo = result.userInfoResource;
                if (PackageCache.userInfo == null) {
                    PackageCache.userInfo = new UserInfoResource();
                    PackageCache.userInfo.phone_number = phone;
                    PackageCache.userInfo.name = name;
                }
                // The server's error code and message are stored on the cached user as type and
                // errorMsg, where UI code can read them from PackageCache.
                PackageCache.userInfo.type = result.error;
                PackageCache.userInfo.errorMsg = result.err_sg;
                Logger.log("user login --- > " + PackageCache.userInfo.type + " " + PackageCache.userInfo.errorMsg);
                // Analytics reporting is wrapped so that a failure there cannot stop the login
                // chain.
                try{
                    HashMap<String,String> map = new HashMap<String, String>();
                    map.put("user_info","phone:" + phone + " type:" + PackageCache.userInfo.type + " id:" + PackageCache.userInfo.id);
                    MobclickAgent.onEvent(context, "on_user_login", map);
                }catch (Exception e){}
                LauncherSettings.setUserPhonenumber(context,phone);
				// With type 1 only the phone is kept, and the login uses a name saved earlier or
				// the masked phone. For any other type the given name is saved first and the login
				// uses it.
				if(PackageCache.userInfo.type == 1) {
                    UserApi.loginWithSavedAccount(context, callback);
                } else {
                    LauncherSettings.setUserPhonenumber(context, phone);
                    LauncherSettings.setUserName(context, name);
                    UserApi.loginWithSavedAccount(context, callback);
                }
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError result) {
				loggingIn = false;
				callback.onError(result);
			}
		};
		loggingIn = true;
		StoreApi.requestRegister(ShowWallpaperFragmentActivty.requestQueue, phone, name, StoreConfig.deviceId, StoreConfig.uuid, UserInfoResourceList.class, listener, errorListener);
	}



	/**
	 * Sends the user id and token to the check request and forwards the response unchanged.
	 */
	public static void fetchUserInfo(String userId,String token,final UserCallback callback){
		Response.Listener<UserInfoResourceList> listener = new Response.Listener<UserInfoResourceList>() {
			@Override
			public void onResponse(UserInfoResourceList result) {
				callback.onSuccess(result);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError result) {
				callback.onError(result);
			}
		};
		StoreApi.requestCheck(ShowWallpaperFragmentActivty.requestQueue, userId, token, UserInfoResourceList.class, listener, errorListener);
	}

	/**
	 * Issues the StoreApi logout request with the two token values and forwards the raw response
	 * object to the callback.
	 */
	public static void postRequest(String token,String token2,final UserCallback callback) {
		Response.Listener<Object> listener = new Response.Listener<Object>() {
			@Override
			public void onResponse(Object result) {
				callback.onSuccess(result);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError result) {
				callback.onError(result);
			}
		};
		StoreApi.requestLogout(ShowWallpaperFragmentActivty.requestQueue, token, token2, UserInfoResourceList.class, listener, errorListener);
	}


	/**
	 * 提交手机号码和验证码 ----> requestCheckCode api
	 * @param phoneNumber
	 * @param deviceId
	 * @param uuid
	 * @param verificationCode
	 * @param callback
	 */
	//通知服务器验证码
	public static void postForm(String phoneNumber,String deviceId,String uuid, String verificationCode , final UserCallback callback) {
		Response.Listener<UserInfoResourceList> listener = new Response.Listener<UserInfoResourceList>() {
			@Override
			public void onResponse(UserInfoResourceList result) {
				callback.onSuccess(result);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError result) {
				callback.onError(result);
			}
		};

		// No local state changes here; the caller reads the parsed result to decide whether the
		// code was accepted.
		StoreApi.requestCheckCode(ShowWallpaperFragmentActivty.requestQueue,phoneNumber, deviceId, uuid, verificationCode, UserInfoResourceList.class, listener, errorListener);
	}



	/**
	 * Sends the profile fields to the revise-info request as separate arguments; unlike
	 * updateUserInfo it does not check for a logged-in user first.
	 */
	public static void sendAccountRequest(int classify, String name, String phoneNumber, int age, String job, String qq, final UserCallback callback){
		Response.Listener<UserInfoResourceList> listener = new Response.Listener<UserInfoResourceList>() {
			@Override
			public void onResponse(UserInfoResourceList result) {
				callback.onSuccess(result);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError result) {
				callback.onError(result);
			}
		};
		StoreApi.requestReviseInfo(ShowWallpaperFragmentActivty.requestQueue, classify, name, phoneNumber, age, job, qq, UserInfoResourceList.class, listener, errorListener);
	}

	/**
	 * 修改用户个人信息，支持多个key值的同时更改
	 * @param kvPair 包含了所有的key-value的参数，个数必须是偶数，否则抛出 IllegalArgumentException
	 */
	public static void updateUserInfo(String ... kvPair){
		// Returns quietly when no user is logged in, before the argument count is checked.
		if(PackageCache.userInfo == null || PackageCache.userInfo.id == 0){
			return;
		}
		JSONObject params = new JSONObject();
		if(kvPair != null && kvPair.length > 0){
			if(kvPair.length % 2 != 0){
				throw new IllegalArgumentException("params.length must be a multiple of 2");
			}
			// Only even indexes act, pairing key kvPair[i] with value kvPair[i+1], and the
			// odd-length check above keeps i+1 in range. For ("name","Ann","age","30") the body
			// becomes {"name":"Ann","age":"30","user_id":id}.
			for(int i=0;i<kvPair.length;i++){
				try {
					if(i%2 ==0){
						params.put(kvPair[i], kvPair[i+1]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		try {
            Logger.log("user_id --- > " + PackageCache.userInfo.id);
			// user_id is put last, so it replaces any user_id passed among the pairs.
			params.put("user_id", PackageCache.userInfo.id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = StoreApiUrls.getHomeTopUrl("reviseinfo");
		// Both listeners are empty, so the outcome of the update is not reported anywhere.
		StoreApi.addPostRequest(ShowWallpaperFragmentActivty.requestQueue, url,params, UserInfoResourceList.class, new Response.Listener<Object>() {
			@Override
			public void onResponse(Object result) {

			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError result) {
			}
		});
	}



	/**
	 * Result contract shared by the request wrappers. Success receives the parsed response as
	 * Object, which the caller casts to the class the request asked for; failure receives the
	 * Volley error.
	 */
	public static interface UserCallback {
		public void onSuccess(Object result);
		public void onError(VolleyError error);
	}


	/**
	 * The generic methods below follow one pattern: the raw Class argument decides what the
	 * response is parsed into, and T is unchecked, so the caller must cast the Object from
	 * onSuccess to that same class.
	 */
	public static <T> void fetchResource(int page,int type,int classNumber,Class t,final UserCallback callback){
		Response.Listener<T> listener = new Response.Listener<T>() {
			@Override
			public void onResponse(T result) {
				callback.onSuccess(result);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError result) {
				callback.onError(result);
			}
		};
		StoreApi.requestDiyList(ShowWallpaperFragmentActivty.requestQueue, page,type,classNumber, t, listener, errorListener);
	}

	public static <T> void postResource(int resId, int type, int resourceType, Class t, final UserCallback callback) {
		Response.Listener<T> listener = new Response.Listener<T>() {
			@Override
			public void onResponse(T result) {
				callback.onSuccess(result);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError result) {
				callback.onError(result);
			}
		};
		StoreApi.requestChangeStatus(ShowWallpaperFragmentActivty.requestQueue,resId,type,resourceType, t, listener, errorListener);
	}
	public static <T> void fetchResourceList(int page,int size,Class t,final UserCallback callback){
		Response.Listener<T> listener = new Response.Listener<T>() {
			@Override
			public void onResponse(T result) {
				callback.onSuccess(result);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError result) {
				callback.onError(result);
			}
		};
		StoreApi.requestDontExamine(ShowWallpaperFragmentActivty.requestQueue,page,size, t, listener, errorListener);
	}

	public static <T> void postResourceList(int number,int size, Class t,final UserCallback callback){
		Response.Listener<T> listener = new Response.Listener<T>() {
			@Override
			public void onResponse(T result) {
				callback.onSuccess(result);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError result) {
				callback.onError(result);
			}
		};
		StoreApi.requestDeleteTheme(ShowWallpaperFragmentActivty.requestQueue,number,size, t, listener, errorListener);
	}

	/**
	 * State two sets pendingCount to 2 and state zero resets it to 0, while state one leaves
	 * pendingCount as it is. Each posts a ProgressEvent to the default EventBus.
	 */
	public static void publishStateTwo() {
		PackageCache.pendingCount = 2;
		EventBus.getDefault().post(new ProgressEvent(ProgressEvent.STATE_TWO));
	}

	public static void publishStateZero() {
		PackageCache.pendingCount = 0;
		EventBus.getDefault().post(new ProgressEvent(ProgressEvent.STATE_ZERO));
	}
	public static void publishStateOne() {
		EventBus.getDefault().post(new ProgressEvent(ProgressEvent.STATE_ONE));
	}


	/**
	 * Resets pendingCount and starts UserActivity with type 1 and save_umc set to true.
	 */
	public static void openUserActivity(final Context context,int page,final UserCallback callback) {
		Intent intent = new Intent(context, UserActivity.class);

		PackageCache.pendingCount = 0;
		intent.putExtra("type", 1);

		intent.putExtra("save_umc", true);
		context.startActivity(intent);
	}

	/**
	 * Posts the saved phone to the loginout endpoint. Only when the server responds are the saved
	 * phone and name set to empty, the token setting cleared and the token file deleted, after
	 * which the optional callback is told. An error response changes nothing locally.
	 */
	public static void logout(final Context context,final Response.Listener callback){
		String url = StoreApiUrls.getHomeTopUrl("loginout");
		String phone = LauncherSettings.getUserPhonenumber(context);
		JSONObject jsonBody = new JSONObject();
		try {
			jsonBody.put("phone_number", phone);
			jsonBody.put("un", "00000000000000000000000000000000");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		StoreApi.addPostRequest(ShowWallpaperFragmentActivty.requestQueue,url,jsonBody, Object.class,new Response.Listener<Object>() {
			@Override
			public void onResponse(Object result) {
				Logger.log("on_logout --- > " + result);
				LauncherSettings.setUserPhonenumber(context, "");
				LauncherSettings.setUserName(context, "");
				LauncherSettings.setUmcToken(context, null);
				UserApi.deleteToken();
				if(callback != null){
					callback.onResponse(result);
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError result) {
			}
		});
	}
	
	
	/**
	 * downloadDir is joined to the file name without a separator, so it must end with one for the
	 * file to land inside it. The parent directory is created if absent. The result is true when
	 * no file exists, otherwise whether the delete succeeded.
	 */
	public static boolean deleteToken(){
        File tokenFile = new File(StoreConfig.downloadDir +"token.txt");
        if(!tokenFile.getParentFile().exists()){
        	tokenFile.getParentFile().mkdirs();
        }
        if(tokenFile.exists()){
            return tokenFile.delete();
        }
        return true;
    }

    /**
     * Sends a collect or uncollect request for a resource with the current user id. A null
     * PackageCache.userInfo throws inside the try, the exception is swallowed, and the request
     * goes out with only status set.
     */
    public static void collectResource(final Context context,int resourceId,final int resourceType, final int status){

        final JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            json.put("userId", PackageCache.userInfo.id);
            json.put("resourceId", resourceId);
            json.put("resourceType", resourceType);
        }catch (Exception e){}
        Logger.log("collect res id --- > " + json);
        StoreApi.addPostRequest(ShowWallpaperFragmentActivty.requestQueue, "https://api.store.example/themes/default/index?name=collect",json,BaseResponse.class, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("res", json.toString());
                    MobclickAgent.onEvent(context, "collect_resource", map);
                }catch (Exception e){}
                Logger.log("collect res id --- > " + (response != null ? response.getMessage() + " " + response.getStatus() : null));
                // A toast appears only when the response status is 1. A request status of 0 shows
                // the collected message and any other value shows the cancelled message.
                if(response != null && response.getStatus()==1){
                    ToastUtil2.showToast(context, (status == 0 ? "收藏成功" : "已取消收藏"));
                }
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError result) {
                // Network errors are only logged, so the user sees no toast.
                Logger.log("collect res id --- > " + result.getMessage());
            }
        });
    }
}
