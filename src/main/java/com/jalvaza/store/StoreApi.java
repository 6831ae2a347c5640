package com.jalvaza.store;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.model.ResourceList;
import com.jalvaza.store.model.WallpaperResourceList;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;
import com.example.wallpaper.http.HttpCallback;
import com.example.wallpaper.http.HttpPostTask;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class StoreApi {

	@SuppressWarnings("rawtypes")
	public static Request addGetRequest(RequestQueue requestQueue, String url, JSONObject params, Class type, Response.Listener listener, Response.ErrorListener errorListener) {
		GsonRequest request = new GsonRequest(com.android.volley.Request.Method.GET, url, params.toString(), type, listener, errorListener);
		request.setShouldCache(false);
		requestQueue.add(request);
		return request;
	}

	public static Request addPostRequest(RequestQueue requestQueue, String url, JSONObject params, Class type, Response.Listener listener, Response.ErrorListener errorListener) {
		if (requestQueue == null) {
			errorListener.onErrorResponse(new VolleyError());
			return null;
		}
		try {
			params.put("package", StoreConfig.getPackageName());
			params.put("sign", StoreConfig.signatureSha1);
		} catch (Exception e) {

		}
		GsonRequest request = new GsonRequest(com.android.volley.Request.Method.POST, url, params.toString(), type, listener, errorListener);
		request.setShouldCache(false);
		requestQueue.add(request);
		return request;
	}
	
	/**
	 * 收藏壁纸列表
	 * 
	 * @param params
	 * @param listener
	 * @param errorListener
	 */
	public static void requestCollectWallpaperList(JSONObject params, Response.Listener<WallpaperResourceList> listener,
			Response.ErrorListener errorListener) {

		addPostRequest(ShowWallpaperFragmentActivty.requestQueue, StoreApiUrls.getThemeUrl("collectwallpaperlist"), params,
				WallpaperResourceList.class, listener, errorListener);
	}
	
	/**
	 * 收藏主题列表
	 * 
	 * @param params
	 * @param listener
	 * @param errorListener
	 */
	public static void requestCollectThemesList(JSONObject params, Response.Listener<ResourceList> listener,
			Response.ErrorListener errorListener) {

		addPostRequest(ShowWallpaperFragmentActivty.requestQueue, StoreApiUrls.getThemeUrl("collectthemeslist"), params,
				ResourceList.class, listener, errorListener);
	}
	
	/**
	 * 注册
	 * 
	 * @param requestQueue
	 * @param phone_number
	 * @param user_name
	 * @param un
	 * @param zm_un
	 * @param type
	 * @param listener
	 * @param errorListener
	 */
	public static void requestRegister(RequestQueue requestQueue, String phone_number, String user_name,
			String un, String zm_un, Class type, Response.Listener listener,
			Response.ErrorListener errorListener) {

		JSONObject params = new JSONObject();
		try {
			params.put("phone_number", phone_number);
			params.put("user_name", user_name);
			params.put("un", un);
			params.put("zm_un", zm_un);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("register"), params,
				type, listener, errorListener);
	}
	

	/**
	 * 登录
	 * 
	 * @param requestQueue
	 * @param phone_number
	 * @param user_name
	 * @param un
	 * @param type
	 * @param listener
	 * @param errorListener
	 */
	public static void requestLogin(RequestQueue requestQueue, String phone_number, String user_name,
			String un, Class type, Response.Listener listener, Response.ErrorListener errorListener) {

		JSONObject params = new JSONObject();
		try {
			params.put("phone_number", phone_number);
			params.put("user_name", user_name);
			params.put("un", un);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = StoreApiUrls.getHomeTopUrl("islogin");
		
		Logger.log("on_login --- > " + url);
		
		HttpPostTask task = new HttpPostTask(url, params);
		task.setListener(new HttpCallback() {

			@Override
			public void onError(int statusCode, Exception e) {
				Logger.log(" on failed --- > " + e);
			}

			@Override
			public void onResponse(int statusCode, HttpResponse response) {
				try {
					JSONObject object = new JSONObject(EntityUtils.toString(
							response.getEntity(), "UTF-8"));

					Logger.log(" on success --- > " + object.getJSONObject("userInfoResource"));
				} catch (Exception e) {
					e.printStackTrace();
					Logger.log(" on success --- > " + e);
				}
			}

			@Override
			public void onStart2(int statusCode) {

			}
		});
		
		new Thread(task).start();
		
		
		addPostRequest(requestQueue, url, params,
				type, listener, errorListener);
	}
	
	
	/**
	 * 验证
	 * 
	 * @param requestQueue
	 * @param phone_number
	 * @param un
	 * @param type
	 * @param listener
	 * @param errorListener
	 */
	public static void requestCheck(RequestQueue requestQueue, String phone_number, String un,
			 Class type, Response.Listener listener, Response.ErrorListener errorListener) {

		JSONObject params = new JSONObject();
		try {
			params.put("phone_number", phone_number);
			params.put("un", un);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("check"), params,
				type, listener, errorListener);
	}
	
	/**
	 * 登出
	 * 
	 * @param requestQueue
	 * @param phone_number
	 * @param un
	 * @param type
	 * @param listener
	 * @param errorListener
	 */
	public static void requestLogout(RequestQueue requestQueue, String phone_number, String un,
			 Class type, Response.Listener listener, Response.ErrorListener errorListener) {

		JSONObject params = new JSONObject();
		try {
			params.put("phone_number", phone_number);
			params.put("un", un);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("loginout"), params,
				type, listener, errorListener);
	}

	
	/**
	 * 验证验证码
	 * 
	 * @param requestQueue
	 * @param phone_number
	 * @param un
	 * @param zm_un
	 * @param sms_code
	 * @param type
	 * @param listener
	 * @param errorListener
	 */
	public static void requestCheckCode(RequestQueue requestQueue,String phone_number, String un, String zm_un,
			String sms_code,  Class type, Response.Listener listener, Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		try {
			params.put("phone_number", phone_number);
			params.put("sms_code", sms_code);
			params.put("un", un);
			params.put("zm_un", zm_un);
			params.put("is_umc_sdk", "1");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("checkcode"), params,
				type, listener, errorListener);
	}

	/**
	 * 修改用户信息
	 * 
	 * @param requestQueue
	 * @param user_id
	 * @param user_name
	 * @param signature
	 * @param user_sex
	 * @param user_head_portrait
	 * @param user_background
	 * @param type
	 * @param listener
	 * @param errorListener
	 */
	public static void requestReviseInfo(RequestQueue requestQueue, int user_id, String user_name, String signature,
			int user_sex, String user_head_portrait, String user_background, Class type, Response.Listener listener,
			Response.ErrorListener errorListener) {

		JSONObject params = new JSONObject();
		try {
			params.put("user_id", user_id);
			params.put("user_name", user_name);
			params.put("user_head_portrait", user_head_portrait);
			params.put("user_sex", user_sex);
			params.put("signature", signature);
			params.put("user_background", user_background);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("reviseinfo"), params,
				type, listener, errorListener);
	}

	/**
	 * diy列表
	 * 
	 * @param requestQueue
	 * @param userid
	 * @param count
	 * @param page
	 * @param type
	 * @param listener
	 * @param errorListener
	 */
	public static void requestDiyList(RequestQueue requestQueue, int userid, int count, int page,
			Class type, Response.Listener listener, Response.ErrorListener errorListener) {

		JSONObject params = new JSONObject();
		try {
			params.put("userid", userid);
			params.put("count", count);
			params.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("diylist"), params, type,
				listener, errorListener);
	}

	/**
	 * 
	 * @param requestQueue
	 * @param userid
	 * @param resourceId
	 * @param status
	 * @param type
	 * @param listener
	 * @param errorListener
	 */
	public static void requestChangeStatus(RequestQueue requestQueue, int userid, int resourceId, int status,
			Class type, Response.Listener listener, Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", userid);
			params.put("resourceId", resourceId);
			params.put("status", status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("changestatus"), params, type,
				listener, errorListener);
	}

	/**
	 * 
	 * @param requestQueue
	 * @param userid
	 * @param resourceId
	 * @param type
	 * @param listener
	 * @param errorListener
	 */
	public static void requestDontExamine(RequestQueue requestQueue, int userid, int resourceId, Class type,
			Response.Listener listener, Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		try {
			params.put("userid", userid);
			params.put("resourceId", resourceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("dontexamine"), params, type,
				listener, errorListener);
	}

	/**
	 * 
	 * @param requestQueue
	 * @param user_id
	 * @param resourceId
	 * @param type
	 * @param listener
	 * @param errorListener
	 */
	public static void requestDeleteTheme(RequestQueue requestQueue, int user_id, int resourceId, Class type,
			Response.Listener listener, Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		try {
			params.put("user_id", user_id);
			params.put("resourceId", resourceId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("deleteTheme"), params, type,
				listener, errorListener);
	}

	/**
	 * 
	 * @param requestQueue
	 * @param type
	 * @param page
	 * @param count
	 * @param t
	 * @param listener
	 * @param errorListener
	 */
	public static void requestGetDiyList(RequestQueue requestQueue, String type, int page, int count,
			Class t, Response.Listener listener, Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		try {
			params.put("type", type);
			params.put("page", page);
			params.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("getdiylist"), params, t,
				listener, errorListener);
	}

	/**
	 * 活动列表
	 * 
	 * @param requestQueue
	 * @param t
	 * @param listener
	 * @param errorListener
	 */
	public static void requestActiveList(RequestQueue requestQueue, Class t, Response.Listener listener,
			Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("activelist"), params, t,
				listener, errorListener);
	}

	/**
	 * 主页个人信息
	 * 
	 * @param requestQueue
	 * @param usid
	 * @param t
	 * @param listener
	 * @param errorListener
	 */
	public static void requestPersonal(RequestQueue requestQueue, int usid, Class t, Response.Listener listener,
			Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		try {
			params.put("usid", usid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("personal"), params, t,
				listener, errorListener);
	}

	/**
	 * 通过usid获取对应的主题、动态壁纸信息
	 * 
	 * @param requestQueue
	 * @param usid
	 * @param count
	 * @param page
	 * @param t
	 * @param listener
	 * @param errorListener
	 */
	public static void requestListByUsid(RequestQueue requestQueue, int usid, int count, int page, Class t,
			Response.Listener listener, Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		try {
			params.put("usid", usid);
			params.put("page", page);
			params.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("getlistbyusid"), params, t,
				listener, errorListener);
	}

	/**
	 * 点赞
	 * 
	 * @param requestQueue
	 * @param id
	 * @param type
	 * @param t
	 * @param listener
	 * @param errorListener
	 */
	public static void requestAddPraise(RequestQueue requestQueue, int id, int type, Class t,
			Response.Listener listener, Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		try {
			params.put("id", id);
			params.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String url = StoreApiUrls.getHomeTopUrl("addpraise");
		
		Logger.log("do support --- > url " + url + "&id=" + id + "&type=" + type);
		
		addPostRequest(requestQueue, url, params, t, listener, errorListener);
	}

	/**
	 * 每日推荐
	 * 
	 * @param requestQueue
	 * @param page
	 * @param count
	 * @param t
	 * @param listener
	 * @param errorListener
	 */
	public static void requestDailySummary(RequestQueue requestQueue, int page, int count, Class t,
			Response.Listener listener, Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		try {
			params.put("page", page);
			params.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("dailysummary"), params, t,
				listener, errorListener);
	}

	/**
	 * 下载安装信息
	 * 
	 * @param requestQueue
	 * @param t
	 * @param listener
	 * @param errorListener
	 */
	public static void requestZmInstall(RequestQueue requestQueue, Class t, Response.Listener listener,
			Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("zminstall"), params, t,
				listener, errorListener);
	}

	/**
	 * 下载主题及动态壁纸的引导
	 * 
	 * @param requestQueue
	 * @param t
	 * @param listener
	 * @param errorListener
	 */
	public static void requestXbzGuide(RequestQueue requestQueue, Class t, Response.Listener listener,
			Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("xbzguide"), params, t,
				listener, errorListener);
	}

	/**
	 * 获取壁纸键资源未读数
	 * 
	 * @param requestQueue
	 * @param usid
	 * @param page
	 * @param count
	 * @param t
	 * @param listener
	 * @param errorListener
	 */
	public static void requestUnread(RequestQueue requestQueue, int usid, int page, int count, Class t,
			Response.Listener listener, Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		try {
			params.put("usid", usid);
			params.put("page", page);
			params.put("count", count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("unread"), params, t,
				listener, errorListener);

	}

	/**
	 * 获取壁纸列表
	 * 
	 * @param requestQueue
	 * @param urlKey
	 * @param offsetCount
	 * @param curPage
	 * @param type
	 * @param t
	 * @param listener
	 * @param errorListener
	 */
	public static Request requestListByKey(RequestQueue requestQueue,String urlKey, final int offsetCount, final int curPage,
			final String type, Class t, Response.Listener listener, Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		try {
			params.put("offsetCount", offsetCount);
			params.put("curPage", curPage);
			params.put("type", type);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl(urlKey), params, t, listener, errorListener);


	}

	/**
	 * 精品壁纸列表
	 * 
	 * @param requestQueue
	 * @param offsetCount
	 * @param curPage
	 * @param t
	 * @param listener
	 * @param errorListener
	 */
	public static Request requestWallpaperList(RequestQueue requestQueue, final int offsetCount, final int curPage, Class t,
			Response.Listener listener, Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		try {
			params.put("offsetCount", offsetCount);
			params.put("curPage", curPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("wallpaperlist"), params, t,
				listener, errorListener);

	}

	/**
	 * 
	 * @param requestQueue
	 * @param package_id
	 * @param user_id
	 * @param t
	 * @param listener
	 * @param errorListener
	 */
	public static Request requestIsCreate(RequestQueue requestQueue, int package_id, int user_id, Class t,
			Response.Listener listener, Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		try {
			params.put("package_id", package_id);
			params.put("user_id", user_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("iscreate"), params, t,
				listener, errorListener);
	}

	/**
	 * 获取壁纸详情
	 * 
	 * @param context
	 * @param id
	 * @param listener
	 * @param errorListener
	 */
	public static void requestWallpaperDetail(Context context, String id, Response.Listener listener,
			Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		try {
			params.put("id", id);
		} catch (Exception e) {

		}
		String url = "https://api.store.example/wallpaper/default/getwallpaperdetail?id=" + id;

		addGetRequest(ShowWallpaperFragmentActivty.requestQueue, url, params, WallpaperResourceList.class, listener,
				errorListener);
	}
	
	
	/**
	 * 获取插件相关资源的通用接口(福利)
	 * 
	 * @param requestQueue
	 * @param t
	 * @param listener
	 * @param errorListener
	 */
	public static Request requestHomeAd(RequestQueue requestQueue, Class t, Response.Listener listener,
			Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		String url = StoreApiUrls.getHomeTopUrl("homead");
		Logger.log("gift url --- > " + url);
		return addPostRequest(requestQueue, url, params, t, listener, errorListener);
	}
	
	/**
	 * DIY排行
	 * 
	 * @param requestQueue
	 * @param diy_user
	 * @param t
	 * @param listener
	 * @param errorListener
	 */
	public static Request requestDiyRanking(RequestQueue requestQueue, int diy_user,Class t, Response.Listener listener,
			Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		try {
			params.put("diy_user",diy_user);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String url = StoreApiUrls.getHomeTopUrl("diyranking");
		System.out.println("sdfdf"+url);
		return addPostRequest(requestQueue, url, params, t, listener, errorListener); 

	}
	
	
	/**
	 * (直接通信)获取分类下二级菜单列表
	 * 
	 * @param requestQueue
	 * @param t
	 * @param listener
	 * @param errorListener
	 */
	public static Request requestDecorateClass(RequestQueue requestQueue, Class t, Response.Listener listener,
			Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		return addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("decorateclass"), params, t, listener, errorListener); 
	}
	
	
	/**
	 * (直接通信)获取对应二级分类下的列表
	 * 
	 * @param requestQueue
	 * @param class_id
	 * @param is_recommend
	 * @param page
	 * @param count
	 * @param t
	 * @param listener
	 * @param errorListener
	 */
	public static Request requestDecorateList(RequestQueue requestQueue, int class_id,int is_recommend,int page,int count,Class t, Response.Listener listener,
			Response.ErrorListener errorListener) {
		JSONObject params = new JSONObject();
		try {
			params.put("class_id",class_id);
			params.put("is_recommend",is_recommend);
			params.put("page",page);
			params.put("count",count);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return addPostRequest(requestQueue, StoreApiUrls.getHomeTopUrl("decoratelist"), params, t, listener, errorListener);
	}
	
	
}
