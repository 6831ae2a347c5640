/*
 * Shows a single native ad. onCreate sets up a shared Volley queue and fetches the ad JSON, which
 * Gson maps to KuYuNativeList. For the first creative of the first ad, the listener posts
 * impression events, attaches a click handler chosen by interaction type, and loads the image into
 * the ImageView. Click handlers post click events before they act. The HttpCallback methods
 * separately log raw Apache HTTP responses, unpacking gzip bodies when the server declares gzip
 * encoding.
 */
package com.ixrivel.kuyuad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.jalvaza.launcher3d.utils.Logger;
import com.jalvaza.launcher3d.utils.ToastUtil2;
import com.example.wallpaper.http.HttpCallback;
import com.example.imageloader.utils.ImageLoader2;
import com.example.imageloader.utils.NetworkUtil;
import com.ixrivel.kuyuad.entity.KuYuAd;
import com.ixrivel.kuyuad.entity.KuYuAdm;
import com.ixrivel.kuyuad.entity.KuYuCreatInfo;
import com.ixrivel.kuyuad.entity.KuYuInteraction;
import com.ixrivel.kuyuad.entity.KuYuNative;
import com.ixrivel.kuyuad.entity.KuYuNativeList;
import com.ixrivel.kuyuad.entity.KuyuEventTrack;
import com.ixrivel.kuyuad.entity.KuyuLogo;
import com.nordenex.base.http.GsonUtils;
import com.nordenex.base.http.JsonRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements HttpCallback{
	/**
	 * The query asks the server for a single ad.
	 */
	static final String AD_URL = "http://api.kuyu.example/ad/native?count=1";
	/**
	 * Static, so one queue is built and then reused by later instances of this activity and by the
	 * EventTracker posts made from it.
	 */
	static RequestQueue requestQueue;
	ImageView adImage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		adImage = (ImageView) findViewById(R.id.ad_image);
		ImageLoader2.init(this);
		NetworkUtil.init(this);
		
		if(requestQueue==null){
			// Built from the application context so that the static queue does not hold on to this
			// activity.
			requestQueue = Volley.newRequestQueue(getApplicationContext());
			requestQueue.start();
		}
		// loadAd depends on requestQueue being set above, because it adds its request to that
		// queue.
		loadAd();
	}
	
	
	private void loadAd(){
		Response.Listener<KuYuNativeList> listener = new Response.Listener<KuYuNativeList>() {
			
			@Override
			public void onResponse(KuYuNativeList baseBean) {
				// An empty ad list leaves the image untouched; when ads are present, only the
				// first ad and its first creative are used.
				if (baseBean.getAds().size() > 0) {
					KuYuAd kuYuAd = baseBean.getAds().get(0);
					KuYuCreatInfo kuYuCreatInfo = kuYuAd.getCreative().get(0);
					String interation_type = kuYuCreatInfo.getInteraction_type();
					final KuYuInteraction interaction = kuYuCreatInfo.getInteraction();
					final List<KuyuEventTrack> eventTracks = kuYuCreatInfo.getEventtrack();
					for (KuyuEventTrack kuyuEventTrack : eventTracks) {
						/**
						 * 上报展示类型
						 */
						if(kuyuEventTrack.getEvent_type()== 1){
							EventTracker.postEvent(MainActivity.this, requestQueue, kuyuEventTrack.getNotify_url().get(0), kuyuEventTrack.getEvent_type());
						}
					}
					final String url = interaction.getUrl();

					// Types "2" and "11" open interaction.getUrl() through ACTION_VIEW; type "3"
					// only reports the click and shows a toast; any other type leaves the image
					// without a click listener.
					if(interation_type.equals("2") || interation_type.equals("11")){
						adImage.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								for (KuyuEventTrack kuyuEventTrack : eventTracks) {
									/**
									 * 上报点击类型
									 */
									if(kuyuEventTrack.getEvent_type()== 2){
										EventTracker.postEvent(MainActivity.this, requestQueue, kuyuEventTrack.getNotify_url().get(0), kuyuEventTrack.getEvent_type());
									}
								}
								Intent intent = new Intent(Intent.ACTION_VIEW);        
								intent.setData(Uri.parse(url));    
								startActivity(intent);
								ToastUtil2.showToast(MainActivity.this, "打开了网页");
							}
						});
					}else if(interation_type.equals("3")){
						adImage.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								for (KuyuEventTrack kuyuEventTrack : eventTracks) {
									/**
									 * 上报点击类型
									 */
									if(kuyuEventTrack.getEvent_type()== 2){
										EventTracker.postEvent(MainActivity.this, requestQueue, kuyuEventTrack.getNotify_url().get(0), kuyuEventTrack.getEvent_type());
									}
								}
								ToastUtil2.showToast(MainActivity.this, "开始下载");
							}
						});
					}
					String admType = kuYuCreatInfo.getAdm_type();
					Logger.log("image info --- > admType"+admType);
					// Only adm_type "3" displays anything: a non-empty source is shown as a plain
					// image, and otherwise the first hiimg logo of the native block is used.
					if (admType.equals("3")) {
						KuYuAdm kuyuAdAdm = kuYuCreatInfo.getAdm();
						Logger.log("image info --- > admType"+kuyuAdAdm.getKuYuNative());
						if(!TextUtils.isEmpty(kuyuAdAdm.getSource())){//展示图片
							ImageLoader2.getInstance().display(kuyuAdAdm.getSource(), adImage);
						}else{
							if(kuyuAdAdm.getKuYuNative()!=null){//展示图文
								KuYuNative kuyuNative = kuyuAdAdm.getKuYuNative();
								String packageName = kuyuNative.getPackagename();
								KuyuLogo logo = kuyuNative.getHiimg().get(0);
								Logger.log("image info --- > "+logo.getUrl()+" "+logo.getWidth()+"x"+logo.getHeight());
								ViewGroup.LayoutParams layoutParams = adImage.getLayoutParams();
								float scale = logo.getHeight()/logo.getWidth();
								if(layoutParams!=null){
									// The view height follows the logo's ratio; for example, a
									// width of 600 with a scale of 0.5 gives a height of 300.
									int realHeight = (int) (layoutParams.width*scale);
									layoutParams.height = realHeight;
									adImage.requestLayout();
								}
								ImageLoader2.getInstance().display(logo.getUrl(), adImage);
							}
						}
						
					}
				}
			}
		};
		
		// Failures of the ad request are ignored, so the image stays empty.
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
			}
		};
		requestQueue.add(new JsonRequest(Request.Method.GET, AD_URL, null, new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Turns the JSONObject back into a string so Gson can bind it to KuYuNativeList,
				// then passes the result to the listener built above.
				listener.onResponse(GsonUtils.fromJson(response.toString(), KuYuNativeList.class));
			}
		}, errorListener));
	}
	
	
	
	@Override
	public void onStart2(int id) {
		Logger.log("get ad str === >"+ id);
	}

	@Override
	public void onResponse(int id,
			HttpResponse response) {
		try {
			// A status other than 200 is dropped without logging, and any exception thrown while
			// reading is swallowed.
			if(response.getStatusLine().getStatusCode()== HttpStatus.SC_OK){
				/** 
                 * 根据返回的Content-Encoding头，判断是否是Gzip压缩 
                 */  
                HttpEntity httpEntity = response.getEntity();  
                boolean isGzip = false;  
                Header[] headers = response.getHeaders("Content-Encoding");  
                for (Header header : headers) {  
                    // Only the exact value "gzip" counts, so a header of "GZIP" is read as plain
                    // text.
                    if ("gzip".equals(header.getValue())) {  
                        isGzip = true;  
                        break;  
                    }  
                }  
                Logger.log(isGzip?"服务器进行了Gzip压缩":"服务器没有进行Gzip压缩");
                String result = null;  
                if (isGzip) {  
                    result = readGzipContent(httpEntity);  
                } else {  
                    // A body without gzip encoding is decoded as UTF-8.
                    result = EntityUtils.toString(httpEntity,HTTP.UTF_8);  
                }
                Logger.log(result);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void onError(int id, Exception e) {
		Logger.log("get ad str === >"+e);
	}
	
	private String readGzipContent(HttpEntity httpEntity) throws IOException {  
        InputStream in = httpEntity.getContent();  
        GZIPInputStream gzipIn = new GZIPInputStream(in);  
        BufferedReader reader = new BufferedReader(new InputStreamReader(gzipIn, "UTF-8"));  
        StringBuffer content = new StringBuffer();  
        String line;  
        // readLine strips line endings, so "\n" is appended after each line; a body with "\r\n"
        // endings comes back with "\n", and a last line without a newline gains one.
        while ((line = reader.readLine()) != null) {  
            content.append(line).append("\n");  
        }  
        return content.toString();
    }  

	
}
