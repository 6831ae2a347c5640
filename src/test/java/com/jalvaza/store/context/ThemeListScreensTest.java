package com.jalvaza.store.context;

import static com.jalvaza.store.StoreDevice.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalvaza.gn.R;
import com.jalvaza.store.StoreDevice;
import com.jalvaza.store.model.Resource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ThemeListScreensTest {

    @Test
    public void theRankingListsTheStoresThemesTheMostDownloadedFirst() throws Exception {
        StoreDevice.mount();
        DWMRankActivity rank = Robolectric.buildActivity(DWMRankActivity.class, new Intent().putExtra("type", 3)).setup().get();
        assertEquals("排行榜", ((TextView) rank.findViewById(R.id.list_title)).getText().toString());
        ListView list = (ListView) rank.findViewById(R.id.list_view);
        until(() -> list.getChildCount() == 2); // four themes, three a row
        assertEquals("猫咪", name(list, 0, R.id.spcialtopic_item_1));
        assertEquals("雪夜", name(list, 0, R.id.spcialtopic_item_2));
        assertEquals("海浪", name(list, 1, R.id.spcialtopic_item_1));
    }

    private static String name(ListView list, int row, int item) {
        return ((Resource) list.getChildAt(row).findViewById(item).getTag(R.id.TAG_ID)).resourceName;
    }

    @Test
    public void searchingRefusesAnEmptyKeyAndOpensAFoundTheme() throws Exception {
        StoreDevice.mount();
        ThemeResSearch search = Robolectric.buildActivity(ThemeResSearch.class).setup().get();
        search.findViewById(R.id.list_search_go).performClick();
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

        ((EditText) search.findViewById(R.id.list_search_edit)).setText("星");
        search.findViewById(R.id.list_search_go).performClick();
        ListView list = (ListView) search.findViewById(R.id.list_view);
        until(() -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.spcialtopic_item_1).performClick();
        Intent detail = shadowOf(search).getNextStartedActivity();
        assertEquals(ResourceDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(102, detail.getIntExtra("ResourceId", 0));
    }
}
