package com.example.imageloader.utils;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageLoader2Test {

    @Test
    public void displaysAnImageFromTheServerThenFromMemory() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout layout = new LinearLayout(activity);
        ImageView first = new ImageView(activity);
        ImageView second = new ImageView(activity);
        layout.addView(first);
        layout.addView(second);
        activity.setContentView(layout);
        ImageLoader2.init(activity);
        String url = "http://i1.resources.example/wallpaper/1001.jpg";

        ImageLoader2.getInstance().display(url, first);
        assertTrue("a placeholder while it loads", !(first.getDrawable() instanceof BitmapDrawable));
        for (int i = 0; i < 250 && !(first.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Bitmap loaded = ((BitmapDrawable) first.getDrawable()).getBitmap();
        assertTrue(loaded.getWidth() > 0);

        ImageLoader2.getInstance().display(url, second);
        assertSame("from memory, at once", loaded, ((BitmapDrawable) second.getDrawable()).getBitmap());
    }
}
