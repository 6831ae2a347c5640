package com.jalvaza.imagediy.module.my;

import static org.junit.Assert.assertTrue;

import com.jalvaza.gn.R;
import com.jalvaza.store.view.DiyThemeRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiyActivityTest {

    @Test
    public void showsTheDiyThemePageAndClosesOnItsButton() {
        DiyActivity activity = Robolectric.buildActivity(DiyActivity.class).setup().get();
        assertTrue(((android.view.ViewGroup) activity.findViewById(R.id.diy_layout_new_framelayout)).getChildAt(0)
                instanceof DiyThemeRelativeLayout);
        activity.findViewById(R.id.image_diy_fragment_finish).performClick();
        assertTrue(activity.isFinishing());
    }
}
