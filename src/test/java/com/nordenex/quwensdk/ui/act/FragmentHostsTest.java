package com.nordenex.quwensdk.ui.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.jalvaza.android.utils.app.BRApplication;
import com.nordenex.quwensdk.R;
import com.nordenex.quwensdk.ui.frg.LiveWebFragment;
import com.nordenex.quwensdk.ui.frg.TimelineWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;

/** The fragment hosts of the manifest show the fragment named by FRG_NAME with the arguments FRG_BUNDLE. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BRApplication.class)
public class FragmentHostsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Intent hostIntent(Class<?> host, String fragment, String url) {
        Bundle args = new Bundle();
        args.putString("WEB_PAGE_URL", url);
        return new Intent(app, host).putExtra("FRG_NAME", fragment).putExtra("FRG_BUNDLE", args);
    }

    private View shown(Intent intent, String fragment, int webId, String url) throws Exception {
        assertNotNull("declared in the manifest", app.getPackageManager().resolveActivity(intent, 0));
        FragmentActivity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class), intent).setup().get();
        Fragment shown = activity.getSupportFragmentManager().findFragmentByTag(fragment);
        assertEquals(fragment, shown.getClass().getName());
        assertEquals(url, shadowOf((android.webkit.WebView) shown.getView().findViewById(webId)).getLastLoadedUrl());
        return activity.getWindow().getDecorView();
    }

    @Test
    public void hostsShowTheNamedFragmentWithItsArguments() throws Exception {
        String timeline = TimelineWebFragment.class.getName();
        List<Class<?>> hosts = Arrays.<Class<?>>asList(ContentActivity.class, DetailActivity.class);
        for (Class<?> host : hosts) {
            String url = "https://sdk.example/page/" + host.getSimpleName();
            View screen = shown(hostIntent(host, timeline, url), timeline, R.id.web_base, url);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_dynamic_toolbar).getVisibility());
        }

        Intent hidden = hostIntent(ContentActivity.class, timeline, "https://sdk.example/page/hidden").putExtra("EXTRA_HIDE_TITLE", true);
        View screen = shown(hidden, timeline, R.id.web_base, "https://sdk.example/page/hidden");
        assertEquals(View.GONE, screen.findViewById(R.id.rel_dynamic_toolbar).getVisibility());

        Bundle args = new Bundle();
        args.putString("WEB_PAGE_URL", "https://sdk.example/page/square");
        SquareActivity.start(app, timeline, args);
        shown(shadowOf(app).getNextStartedActivity(), timeline, R.id.web_base, "https://sdk.example/page/square");

        String live = LiveWebFragment.class.getName();
        shown(hostIntent(LiveDetailActivity.class, live, "http://live.example/l/302"), live, R.id.wb_live_web_fragment,
                "http://live.example/l/302");
    }
}
