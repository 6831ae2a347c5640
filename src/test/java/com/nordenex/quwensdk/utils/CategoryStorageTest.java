package com.nordenex.quwensdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jalvaza.android.utils.app.BRApplication;
import com.nordenex.base.http.ApiCallback;
import com.nordenex.base.http.ApiClient;
import com.nordenex.base.model.BaseResponse2;
import com.nordenex.quwensdk.api.ApiConfig;
import com.nordenex.quwensdk.b.model.CategoryItem;
import com.nordenex.quwensdk.b.model.CategoryPage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The user's categories: kept on the device by CategoryStorage, posted to the content server by CustomCategoryRequest. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BRApplication.class)
public class CategoryStorageTest {

    @Test
    public void savedCategoriesComeBackWithThePinnedOnesFirst() {
        CategoryStorage.CategoryPrefs.saveCategoryList(Arrays.asList(item("3"), item("1"), item("5"), item("2")));

        assertEquals(Arrays.asList("1", "2", "3", "5"), tags(CategoryStorage.CategoryPrefs.getCategoryList(true)));
        assertEquals(Arrays.asList("3", "5"), tags(CategoryStorage.CategoryPrefs.getCategoryList(false)));
    }

    @Test
    public void customRequestPostsTheUsersListThatTheNewsListThenOffers() throws Exception {
        final Object[] answer = new Object[1];
        String ids = CategoryStorage.joinCategoryIds(Arrays.asList(item("4"), item("3")));
        CustomCategoryRequest.requestCustomCategories("1001", ids, new ApiCallback<BaseResponse2>(BaseResponse2.class) {
            public boolean onSuccess(BaseResponse2 response) {
                answer[0] = response;
                return true;
            }

            public boolean onFail(int code) {
                answer[0] = code;
                return true;
            }
        });
        assertEquals(1, ((BaseResponse2) await(answer)).getCode());

        answer[0] = null;
        ApiClient.getJson(ApiConfig.ApiPaths.newsList, new JSONObject().put("user_id", "1001").put("page", 1),
                new ApiCallback<CategoryPage>(CategoryPage.class) {
                    public boolean onSuccess(CategoryPage page) {
                        answer[0] = page;
                        return true;
                    }

                    public boolean onFail(int code) {
                        answer[0] = code;
                        return true;
                    }
                });
        assertEquals(Arrays.asList("4", "3"), tags(((CategoryPage) await(answer)).getCustomCategoryList()));
    }

    private static CategoryItem item(String tagClass) {
        CategoryItem item = new CategoryItem();
        item.setTagClass(tagClass);
        return item;
    }

    private static List<String> tags(List<CategoryItem> items) {
        List<String> tags = new ArrayList<>();
        for (CategoryItem item : items) {
            tags.add(item.getTagClass());
        }
        return tags;
    }

    private static Object await(Object[] answer) throws InterruptedException {
        for (int i = 0; i < 500 && answer[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return answer[0];
    }
}
