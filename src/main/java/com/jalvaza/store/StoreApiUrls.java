/*
 * Builds store endpoint URLs whose shared query parameters are read from StoreConfig and
 * PackageCache, and wraps each backend call in a static method. The synchronous fetch, report,
 * submit and create methods put their arguments into a JSONObject and pick a URL from one of the
 * builders or an inline StringBuilder. They pass both to a new HttpCommunicator's sendJsonRequest
 * and return its string, with any exception turned into a null return. The generic methods at the
 * end only adapt: they wrap a UserApi.UserCallback in Volley Response listeners and delegate, with
 * the given RequestQueue, to a StoreApi method. Configuration values are read each time a URL is
 * built, so changes to StoreConfig or to the logged-in user show up in the next request.
 */
package com.jalvaza.store;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.store.config.PackageCache;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.crash.CrashLogger;
import com.jalvaza.store.network.HttpCommunicator;

import org.json.JSONObject;

/**
 * Has no fields and no instance state, and every method is static, so calls from different places
 * share nothing but the StoreConfig and PackageCache values they read.
 */
public class StoreApiUrls {

	/**
	 * The name argument selects the server action, and the callers below pass values such as
	 * "search", "detail", "comment" and "getcomment". It is appended without URL encoding, so it
	 * must already be safe inside a query string. For example, name "detail" gives a URL starting
	 * with "index?name=detail&channelId=", followed by the other shared values and ending with
	 * "&is_user_int=" plus StoreConfig.channelType.
	 */
	public static String getThemeUrl(String name){
	    StringBuilder builder = new StringBuilder();
	    builder.append("https://api.wallstore.example/themes/default/index?name=");
	    builder.append(name);
	    builder.append("&channelId=");
	    builder.append(StoreConfig.channelId);
	    builder.append("&imei=");
	    builder.append(StoreConfig.channelName);
	    builder.append("&version=");
	    builder.append(StoreConfig.versionName);
	    builder.append("&un=");
	    builder.append(StoreConfig.deviceId);
	    // When no user is logged in, the userId parameter is left out entirely rather than sent
	    // empty.
	    if(PackageCache.userInfo != null){
	        builder.append("&userId="+PackageCache.userInfo.id);
	    }
	    builder.append("&is_user_int="+StoreConfig.channelType);
	    return builder.toString();
	}

	/**
	 * 拼接 baseUrl 与接口名，并附加公共参数
	 */
	public static String buildRequestUrl(String baseUrl, String action){
	    StringBuilder builder = new StringBuilder();
	    builder.append(baseUrl);
	    // The action is joined straight onto baseUrl, so baseUrl must end with a slash. Every
	    // caller here passes a base ending in "/wallpaper/default/", so "search" yields
	    // ".../wallpaper/default/search?channelId=...".
	    builder.append(action);
	    // Starts the query with '?', so neither baseUrl nor action may already carry a query
	    // string.
	    builder.append("?channelId=");
	    builder.append(StoreConfig.channelId);
	    builder.append("&imei=");
	    builder.append(StoreConfig.channelName);
	    builder.append("&version=");
	    builder.append(StoreConfig.versionName);
	    builder.append("&un=");
	    builder.append(StoreConfig.deviceId);
	    if(PackageCache.userInfo != null){
	        builder.append("&userId="+PackageCache.userInfo.id);
	    }
	    builder.append("&is_user_int="+StoreConfig.channelType);
	    return builder.toString();
	}

	/**
	 * Shares the leading parameters of getThemeUrl but points at the wallpaper index and never
	 * adds userId. Its callers are reportAdAppDownload, fetchGuide, fetchSpecialDetail,
	 * submitFeedback, createDiyTheme and reportShare.
	 */
	public static String getHomeTopUrl(String name) {
	    StringBuilder builder = new StringBuilder();
	    builder.append("https://api.wallstore.example/wallpaper/default/index?name=");
	    builder.append(name);
	    builder.append("&channelId=");
	    builder.append(StoreConfig.channelId);
	    builder.append("&imei=");
	    builder.append(StoreConfig.channelName);
	    builder.append("&version=");
	    builder.append(StoreConfig.versionName);
	    builder.append("&un=");
	    builder.append(StoreConfig.deviceId);
	    Logger.log("get home top --- > "+StoreConfig.channelId+" "+StoreConfig.channelType);
	    // Fixed at 0 in this builder, while the other builders send StoreConfig.channelType.
	    builder.append("&is_user_int=0");
	    return builder.toString();
	}

