package com.example.zzb.screenlock;

import static com.example.zzb.screenlock.ScreenLockActivityTest.drawPattern;
import static com.example.zzb.screenlock.ScreenLockActivityTest.typeKeys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.example.screenlock.preferences.ScreenLockPrefs;
import com.example.zzb.screenlock.views.PasswordDrawView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The password settings: the number PIN and the pattern, set (confirmed), changed and cleared. */
@RunWith(RobolectricTestRunner.class)
public class LockSettingActivityTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private LockSettingActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(LockSettingActivity.class).setup().get();
    }

    private View click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(R.id.fl_fragment_lock_setting);
    }

    private void pin(View fragment, String keys) {
        fragment.findViewById(R.id.iv_clear_password).performClick();
        typeKeys(fragment, keys);
        fragment.findViewById(R.id.tv_continue_or_complete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean fragmentShown() {
        return activity.getSupportFragmentManager().getBackStackEntryCount() > 0;
    }

    @Test
    public void pinIsSetConfirmedChangedAndCleared() {
        View fragment = click(R.id.tv_number_password_lock_setting);
        pin(fragment, "1234");
        pin(fragment, "5678");
        assertEquals(app.getString(R.string.toast_passwords_entered_are_different), ShadowToast.getTextOfLatestToast());
        assertEquals("", ScreenLockPrefs.getPassword(app));
        pin(fragment, "1234");
        assertEquals("1234", ScreenLockPrefs.getPassword(app));
        assertEquals(0, ScreenLockPrefs.getPasswordType(app));
        assertFalse(fragmentShown());

        fragment = click(R.id.tv_number_password_lock_setting);
        pin(fragment, "9999");
        assertEquals(app.getString(R.string.toast_password_is_wrong_try_again), ShadowToast.getTextOfLatestToast());
        pin(fragment, "1234");
        pin(fragment, "4321");
        pin(fragment, "4321");
        assertEquals("4321", ScreenLockPrefs.getPassword(app));

        fragment = click(R.id.tv_clear_password_lock_setting);
        pin(fragment, "1234");
        assertEquals("4321", ScreenLockPrefs.getPassword(app));
        pin(fragment, "4321");
        assertEquals("", ScreenLockPrefs.getPassword(app));
        assertFalse(fragmentShown());
    }

    private void draw(View fragment, int... cells) {
        drawPattern((PasswordDrawView) fragment.findViewById(R.id.pdv_image_password), cells);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void next(View fragment) {
        fragment.findViewById(R.id.tv_continue_or_complete_image_password).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String tip(View fragment) {
        return ((TextView) fragment.findViewById(R.id.tv_tip_image_password)).getText().toString();
    }

    @Test
    public void patternIsSetConfirmedChangedAndCleared() {
        View fragment = click(R.id.tv_pattern_password_lock_setting);
        draw(fragment, 0, 1, 2, 5);
        next(fragment);
        draw(fragment, 0, 1, 2, 4);
        assertEquals(app.getString(R.string.try_again), tip(fragment));
        assertFalse(fragment.findViewById(R.id.tv_continue_or_complete_image_password).isEnabled());
        draw(fragment, 0, 1, 2, 5);
        next(fragment);
        assertEquals("0125", ScreenLockPrefs.getPassword(app));
        assertEquals(1, ScreenLockPrefs.getPasswordType(app));
        assertFalse(fragmentShown());

        fragment = click(R.id.tv_number_password_lock_setting);
        assertEquals(app.getString(R.string.toast_clear_password_first), ShadowToast.getTextOfLatestToast());

        fragment = click(R.id.tv_pattern_password_lock_setting);
        draw(fragment, 3, 4, 5, 8);
        assertEquals(app.getString(R.string.try_again), tip(fragment));
        draw(fragment, 0, 1, 2, 5);
        next(fragment);
        draw(fragment, 6, 7, 8, 5);
        next(fragment);
        draw(fragment, 6, 7, 8, 5);
        next(fragment);
        assertEquals("6785", ScreenLockPrefs.getPassword(app));

        fragment = click(R.id.tv_clear_password_lock_setting);
        draw(fragment, 6, 7, 8, 5);
        assertTrue(fragment.findViewById(R.id.tv_continue_or_complete_image_password).isEnabled());
        next(fragment);
        assertEquals("", ScreenLockPrefs.getPassword(app));
    }

    @Test
    public void closingSettingsOpenedFromTheLockMenuBringsTheLockScreenBack() {
        LockSettingActivity fromMenu = Robolectric.buildActivity(LockSettingActivity.class,
                new Intent(app, LockSettingActivity.class).putExtra("need_lcok_on_finish", true)).setup().get();
        fromMenu.finish();
        assertEquals(ScreenLockActivity.class.getName(), shadowOf(fromMenu).getNextStartedActivity().getComponent().getClassName());
    }
}
