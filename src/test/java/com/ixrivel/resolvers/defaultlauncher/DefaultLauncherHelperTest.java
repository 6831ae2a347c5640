package com.ixrivel.resolvers.defaultlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.provider.Settings;

import com.ixrivel.resolvers.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DefaultLauncherHelperTest {

    @Test
    public void asksForTheDefaultLauncherWithTheScreenOfThisVendor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DefaultLauncherHelper.setDefaultLauncher(activity);
        assertTrue(DefaultLauncherHelper.defaultLauncherRequested);
        assertEquals(Settings.ACTION_MANAGE_ALL_APPLICATIONS_SETTINGS,
                shadowOf(activity).getNextStartedActivity().getAction());

        ShadowBuild.setBrand("vivo");
        DefaultLauncherHelper.setDefaultLauncher(activity);
        assertEquals("com.ixrivel.resolvers.ResovlerListActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(
                activity.getString(R.string.tips_set_default_launcher_for_miui_1)));
    }

    @Test
    public void hisenseGuideConfirmOpensTheSettingsAndCancelOnlyCloses() {
        ShadowBuild.setBrand("Hisense");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(0, DefaultLauncherHelper.showHisenseGuide(activity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm).performClick();
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());

        DefaultLauncherHelper.showHisenseGuide(activity);
        dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.cancel).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(dialog.isShowing());
    }
}
