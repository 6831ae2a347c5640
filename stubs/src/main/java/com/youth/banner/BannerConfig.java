// Stand-in for youth banner's com.youth.banner.BannerConfig (not served by any registry): the banner styles.
package com.youth.banner;

public class BannerConfig {

    public static final int NOT_INDICATOR = 0;
}
