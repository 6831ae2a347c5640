package com.jalvaza.gn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import com.jalvaza.imagediy.common.dialog.DialogTitleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The chain manifest -> aapt resources -> activity -> layout. */
@RunWith(RobolectricTestRunner.class)
public class ManifestTest {

    @Test
    public void activityFromManifestShowsAnAaptLayout() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, "com.jalvaza.store.context.WallpaperPreviewActivityNew");
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("declared in the manifest", info);

        Activity activity = Robolectric.buildActivity(
                Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
        DialogTitleView header = new DialogTitleView(activity);
        activity.setContentView(header);
        header.titleView.setText(R.string.app_name);

        TextView title = (TextView) activity.findViewById(R.id.title_tv);
        assertEquals(activity.getString(com.nordenex.quwensdk.R.string.app_name), title.getText().toString());
    }
}
