package com.example.zzb.screenlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.example.screenlock.preferences.ScreenLockPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home trampoline starts the lock service and opens the saved launcher, or asks for one. */
@RunWith(RobolectricTestRunner.class)
public class EmptyLauncherTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName home = new ComponentName("com.other.launcher", "com.other.launcher.Home");

    @Before
    public void installAnotherLauncher() {
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(home);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(home, filter);
    }

    private void assertHomeOpened() {
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(home.getPackageName(), opened.getPackage());
        assertTrue(opened.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void withoutASavedLauncherTheChosenOneIsSavedAndOpened() {
        EmptyLauncher launcher = Robolectric.buildActivity(EmptyLauncher.class).setup().get();
        assertEquals(LockService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        SimpleChooseDialog dialog = (SimpleChooseDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.listView;
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(home.getPackageName(), ScreenLockPrefs.getDefaultLauncher(app));
        assertHomeOpened();
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void theSavedLauncherOpensAtOnce() {
        ScreenLockPrefs.setDefaultLauncher(app, home.getPackageName());
        EmptyLauncher launcher = Robolectric.buildActivity(EmptyLauncher.class).setup().get();
        assertHomeOpened();
        assertTrue(launcher.isFinishing());
    }
}
