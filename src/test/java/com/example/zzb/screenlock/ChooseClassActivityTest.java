package com.example.zzb.screenlock;

import static com.example.zzb.screenlock.ScreenLockActivityTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.GridView;

import com.example.screenlock.preferences.ScreenLockPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** The wallpaper classes come from the server; the ones checked are saved for the lock screen's wallpapers. */
@RunWith(RobolectricTestRunner.class)
public class ChooseClassActivityTest {

    @Test
    public void loadsTheClassesAndSavesTheChosenOnes() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<ChooseClassActivity> controller = Robolectric.buildActivity(ChooseClassActivity.class).setup();
        final GridView grid = (GridView) controller.get().findViewById(R.id.gv_content_activity_choose_class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return grid.getAdapter().getCount() > 1;
            }
        });
        assertEquals(5, grid.getAdapter().getCount());
        CheckBox anime = (CheckBox) grid.getAdapter().getView(2, null, grid).findViewById(R.id.tv_choose_class);
        assertEquals("动漫", anime.getText().toString());
        anime.setChecked(true);

        controller.pause().stop().destroy();
        assertEquals("2,", ScreenLockPrefs.getWallpaperClass(app));
    }
}
