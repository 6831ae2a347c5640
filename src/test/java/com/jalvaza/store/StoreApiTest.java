package com.jalvaza.store;

import static com.calroza.adsdk.StandIn.until;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jalvaza.store.config.StoreConfig;
import com.jalvaza.store.model.ResourceList;
import com.jalvaza.store.model.WallpaperResourceList;
import com.jalvaza.store.showfragment.ShowWallpaperFragmentActivty;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class StoreApiTest {

    @Test
    public void themeListPagesComeBackAsModels() throws Exception {
        StoreDevice.start();
        ResourceList first = themes(1);
        assertEquals(3, first.total);
        assertEquals(2, first.list.size());
        assertEquals("雪夜", first.list.get(0).resourceName);
        assertEquals("com.jalvaza.theme.snow", first.list.get(0).packageName);
        ResourceList next = themes(2);
        assertEquals(1, next.list.size());
        assertEquals(103, next.list.get(0).resourceId);
    }

    @Test
    public void wallpapersOfAClassPageByPage() throws Exception {
        Activity activity = StoreDevice.start();
        WallpaperResourceList first = new Gson().fromJson(StoreApiUrls.fetchClassWallpapers(activity, StoreConfig.deviceModel,
                StoreConfig.deviceBrand, 1, 2, 1), WallpaperResourceList.class);
        assertEquals(3, first.total);
        assertEquals("远山", first.list.get(0).name);
        assertEquals("http://i1.resources.example/wallpaper/202_s.jpg", first.list.get(1).ico_url);
        WallpaperResourceList next = new Gson().fromJson(StoreApiUrls.fetchClassWallpapers(activity, StoreConfig.deviceModel,
                StoreConfig.deviceBrand, 2, 2, 1), WallpaperResourceList.class);
        assertEquals(1, next.list.size());
        assertEquals(203, next.list.get(0).getId());
    }

    private ResourceList themes(int page) throws Exception {
        JSONObject json = new JSONObject();
        json.put("curPage", page);
        json.put("offsetCount", 2);
        json.put("classOne", 50054);
        json.put("classTwo", "");
        final Object[] answer = new Object[1];
        StoreApi.addPostRequest(ShowWallpaperFragmentActivty.requestQueue, StoreApiUrls.getThemeUrl("themeslist"), json,
                ResourceList.class, new Response.Listener<ResourceList>() {
                    public void onResponse(ResourceList response) {
                        answer[0] = response;
                    }
                }, new Response.ErrorListener() {
                    public void onErrorResponse(VolleyError error) {
                        answer[0] = error;
                    }
                });
        until(new Callable<Boolean>() {
            public Boolean call() {
                return answer[0] != null;
            }
        });
        return (ResourceList) answer[0];
    }
}
