package com.example.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.widget.GridView;

import com.example.zzb.baseframework.R;
import com.example.zzb.enitiy.ImageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PickPhotoActivityTest {

    @Test
    public void picksUpToMaxSizeImagesOfTheMediaStore() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        List<String> paths = new ArrayList<String>();
        for (int i = 0; i < 3; i++) {
            ContentValues values = new ContentValues();
            values.put(Media.DISPLAY_NAME, "photo" + i + ".png");
            values.put(Media.MIME_TYPE, "image/png");
            values.put(Media.DATE_TAKEN, 1000L * i);
            Cursor cursor = resolver.query(resolver.insert(Media.EXTERNAL_CONTENT_URI, values), new String[] {Media.DATA}, null, null, null);
            cursor.moveToFirst();
            paths.add(cursor.getString(0));
            cursor.close();
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickPhotoActivity.class).putExtra("max_size", 2);
        PickPhotoActivity activity = Robolectric.buildActivity(PickPhotoActivity.class, intent).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.gv_pick_photo);
        for (int i = 0; i < 100 && grid.getAdapter().getCount() < 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("the camera, then the photos newest first", 4, grid.getAdapter().getCount());
        assertEquals(paths.get(2), ((ImageItem) grid.getAdapter().getItem(1)).imagePath);

        click(grid, 1);
        click(grid, 2);
        click(grid, 3);
        assertEquals("只可同时选择2张图片", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.tv_finish_pick_photo).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<ImageItem> selected = (List<ImageItem>) shadowOf(activity).getResultIntent().getSerializableExtra("select_list");
        assertEquals(2, selected.size());
        assertEquals(paths.get(2), selected.get(0).imagePath);
        assertEquals(paths.get(1), selected.get(1).imagePath);
        assertTrue(activity.isFinishing());
    }

    private static void click(GridView grid, int position) {
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }
}
