package com.jalvaza.store.showfragment;

import android.support.v4.app.FragmentActivity;

/** 旧版的引导页界面，引导页现在由PreviewGuideController在主界面里显示 */
public class GuideActivty extends FragmentActivity {
}
