package com.jalvaza.imagediy.module.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jalvaza.gn.R;
import com.jalvaza.store.context.DiyMakeActivity;
import com.jalvaza.store.context.DiyWallpaperActivity;
import com.jalvaza.store.view.DiyThemeRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiyActivityTest {

    @Test
    public void theDiyThemePageOpensTheThemeMakerAndTheDiyWallpaperAndClosesOnItsButton() {
        DiyActivity activity = Robolectric.buildActivity(DiyActivity.class).setup().get();
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.diy_layout_new_framelayout)).getChildAt(0)
                instanceof DiyThemeRelativeLayout);

        activity.findViewById(R.id.diy_make_theme).performClick();
        assertEquals(DiyMakeActivity.class.getName(), started(activity).getComponent().getClassName());
        activity.findViewById(R.id.diy_make_wallpaper).performClick();
        Intent wallpaper = started(activity);
        assertEquals(DiyWallpaperActivity.class.getName(), wallpaper.getComponent().getClassName());
        assertTrue("it asks for a picture first", wallpaper.getBooleanExtra("to_picture", false));

        activity.findViewById(R.id.image_diy_fragment_finish).performClick();
        assertTrue(activity.isFinishing());
    }

    /** The screen the page started, which the manifest declares. */
    private static Intent started(DiyActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(intent.getComponent().getClassName(),
                activity.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        return intent;
    }
}