	/**
	 * Its only caller in this class is checkUpdate. Besides the shared parameters it always adds
	 * vt=2 and the app's package name from StoreConfig.getPackageName(), and it adds userId only
	 * for a logged-in user.
	 */
	private static String getDh3gUrl(String name) {
		StringBuilder builder = new StringBuilder();
		builder.append("https://api.navsite.example/dh3g/default/index?name=");
		builder.append(name);
		builder.append("&channelId=");
		builder.append(StoreConfig.channelId);
		builder.append("&imei=");
		builder.append(StoreConfig.deviceId);
		builder.append("&version=");
		builder.append(StoreConfig.versionName);
		builder.append("&un=");
		builder.append(StoreConfig.channelName);
        builder.append("&vt="+2);
		builder.append("&pkg=");
		builder.append(StoreConfig.getPackageName());
        if(PackageCache.userInfo != null){
            builder.append("&userId="+PackageCache.userInfo.id);
        }
        builder.append("&is_user_int="+StoreConfig.channelType);
		return builder.toString();
	}
	
	/**
	 * Used by reportInstall and reportActive. It has no un or pkg parameter, and unlike getDh3gUrl
	 * it does not add StoreConfig.channelName at all.
	 */
	public static String getTestDh3gUrl(String name){
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append("https://apitest.vendor.example/dh3g/default/index");
		stringBuffer.append("?name="+name);
		stringBuffer.append("&channelId="+StoreConfig.channelId);
		stringBuffer.append("&imei="+StoreConfig.deviceId);
		stringBuffer.append("&version="+StoreConfig.versionName);
        stringBuffer.append("&vt="+2);
        if(PackageCache.userInfo != null){
            stringBuffer.append("&userId="+PackageCache.userInfo.id);
        }
        stringBuffer.append("&is_user_int="+StoreConfig.channelType);
		return stringBuffer.toString();
	}
	
	/**
	 * The parameters begin directly after the '?', so the first one has no leading '&'. The device
	 * brand is sent as model, and the from value is a fixed string.
	 */
	public static String getFeedbackUrl(){
		StringBuffer builder = new StringBuffer();
		builder.append("https://vendor.example/store/feedback/index?");
		builder.append("imei="+StoreConfig.channelName);
		builder.append("&un="+StoreConfig.deviceId);
		builder.append("&model="+StoreConfig.deviceBrand);
		builder.append("&from="+"com.example.picturestore");
		builder.append("&version="+StoreConfig.versionName);
        if(PackageCache.userInfo != null){
            builder.append("&userId="+PackageCache.userInfo.id);
        }
        builder.append("&is_user_int="+StoreConfig.channelType);
		return builder.toString();
	}

