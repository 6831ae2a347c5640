package com.nordenex.quwensdk.ui.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.jalvaza.android.utils.app.BRApplication;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.app.DordafenSDKApplication;
import com.nordenex.quwensdk.ui.widgets.photoview.ImageInfo;
import com.nordenex.quwensdk.ui.widgets.photoview.PhotoInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The two image viewers page through the images, zoom on a double tap and offer the save button for remote images only.
 * (Saving is left out here: Robolectric's SDK 35 decodes no file for MediaStore.insertImage without native graphics,
 * and its android-all holds an old org.apache.http.conn.ssl that the old viewer's DefaultHttpClient can't use.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BRApplication.class)
public class PhotoViewersTest {

    private static final String REMOTE = "https://sdk.example/pic/a.png";
    private static final String LOCAL = "file:///sdcard/DCIM/local.png";

    private final Application app = RuntimeEnvironment.getApplication();

    private static void doubleTap(View view) {
        long now = SystemClock.uptimeMillis();
        for (long at : new long[]{now, now + 100}) {
            view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the pager's current page. */
    private static View currentPage(ViewPager pager, int viewId) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                return page.findViewById(viewId);
            }
        }
        throw new AssertionError("no current page");
    }

    /** Pages from the remote image to the local one, zooming the remote one in and out on the way. */
    private static void pagesAndZooms(Activity viewer, int pagerId, int photoId) {
        ViewPager pager = (ViewPager) viewer.findViewById(pagerId);
        View download = viewer.findViewById(R.id.imv_photo_view_download);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, download.getVisibility());

        View photo = currentPage(pager, photoId);
        doubleTap(photo);
        assertEquals(2f, photo.getScaleX(), 0f);
        doubleTap(photo);
        assertEquals(1f, photo.getScaleX(), 0f);

        pager.setCurrentItem(1);
        assertEquals(View.GONE, download.getVisibility());
    }

    @Test
    public void viewersPageZoomAndOfferSavingRemoteImages() {
        DordafenSDKApplication.init(app);
        ArrayList<String> pics = new ArrayList<>(Arrays.asList(REMOTE, LOCAL));
        pagesAndZooms(Robolectric.buildActivity(PhotoViewActivity.class, new Intent(app, PhotoViewActivity.class)
                .putExtra("extra_pic", pics).putExtra("extra_small_pic", pics).putExtra("extra_position", 0)).setup().get(),
                R.id.view_pager, R.id.ivPhotoView);

        ArrayList<PhotoInfo> photos = new ArrayList<>();
        for (String url : pics) {
            ImageInfo image = new ImageInfo();
            image.setUrl(url);
            image.setThumbUrl(url);
            PhotoInfo photo = new PhotoInfo();
            photo.setImageInfo(image);
            photos.add(photo);
        }
        pagesAndZooms(Robolectric.buildActivity(PhotoViewActivityNew.class, new Intent(app, PhotoViewActivityNew.class)
                .putParcelableArrayListExtra("extra_photo_info", photos)).setup().get(), R.id.vp_photo_view, R.id.imv_big_image);
    }
}
