package com.jalvaza.store.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.jalvaza.gn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CropActivityTest {

    @Test
    public void theFrameKeepsItsAspectAndStaysOnThePicture() throws Exception {
        File out = File.createTempFile("cropped", ".jpg");
        // left half red, right half blue; the 9:8 frame starts 270x240 in the middle
        CropActivity crop = start(picture(), Uri.fromFile(out));
        CropImageView view = (CropImageView) crop.findViewById(R.id.crop_image);

        drag(view, 65 + 270, 30 + 240, 1000, 1000); // its corner pulled far out: 9:8 as far as the picture's bottom
        drag(view, 200, 150, -1000, -1000);         // moved far to the top left: stops at the corner
        crop.findViewById(R.id.crop_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Bitmap cropped = BitmapFactory.decodeFile(out.getPath());
        assertEquals(304, cropped.getWidth());
        assertEquals(270, cropped.getHeight());
        assertTrue(Color.red(cropped.getPixel(5, 5)) > 200 && Color.blue(cropped.getPixel(5, 5)) < 50);
        assertTrue(Color.blue(cropped.getPixel(300, 5)) > 200);
    }

    @Test
    public void aPictureThatCannotBeReadEndsTheScreenWithAnError() throws Exception {
        File out = File.createTempFile("cropped", ".jpg");
        CropActivity crop = start(Uri.fromFile(new File(out.getParent(), "missing.jpg")), Uri.fromFile(out));
        assertTrue(crop.isFinishing());
        assertEquals(CropLauncher.RESULT_ERROR, shadowOf(crop).getResultCode());
    }

    private static CropActivity start(Uri source, Uri output) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CropLauncher.create(source, output).aspect(9, 8).start(from);
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    /** A finger put on the picture's point (x, y) and drawn by (dx, dy) on the screen. */
    private static void drag(View view, float x, float y, float dx, float dy) {
        float[] at = {x, y};
        ((CropImageView) view).getUnrotatedMatrix().mapPoints(at);
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, at[0] + dx, at[1] + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_UP, at[0] + dx, at[1] + dy, 0));
    }

    private static Uri picture() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        int[] red = new int[200 * 300];
        Arrays.fill(red, Color.RED);
        bitmap.setPixels(red, 0, 200, 0, 0, 200, 300);
        File file = File.createTempFile("picture", ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return Uri.fromFile(file);
    }
}