	/**
	 * type  手机类型
	 * machine  手机品牌
	 * curPage  当前分页id
	 * offsetCount  分页每页条目数
	 * classOne  主题大分类
	 * classTwo  主题小分类
	 * order  排序方式
	 *  */
	public static String fetchThemeList(Context context,String un,String name, String sessionid, String type, String machine, int curPage, int offsetCount, int classOne, String classTwo, String order, int is_apk,String userId) {
		// Paging and class numbers are sent as strings, so curPage 2 and offsetCount 20 become "2"
		// and "20" in the JSON body.
		String curPageStr = curPage + "";
		String offsetCountStr = offsetCount + "";
		String classOneStr = classOne + "";
		// Only the exact value "50096" is blanked out; any other value passes through unchanged. A
		// null classTwo makes org.json's put remove the key, so the key is then missing from the
		// body.
		String classTwoStr = "50096".equals(classTwo)  ? "" : classTwo;
		try {
			JSONObject data = new JSONObject();
			// The is_apk int is sent as a string under "payType".
			data.put("payType", is_apk+"");
			data.put("orderType", userId);
			data.put("sessionid", sessionid);
			data.put("type", type);
			data.put("machine", machine);
			data.put("curPage", curPageStr);
			data.put("offsetCount", offsetCountStr);
			data.put("classOne", classOneStr);
			data.put("classTwo", classTwoStr);
			data.put("downloadUrl", "1");
			data.put("order", order);
			// Posts to the theme endpoint chosen by name. The raw response string is returned to
			// the caller unparsed, or null if building the JSON or sending the request threw.
			String result = new HttpCommunicator().sendJsonRequest(context, getThemeUrl(name), data);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * type  手机类型
	 * machine  手机品牌
	 * curPage  当前分页id
	 * offsetCount  分页每页条目数
	 * classOne  主题大分类
	 * classTwo  主题小分类，为空时 movingShow 为 1
	 * order  排序方式
	 *  */
	public static String fetchMovingThemeList(Context context,String un,String name, String sessionid, String type, String machine, int curPage, int offsetCount, int classOne, String classTwo, String order, int is_apk,String userId) {
		String curPageStr = curPage + "";
		String offsetCountStr = offsetCount + "";
		String classOneStr = classOne + "";
        // Runs outside the try block, so a null classTwo throws NullPointerException to the caller
        // instead of returning null. An empty string gives movingShow 1, and any other value gives
        // 0.
        int movingShow = classTwo.equals("") ? 1 : 0 ;
		try {
			JSONObject data = new JSONObject();
			data.put("payType", is_apk+"");
			data.put("orderType", userId);
			data.put("sessionid", sessionid);
			data.put("type", type);
			data.put("machine", machine);
			data.put("curPage", curPageStr);
			data.put("offsetCount", offsetCountStr);
			data.put("classOne", classOneStr);
			data.put("classTwo", classTwo);
			data.put("downloadUrl", "1");
			data.put("order", order);
			// Unlike the string fields above, movingShow goes into the body as a number. Also,
			// classTwo is sent as given, with no special value blanked out as in fetchThemeList.
			data.put("movingShow", movingShow);
			String result = new HttpCommunicator().sendJsonRequest(context, getThemeUrl(name), data);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** 
	 * 精选接口
	 * */
	public static String fetchSpecialList(Context context,int page, int pageSize,int classId) {
		String currentPage = page + "";
		try {
			JSONObject data = new JSONObject();
			// The literal text "sessionid" is sent as the value, not a caller-supplied session.
			data.put("sessionid", "sessionid");
			data.put("curPage", currentPage);
			data.put("offsetCount", pageSize + "");
			// The class id goes as an int, while curPage and offsetCount go as strings.
			data.put("class", classId);
			String result = new HttpCommunicator().sendJsonRequest(context, getThemeUrl("specia"), data);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 主题详情接口
	 * 
	 * @param resourceId
	 *            主题id
	 */
	public static String fetchDetail(Context context, int resourceId, int diyResource) {
		// Device type and brand come from StoreConfig rather than from arguments, so the server
		// sees the current device's model and brand.
		try {
			JSONObject data = new JSONObject();
			data.put("sessionid", "sessionid");
			data.put("type", StoreConfig.deviceModel);
			data.put("machine", StoreConfig.deviceBrand);
			data.put("resourceId", resourceId);
			// The diyResource argument is sent under the key "diy_recourse".
			data.put("diy_recourse", diyResource);
			String result = new HttpCommunicator().sendJsonRequest(context, getThemeUrl("detail"), data);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	public static String fetchSpecialInfo(Context context, int resourceId,int topType) {
		// resourceId is sent as a string, while top_type stays an int.
		String id = "" + resourceId;
		try {
			JSONObject data = new JSONObject();
			data.put("sessionid", "sessionid");
			data.put("resourceId", id);
			data.put("top_type",topType);
			// Uses the theme builder with "speciainfo". fetchSpecialDetail instead uses
			// getHomeTopUrl with "specialinfo".
			String result = new HttpCommunicator().sendJsonRequest(context, getThemeUrl("speciainfo"), data);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	public static String searchThemes(Context context, String sessionid, String type, String machine, int page, int pageSize, int classId,int class_parent, String key) {
		String currentPage = page + "";
		String size = pageSize + "";
		try {
			JSONObject data = new JSONObject();
			data.put("sessionid", sessionid);
			data.put("type", type);
			data.put("machine", machine);
			data.put("curPage", currentPage);
			data.put("offsetCount", size);
			// classId is sent as a string, while theme_class stays an int.
			data.put("classId", classId + "");
			data.put("key", key);
			// versionSDK is always "7", whatever the device.
			data.put("versionSDK",7+"");
			data.put("theme_class", class_parent);
			String result = new HttpCommunicator().sendJsonRequest(context, getThemeUrl("search"), data);
			// Logs only after the request returns, together with its result. If sendJsonRequest
			// throws, nothing is logged here and the catch returns null.
			Logger.log("start search --- > \r\n sessionid : "+sessionid+"\r\n"+
							" type : "+type +"\r\n"+
							" machine : "+machine +"\r\n"+
							" curPage : "+currentPage +"\r\n"+
							" offsetCount : "+size +"\r\n"+
							" classId : "+classId +"\r\n"+
							" key : "+key +"\r\n"+
							" versionSDK : "+7 + "\r\n"+
							" theme_class : "+class_parent +"\r\n"+
							" result : "+ result
			);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 小分类详情
	 * @param classId
     */
	public static String fetchSubclass(Context context, int classId) {
		try {
			JSONObject data = new JSONObject();
			data.put("sessionid", "sessionid");
			data.put("classId", classId);
			// Like the other theme calls, failures are printed and reported to the caller only as
			// a null result.
			String result = new HttpCommunicator().sendJsonRequest(context, getThemeUrl("subclass"), data);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 根据分类获取数据
	 */
	public static String fetchClassWallpapers(Context context,String type, String machine, int page, int pageSize, int classId) {
		// Unlike the theme calls, curPage, offsetCount and classId are sent as ints, and
		// exceptions return null without printing a stack trace.
		try {
			JSONObject data = new JSONObject();
			data.put("type", type);
			data.put("machine", machine);
			data.put("curPage", page);
			data.put("offsetCount", pageSize);
			data.put("classId", classId);
			// buildRequestUrl gives ".../wallpaper/default/getlistbyclass?channelId=..." with
			// userId only for a logged-in user.
			String result = new HttpCommunicator().sendJsonRequest(context, buildRequestUrl("https://api.wallstore.example/wallpaper/default/", "getlistbyclass"), data);
			return result;
		} catch (Exception e) {
			return null;
		} 
	}
	public static String searchWallpapers(Context context,String key, int page, int pageSize) {
		try {
			JSONObject data = new JSONObject();
			// The search text goes under the short key "s". The paging values are sent as ints to
			// the "search" action on the wallpaper base.
			data.put("s", key);
			data.put("curPage", page);
			data.put("offsetCount", pageSize);
			String result = new HttpCommunicator().sendJsonRequest(context, buildRequestUrl("https://api.wallstore.example/wallpaper/default/", "search"), data);
			return result;
		} catch (Exception e) {
			return null;
		} 
	}
	/**
	 * 发表评论
	 * 
	 * @param resourceId
	 *            主题id
	 * @param uid
	 *            用户id
	 * @param star
	 *            用户打分
	 * @param content
	 *            用户评论内容
	 */
	public static String postComment(Context context, int diyUserId, int resourceId, int diyRecourse, String uid, int star, String content, int replyUserId, int type) {
		try {
			JSONObject data = new JSONObject();
			data.put("sessionid", "sessionid");
			data.put("resourceId", resourceId + "");
			// String concatenation turns a null uid into the text "null" instead of dropping the
			// key. The same applies to content below.
			data.put("uid", uid + "");
			data.put("star", star + "");
			// The comment text is sent under the key "context".
			data.put("context", content + "");
			data.put("diy_usid", diyUserId);
			data.put("diy_type", diyRecourse);
			data.put("reply_user_id", replyUserId);
			data.put("comment_type",type);
			String result = new HttpCommunicator().sendJsonRequest(context, getThemeUrl("comment"), data);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 获取评论
	 * @param context
	 * @param resourceId
	 * @param curPage
	 * @param offsetCount
	 */
	public static String fetchComments(Context context, int resourceId,int type, int curPage, int offsetCount) {
		try {
			JSONObject data = new JSONObject();
			// Falls back to 0 when no user is logged in, so the request is still sent without a
			// user id.
			data.put("diy_usid", PackageCache.userInfo == null ? 0 : PackageCache.userInfo.id );
			data.put("sessionid", "sessionid");
			data.put("resourceId", resourceId + "");
			data.put("curPage", curPage + "");
			data.put("offsetCount", offsetCount + "");
			data.put("type", type);
			String result = new HttpCommunicator().sendJsonRequest(context, getThemeUrl("getcomment"), data);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 用来上报下载数据
	 * 
	 * @param context
	 * @param machine
	 * @param screen
	 * @param id
	 */
	public static String reportPaperDownload(Context context, String machine, String screen, int id) {
	        // The URL is built inline, before the try block. It carries only channelId, imei and
	        // version, with no un, userId or is_user_int.
	        StringBuilder builder = new StringBuilder();
	        builder.append("https://api.wallstore.example/wallpaper/default/statin?name=paperdown&channelId=");
	        builder.append(StoreConfig.channelId);
	        builder.append("&imei=");
	        builder.append(StoreConfig.channelName);
	        builder.append("&version=");
	        builder.append(StoreConfig.versionName);
		try {
			String url = builder.toString();
			JSONObject data = new JSONObject();
			data.put("machine", machine);
			data.put("screen", screen);
			data.put("id", id);
			// The type sent is always 1 here. reportPaperDownloadStat sends the same URL with a
			// caller-chosen type.
			data.put("type", 1);
			String result = new HttpCommunicator().sendJsonRequest(context, url, data);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts to the same inline paperdown URL as reportPaperDownload. The body instead carries the
	 * literal sessionid, the caller's downloadType and the id.
	 */
	public static String reportPaperDownloadStat(Context context,  int id,int downloadType) {
		StringBuilder builder = new StringBuilder();
		builder.append("https://api.wallstore.example/wallpaper/default/statin?name=paperdown&channelId=");
		builder.append(StoreConfig.channelId);
		builder.append("&imei=");
		builder.append(StoreConfig.channelName);
		builder.append("&version=");
		builder.append(StoreConfig.versionName);
		try {
			String url = builder.toString();
			JSONObject data = new JSONObject();
			data.put("sessionid", "sessionid");
			data.put("type", downloadType);
			data.put("id", id);
			String result = new HttpCommunicator().sendJsonRequest(context, url, data);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * @param context
	 * @param download_id
	 */
	public static String reportAdAppDownload(Context context,int download_id){
		// The catch block below is empty, so any failure is seen by the caller only as a null
		// result.
		try {
			JSONObject data = new JSONObject();
			data.put("download_id", download_id);
			String url = getHomeTopUrl("adappdown");
			String result = new HttpCommunicator().sendJsonRequest(context, url, data);
			return result;
		} catch (Exception e) {
		}
		return null;
	}
	/*
	 * 获取热词
	 * @param count
	 */
	public static String fetchWords(Context context,int count){
		try {
			// buildRequestUrl gives ".../wallpaper/default/getword?channelId=...". The count
			// argument limits nothing on the client side; it is only forwarded.
			String url = buildRequestUrl("https://api.wallstore.example/wallpaper/default/", "getword");
			JSONObject data = new JSONObject();
			data.put("count", count);
			String result  = new HttpCommunicator().sendJsonRequest(context, url, data);
			return result;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * Sends the same body as reportActive. The two differ only in the name passed to
	 * getTestDh3gUrl, "install" here and "active" there.
	 */
	public static String reportInstall(Context context,String machine,String type,String screen){
		try {
			JSONObject data = new JSONObject();
			data.put("machine", machine);
			data.put("type", type);
			data.put("screen", screen);
			String url = getTestDh3gUrl("install");
			String result  = new HttpCommunicator().sendJsonRequest(context, url, data);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * See reportInstall, since the body is identical and only the endpoint name differs.
	 */
	public static String reportActive(Context context,String machine,String type,String screen){
		try {
			JSONObject data = new JSONObject();
			data.put("machine", machine);
			data.put("type", type);
			data.put("screen", screen);
			String url = getTestDh3gUrl("active");
			String result  = new HttpCommunicator().sendJsonRequest(context, url, data);
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * The only method that uses getDh3gUrl, so its URL also carries vt and pkg. The code argument
	 * is sent as a string, and failures return null without logging.
	 */
	public static String checkUpdate(Context context,String type,String machine,String screen,String code){
		try {
			JSONObject data = new JSONObject();
			data.put("type", type);
			data.put("machine", machine);
			data.put("screen", screen);
			data.put("code", code);
			String url = getDh3gUrl("update");
			String result  = new HttpCommunicator().sendJsonRequest(context, url, data);
			return result;
		} catch (Exception e) {
		}
		return null;
	}
	
	/**
	 * 喜欢图片上报接口
	 */
	public static String reportLove(Context context,int id){
        // The URL is built inline with name=statlove and includes un, but omits userId and
        // is_user_int.
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.wallstore.example/wallpaper/default/index?name=statlove&channelId=");
        builder.append(StoreConfig.channelId);
        builder.append("&imei=");
        builder.append(StoreConfig.channelName);
        builder.append("&version=");
        builder.append(StoreConfig.versionName);
        builder.append("&un=");
        builder.append(StoreConfig.deviceId);

        try {
                String url = builder.toString();
                JSONObject data = new JSONObject();
                // The wallpaper id is sent under the key "wallpaper".
                data.put("wallpaper", id);
                String result  = new HttpCommunicator().sendJsonRequest(context, url, data);
                return result;
		} catch (Exception e) {
		}
		return null;
	}
	
	public static String fetchGuide(Context context){
		try {
			JSONObject data = new JSONObject();
	        // Sends an empty JSON object, so the request is described entirely by the URL's query
	        // parameters.
	        String url = getHomeTopUrl("guide");
			String result  = new HttpCommunicator().sendJsonRequest(context, url, data);
			return result;
		} catch (Exception e) {
		}
		return null;
	}
	
	public static String fetchSpecialDetail(Context context,int specialId,int pageSize,int curPage,String top_type){
		try {
			JSONObject data = new JSONObject();
			data.put("id", specialId);
			data.put("offsetCount", pageSize);
			// sessionid is an empty string here, unlike the literal "sessionid" used by the theme
			// calls.
			data.put("sessionid", "");
			data.put("curPage", curPage);
			// top_type is a String in this method but an int in fetchSpecialInfo.
			data.put("top_type", top_type);
			String url = getHomeTopUrl("specialinfo");
			String result  = new HttpCommunicator().sendJsonRequest(context, url, data);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

    public static String submitFeedback(Context context,String content,String contact,int age,int sex,String type,String machine,String screen){
        try {
            JSONObject data = new JSONObject();
            data.put("type", type);
            data.put("machine", machine);
            data.put("screen", screen);
            // The feedback text uses the key "context", as in postComment. age and sex are sent as
            // ints.
            data.put("context", content);
            data.put("qq", contact);
            data.put("age", age);
            data.put("sex", sex);
            String url = getHomeTopUrl("feedback");
            String result  = new HttpCommunicator().sendJsonRequest(context, url, data);
            return result;
        } catch (Exception e) {
        }
        return null;
    }

	/**
	 * All ids are sent as ints and the text fields as given. The request goes to
	 * getHomeTopUrl("createapk"), so no userId parameter is attached beyond diy_usid in the body.
	 */
	public static String createDiyTheme(Context context,int wallpaperId,int icoId,int yp_id, String url,int diyUserId, String name,
										  String description, int selfie, int isShare){
		try {
			JSONObject data = new JSONObject();
			data.put("wallpaper_id", wallpaperId);
			data.put("ico_id", icoId);
			data.put("yp_id", yp_id);
			data.put("wallpaper_url", url);
			data.put("diy_usid", diyUserId);
			data.put("title", name);
			data.put("selfie", selfie);
			data.put("description", description);
			data.put("isshare", isShare);
			HttpCommunicator networkHelper = new HttpCommunicator();
			// Records the title with CrashLogger before the request is sent.
			CrashLogger.log("createTheme:"+name);
			String result  = networkHelper.sendJsonRequest(context, getHomeTopUrl("createapk"), data);
			// The raw result is logged before being returned.
			Logger.log("create theme result --- > "+result);
			return result;
		} catch (Exception e) {
			// Only logs the exception; the method then returns null.
			Logger.log("create theme result --- > "+e);
		}
		return null;
	}
	/**
	 * @param context
	 * @param download_id
	 * @param shareType
	 */
	public static String reportShare(Context context,int download_id,int shareType){
		// Sends the download id and share type to the sharestat action. Any exception is ignored
		// and returns null.
		try {
			JSONObject data = new JSONObject();
			data.put("download_id", download_id);
			data.put("type", shareType);
			String url = getHomeTopUrl("sharestat");
			String result = new HttpCommunicator().sendJsonRequest(context, url, data);
			return result;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * The type parameter T is fixed by the call site and respType is a raw Class, so the listeners
	 * simply forward whatever object StoreApi.requestGetDiyList delivers. Success goes to
	 * callback.onSuccess and any VolleyError goes to callback.onError. Nothing is returned, so
	 * callers get no handle to the request.
	 */
	public static <T> void fetchPaged(
			RequestQueue queue,
			String url,
			int page,
			int pageSize, Class respType,
			final UserApi.UserCallback callback) {
		StoreApi.requestGetDiyList(queue, url, page, pageSize, respType, new Response.Listener<T>() {
			@Override
			public void onResponse(T resp) {
				callback.onSuccess(resp);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Same forwarding pattern, with no request arguments besides respType, delegating to
	 * StoreApi.requestActiveList.
	 */
	public static <T> void requestObject(
			RequestQueue queue,
			Class respType,
			final UserApi.UserCallback callback) {
		StoreApi.requestActiveList(queue, respType, new Response.Listener<T>() {
			@Override
			public void onResponse(T resp) {
				callback.onSuccess(resp);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Forwards id to StoreApi.requestPersonal. The callback receives either the response or the
	 * VolleyError, never both.
	 */
	public static <T> void requestById(
			RequestQueue queue,
			final int id, Class respType,
			final UserApi.UserCallback callback) {
		StoreApi.requestPersonal(queue, id, respType, new Response.Listener<T>() {
			@Override
			public void onResponse(T resp) {
				callback.onSuccess(resp);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Passes id, page and pageSize through unchanged to StoreApi.requestListByUsid.
	 */
	public static <T> void requestByThreeIds(
			RequestQueue queue,
			final int id,int page,int pageSize, Class respType,
			final UserApi.UserCallback callback) {
		StoreApi.requestListByUsid(queue, id, page,pageSize, respType, new Response.Listener<T>() {
			@Override
			public void onResponse(T resp) {
				callback.onSuccess(resp);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Passes uid and author, in that order, to StoreApi.requestAddPraise.
	 */
	public static <T> void requestByTwoIds(
			RequestQueue queue,
			final int uid,int author, Class respType,
			final UserApi.UserCallback callback) {
		StoreApi.requestAddPraise(queue, uid, author, respType, new Response.Listener<T>() {
			@Override
			public void onResponse(T resp) {
				callback.onSuccess(resp);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Passes startId and endId, in that order, to StoreApi.requestDailySummary.
	 */
	public static <T> void requestIdRange(
			RequestQueue queue,
			final int startId,final int endId, Class respType,
			final UserApi.UserCallback callback) {
		StoreApi.requestDailySummary(queue, startId, endId, respType, new Response.Listener<T>() {
			@Override
			public void onResponse(T resp) {
				callback.onSuccess(resp);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Delegates to StoreApi.requestZmInstall with only respType and the wrapped callback.
	 */
	public static <T> void requestListAll(
			RequestQueue queue,
			Class respType,
			final UserApi.UserCallback callback) {
		StoreApi.requestZmInstall(queue, respType, new Response.Listener<T>() {
			@Override
			public void onResponse(T resp) {
				callback.onSuccess(resp);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Delegates to StoreApi.requestXbzGuide with only respType and the wrapped callback.
	 */
	public static <T> void requestLatest(
			RequestQueue queue,
			Class respType,
			final UserApi.UserCallback callback) {
		StoreApi.requestXbzGuide(queue, respType, new Response.Listener<T>() {
			@Override
			public void onResponse(T resp) {
				callback.onSuccess(resp);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
	}


	/**
	 * Forwards id, p1 and p2 positionally to StoreApi.requestUnread, so their meaning is set by
	 * that method's parameter order.
	 */
	public static <T> void requestPagedRange(
			RequestQueue queue,
			int id,int p1, int p2, Class respType,
			final UserApi.UserCallback callback) {
		StoreApi.requestUnread(queue, id,p1,p2, respType, new Response.Listener<T>() {
			@Override
			public void onResponse(T resp) {
				callback.onSuccess(resp);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Unlike the void adapters above, this returns the Request created by
	 * StoreApi.requestListByKey, so a caller can keep it and cancel it with Volley's
	 * Request.cancel().
	 */
	public static <T> Request requestSearch(
			RequestQueue queue,
			String url, int cp, int op, String key, Class respType,
			final UserApi.UserCallback callback) {
		return StoreApi.requestListByKey(queue, url,cp,op,key, respType, new Response.Listener<T>() {
			@Override
			public void onResponse(T rsp) {
				callback.onSuccess(rsp);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Returns the Request from StoreApi.requestWallpaperList after forwarding id and type.
	 */
	public static <T> Request requestWallpaperList(
			RequestQueue queue,
			final int id,int type, Class respType,
			final UserApi.UserCallback callback) {
		return StoreApi.requestWallpaperList(queue, id,type,respType, new Response.Listener<T>() {
			@Override
			public void onResponse(T rsp) {
				callback.onSuccess(rsp);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Returns the Request from StoreApi.requestIsCreate after forwarding id and type.
	 */
	public static <T> Request requestFirstAsync(
			RequestQueue queue,
			final int id,int type, Class respType,
			final UserApi.UserCallback callback) {
		return StoreApi.requestIsCreate(queue, id,type, respType, new Response.Listener<T>() {
			@Override
			public void onResponse(T rsp) {
				callback.onSuccess(rsp);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Returns the Request from StoreApi.requestDiyRanking for the given id.
	 */
	public static <T> Request requestByIdAsync(
			RequestQueue queue,
			final int id, Class respType,
			final UserApi.UserCallback callback) {
		return StoreApi.requestDiyRanking(queue, id,respType, new Response.Listener<T>() {
			@Override
			public void onResponse(T rsp) {
				callback.onSuccess(rsp);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * The only adapter that declares its return as Request<T> rather than a raw Request. The
	 * callback wiring is the same as in the others.
	 */
	public static <T> Request<T> requestAll(
			RequestQueue queue,
			Class respType,
			final UserApi.UserCallback callback) {
		return StoreApi.requestHomeAd(queue, respType, new Response.Listener<T>() {
			@Override
			public void onResponse(T rsp) {
				callback.onSuccess(rsp);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Returns the Request from StoreApi.requestDecorateClass, with no arguments besides respType.
	 */
	public static <T> Request requestLatestAsync(
			RequestQueue queue,
			Class respType,
			final UserApi.UserCallback callback) {
		return StoreApi.requestDecorateClass(queue, respType, new Response.Listener<T>() {
			@Override
			public void onResponse(T rsp) {
				callback.onSuccess(rsp);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
	}

	/**
	 * Forwards id, p1, p2 and p3 positionally to StoreApi.requestDecorateList and returns its
	 * Request.
	 */
	public static <T> Request requestPagedAsync(
			RequestQueue queue,
			int id, int p1, int p2, int p3,
			Class respType,
			final UserApi.UserCallback callback) {
		return StoreApi.requestDecorateList(queue,
				id, p1, p2, p3,respType, new Response.Listener<T>() {
			@Override
			public void onResponse(T rsp) {
				callback.onSuccess(rsp);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				callback.onError(error);
			}
		});
	}

}
